/*
 * Static facade that gates every Firebase sign-in, realtime database and remote config call behind
 * module flags read from the app manifest by init. init must run before any other method; until
 * then, or when the meta-data is empty, every flag stays false and each method returns early
 * without touching the SDK, passing the failure to its callback or return value where it has one.
 * Enabled calls go to EmailSignIn, GoogleSign, FacebookSignIn, RealtimeDB and RemoteConfigs. Any
 * exception those calls throw synchronously is caught, logged and reported to the callback when
 * there is one.
 */
package com.zenratra.analytics.firebase;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.zenratra.analytics.modle.CurrentUser;
import com.zenratra.core.plugin.AppStart;
import com.zenratra.utils.AppUtils;
import com.zenratra.utils.LogUtils;

import java.util.Map;

public class FirebaseSdkAgent {
    /**
     * Module flags set by init. Nothing in this class ever sets them back to false, so a later
     * init can add modules but never turns one off.
     */
    private static boolean hasGoogle;
    private static boolean hasFacebook;
    private static boolean hasRemoteConfigs;
    private static boolean hasFirebaseAuth;
    private static boolean hasRealtime;

    public FirebaseSdkAgent() {
    }

    public static void init() {
        // Comma-separated list of enabled modules from the manifest meta-data
        String MANIFEST_KEY = "FIREBASE_FUNCTION";
        String funArray = AppUtils.getMetaDataInApp(AppStart.mApp, MANIFEST_KEY);
        if (TextUtils.isEmpty(funArray)) {
            return;
        }
        // Any non-empty meta-data enables the Auth layer, even if no entry names a known module.
        // Every other module also requires this flag.
        hasFirebaseAuth = true;
        // Entries are matched exactly and case-sensitively, and unknown entries are ignored. For
        // example, "google,facebook" enables both, but "google, facebook" enables only Google
        // because the second entry keeps its leading space.
        String[] functions = funArray.split(",");
        for (String function : functions) {
            if ("google".equals(function)) {
                hasGoogle = true;
            }
            if ("facebook".equals(function)) {
                hasFacebook = true;
            }
            if ("realtimedb".equals(function)) {
                hasRealtime = true;
            }
            if ("remoteconfigs".equals(function)) {
                hasRemoteConfigs = true;
            }
        }
    }

    /**
     * Returns null both when Auth is disabled and when EmailSignIn throws, so callers must handle
     * null in either case.
     */
    public static CurrentUser getCurrentUser() {
        if (!hasFirebaseAuth) {
            LogUtils.e(" 未集Firebase Auth相關SDK or 未开启该模块的配置");
            return null;
        }
        CurrentUser user = null;
        try {
            user = EmailSignIn.getCurrentUser();
        } catch (Exception e) {
            LogUtils.e("_CurrentUser Exception:" + e.getMessage());
        }
        return user;
    }

    /**
     * Signs out of each enabled provider in order inside one try block. An exception from one
     * provider skips the rest; for example, a failing EmailSignIn.signOut means the Facebook and
     * Google sign-outs never run.
     */
    public static void signOut() {
        if (!hasFirebaseAuth) {
            LogUtils.e(" 未集Firebase相關SDK or 未开启该模块的配置");
            return;
        }
        try {
            if (hasFirebaseAuth) {
                EmailSignIn.signOut();
            }
            if (hasFacebook) {
                FacebookSignIn.signOut();
            }
            if (hasGoogle) {
                GoogleSign.signOut();
            }
        } catch (Exception e) {
            LogUtils.e("_signOut Exception: " + e.getMessage());
        }
    }

    /**
     * signFailed is called here only for a disabled module or a synchronous exception. The
     * asynchronous outcome is left to EmailSignIn and the same callback.
     */
    public static void createUserWithEmailAndPassword(String email, String password, SignCallBack call) {
        if (!hasFirebaseAuth) {
            LogUtils.e(" 未集Firebase Auth相關SDK or 未开启该模块的配置");
            if (call != null)
                call.signFailed("未集Firebase Auth相關SDK or 未开启该模块的配置");
            return;
        }
        try {
            EmailSignIn.createUserWithEmailAndPassword(email, password, call);
        } catch (Exception e) {
            LogUtils.e("_createUserWithEmailAndPassword Exception: " + e.getMessage());
            if (call != null)
                call.signFailed(e.getMessage());
        }
    }

