/*
 * A static facade that forwards the host app's Activity lifecycle events, ad requests, promotion
 * features, consent settings and analytics settings to four back ends: BaseAgent, NGAdsAgent,
 * SelfAgent and DataAgent. Its only state is two static flags and one callback field. hasInited
 * becomes true the first time BaseAgent runs the InfoUpdateCallback passed from an onCreate
 * overload. hasGameInited marks the game-side signal sent by onCreate(activity, 2). In the
 * (Activity, int) overload, SelfAgent and NGAdsAgent module setup runs only once both flags are
 * set, whichever arrives second. Almost every other method logs its name and delegates without
 * further logic.
 */
package com.ralvodex.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.ViewGroup;

import com.zenratra.analytics.DataAgent;
import com.zenratra.core.plugin.AppStart;
import com.zenratra.core.plugin.BaseAgent;
import com.zenratra.core.plugin.InfoUpdateCallback;
import com.zenratra.utils.LogUtils;
import com.ralvodex.adboost.SelfAgent;
import com.ralvodex.adboost.model.NativeAdData;
import com.ralvodex.ads.common.Constant;
import com.ralvodex.nads.NGAdsAgent;

import java.util.List;

public class SDKAgent {

    /**
     * Page-name strings of the same form as the page argument taken by the show and has methods
     * below.
     */
    public static final String PAGE_HOME = "home";
    public static final String PAGE_LOADING = "loading";
    public static final String PAGE_lAUNCH = "launch";
    public static final String PAGE_MAIN = "main";
    public static final String PAGE_PAUSE = "pause";
    public static final String PAGE_FAIL = "failed";
    public static final String PAGE_SUCCESS = "success";
    public static final String PAGE_EXIT = "exit";
    public static final String PAGE_GIFT = "gift";
    public static final String PAGE_APPOUT = "appout";
    public static final String PAGE_SWITCHIN = "switchin";


    /**
     * 任务类型
     */
    public static final int TASK_ALL = 0;
    /**
     * Task-type codes, together with TASK_ALL above; the no-argument showOffer and hasOffer pass
     * the literal 0, which equals TASK_ALL.
     */
    public static final int TASK_INSTALL = 1;
    public static final int TASK_FOLLOW = 2;



    /**
     * Ad and promotion type names, kept as plain strings.
     */
    public static final String TYPE_PUSH = "push";
    public static final String TYPE_ICON = "icon";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_NATIVE = "native";
    public static final String TYPE_BANNER = "banner";
    public static final String TYPE_AUTODOWN = "autodown";
    public static final String TYPE_INTERSTITIAL = "interstitial";
    public static final String TYPE_MORE = "more";
    public static final String TYPE_TASK = "task";
    public static final String TYPE_GIFT = "gift";
    public static final String TYPE_PLAYICON = "playicon";
    public static final String TYPE_OFFER = "offer";
    public static final String TYPE_SELFNATIVE = "selfnative";
    public static final String TYPE_DEFAULT = "default";

    /**
     * 设置DataResidency code
     */
    public static final String DATA_RESIDENCY_US = "data_residency_us";
    public static final String DATA_RESIDENCY_EU = "data_residency_eu";
    public static final String DATA_RESIDENCY_TR = "data_residency_tr";

    /**
     * 设置Adjust 数据地址
     */
    public static final String URL_STRATEGY_INDIA = "url_strategy_india";//印度
    /**
     * Strategy strings of the kind setAdjustUrlStrategy at the end of this class hands unchanged
     * to DataAgent.
     */
    public static final String URL_STRATEGY_CHINA = "url_strategy_china";//中国
    public static final String URL_STRATEGY_CN = "url_strategy_cn";//中国

    /**
     * 是否初始化完成
     */
    private static boolean hasInited = false;
    /**
     * 是否游戏state也调用完毕
     */
    private static boolean hasGameInited = false;



    /**
     * Set only through setInitCallback, and read by onCreate(Activity) and onCreate(Activity,
     * int); its onStart and onEnd fire only while hasInited is still false.
     */
    private static InitCallback initCallback;

