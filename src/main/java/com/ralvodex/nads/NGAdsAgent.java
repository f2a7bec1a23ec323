/*
 * Gives the host app one static entry point for the ad layer: nearly every method forwards to the
 * AdManager singleton, and the setters write process-wide static fields in Constant. Startup goes
 * through onLoadAds, which picks between showing the age-policy dialog and calling initData
 * directly, based on manifest meta-data, a cached ad config and the coppa_ctrl online parameter.
 * Activity callbacks must be forwarded in order. onResume installs a HomeWatcher whose home-press
 * callback records whether no interstitial was on screen, and the next onResume uses that flag to
 * show a "switchin" interstitial. initData also runs a one-time SDK version comparison on test
 * devices.
 */
package com.ralvodex.nads;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.applovin.sdk.AppLovinSdk;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;
import com.chartboost.heliumsdk.HeliumSdk;
import com.chartboost.sdk.Chartboost;
import com.zenratra.core.plugin.AppManager;
import com.zenratra.core.plugin.AppStart;
import com.zenratra.core.plugin.BaseAgent;
import com.zenratra.core.utils.ConditionUtils;
import com.zenratra.utils.AppUtils;
import com.zenratra.utils.LogUtils;
import com.google.android.gms.ads.MobileAds;
import com.inmobi.sdk.InMobiSdk;
import com.ironsource.mediationsdk.utils.IronSourceUtils;
import com.smaato.sdk.core.SmaatoSdk;
import com.tapjoy.Tapjoy;
import com.ralvodex.adboost.listener.ExitListener;
import com.ralvodex.ads.AdListener;
import com.ralvodex.ads.common.AdType;
import com.ralvodex.ads.common.Constant;
import com.ralvodex.nads.ad.AdAdapter;
import com.ralvodex.nads.ad.facebook.FacebookBanner;
import com.ralvodex.nads.listener.TimeCallBack;
import com.ralvodex.nads.manager.BannerManager;
import com.ralvodex.nads.model.AdsData;
import com.ralvodex.nads.service.AdConfigService;
import com.ralvodex.nads.view.HomeWatcher;

import java.util.ArrayList;

public class NGAdsAgent {
    /**
     * Holds only the watcher from the latest onResume; onResume replaces it each time, and onPause
     * detaches its listener and stops it.
     */
    private static HomeWatcher mHomeWatcher;
    /**
     * One-way latch so checkVersion compares versions at most once per process, even if initData
     * runs again.
     */
    private static boolean isAdVersionCtrl;
    /**
     * Set by a home press, cleared when onResume consumes it to show one switch-in interstitial,
     * and cleared again in onCreate.
     */
    private static boolean hasShowInterstitial;