    /**
     * Uses the same failure reporting as createUserWithEmailAndPassword: disabled module or
     * synchronous exception only.
     */
    public static void signInWithEmailAndPassword(String email, String password, SignCallBack call) {
        if (!hasFirebaseAuth) {
            LogUtils.e(" 未集Firebase Auth相關SDK or 未开启该模块的配置");
            if (call != null)
                call.signFailed("未集Firebase Auth相關SDK or 未开启该模块的配置");
            return;
        }
        try {
            EmailSignIn.signInWithEmailAndPassword(email, password, call);
        } catch (Exception e) {
            LogUtils.e("_signInWithEmailAndPassword Exception: " + e.getMessage());
            if (call != null)
                call.signFailed(e.getMessage());
        }
    }

    /**
     * Has no callback, so a disabled module or a thrown exception shows up only in the log.
     */
    public static void findBackPassword(String email) {
        if (!hasFirebaseAuth) {
            LogUtils.e(" 未集Firebase Auth相關SDK or 未开启该模块的配置");
            return;
        }
        try {
            EmailSignIn.findBackPassword(email);
        } catch (Exception e) {
            LogUtils.e("_findBackPassword Exception:" + e.getMessage());
        }
    }

    /**
     * Requires both Auth and realtimedb. The returned boolean says only whether RealtimeDB
     * accepted the write request; the actual result of the write arrives later through the
     * listener.
     */
    public static boolean writeCurrentUserConfigs(Object object, RealtimeDBSaveListener call) {
        if (!hasFirebaseAuth || !hasRealtime) {
            LogUtils.e(" 未集成实时数据库相關SDK or 未开启该模块的配置");
            if (call != null)
                call.onFailed();
            return false;
        }
        boolean success = false;
        try {
            success = RealtimeDB.writeCurrentUserConfigs(object, call);
        } catch (Exception e) {
            LogUtils.e("_writeCurrentUserConfigs  Exception: " + e.getMessage());
            if (call != null)
                call.onFailed();
        }
        return success;
    }

    /**
     * Passes code 400 to queryFailed when the modules are disabled and 401 when RealtimeDB throws
     * synchronously. RealtimeDB reports its own codes through the same listener.
     */
    public static <T> void getCurrentUserConfigs(Class<T> path, RealtimeDBQueryListener call) {
        if (!hasFirebaseAuth || !hasRealtime) {
            if (call != null)
                call.queryFailed(400, "未集实时数据库成相關SDK or 未开启该模块的配置");
            return;
        }
        try {
            RealtimeDB.getCurrentUserConfigs(path, call);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
            if (call != null)
                call.queryFailed(401, e.getMessage());
        }
    }

    /**
     * Same as the typed overload, but the value is delivered untyped, as Firebase decodes it.
     */
    public static void getCurrentUserConfigs(RealtimeDBQueryListener call) {
        if (!hasFirebaseAuth || !hasRealtime) {
            if (call != null)
                call.queryFailed(400, "未集实时数据库成相關SDK or 未开启该模块的配置");
            return;
        }
        try {
            RealtimeDB.getCurrentUserConfigs(call);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
            if (call != null)
                call.queryFailed(401, e.getMessage());
        }
    }

    /**
     * Writes value under wPath/childNdoePath. The boolean has the same meaning as in
     * writeCurrentUserConfigs.
     */
    public static boolean writeConfigs(String wPath, String childNdoePath, Object value, RealtimeDBSaveListener call) {
        if (!hasFirebaseAuth || !hasRealtime) {
            LogUtils.e("未集成实时数据库相關SDK or 未开启该模块的配置");
            if (call != null)
                call.onFailed();
            return false;
        }
        boolean success = false;
        try {
            success = RealtimeDB.writeConfigs(wPath, childNdoePath, value, call);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
            if (call != null)
                call.onFailed();
        }
        return success;

    }