    /**
     * Starts the SDK with the callback stored by setInitCallback, so setInitCallback must be
     * called before this to receive onStart and onEnd.
     */
    public static void onCreate(final Activity a) {

        LogUtils.d("【Method:onCreate】");
        // onStart fires on each call made before the first init completes; once hasInited is true,
        // later onCreate calls fire nothing.
        if (!hasInited && initCallback != null) {
            initCallback.onStart();
        }
        // BaseAgent decides when onCall runs; module init and the onEnd signal wait for it, while
        // the ad and data calls below run straight away.
        BaseAgent.onCreate(a, new InfoUpdateCallback() {
            @Override
            public void onCall() {
                LogUtils.d(" onCreate call.");
                initModulePlus();
                if (!hasInited && initCallback != null) {
                    initCallback.onEnd();
                }
                // Set after the onEnd check, so onEnd fires on the first completion; a second
                // onCall sees true and skips it.
                hasInited = true;
            }
        });
        Application app;
        // A null Activity falls back to AppStart.mApp, so the splash and data calls still get an
        // Application; the Activity-based calls further down still receive the null.
        if (null != a)
            app = a.getApplication();
        else
            app = AppStart.mApp;

        // Splash ads and DataAgent are set up from the Application before the Activity-level ad,
        // self-promotion and analytics hooks run.
        NGAdsAgent.loadSplashAds(app);
        DataAgent.initData(app);
        NGAdsAgent.onCreateViewAd(a);
        NGAdsAgent.onCreate(a);
        SelfAgent.onCreate(a);

        DataAgent.onCreate(a);

    }

    /**
     * Same flow as onCreate(Activity), but with a callback used only for this call and never
     * stored; SelfAgent.onCreate runs before NGAdsAgent.onCreate here, the reverse of the
     * one-argument version.
     */
    public static void onCreate(final Activity a, final InitCallback inter) {
        if (!hasInited && inter != null) {
            inter.onStart();
        }
        LogUtils.d("【Method:onCreate】");
        BaseAgent.onCreate(a, new InfoUpdateCallback() {
            @Override
            public void onCall() {
                LogUtils.d("【onCreate onCall】");
                initModulePlus();
                if (!hasInited && inter != null) {
                    inter.onEnd();
                }
                hasInited = true;
            }
        });
        Application app;
        if (null != a)
            app = a.getApplication();
        else
            app = AppStart.mApp;
        NGAdsAgent.loadSplashAds(app);
        DataAgent.initData(app);
        NGAdsAgent.onCreateViewAd(a);
        SelfAgent.onCreate(a);

        NGAdsAgent.onCreate(a);

        DataAgent.onCreate(a);


    }

    /**
     * flag 为 2 时表示游戏侧初始化完成,只补做模块初始化
     */
    public static void onCreate(final Activity a, int flag) {
        // Game-side completion signal. It records hasGameInited and returns without starting
        // BaseAgent. If BaseAgent has already completed (hasInited true), module setup runs now;
        // otherwise the onCall below runs it later, so the setup happens once both sides are done,
        // whichever comes second.
        if (flag == 2) {
            SDKAgent.hasGameInited = true;
            if (hasInited) {
                initModulePlus();
                NGAdsAgent.initData(AppStart.mApp);
            }
            return;
        }
        if (!hasInited && initCallback != null) {
            initCallback.onStart();
        }
        LogUtils.d("【Method:onCreate】");
        BaseAgent.onCreate(a, new InfoUpdateCallback() {
            @Override
            public void onCall() {
                LogUtils.d(" onCreate call.");
                // Unlike the other overloads, onEnd fires here before module setup, and setup is
                // skipped entirely until flag 2 has been seen.
                if (!hasInited && initCallback != null) {
                    initCallback.onEnd();
                }
                if (hasGameInited) {
                    initModulePlus();
                    NGAdsAgent.initData(AppStart.mApp);
                }

                hasInited = true;
            }
        });
        Application app;
        if (null != a)
            app = a.getApplication();
        else
            app = AppStart.mApp;
        NGAdsAgent.loadSplashAds(app);
        DataAgent.initData(app);
        NGAdsAgent.onCreateViewAd(a);
        SelfAgent.onCreate(a);

        NGAdsAgent.onCreate(a);

        DataAgent.onCreate(a);


    }