    /**
     * Exceptions from config init or the version check are caught and logged here, so they never
     * reach the host app. The version check runs only when AppManager reports a test device in
     * debug mode.
     */
    public static void initData(Context mContext) {
        try {
            AdManager.getInstance().initData();
            if (AppManager.getInstance().isTestDeviceDebugModle(mContext))
                checkVersion();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
    }

    public static void loadSplashAds(Context mContext) {
        // A null lookup means the manifest lacks SHOW_AGE_POLICY; in that case no splash config is
        // pulled at all.
        boolean isEnable = AppUtils.getMetaDataInApp(mContext, "SHOW_AGE_POLICY") != null;
        if (isEnable) {
            try {
                // isLoadedSplash is set before pullSplashConfig, so it is already true even if the
                // pull throws.
                AdManager.getInstance().isLoadedSplash = true;
                AdManager.getInstance().pullSplashConfig();
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e(e.getMessage());
            }
        }
    }

    public static void onCreate(Activity act) {
        AdManager.getInstance().onCreate(act);
        // Starts each new activity with the flag cleared, so a home press recorded earlier cannot
        // trigger a switch-in interstitial here.
        hasShowInterstitial = false;
    }

    public static void onResume(Activity act) {
        try {
            AdManager.getInstance().onResume(act);
            //监听Home捕获
            mHomeWatcher = new HomeWatcher(act);
            mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
                @Override
                public void onHomePressed() {
                    // True when onShowMap is null, empty or lacks the interstitial key, meaning
                    // the user left while no interstitial was showing. Example: if an interstitial
                    // is on screen at the home press, the key is present and the flag becomes
                    // false, so returning does not stack a second interstitial on top.
                    hasShowInterstitial = AdManager.getInstance().onShowMap == null ||
                            AdManager.getInstance().onShowMap.size() == 0 ||
                            AdManager.getInstance().onShowMap.indexOfKey(AdType.TYPE_INTERSTITIAL_HASH) < 0;
                }
            });
            mHomeWatcher.startWatch();

            // An exit ad takes priority. While sAdBoostModule reports one, the switch-in branch is
            // skipped and hasShowInterstitial stays true, so a later onResume without an exit ad
            // can still use it.
            boolean iisExitAd = AdManager.getInstance().sAdBoostModule != null
                    && AdManager.getInstance().sAdBoostModule.hasShowExit();
            if (!iisExitAd) {//当前不需要展示退出广告
                // Needs both the global homeShowInterstitial switch and a recorded home press. The
                // flag is cleared before showing, so one return shows at most one interstitial. A
                // true result from ConditionUtils.adCtrl for "interstitial"/"switchin" suppresses
                // the show but still uses up the flag.
                if (Constant.homeShowInterstitial && hasShowInterstitial) {
                    hasShowInterstitial = false;
                    if (!ConditionUtils.adCtrl("interstitial", "switchin", null))
                        NGAdsAgent.showInterstitial("switchin");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
    }

    public static void onPause(Activity act) {
        AdManager.getInstance().onPause(act);
        // The field is null until an onResume has created a watcher. Removing the listener means
        // the paused watcher can no longer write hasShowInterstitial.
        if (mHomeWatcher != null) {
            mHomeWatcher.setOnHomePressedListener(null);
            mHomeWatcher.stopWatch();
        }
    }

    public static void onDestroy(Activity act) {
        AdManager.getInstance().onDestroy(act);
    }

    public static boolean canBackPressed() {
        return AdManager.getInstance().canBackPressed();
    }

    public static boolean hasBanner(String entry) {
        return BannerManager.getInstance().hasBanner();
    }

    public static void showBanner(Activity act) {
        AdManager.getInstance().showBanner(act);
    }

    public static void showBanner(final Activity act, final int align) {
        AdManager.getInstance().showBanner(act, align);
    }

    public static void showBanner(final Activity act, final int align, final float padding) {
        AdManager.getInstance().showBanner(act, align, padding);
    }

    public static void hideBanner(Activity act) {
        AdManager.getInstance().hideBanner();
    }

    public static boolean hasInterstitial(String entry) {
        return AdManager.getInstance().hasInterstitial(entry);
    }

    public static void showInterstitial(String entry) {
        AdManager.getInstance().showInterstitial(entry);
    }

    public static boolean hasSplash(String entry) {
        return AdManager.getInstance().hasSplash(entry);
    }

    public static void showSplash(String entry, ExitListener exitListener) {
        AdManager.getInstance().showSplash(entry, exitListener);
    }

    public static void hideInterstitial() {
        AdManager.getInstance().hideInterstitial();
    }

    public static boolean hasVideo(String entry) {
        return AdManager.getInstance().hasVideo(entry);
    }

    public static void showVideo(String entry) {
        AdManager.getInstance().showVideo(entry, true);
    }

    public static boolean hasRewardedInterstitial(String entry) {
        return AdManager.getInstance().hasRewardedInterstitial(entry);
    }

    public static boolean showRewardedInterstitial(String entry) {
        return AdManager.getInstance().showRewardedInterstitial(entry);
    }

    public static boolean hasNative(String entry) {
        return AdManager.getInstance().hasNative(entry);
    }


    /**
     * @param layoutType 1-查询Native广告, 2-查询Banner广告, 其他返回false
     * @param entry      广告位挂标
     */
    public static boolean hasNative(int layoutType, String entry) {
        // 1 maps to the native check and 2 to the banner check. Any other value, for example 0,
        // returns false without touching AdManager.
        if (layoutType == 1) {
            return hasNative(entry);
        } else if (layoutType == 2) {
            return hasBanner(entry);
        } else {
            return false;
        }
    }

    public static void showNative(Activity act, int x, int y, int width, int height, String entry) {
        AdManager.getInstance().showNative(act, x, y, width, height, entry);
    }

    public static void showNative(ViewGroup rootView, int layout, String entry) {
        AdManager.getInstance().showNative(rootView, layout, entry);
    }

    public static void hideNative() {
        AdManager.getInstance().hideNative();
    }

    public static void setAdListener(AdListener listener) {
        AdManager.getInstance().setDevAdListener(listener);
    }

    /**
     * Like the setters below, this stores into a shared static Constant field; nothing here
     * validates the value or tells code that already read the field about the change.
     */
    public static void setNativeBackgroundColor(int adBackgroundResource) {
        Constant.nativeBackgroundColor = adBackgroundResource;
    }

    public static void setFacebookTestId(String hashedId) {
        Constant.fbTestId = hashedId;
    }


    public static void setFBiddingDebugBuild(boolean debugState) {
        Constant.isOpenFbiddingDebugBuild = debugState;
    }


    public static void setAdmobTestId(String id) {
        Constant.admobTestId = id;
    }

    public static void setVersionEnable(boolean enable) {
        Constant.checkVersionEnable = enable;
    }

    public static void setLevel(int level) {
        // Unlike the neighbouring setters, this writes into the core plugin Constant rather than
        // the ads Constant.
        com.zenratra.core.plugin.Constant.gameLevel = level;
    }

    public static void setHomeShowInterstitial(boolean homeShowInterstitial) {
        Constant.homeShowInterstitial = homeShowInterstitial;
    }

    public static void setMobvistaRewardId(String id) {
        Constant.mobvistaRewardID = id;
    }

    public static void setScreenDirection(int screenDirection) {
        Constant.screenDirection = screenDirection;
    }

    public static void setNoActivity(boolean all) {
        Constant.noActivity = all;
    }

    public static void setTransparentNavBar(boolean enable) {
        Constant.transparentNavBar = enable;
    }

    public static void setFullScreenCtrl(boolean enable) {
        Constant.fullscreenCtrl = enable;
    }

    public static void setIsChildDirected(boolean childDirected) {
        // Keeps both the in-memory flag and a persisted "isChildDirected" cache entry, so the
        // choice is available again after a restart.
        Constant.childDirected = childDirected;
        AppStart.cache.putBoolean("isChildDirected", childDirected);
    }

    public static int hasVideoOrTask(String entry) {
        return AdConfigService.getInstance().hasVideoOrTask(entry);
    }

    public static void resetAd() {
        AdManager.getInstance().resetAd();
    }

    // 检测各广告平台依赖与SDK使用版本是否一致
    private static void checkVersion() {
        // setVersionEnable(false) turns the check off entirely, and the latch below stops repeat
        // runs.
        if (!Constant.checkVersionEnable)
            return;
        if (isAdVersionCtrl) return;

        // The latch is set before any comparison, so an exception partway through, which initData
        // catches, still prevents another attempt.
        isAdVersionCtrl = true;
        // Each block below runs only if AdPlatform reports that platform's SDK as included. It
        // then hands AdManager.checkVersion the version in use, the expected version and the
        // platform name. The first two blocks pass a class name and field name instead of a
        // resolved version string.
        if (AdPlatform.isPlatformSdkIn("facebook")) {
            String sdkName = "facebook";
            String currentFbSdkVer = "6.12.0";
            AdManager.checkVersion("com.facebook.ads.BuildConfig", "VERSION_NAME", currentFbSdkVer, sdkName);
        }
        if (AdPlatform.isPlatformSdkIn("unityads")) {
            String sdkName = "unityads";
            String currentUnitySdkVer = "4.5.0";
            AdManager.checkVersion("com.unity3d.ads.BuildConfig", "VERSION_NAME", currentUnitySdkVer, sdkName);
        }
        String chart_sdk_version;
        if (AdPlatform.isPlatformSdkIn("vungle")) {
            String sdkName = "vungle";
            chart_sdk_version = "6.12.0";
            AdManager.checkVersion(chart_sdk_version, "6.12.0", sdkName);
            LogUtils.d("开始检测" + sdkName + "广告依赖与SDK使用版本是否一致: " + chart_sdk_version + "=> " + "6.12.0");
        }
        if (AdPlatform.isPlatformSdkIn("admob")) {
            String sdkName = "admob";
            String currentAdmobSdkVer = MobileAds.getVersion().toString();
            AdManager.checkVersion(currentAdmobSdkVer, "21.3.0", sdkName);
            LogUtils.d("开始检测" + sdkName + "广告依赖与SDK使用版本是否一致: " + currentAdmobSdkVer + "=> " + "21.3.0");
        }
        if (AdPlatform.isPlatformSdkIn("inmobi")) {
            String sdkName = "inmobi";
            String currentAdPlatformSdkVer = InMobiSdk.getVersion();
            AdManager.checkVersion(currentAdPlatformSdkVer, "10.1.1", sdkName);
            LogUtils.d("开始检测" + sdkName + "广告依赖与SDK使用版本是否一致: " + currentAdPlatformSdkVer + "=> " + "10.1.1");
        }
        if (AdPlatform.isPlatformSdkIn("ironsrc")) {
            String sdkName = "ironsrc";
            String currentAdPlatformSdkVer = IronSourceUtils.getSDKVersion();
            AdManager.checkVersion(currentAdPlatformSdkVer, "7.2.5", sdkName);
            LogUtils.d("开始检测" + sdkName + "广告依赖与SDK使用版本是否一致: " + currentAdPlatformSdkVer + "=> " + "7.2.5");
        }
        if (AdPlatform.isPlatformSdkIn("chartboost")) {
            String sdkName = "chartboost";
            String currentAdPlatformSdkVer = Chartboost.getSDKVersion();
            AdManager.checkVersion(currentAdPlatformSdkVer, "8.3.1", sdkName);
            LogUtils.d("开始检测" + sdkName + "广告依赖与SDK使用版本是否一致: " + currentAdPlatformSdkVer + "=> " + "8.3.1");
        }
        if (AdPlatform.isPlatformSdkIn("helium")) {
            String sdkName = "helium";
            String currentAdPlatformSdkVer = HeliumSdk.getVersion();
            AdManager.checkVersion(currentAdPlatformSdkVer, "2.10.0", sdkName);
            LogUtils.d("开始检测" + sdkName + "广告依赖与SDK使用版本是否一致: " + currentAdPlatformSdkVer + "=> " + "2.10.0");
        }
        if (AdPlatform.isPlatformSdkIn("smaato")) {
            String sdkName = "smaato";
            String currentAdPlatformSdkVer = SmaatoSdk.getVersion();
            AdManager.checkVersion(currentAdPlatformSdkVer, "21.8.4", sdkName);
            LogUtils.d("开始检测" + sdkName + "广告依赖与SDK使用版本是否一致: " + currentAdPlatformSdkVer + "=> " + "21.8.4");
        }
        if (AdPlatform.isPlatformSdkIn("applovin")) {
            String sdkName = "applovin";
            String currentAdPlatformSdkVer = AppLovinSdk.VERSION;
            AdManager.checkVersion(currentAdPlatformSdkVer, "11.5.5", sdkName);
            LogUtils.d("开始检测" + sdkName + "广告依赖与SDK使用版本是否一致: " + currentAdPlatformSdkVer + "=> " + "11.5.5");
        }
        if (AdPlatform.isPlatformSdkIn("toutiao")) {
            String sdkName = "toutiao";
            String currentAdPlatformSdkVer = PAGSdk.getSDKVersion();
            AdManager.checkVersion(String.valueOf(currentAdPlatformSdkVer), "4.7.0.7", sdkName);
            LogUtils.d("开始检测" + sdkName + "广告依赖与SDK使用版本是否一致: " + currentAdPlatformSdkVer + "=> " + "4.7.0.7");
        }
        if (AdPlatform.isPlatformSdkIn("mobvista")) {
            String sdkName = "mobvista";
            String  currentAdmobSdkVer = "MAL_16.2.61";
            AdManager.checkVersion(currentAdmobSdkVer, "MAL_16.2.61", sdkName);
            LogUtils.d("开始检测" + sdkName + "广告依赖与SDK使用版本是否一致: " + currentAdmobSdkVer + "=> " + "MAL_16.2.61");
        }
        if (AdPlatform.isPlatformSdkIn("tapjoybidding")) {
            String sdkName = "tapjoybidding";
            String currentAdPlatformSdkVer = Tapjoy.getVersion();
            AdManager.checkVersion(currentAdPlatformSdkVer, "12.11.0", sdkName);
            LogUtils.d("开始检测" + sdkName + "广告依赖与SDK使用版本是否一致: " + currentAdPlatformSdkVer + "=> " + "12.11.0");
        }
    }

    public static void loadFbBanner() {
        try {
            if (AdPlatform.isPlatformSdkIn("facebook")) {
                // Banner configs are keyed by the banner type hash; a missing list just means
                // nothing is loaded.
                ArrayList<AdsData> currList = AdConfigService.getInstance().allAdDatas.get(AdType.TYPE_BANNER_HASH);
                if (currList != null) {
                    for (AdsData curr : currList) {
                        // Only configs named "facebook" are used. getCreatedAdAdapter can return
                        // null, for example when no adapter has been built for that config, and
                        // those entries are skipped.
                        if ("facebook".equals(curr.name)) { //FB Banner
                            AdAdapter adAdapter = AdManager.getInstance().getCreatedAdAdapter(curr);
                            if (adAdapter != null)
                                ((FacebookBanner) adAdapter).loadAdBanner();
                        }
                    }
                }
            }
        }catch(Exception e){
            // Any exception during the walk or the FacebookBanner cast is only printed, so a
            // failure here never stops the caller.
            e.printStackTrace();
        }
    }

    public static void setAdmobMaxRating(String maxRating) {
        Constant.admobMaxRating = maxRating;
    }

    //缓存允许时展示隐私政策弹窗，否则直接初始化
    public static void showAgePolicy(Activity act){
        try {
            // The cached "age_policy" flag defaults to true, so the dialog is shown on a first run
            // with no stored value. The result is also stored in the core plugin Constant for
            // other code to read.
            com.zenratra.core.plugin.Constant.isShowAgePolicy = AppStart.cache.getBoolean("age_policy", true);
            if (com.zenratra.core.plugin.Constant.isShowAgePolicy) {
                // Posting defers the dialog to BaseAgent.HANDLER, so showAgePolicy returns before
                // the dialog appears. initData is not called on this branch.
                BaseAgent.HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        AdManager.getInstance().showAgePolicy(act);
                    }
                });

            } else {
                // Initialises with the application object held by AppStart rather than the
                // activity.
                initData(AppStart.mApp);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * onLoadAds uses this lookup to detect SHOW_AGE_POLICY, and loadSplashAds reads the same key
     * through AppUtils. Both treat null as "not configured".
     */
    public static String getAppMetaData(Context mContext, String metaName) {
        return AdManager.getInstance().getAppMetaData(mContext, metaName);
    }

    public static void getTime(TimeCallBack timeCallback) {
        AdManager.getInstance().getTime(timeCallback);
    }

    public static void setDelayLoadAdsTime(int setDelayTime) {
        AdManager.getInstance().setDelayLoadAdsTime(setDelayTime);
    }


    public static void onCreateViewAd(Activity act) {
        AdManager.getInstance().onCreateViewAd(act);
    }


    public static void setPubMaticGamePlayStoreUrl(String url) {
        AdManager.getInstance().setPubMaticGamePlayStoreUrl(url);
    }

    public static int getAdmobBannerHeight() {
        return AdManager.getInstance().getAdmobBannerHeight();
    }

    public static void onLoadAds(Activity act) {
        // Decision table: meta-data present leads to initData. With no meta-data and no cached
        // config, the dialog is shown. With a cached config, coppa_ctrl "1" shows the dialog,
        // while any other number or a missing value leads to initData. A null cache leads to
        // neither.
        if (getAppMetaData(act, "SHOW_AGE_POLICY") == null) {//Manifest未配置SHOW_AGE_POLICY
            if (AppStart.cache != null) {
                String oldData = AppStart.cache.getString("LAST_AD_CONFIG_DATA");
                if (oldData == null || oldData.equals("")) {//无本地广告配置缓存，直接展示隐私弹窗
                    showAgePolicy(act);
                    // Because of this early return, coppa_ctrl is never read on a run that has no
                    // cached ad config.
                    return;
                }
                String coppaCtrl = BaseAgent.getOnlineParameters("coppa_ctrl");
                if (coppaCtrl != null && !coppaCtrl.equals("")) {
                    // A non-numeric value such as "yes" makes parseInt throw
                    // NumberFormatException, which nothing in this method catches, so it
                    // propagates to the caller.
                    int ctrl = Integer.parseInt(coppaCtrl);
                    LogUtils.d("coppaCtrl value==" + ctrl);
                    if (ctrl == 1) {
                        showAgePolicy(act);//展示隐私弹窗
                        LogUtils.d("展示儿童隐私政策弹窗");
                    } else { // 值不为1
                        LogUtils.d("coppa_ctrl is other..");
                        initData(AppStart.mApp);
                    }
                } else { // coppa_ctrl配置未找到。
                    LogUtils.d("coppa_ctrl is null..");
                    initData(AppStart.mApp);
                }
            }else{
                // On this path neither the dialog nor initData runs, so ads stay uninitialised for
                // this call.
                LogUtils.d("SDK缓存cache对象为空，初始化错误。");
            }
        }else{
            LogUtils.d("AndroidManifest.xml已配置SHOW_AGE_POLICY，不展示儿童隐私弹窗。");
            initData(AppStart.mApp);
        }
    }

    public static void setSendAdRevenceSwitch(boolean setSendAdRevenceSwitch) {
        // Forwards the switch to AdManager; no state is kept in this class.
        AdManager.getInstance().setSendAdRevenceSwitch(setSendAdRevenceSwitch);
    }

    public static String getSDKVersion() {
        return AdManager.getInstance().getSDKVersion();
    }
}