    /**
     * Reads rPath/childNdoePath converted to the given class, using the same 400/401 codes as
     * getCurrentUserConfigs.
     */
    public static <T> void getConfigs(String rPath, String childNdoePath, Class<T> path, RealtimeDBQueryListener call) {
        if (!hasFirebaseAuth || !hasRealtime) {
            if (call != null)
                call.queryFailed(400, "未集成实时数据库相關SDK or 未开启该模块的配置");
            return;
        }
        try {
            RealtimeDB.getConfigs(rPath, childNdoePath, path, call);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
            if (call != null)
                call.queryFailed(401, e.getMessage());
        }
    }

    public static void getConfigs(String rPath, String childNdoePath, RealtimeDBQueryListener call) {
        if (!hasFirebaseAuth || !hasRealtime) {
            if (call != null)
                call.queryFailed(400, "未集成实时数据库相關SDK or 未开启该模块的配置");
            return;
        }
        try {
            RealtimeDB.getConfigs(rPath, childNdoePath, call);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
            if (call != null)
                call.queryFailed(401, e.getMessage());
        }
    }

    /**
     * Only launches the Google flow. The result reaches the callback only if the host activity
     * forwards its onActivityResult to signInWithGoogleOnActivityResult.
     */
    public static void signInWithGoogle(Activity activity, SignCallBack call) {
        if (!hasFirebaseAuth || !hasGoogle) {
            LogUtils.e("未集成Google 登录相關SDK or 未开启该模块的配置");
            if (call != null)
                call.signFailed("未集成Google 登录相關SDK or 未开启该模块的配置");
            return;
        }
        try {
            GoogleSign.signInWithGoogle(activity, call);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
            if (call != null)
                call.signFailed(e.getMessage());
        }
    }

    /**
     * Must be called from the host activity's onActivityResult. GoogleSign ignores request codes
     * other than its own, so every result can be forwarded unfiltered.
     */
    public static void signInWithGoogleOnActivityResult(int requestCode, int resultCode, Intent data) {
        if (!hasFirebaseAuth || !hasGoogle) {
            LogUtils.e("未集成Google 登录相關SDK or 未开启该模块的配置");
            return;
        }
        try {
            GoogleSign.signInWithGoogleOnActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
    }

    /**
     * Facebook counterpart of signInWithGoogle; it needs signInWithFacebookOnActivityResult to
     * deliver the result.
     */
    public static void signInWithFacebook(Activity activity, SignCallBack call) {
        if (!hasFirebaseAuth || !hasFacebook) {
            LogUtils.e("未集成Facebook 登录相關SDK or 未开启该模块的配置");
            if (call != null)
                call.signFailed("未集成Facebook 登录相關SDK or 未开启该模块的配置");
            return;
        }
        try {
            FacebookSignIn.signInWithFacebook(activity, call);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
            if (call != null)
                call.signFailed(e.getMessage());
        }
    }

    public static void signInWithFacebookOnActivityResult(int requestCode, int resultCode, Intent data) {
        if (!hasFirebaseAuth || !hasFacebook) {
            LogUtils.e("未集成Facebook 登录相關SDK or 未开启该模块的配置");
            return;
        }
        try {
            FacebookSignIn.signInWithFacebookOnActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
    }

    /**
     * Returns false both when the module is disabled and when init throws, so false does not tell
     * the two apart.
     */
    public static boolean initRemoteCofigs(Map<String, Object> defaults) {
        if (!hasFirebaseAuth || !hasRemoteConfigs) {
            LogUtils.e("未集成 RemoteConfigs 相關SDK or 未开启该模块的配置");
            return false;
        }
        try {
            return RemoteConfigs.getInstance().init(defaults);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        return false;
    }

    /**
     * Only failures are reported to onFail here; success delivery is left to RemoteConfigs.
     */
    public static void getRemoteCofigs(RemoteConfigs.FetchConfigBack call) {
        if (!hasFirebaseAuth || !hasRemoteConfigs) {
            if (call != null)
                call.onFail("未集成 RemoteConfigs 相關SDK or 未开启该模块的配置");
            return;
        }
        try {
            RemoteConfigs.getInstance().getConfig(call);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
            if (call != null)
                call.onFail(e.getMessage());
        }
    }


}
