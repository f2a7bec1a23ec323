/*
 * Wraps Firebase Remote Config in one shared instance. init registers the caller's defaults plus
 * an is_spend_user_ flag, and it remembers the class of each default value. The getConfig methods
 * fetch, activate, and then read values into a map that they pass to a FetchConfigBack, never as a
 * return value. The one-argument getConfig reads only the keys remembered by init, so init should
 * run first; without it only is_spend_user_ comes back. The two-argument getConfig takes its own
 * key-to-class map.
 */
package com.zenratra.analytics.firebase;

import com.zenratra.utils.LogUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.HashMap;
import java.util.Map;

public class RemoteConfigs {


    /**
     * Fetch interval in seconds for the one-argument getConfig. Nothing in this class assigns it,
     * so it keeps its default of 0.
     */
    private static long cacheExpiration;

    public static RemoteConfigs getInstance() {
        return SingleInstance.cofigs;
    }

    /**
     * init adds this key to the defaults as false when the caller left it out, and the
     * one-argument getConfig always reads it as a boolean.
     */
    private final String IS_SPEND_USER = "is_spend_user_";

    /**
     * Maps each key to its value class, captured from init's defaults. It stays null until init
     * gets a non-null map. It holds is_spend_user_ only if the caller supplied that key, because
     * it is built before the flag is added.
     */
    private HashMap<String, Class<?>> keyValueTypeMap;

    private RemoteConfigs(){
    }

    /**
     * 全局参数初始化
     *
     * @param defaultParameters 全局默认参数
     */
    public boolean init(Map<String, Object> defaultParameters) {

        try {
            // A null argument gets a fresh map so the flag can still be added, and keyValueTypeMap
            // is left unchanged.
            if (defaultParameters == null) {
                defaultParameters = new HashMap<>();
            }else{
                keyValueTypeMap = new HashMap<>();
                for (Map.Entry entry : defaultParameters.entrySet()) {
                    // The runtime class picks the typed getter later; for example, a default of 10
                    // (an Integer) is read back with getLong. A null value makes getClass throw,
                    // and the catch turns that into a false return.
                    keyValueTypeMap.put((String) entry.getKey(), entry.getValue().getClass());
                }
            }

            // When the caller passed a map, this put writes into that map.
            if (!defaultParameters.containsKey(IS_SPEND_USER)) {
                defaultParameters.put(IS_SPEND_USER, false);
            }

            FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().build();
            mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
            // Both setters are asynchronous, so a true return only means they were started.
            mFirebaseRemoteConfig.setDefaultsAsync(defaultParameters);
        }catch (Exception e){
            LogUtils.e(e.getMessage());
            return false;
        }

        return true;
    }


