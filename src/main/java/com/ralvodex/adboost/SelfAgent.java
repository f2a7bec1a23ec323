package com.ralvodex.adboost;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.zenratra.core.plugin.AppStart;
import com.zenratra.core.plugin.TaskActiveListener;
import com.zenratra.core.utils.ConditionUtils;
import com.zenratra.utils.DeviceUtils;
import com.zenratra.utils.LogUtils;
import com.zenratra.utils.MiscUtils;
import com.ralvodex.adboost.listener.ExitListener;
import com.ralvodex.adboost.listener.IconClickListener;
import com.ralvodex.adboost.model.AdConfig;
import com.ralvodex.adboost.model.DataAdapter;
import com.ralvodex.adboost.model.NativeAdData;
import com.ralvodex.adboost.model.SelfAdData;
import com.ralvodex.adboost.receiver.PackageReceiver;
import com.ralvodex.adboost.utils.TaskUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelfAgent {
    /**
     * Timestamp from the last push-click intent seen in onResume; updated only with a non-zero
     * value that differs from the stored one.
     */
    private static long push_time;
    /**
     * Set before any setup step runs, so it is already true even if the first onCreate returns
     * early because the cache is null.
     */
    private static boolean isInit;
    public static TaskActiveListener activeListener;

    /**
     * Holds the receiver created and registered by the first full onCreate.
     */
    private static PackageReceiver packageReceiver;


    public static void onCreate(final Activity activity) {
        // Only the first call goes on to the full setup; every later call just forwards the
        // activity to IconManager and returns.
        if (!isInit) {
            isInit = true;
        } else {
            IconManager.getInstance().onCreate(activity);
            return;
        }

        // Returns after isInit is set, so a later onCreate does not retry the full setup even once
        // the cache exists.
        if (AppStart.cache == null) {
            LogUtils.d("AppStart.cache is null -> return!");
            return;
        }

        try {
            // This try only covers creating and starting the thread; an exception thrown inside
            // run is not caught here.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    installReferrer(activity);
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }

        //记录最后的开启时间差
        AppStart.cache.putLong(SelfConstant.APP_LAST_APP_START_TIME, System.currentTimeMillis());
        // Stored as 1 for on and 2 for off by setPushEnable; 0 (nothing stored) leaves pushEnable
        // at its default.
        int push_enable = AppStart.cache.getInt(SelfConstant.APP_PUSH_ENABLE);
        if (push_enable > 0) {
            SelfConstant.pushEnable = push_enable == 1;
        }
        Intent intent = activity.getIntent();
        if (intent != null) {
            // Marks a launch that came from tapping a push notification, using the same extra that
            // onResume reads.
            SelfConstant.hasPushInterstitial = intent.getBooleanExtra("push_intent_click", false);
        }
        TaskUtils.initTaskData();
        //判断是否启动DataAgent
        try {
            // Detects the analytics class by name at runtime, so the library works whether or not
            // that class is on the classpath.
            if (MiscUtils.checkClass("com.zenratra.analytics.DataAgent")) {
                SelfConstant.hasDataAgent = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }

        //注册包监听器
        packageReceiver = new PackageReceiver(AppStart.mApp);
        // Uses the application context, so the receiver is not tied to the activity passed in.
        packageReceiver.register();
        IconManager.getInstance().onCreate(activity);
    }

    public static void initData(Context context) {
        //加载当前推广列表
        AdConfig.initFromJson();
    }

    private static void installReferrer(final Context context) {
        // The flag is written only after a successful OK response, so a failed or non-OK lookup is
        // retried on the next process start.
        if (AppStart.cache.getBoolean("install_referrer")) {
            return;
        }
        try {
            final InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(context).build();
            referrerClient.startConnection(new InstallReferrerStateListener() {
                @Override
                public void onInstallReferrerSetupFinished(int responseCode) {
                    // Response codes other than OK fall through with no action, which leaves the
                    // install_referrer flag unset.
                    switch (responseCode) {
                        case InstallReferrerClient.InstallReferrerResponse.OK:
                            // Connection established.
                            try {
                                ReferrerDetails response = referrerClient.getInstallReferrer();
                                String referrerUrl = response.getInstallReferrer();
                                Map<String, String> params = new HashMap<>();
                                // Splits on & and then =, keeping only pieces with exactly two
                                // parts. For example, "utm_source=a&utm_medium=b" gives
                                // {utm_source=a, utm_medium=b}, and "a=b=c" is dropped.
                                String[] utmGroup = referrerUrl.split("&");
                                for (String utm : utmGroup) {
                                    String[] tmpUtm = utm.split("=");
                                    if (tmpUtm.length == 2) {
                                        params.put(tmpUtm[0], tmpUtm[1]);
                                    }
                                }
                                if (params.size() == 0) {
                                    // The fallback runs only when the plain split found nothing,
                                    // and handles the URL-encoded form, such as
                                    // "utm_source%3Da%26utm_medium%3Db".
                                    utmGroup = referrerUrl.split("%26");
                                    for (String utm : utmGroup) {
                                        String[] tmpUtm = utm.split("%3D");
                                        if (tmpUtm.length == 2) {
                                            params.put(tmpUtm[0], tmpUtm[1]);
                                        }
                                    }
                                }

                                // Reached only when parsing did not throw; an exception above,
                                // such as a null referrer string, skips both closing the
                                // connection and setting the flag.
                                referrerClient.endConnection();
                                AppStart.cache.putBoolean("install_referrer", true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            break;
                    }
                }

                @Override
                public void onInstallReferrerServiceDisconnected() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
    }


    public static void onResume(final Activity activity) {

        // Runs the task check with no listener on every resume, before the intent is looked at.
        TaskUtils.checkTask(null);
        Intent intent = activity.getIntent();
        if (intent != null) {
            boolean pushClick = intent.getBooleanExtra("push_intent_click", false);
            long pt = intent.getLongExtra("push_time", 0);
            if (pushClick) {
                // A zero value means the extra was missing, so it is ignored; a repeated value
                // leaves push_time unchanged.
                if (pt != 0 && pt != push_time) {
                    push_time = pt;
                }
            }
        }
    }

    public static void onDestroy(Activity activity) {
        IconManager.getInstance().onDestroy(activity);
    }

    public static void setTaskActivedListener(TaskActiveListener listener) {
        activeListener = listener;
    }

    /**
     * The coin value is passed through as the offer's task type, both for the availability check
     * and for the show call.
     */
    public static void showOffer(int coin) {
        try {
            if (!hasOffer(coin)) {
                LogUtils.d("task !hasOffer");
                return;
            }
            OfferAd.getInstance().show(coin);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
    }

    public static boolean hasOffer() {
        // Uses task type 0 as the default.
        return hasOffer(0);
    }

    public static boolean hasOffer(int coin) {
        // A true result from adCtrl means offers are blocked, so this reports no offer without
        // consulting OfferAd.
        if (adCtrl("offer", null)) {
            return false;
        }
        return OfferAd.getInstance().hasOffer(coin);
    }

    public static void showMore() {
        try {
            if (hasMore()) {
                // Unlike the other formats, more-apps is not passed through adCtrl, so it is not
                // blocked by network state or ConditionUtils.
                MoreAd.getInstance().show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
    }

    public static boolean hasMore() {
        return MoreAd.getInstance().hasMore();
    }

    public static void showPush(Context context) {
        try {
            if (!hasPush()) {
                return;
            }
            PushAd.getInstance().showPush(context);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
    }

    private static boolean hasPush() {
        // Push is gated under the "push" type, and then depends on DataAdapter holding any data of
        // that type.
        if (adCtrl("push", null)) {
            return false;
        }
        return DataAdapter.hasAdDataByType("push");
    }

    public static boolean hasFollowTask() {
        // Follow tasks share the "offer" gate, so blocking offers also hides them.
        if (adCtrl("offer", null)) {
            return false;
        }
        return DataAdapter.hasFollowTask();
    }

    public static boolean hasTask(String type) {
        // Uses the same "offer" gate; the type argument only selects what DataAdapter checks.
        if (adCtrl("offer", null)) {
            return false;
        }
        return DataAdapter.hasTask(type);
    }

    public static void clickTask(String type, int coins) {
        DataAdapter.clickTask(type, coins);
    }

    public static NativeAdData getNativeAdData(String type) {
        // The type is passed to adCtrl as the page name; the data itself is always fetched under
        // the "native" type.
        if (adCtrl("native", type)) {
            return null;
        }

        SelfAdData adData =
            DataAdapter.getNextSelfAdData("native");
        NativeAdData nativeAdData = new NativeAdData();
        nativeAdData.setSelfAdData(adData, "native");
        return nativeAdData;
    }

    public static NativeAdData getNativeAdData() {
        return getNativeAdData(null);
    }

    public static List<NativeAdData> getSelfNativeAdData(String entry, int offset) {
        // Returns null when blocked but an empty list when no data is available, so callers can
        // tell the two cases apart.
        if (adCtrl("selfnative", null)) {
            return null;
        }
        List<SelfAdData> selfAdDataList = DataAdapter.getNextSelfNativeData(entry, offset);
        List<NativeAdData> nativeAdDataList = new ArrayList<>();
        if (selfAdDataList != null) {
            for (SelfAdData selfAdData : selfAdDataList) {
                NativeAdData nativeAdData = new NativeAdData();
                nativeAdData.setSelfAdData(selfAdData, "selfnative");
                nativeAdDataList.add(nativeAdData);
            }
        }
        return nativeAdDataList;
    }


    /**
     * Returns true to block the ad type: first when there is no network, then when ConditionUtils
     * blocks the type for the page. The page may be null.
     */
    private static boolean adCtrl(String adType, String page) {
        if (!DeviceUtils.isNetworkAvailable(AppStart.mApp)) {
            LogUtils.d(adType + " page=" + page + " net connection is disabled");
            return true;
        }

        if (ConditionUtils.adCtrl(adType, page, null)) {
            return true;
        }
        return false;
    }

    public static void setOfferNotShowCoins() {
        // One-way switch: nothing in this class sets showCoins back to true.
        SelfConstant.showCoins = false;
    }

    public static float getCoinCurrency() {
        return SelfConstant.exchange;
    }

    public static void setCoinCurrency(float exchange) {
        SelfConstant.exchange = exchange;
    }

    public static void setPushEnable(boolean enable) {
        // Also persists the choice as 1 or 2 so that the next first onCreate restores it; if the
        // cache is null, the change lasts only for this process.
        SelfConstant.pushEnable = enable;
        if (AppStart.cache != null) {
            AppStart.cache.putInt(SelfConstant.APP_PUSH_ENABLE, enable ? 1 : 2);
        }
    }

    public static void setCoinUnit(String unit) {
        SelfConstant.currencyUnit = unit;
    }

    public static boolean getCheckCtrl() {
        // Uses "check_ctrl" as the default key.
        return getCheckCtrl("check_ctrl");
    }

    public static boolean getCheckCtrl(String key) {
        return ConditionUtils.checkCtrl(key);
    }

    public static boolean getCheckResult() {
        return ConditionUtils.conditionResult();
    }

    public static void exeActiveTaskReward(TaskActiveListener listener) {
        TaskUtils.checkTask(listener);
    }

    public static void exeActiveTaskReward() {
        TaskUtils.checkTask(null);
    }

    public static void hideIcon(final Activity activity) {
        // The try/catch sits inside the runnable because the work runs on the UI thread, where an
        // outer handler would not see its errors.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    IconManager.getInstance().hideIcon();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e(e.getMessage());
                }
            }
        });

    }

    public static void showIcon(final Activity activity,
                                final int w, final int h, final int x, final int y, final IconClickListener l) {
        try {
            // hasIcon is checked on the calling thread before posting. If this is called off the
            // UI thread, errors inside the posted runnable are not caught by this try.
            if (hasIcon()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        IconManager.getInstance().showIcon(activity, w, h, x, y, l);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
    }

    public static boolean hasIcon() {
        return IconManager.getInstance().hasIcon();
    }

    public static void iconClick() {
        try {
            IconAdView.adClick();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
    }

    public static void showExit(final Activity activity, final ExitListener listener) {
        // Returns without calling the listener when the exit ad has already been shown.
        if (ExitAd.getInstance().hasShowExit) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // If the activity is already finishing, the listener's onExit is called
                    // directly so the caller still gets its exit signal.
                    if (activity != null && !activity.isFinishing()) {
                        ExitAd.getInstance().setAdListener(listener);
                        ExitAd.getInstance().show();
                    } else {
                        if (listener != null) {
                            listener.onExit();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e(e.getMessage());
                }
            }
        });
    }
}