    /**
     * 是否初始化完成
     */
    public static boolean isInitialized() {
        return hasInited;
    }

    public static void setInitCallback(final InitCallback inter) {
        initCallback = inter;

    }

    /**
     * Uses AppStart.mApp rather than any Activity, so it relies on that static Application having
     * been set.
     */
    public static void initModulePlus() {
        SelfAgent.initData(AppStart.mApp);
    }

    public static void onResume(Activity a) {
        LogUtils.d("【Method:onResume】");
        // BaseAgent resumes first, then SelfAgent, NGAdsAgent and DataAgent in that order.
        BaseAgent.onResume(a);
        //自定义模块 Resume
        SelfAgent.onResume(a);
        NGAdsAgent.onResume(a);
        DataAgent.onResume(a);


    }

    public static void onPause(Activity a) {
        LogUtils.d("【Method:onPause】");
        // Pauses BaseAgent, NGAdsAgent and DataAgent only; SelfAgent gets no pause call.
        BaseAgent.onPause(a);
        NGAdsAgent.onPause(a);
        DataAgent.onPause(a);

    }


    public static void onDestroy(Activity a) {
        LogUtils.d("【Method:onDestroy】");
        // Only BaseAgent, SelfAgent and NGAdsAgent receive the destroy event; DataAgent is not
        // called here.
        BaseAgent.onDestroy(a);
        SelfAgent.onDestroy(a);
        NGAdsAgent.onDestroy(a);

    }

    //判断backPressed是不是可用的
    public static boolean canBackPressed() {
        // The answer comes entirely from NGAdsAgent.
        return NGAdsAgent.canBackPressed();
    }