    /**
     * Fetches with the class-wide interval, activates, then reads every key in keyValueTypeMap.
     * The callback fires from the Task listener after this method has returned.
     */
    public void getConfig(final FetchConfigBack callBack) {

        long cacheExpiration = RemoteConfigs.cacheExpiration;

        final FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // activate is chained only after a successful fetch. A failed fetch skips it and reaches
        // the listener as an unsuccessful task.
        mFirebaseRemoteConfig.fetch(cacheExpiration).onSuccessTask(new SuccessContinuation<Void, Boolean>() {
            @Override
            public Task<Boolean> then(Void unused) {
                return mFirebaseRemoteConfig.activate();
            }
        }).addOnCompleteListener(new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {

                if (task.isSuccessful()) {
                    // Activation has finished, so the getters below read the fetched config.
                    HashMap<String, Object> parameters = new HashMap<>();

                    if (keyValueTypeMap != null) {
                        for (Map.Entry entry : keyValueTypeMap.entrySet()) {
                            String key = (String) entry.getKey();
                            Class type = (Class) entry.getValue();
                            // Classes are matched by simple name, so Integer values come back as
                            // Long and Float values as Double. Any other class is logged and left
                            // out of the map.
                            if ("String".equals(type.getSimpleName())) {
                                parameters.put(key, mFirebaseRemoteConfig.getString(key));
                            } else if ("Boolean".equals(type.getSimpleName())) {
                                parameters.put(key, mFirebaseRemoteConfig.getBoolean(key));
                            } else if ("Long".equals(type.getSimpleName()) || "Integer".equals(type.getSimpleName())) {
                                parameters.put(key, mFirebaseRemoteConfig.getLong(key));
                            } else if ("Double".equals(type.getSimpleName()) || "Float".equals(type.getSimpleName())) {
                                parameters.put(key, mFirebaseRemoteConfig.getDouble(key));
                            } else {
                                LogUtils.e("Get Firebase RemoteCofigs Fail, " + key + "'s Class type is not 'String、Boolean、Long or Double'");
                            }
                        }
                    }

                    // Reads the flag only when the loop has not already read it, so it appears
                    // exactly once.
                    if (keyValueTypeMap == null || !keyValueTypeMap.containsKey(IS_SPEND_USER)) {
                        parameters.put(IS_SPEND_USER, mFirebaseRemoteConfig.getBoolean(IS_SPEND_USER));
                    }

                    if (callBack != null) {
                        callBack.onSuccess(parameters);
                    }

                } else {
                    if (callBack != null) {
                        callBack.onFail("Get Firebase RemoteCofigs Fail, " + task.getException().getLocalizedMessage());
                    }
                }
            }
        });

    }

    /**
     * Same fetch-then-activate path, but it reads only the given keys and uses a fixed 3600-second
     * interval, so a fetch less than an hour old is served from cache. Only the exact names Long
     * and Double are mapped here, so Integer and Float entries are logged and skipped.
     * is_spend_user_ is not added.
     */
    public void getConfig(final Map<String, Class<?>> keyValueTypeMap, final FetchConfigBack callBack) {

        // A null or empty map fails at once through the callback, with no fetch.
        if (keyValueTypeMap == null || keyValueTypeMap.isEmpty()) {
            if (callBack != null) {
                callBack.onFail("Get Firebase RemoteCofigs Fail, this keyValueTypeMap is null");
            }
            return;
        }

        long cacheExpiration = 3600; // 1 hour in seconds

        final FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        mFirebaseRemoteConfig.fetch(cacheExpiration).onSuccessTask(new SuccessContinuation<Void, Boolean>() {
            @Override
            public Task<Boolean> then(Void unused) {
                return mFirebaseRemoteConfig.activate();
            }
        }).addOnCompleteListener(new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {

                if (task.isSuccessful()) {
                    HashMap<String, Object> parameters = new HashMap<>();

                    for (Map.Entry entry : keyValueTypeMap.entrySet()) {
                        String key = (String) entry.getKey();
                        Class type = (Class) entry.getValue();
                        if ("String".equals(type.getSimpleName())) {
                            parameters.put(key, mFirebaseRemoteConfig.getString(key));
                        } else if ("Boolean".equals(type.getSimpleName())) {
                            parameters.put(key, mFirebaseRemoteConfig.getBoolean(key));
                        } else if ("Long".equals(type.getSimpleName()) ) {
                            parameters.put(key, mFirebaseRemoteConfig.getLong(key));
                        } else if ("Double".equals(type.getSimpleName()) ) {
                            parameters.put(key, mFirebaseRemoteConfig.getDouble(key));
                        } else {
                            LogUtils.e("Get Firebase RemoteCofigs Fail, " + key + "'s Class type is not 'String、Boolean、Long or Double'");
                        }
                    }

                    if (callBack != null) {
                        callBack.onSuccess(parameters);
                    }

                } else {
                    if (callBack != null) {
                        // Joins the localized and plain exception messages on separate lines.
                        callBack.onFail("Get Firebase RemoteCofigs Fail, " + task.getException().getLocalizedMessage() + "\n" + task.getException().getMessage());
                    }
                }
            }
        });

    }

    /**
     * Receives getConfig results: a map of keys to typed values on success, or error text on
     * failure.
     */
    public interface FetchConfigBack {
        void onSuccess(Map<String, Object> keyValueMap);

        void onFail(String error);
    }

    /**
     * Its static field is built when getInstance first touches this class, so the single instance
     * is created lazily.
     */
    private static class SingleInstance {
        private final static RemoteConfigs cofigs = new RemoteConfigs();
    }

}