    //promotion reload facebook banner
    public static void reFacebookBanner(String v) {
        // Only the exact string "1" triggers a reload; null returns silently and any other value,
        // "0" or "true" for example, only logs.
        if (v == null) return;
        if ("1".equals(v)) {
            // The load is posted to BaseAgent.HANDLER, so it runs later on that handler's looper
            // rather than on the caller's thread.
            BaseAgent.HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    NGAdsAgent.loadFbBanner();
                }
            });
        } else {
            LogUtils.d(" reFacebookBanner reload is closed.");
        }
    }


    public static void showSplash(String page) {
        LogUtils.d("【Method:showSplash】,page: " + page);
        // A null second argument is passed to NGAdsAgent.showSplash.
        NGAdsAgent.showSplash(page, null);
    }

    public static boolean hasSplash(String page) {
        LogUtils.d("【Method:hasSplash】,page: " + page);
        return NGAdsAgent.hasSplash(page);
    }

    //============start=====插页广告==================================================

    public static void showInterstitial(String page) {
        LogUtils.d("【Method:showInterstitial】,page: " + page);
        // Uses type 0 as the default.
        showInterstitial(page, 0);
    }

    public static void showInterstitial(String page, int type) {
        // type appears only in the log; NGAdsAgent.showInterstitial receives the page alone.
        LogUtils.d("【Method:showInterstitial】,page: " + page + " ,type: " + type);
        NGAdsAgent.showInterstitial(page);
    }


    public static boolean hasInterstitial(String page) {
        LogUtils.d("【Method:hasInterstitial】,page: " + page);
        return NGAdsAgent.hasInterstitial(page);
    }

    //============end=====插页广告====================================================
    //============start=====视频广告==================================================
    public static void showVideo(String page) {
        LogUtils.d("【Method:showVideo】,page: " + page);
        NGAdsAgent.showVideo(page);
    }

    public static boolean hasVideo(String page) {
        LogUtils.d("【Method:hasVideo】,page: " + page);
        return NGAdsAgent.hasVideo(page);
    }
    //============end=====视频广告====================================================

    public static boolean showRewardedInterstitial(String page) {
        LogUtils.d("【Method:showRewardedInterstitial】,page: " + page);
        // Returns whatever NGAdsAgent reports for the show attempt.
        return NGAdsAgent.showRewardedInterstitial(page);

    }

    public static boolean hasRewardedInterstitial(String page) {
        LogUtils.d("【Method:hasRewardedInterstitial】,page: " + page);
        return NGAdsAgent.hasRewardedInterstitial(page);

    }

    /**
     * Places a native ad at an explicit size and position within the Activity; s is the page name.
     */
    public static void showNative(Activity activity, int width, int height, int x, int y, String s) {
        LogUtils.d("【Method:showNative】 page= " + s + ",width=" + width + ",height=" + height + ",x=" + x + ",y=" + y);
        NGAdsAgent.showNative(activity, width, height, x, y, s);
    }

    /**
     * Variant that renders into a caller-supplied ViewGroup with a numeric style.
     */
    public static void showNative(ViewGroup viewGroup, int style, String page) {
        LogUtils.d("【Method:showNative】  type=" + style + "; page=" + page);
        NGAdsAgent.showNative(viewGroup, style, page);
    }

    public static void hideNative(Activity activity) {
        LogUtils.d("【Method:hideNative】");
        // NGAdsAgent.hideNative takes no Activity, so the activity parameter is not passed on.
        NGAdsAgent.hideNative();
    }

    public static void hideInterstitial(Activity activity) {
        LogUtils.d("【Method:hideInterstitial】");
        // As with hideNative, the activity parameter is not passed on.
        NGAdsAgent.hideInterstitial();
    }


    /**
     * The check is keyed on both style and page; the overload below uses the page alone.
     */
    public static boolean hasNative(int style, String page) {
        LogUtils.d("【Method:hasNative】 page=" + page + " ,type: " + style);
        return NGAdsAgent.hasNative(style, page);
    }

    public static boolean hasNative(String page) {
        LogUtils.d("【Method:hasNative】 page=" + page);
        return NGAdsAgent.hasNative(page);
    }

    //============start banner广告====================================================
    public static void showBanner(Activity activity, int gravity) {
        LogUtils.d("【Method:showBanner】 gravity=" + gravity);
        // The gravity value goes to NGAdsAgent unchanged.
        NGAdsAgent.showBanner(activity, gravity);
    }

    public static void showBanner(Activity activity, int gravity, float heightDp) {
        LogUtils.d("【Method:showBanner】 gravity==>" + gravity);
        // Adds a banner height in dp to the gravity overload.
        NGAdsAgent.showBanner(activity, gravity, heightDp);
    }

    public static void showBanner(Activity activity) {
        LogUtils.d("【Method:showBanner】");
        NGAdsAgent.showBanner(activity);
    }

    public static boolean hasBanner(String keyName) {
        LogUtils.d("【Method:hasBanner】 page=" + keyName);
        // Despite the log label page, keyName is forwarded as given.
        return NGAdsAgent.hasBanner(keyName);
    }

    public static void hideBanner(Activity activity) {
        // Delegates without logging, unlike its siblings.
        NGAdsAgent.hideBanner(activity);
    }
    //============end banner广告====================================================

    /**
     * 退出弹窗
     */
    public static void showExit(Activity act, ExitListener listener) {
        LogUtils.d("【Method:showExit】");
        // The listener is handed to SelfAgent, which owns the exit dialog.
        SelfAgent.showExit(act, listener);
    }

    //外部关闭显示
    public static void hideIcon(Activity a) {
        LogUtils.d("【Method:hideIcon】");
        SelfAgent.hideIcon(a);
    }

    /**
     * 显示icon
     */
    public static void showIcon(Activity a, int width, int height, int x, int y, IconClickListener l) {
        LogUtils.d("【Method:showIcon】 width=" + width + ",height=" + height + ",x=" + x + ",y=" + y);
        // Icon size and position in the caller's units, plus an optional click listener, all
        // forwarded to SelfAgent.
        SelfAgent.showIcon(a, width, height, x, y, l);
    }

    /**
     * 是否icon有活动
     */
    public static boolean hasIcon() {
        LogUtils.d("【Method:hasIcon】");
        return SelfAgent.hasIcon();
    }


    /**
     * icon主动调用
     */
    public static void iconClick() {
        LogUtils.d("【Method:iconClick】");
        // Triggers the icon action from code, without a tap on the icon.
        SelfAgent.iconClick();
    }


    //=========start==========offerwall====================
    public static void showOffer() {
        // 0 is TASK_ALL, so every task type is offered.
        showOffer(0);
    }

    /**
     * 显示 offer
     *
     * @param taskType 0支持所有的 type
     */
    public static void showOffer(int taskType) {
        // Unlike most methods here, no log line is written.
        SelfAgent.showOffer(taskType);
    }

    public static boolean hasOffer() {
        LogUtils.d("【Method:hasOffer】");
        // Checks with taskType 0, i.e. across all task types.
        return hasOffer(0);
    }

    public static boolean hasOffer(int taskType) {
        LogUtils.d("【Method:hasOffer】 tasktype==>" + taskType);
        return SelfAgent.hasOffer(taskType);
    }
    //=========end==========offerwall====================


    //=========start==========moregames====================

    public static void showMore() {
        LogUtils.d("【Method:showMore】");
        SelfAgent.showMore();
    }

    public static boolean hasMore() {
        LogUtils.d("【Method:hasMore】");
        return SelfAgent.hasMore();
    }
    //=========end==========moregames====================


    //=========start==========PromotionWall====================

    public static void showPush(Context context) {
        LogUtils.d("【Method:showPush】");
        // Any Context is accepted, not only an Activity.
        SelfAgent.showPush(context);
    }

    public static boolean hasFollowTask() {
        LogUtils.d("【Method:hasFollowTask】");
        return SelfAgent.hasFollowTask();
    }

    public static boolean hasTask(String fid) {
        LogUtils.d("【Method:hasFollowTask】 feature==>" + fid);
        // fid is forwarded unchanged to SelfAgent as the task key.
        return SelfAgent.hasTask(fid);
    }

    public static void clickTask(String fid, int from) {
        LogUtils.d("【Method:clickTask】 feature==>" + fid + ",coins==>" + from);
        // Forwards both values unchanged.
        SelfAgent.clickTask(fid, from);
    }
    //=========end==========PromotionWall====================

    //=========start=NativeIcon接口===
    public static NativeAdData getNativeAdData(String from) {
        LogUtils.d("【Method:getNativeAdData】 page==>" + from);
        return SelfAgent.getNativeAdData(from);
    }

    public static NativeAdData getNativeAdData() {//返回默认NativeIcon默认值
        LogUtils.d("【Method:getNativeAdData】");
        // Version without a page; SelfAgent picks the default entry.
        return SelfAgent.getNativeAdData();
    }
    //=========end=NativeIcon接口===


    public static List<NativeAdData> getSelfNativeAdData(String entry, int count) {
        LogUtils.d("【Method:getSelfNativeAdData】 entry==>" + entry + ",size==>" + count);
        // Asks SelfAgent for up to count items for the given entry; the size of the returned list
        // is whatever SelfAgent provides.
        return SelfAgent.getSelfNativeAdData(entry, count);
    }


    /**
     * 设置Offer不显示金币
     */
    public static void setOfferNotShowCoins() {
        LogUtils.d("【Method:setOfferNotShowCoins】");
        // Changes offer display globally through SelfAgent, with no matching call here to switch
        // it back.
        SelfAgent.setOfferNotShowCoins();
    }

    /**
     * 获取金币兑换率
     */
    public static float getCoinCurrency() {
        LogUtils.d("【Method:getCoinCurrency】");
        return SelfAgent.getCoinCurrency();
    }

    /**
     * 设置金币兑换率
     */
    public static void setCoinCurrency(final float coinCurrency) {
        LogUtils.d("【Method:setCoinCurrency】 exchange==>" + coinCurrency);
        // The rate is stored by SelfAgent; getCoinCurrency reads it back.
        SelfAgent.setCoinCurrency(coinCurrency);
    }

    /**
     * 设置是否可以推送push
     */
    public static void setPushEnable(boolean enable) {
        LogUtils.d("【Method:setPushEnable】 enable==>" + enable);
        SelfAgent.setPushEnable(enable);
    }

    public static void setCoinUnit(String xxCoin) {
        LogUtils.d("【Method:setCoinUnit】 currencyUnit==>" + xxCoin);
        // Sets the text unit shown with coin amounts.
        SelfAgent.setCoinUnit(xxCoin);
    }

    //========start===提供退出接口========
    public static void exit(Context context) {
        LogUtils.d("【Method:exit】");
        // DataAgent is told about the exit before BaseApplication.exitApp runs, so exit analytics
        // go out while the app is still alive.
        DataAgent.onExit(context);
        BaseApplication.exitApp();
    }
    //========end===提供退出接口========


    /**
     * Check ads is video or offer.
     */
    public static int hasVideoOrTask(String entry) {
        LogUtils.d("【Method:hasVideoOrTask】 page==>" + entry);
        // Returns an int code from NGAdsAgent rather than a boolean.
        return NGAdsAgent.hasVideoOrTask(entry);
    }


    public static void setNativeBackgroundColor(int hexColor) {
        LogUtils.d("【Method:setNativeBackgroundColor】 nativeBackgroundColor==>" + hexColor);
        // The int is forwarded as given; no colour parsing happens here.
        NGAdsAgent.setNativeBackgroundColor(hexColor);
    }

    public static void setFacebookTestId(String fbId) {
        LogUtils.d("【Method:setFacebookTestId】 fbTestId==>" + fbId);
        NGAdsAgent.setFacebookTestId(fbId);
    }

    public static void setFBiddingDebugBuild(boolean debugBuild) {
        LogUtils.d("【Method:setFBiddingDebugBuild】 setFBiddingDebugBuild==>" + debugBuild);
        NGAdsAgent.setFBiddingDebugBuild(debugBuild);
    }

    public static void setAdmobTestId(String admobTestId){
        LogUtils.d("【Method:setAdmobTestId】 admobTestId==>" + admobTestId);
        NGAdsAgent.setAdmobTestId(admobTestId);
    }

    public static void setLevel(int level) {
        LogUtils.d("【Method:setLevel】 level==>" + level);
        NGAdsAgent.setLevel(level);
    }

    public static void setHomeShowInterstitial(boolean enable) {
        LogUtils.d("【Method:setHomeShowInterstitial】 homeShowInterstitial==>" + enable);
        NGAdsAgent.setHomeShowInterstitial(enable);
    }

    //===========gameanaly===========================
    public static void setGameAnalytics(boolean isGameAnalytics) {
        LogUtils.d("【Method:setGameAnalytics】 analytics==>" + isGameAnalytics);
        // If AppStart.mApp is not set yet, the switch is only logged and not applied, so this must
        // be called after the app has started.
        if (AppStart.mApp != null) {
            DataAgent.initGaAnalySwitch(AppStart.mApp.getApplicationContext(), isGameAnalytics);
        }
    }


    //================mobvista=================
    public static void setMobvistaRewardId(String rewardId) {
        LogUtils.d("【Method:setMobvistaRewardId】 mobvistaRewardID==>" + rewardId);
        // Passes the reward unit ID string through to NGAdsAgent.
        NGAdsAgent.setMobvistaRewardId(rewardId);
    }

    public static void setScreenDirection(int direction) {
        LogUtils.d("【Method:setScreenDirection】 gravity==>" + direction);
        // The log label says gravity, but the value is the screen direction sent to NGAdsAgent.
        NGAdsAgent.setScreenDirection(direction);
    }

    public static void setNoActivity(boolean isNoActivity) {
        LogUtils.d("【Method:setNoActivity】 noActivity==>" + isNoActivity);
        NGAdsAgent.setNoActivity(isNoActivity);
    }


    public static void setAdListener(AdListener adListener) {
        LogUtils.d("【Method:setAdListener】");
        // One listener is held by NGAdsAgent for ad events.
        NGAdsAgent.setAdListener(adListener);
    }

    public static boolean getCheckCtrl() {
        LogUtils.d("【Method:getCheckCtrl】");
        // The overload below checks a named key; this one takes no key.
        return SelfAgent.getCheckCtrl();
    }


    public static boolean getCheckCtrl(String name) {
        LogUtils.d("【Method:getCheckCtrl】 key==>" + name);
        return SelfAgent.getCheckCtrl(name);
    }
    public static boolean getCheckResult(){
        LogUtils.d("【Method:getCheckResult】");
        // Reads a stored result from SelfAgent.
        return SelfAgent.getCheckResult();
    }


    /**
     * 手动触发geo更新
     */
    public static void updateGeo() {
        LogUtils.d("【Method:updateGeo】");
        // Starts a geo refresh in BaseAgent; getGeo and getAreaCode read the values it keeps.
        BaseAgent.updateGeo();
    }

    public static String getOnlineParam(String key) {
        LogUtils.d("【Method:getOnlineParam】 key==>" + key);
        // Online parameters are looked up in BaseAgent by key.
        return BaseAgent.getOnlineParameters(key);
    }

    //============同步数据===========================================


    public static String getGeo() {
        LogUtils.d("【Method:getGeo】");
        return BaseAgent.getGeo();
    }

    public static String getAreaCode() {
        LogUtils.d("【Method:getAreaCode】");
        return BaseAgent.getAreaCode();
    }

    /**
     * 设置debug模式
     */
    public static void setDebug(boolean isDebug) {
        LogUtils.d("【Method:setDebug】 isDebug==>" + isDebug);
        // Turns on BaseAgent debug mode; LogUtils output elsewhere in this class is not controlled
        // here.
        BaseAgent.setDebug(isDebug);
    }
    //============同步数据===========================================

    /**
     * 活动页面完成激活任务,兑换金币
     */
    public static void exeActiveTaskReward() {
        LogUtils.d("【Method:exeActiveTaskReward】");
        // Hands the reward exchange to SelfAgent, which reports through the listener set in
        // setTaskActivedListener.
        SelfAgent.exeActiveTaskReward();
    }

    /**
     * 任务激活后回调
     *
     * @param l TaskActivedListener
     */
    public static void setTaskActivedListener(TaskActiveListener l) {
        LogUtils.d("【Method:setTaskActivedListener】");
        // Writes the static SelfAgent.activeListener field directly, replacing any listener set
        // before; passing null clears it.
        SelfAgent.activeListener = l;
    }

    //透明导航栏
    public static void setTransparentNavBar(boolean isTransparent) {
        LogUtils.d("【Method:setTaskActivedListener】 transparentNavBar==>" + isTransparent);
        // Forwards the flag to NGAdsAgent, which applies it to ad screens.
        NGAdsAgent.setTransparentNavBar(isTransparent);
    }

    public static void setFullScreenCtrl(boolean b) {
        // Delegates without logging.
        NGAdsAgent.setFullScreenCtrl(b);
    }

    @Deprecated
    public static void isChildFacebook(boolean b) {
        // Routes only to NGAdsAgent; it does not update Constant.childDirected or the cached flag
        // the way isChildDirected does.
        NGAdsAgent.setIsChildDirected(b);
    }

    /**
     * 用于child directed 设置
     */
    public static void isChildDirected(boolean childDirected) {
        LogUtils.d("【Method:isChildDirected】 " + childDirected);
        // The value is kept in memory in Constant for the current process and also stored under
        // "isChildDirected" in AppStart.cache.
        Constant.childDirected = childDirected;
        AppStart.cache.putBoolean("isChildDirected", childDirected);
    }

    /**
     * 删除旧广告,重新获取配置然后加载新广告
     */
    public static void resetAd() {
        LogUtils.d("【Method:resetAd】");
        // NGAdsAgent does the whole cycle: it drops loaded ads, fetches the config again and loads
        // new ads.
        NGAdsAgent.resetAd();
    }

    public static void setVersionCheckEnable(boolean enable) {
        LogUtils.d("【Method:setVersionCheckEnable】 versionEnable==>" + enable);
        // Forwarded to NGAdsAgent under its own name, setVersionEnable.
        NGAdsAgent.setVersionEnable(enable);

    }

    //GDPR 歐盟 数据保护条款

    /**
     * 开启数据保存本地
     * 可以获取 安装时间,用户使用时间
     */
    public static void open2SaveActiveTime(boolean open) {
        // Controls whether DataAgent stores the times that getAppInstallTime and getAppUseTime
        // later return.
        DataAgent.open2SaveActiveTime(open);

    }


    public static void showPolicy() {
        // Consent UI and its state live in BaseAgent; this method and the policy methods below
        // only delegate to it.
        BaseAgent.showPolicy();
    }

    public static void setGDPRListener(GDPRListener gdprListener) {
        BaseAgent.setGDPRListener(gdprListener);
    }

    public static int isEu() {
        // Returns BaseAgent's int code, not a boolean.
        return BaseAgent.isEu();
    }

    /**
     * 设置成自动弹出用户授权协议
     */
    public static void autoShowPolicy(boolean enable) {
        // Lets BaseAgent show the consent policy on its own instead of waiting for showPolicy.
        BaseAgent.autoShowPolicy(enable);
    }

    public static void setPolicyResult(boolean result) {
        // Sets the consent result directly in BaseAgent, without the policy screen.
        BaseAgent.setPolicyResult(result);

    }

    public static void setAge(int age) {
        // The age is stored in BaseAgent with no range check here.
        BaseAgent.setAge(age);

    }

    public static void onLoadAds(Activity activity) {//main view loaded
        LogUtils.d("【Method:onLoadAds】");
        // Called by the host once its main view has loaded, so that NGAdsAgent can start loading
        // ads.
        NGAdsAgent.onLoadAds(activity);
    }

    public static long getAppInstallTime() {
        // Returns a value from DataAgent's local store, which open2SaveActiveTime switches on or
        // off.
        return DataAgent.getAppInstallTime();
    }

    public static long getAppUseTime() {
        // Also comes from DataAgent's local store.
        return DataAgent.getAppUseTime();
    }


    public static void setAdmobMaxRating(String rating) {
        // The rating string is forwarded without any check.
        NGAdsAgent.setAdmobMaxRating(rating);
    }

    public static void getTime(YFTimeCallBack callBack) {
        // The callback is handed straight to NGAdsAgent.getTime, which calls it back.
        NGAdsAgent.getTime(callBack);
    }

    public static void setDelayLoadAdsTime(int adsTime) {
        // The delay value goes to NGAdsAgent unchanged; its unit is set there.
        NGAdsAgent.setDelayLoadAdsTime(adsTime);
    }

    public static int getAdmobBannerHeight() {
        // The height comes from NGAdsAgent in whatever unit it uses.
        return NGAdsAgent.getAdmobBannerHeight();
    }

    public static void setPubMaticGamePlayStoreUrl(String playStoreUrl) {
        // Forwarded to NGAdsAgent unchanged.
        NGAdsAgent.setPubMaticGamePlayStoreUrl(playStoreUrl);
    }

    //发送广告收益
    public static void setSendAdRevenceSwitch(boolean b) {
        // Turns the sending of ad revenue data on or off in NGAdsAgent.
        NGAdsAgent.setSendAdRevenceSwitch(b);
    }

    //获取当前版本号
    public static String getSDKVersion() {
        // The version string comes from NGAdsAgent, not from a constant here.
        return NGAdsAgent.getSDKVersion();
    }

    public static void setGeoCN(boolean b) {
        LogUtils.d("【Method:setGeoCN】" + b);
        // The flag is stored in BaseAgent, alongside getGeo and updateGeo.
        BaseAgent.setGeoCN(b);
    }

    public static void setAdjustUrlStrategy(String strategy) {
        // Takes a strategy string such as URL_STRATEGY_INDIA and passes it to DataAgent without
        // logging it.
        DataAgent.setAdjustUrlStrategy(strategy);
    }

}
