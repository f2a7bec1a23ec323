/*
 * Coordinates every ad format: it keeps per-type registries of waterfall adapters and bidding
 * adapters, caches ads, picks a ready adapter when the app asks to show one, and relays every ad
 * event through adsListener. Config comes from AdConfigService into cacheAd, which asks
 * AdCacheManager for loadable entries, reuses or creates adapters and starts loads; adapters
 * report back through adsListener, whose handlers update failMap and onShowMap and call cache
 * again. Bidding runs beside the waterfall: pullBid requests prices, the checkingBid methods keep
 * the best one, and the externalBidding methods compare it with cached waterfall scores before
 * loading a winner. cache does nothing until initDataConfig has found a stored config and a
 * configurable delay has passed. View work is posted to BaseAgent.HANDLER, while Timer threads run
 * delayed loading, delayed splash and bidding rounds; the age dialogs and revenue reporting share
 * the same singleton.
 */
package com.ralvodex.nads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.collection.SparseArrayCompat;

import com.zenratra.core.plugin.AppStart;
import com.zenratra.core.plugin.BaseAgent;
import com.zenratra.core.utils.CommonUtils;
import com.zenratra.core.utils.ConditionUtils;
import com.zenratra.utils.AppUtils;
import com.zenratra.utils.EncryptUtils;
import com.zenratra.utils.LogUtils;
import com.zenratra.utils.MiscUtils;
import com.zenratra.utils.http.Callback;
import com.zenratra.utils.http.HttpUtils;
import com.zenratra.utils.http.Request;
import com.zenratra.utils.http.Response;
import com.ralvodex.adboost.listener.ExitListener;
import com.ralvodex.ads.AdBoostModule;
import com.ralvodex.ads.AdListener;
import com.ralvodex.ads.R;
import com.ralvodex.ads.common.AdSize;
import com.ralvodex.ads.common.AdType;
import com.ralvodex.ads.common.Constant;
import com.ralvodex.ads.model.AdBase;
import com.ralvodex.nads.ad.AdAdapter;
import com.ralvodex.nads.ad.AdAdapterFactory;
import com.ralvodex.nads.ad.BiddingAdapter;
import com.ralvodex.nads.ad.InterstitialAdAdapter;
import com.ralvodex.nads.ad.RewardedInterstitialAdapter;
import com.ralvodex.nads.ad.SplashAdAdpter;
import com.ralvodex.nads.ad.VideoAdAdapter;
import com.ralvodex.nads.ad.admob.AdMobBanner;
import com.ralvodex.nads.ad.admob.AdMobSDK;
import com.ralvodex.nads.ad.applovin.ApplovinSDK;
import com.ralvodex.nads.ad.chartboost.ChartBoostSDK;
import com.ralvodex.nads.ad.facebook.FacebookSDK;
import com.ralvodex.nads.ad.fyber.FyberSDK;
import com.ralvodex.nads.ad.fbmerization.FBApplovinBiddingSDK;
import com.ralvodex.nads.ad.fbmerization.FBBannerBidding;
import com.ralvodex.nads.ad.fbmerization.FBBiddingAdapter;
import com.ralvodex.nads.ad.fbmerization.FBTapjoyBiddingSDK;
import com.ralvodex.nads.ad.fbmerization.FBbiddingSDK;
import com.ralvodex.nads.ad.helium.HeliumSDK;
import com.ralvodex.nads.ad.hybid.HyBidInterstitial;
import com.ralvodex.nads.ad.hybid.HyBidSDK;
import com.ralvodex.nads.ad.hybid.HyBidVideo;
import com.ralvodex.nads.ad.inmobi.InMoBiAdSdk;
import com.ralvodex.nads.ad.inmobibidding.InMoBiBiddingSDK;
import com.ralvodex.nads.ad.inmobibidding.InMoBiInterstitialBidding;
import com.ralvodex.nads.ad.inmobibidding.InMoBiVideoBidding;
import com.ralvodex.nads.ad.ironsource.IronSourceSDK;
import com.ralvodex.nads.ad.mobvista.MobvistaSDK;
import com.ralvodex.nads.ad.mobvistabidding.MobvistaBiddingSDK;
import com.ralvodex.nads.ad.mobvistabidding.MobvistaInterstitialBidding;
import com.ralvodex.nads.ad.mobvistabidding.MobvistaVideoBidding;
import com.ralvodex.nads.ad.pubmatic.PubMaticInterstitial;
import com.ralvodex.nads.ad.pubmatic.PubMaticSDK;
import com.ralvodex.nads.ad.pubmatic.PubMaticVideo;
import com.ralvodex.nads.ad.self.SelfBanner;
import com.ralvodex.nads.ad.self.SelfInterstitial;
import com.ralvodex.nads.ad.self.SelfNative;
import com.ralvodex.nads.ad.smaato.SmaatoSDK;
import com.ralvodex.nads.ad.toutiao.TouTiaoSDK;
import com.ralvodex.nads.ad.unity.UnitySDK;
import com.ralvodex.nads.ad.vungle.VungleSDK;
import com.ralvodex.nads.listener.AdsListener;
import com.ralvodex.nads.listener.TimeCallBack;
import com.ralvodex.nads.manager.BannerManager;
import com.ralvodex.nads.manager.NativeManager;
import com.ralvodex.nads.model.AdsData;
import com.ralvodex.nads.model.BidData;
import com.ralvodex.nads.service.AdCacheManager;
import com.ralvodex.nads.service.AdConfigService;
import com.ralvodex.nads.service.AdCtrlManager;
import com.ralvodex.nads.service.AdMutexHelper;
import com.ralvodex.nads.service.AdShowHelper;
import com.ralvodex.nads.util.AdImpressionsUtil;
import com.ralvodex.nads.util.NGLog;
import com.ralvodex.nads.util.SparseArrayUtils;
import com.ralvodex.nads.view.HomeWatcher;

import java.io.IOException;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdManager {

    /**
     * App-supplied listener; every adsListener handler forwards to it after its own bookkeeping,
     * and skips it when it is null.
     */
    private AdListener devAdListener;
    /**
     * Static switch read by onAdShow; when true, each shown ad also triggers
     * sendAdRevenceToService. Changed through setSendAdRevenceSwitch.
     */
    public static boolean isSendAdRevenceToService = false;
    /**
     * Winning bidding adapter per ad type name ("interstitial", "video" or "banner"), filled by
     * the externalBidding methods and read by getBiddingAdapter and adCloseLoadBid. A later win
     * for the same type replaces the earlier entry.
     */
    public HashMap<String, BiddingAdapter> winBiddingAdapter = new HashMap(1);
    /**
     * Bidding adapters grouped first by ad type hash and then by a fixed integer key per platform.
     * The constructor fills it, and a type appears only if at least one bidding platform for it is
     * bundled, so get can return null for a type.
     */
    public SparseArrayCompat<SparseArrayCompat<BiddingAdapter>> mbiddingMap = new SparseArrayCompat(2);

    public SparseArrayCompat<AdAdapter> interstitialMap = new SparseArrayCompat(7);//插屏适配器map集合
    public SparseArrayCompat<AdAdapter> bannerMap = new SparseArrayCompat(7);//banner适配器map集合
    public SparseArrayCompat<AdAdapter> nativeMap = new SparseArrayCompat(7);//native适配器map集合
    public SparseArrayCompat<AdAdapter> videoMap = new SparseArrayCompat(7);//视频适配器map集合
    public SparseArrayCompat<AdAdapter> splashMap = new SparseArrayCompat(3);//开屏适配器map集合
    public SparseArrayCompat<AdAdapter> rewardedinterstitialMap = new SparseArrayCompat(3);//激励插屏适配器map集合

    /**
     * Registry of the six per-type adapter maps above, keyed by AdType hash, so code goes from an
     * ad's type string to its adapters with type.hashCode(). Inner maps key each adapter by
     * getAdapterSparseArrayKey.
     */
    public SparseArrayCompat<SparseArrayCompat<AdAdapter>> allAdApters = new SparseArrayCompat(6);

    /**
     * Per type hash, the ad entries whose last load failed. cacheAd passes this list to
     * AdCacheManager.getAbleAds. Entries are removed on success, on a new load attempt or on
     * reuse, and the whole list is emptied on close, in getReadyAdAdapter and in initDataConfig.
     */
    public SparseArrayCompat<CopyOnWriteArrayList<AdBase>> failMap = new SparseArrayCompat(4);//失败缓存记录集合
    /**
     * One adapter per type hash for the ad currently considered on screen. It is written when a
     * show starts and again in onAdShow, dropped on close, and remove() destroys the recorded
     * adapter before dropping it.
     */
    public SparseArrayCompat<AdAdapter> onShowMap = new SparseArrayCompat(4);  //当前正在展示的广告
    public AdBoostModule sAdBoostModule = null;  //推东西module
    /**
     * Set by the HomeWatcher callback installed in showSplash("switchin"), and reset to false by
     * the next switchin show that reads it as true.
     */
    public boolean hasShowSplash;//用于切后台回来后是否有可用开屏广告
    /**
     * True while a native ad is considered on screen. mutexHide sets it for natives and clears it
     * for interstitials, mutexShow sets it when a native is restored, hideNative clears it, and
     * showBanner reads it for the banner/native mutex.
     */
    public boolean nativeIsShow = false;

    /**
     * Static reference to the watcher from the latest switchin call; each such call creates a new
     * one and overwrites it.
     */
    private static HomeWatcher mHomeWatcher;


    //年龄选择dialog的控件
    private TextView birthday = null;
    /**
     * These dialog views are reassigned every time showAgePolicy inflates a dialog, so they always
     * point at the most recent one; showDateDialog writes the chosen month into birthday.
     */
    private TextView tv_url = null;
    private ImageButton btn_yes = null;
    private ImageButton btn_close = null;
    //生日数据的集合
    private ArrayList<String> year = new ArrayList();//年数据集合
    private ArrayList<String> mon = new ArrayList();//月数据集合
    /**
     * Turns false once showDateDialog has filled year and mon, so later dialogs reuse the lists
     * instead of appending a second copy.
     */
    private boolean isAgeDataSource = true;//判断是否有生日数据
    //用户的年龄
    private int userAge;

    /**
     * Clamped to 0..60 inside initDataConfig, so setDelayLoadAdsTime only takes effect when it is
     * called before that method.
     */
    private int delayLoadAasTime = 10;//广告延迟加载时间（s）
    /**
     * Becomes true only inside the timer task scheduled by initDataConfig and is never reset here;
     * until then cache() returns without loading.
     */
    private boolean isDelayLoadAdsTime = false; //是否已到广告延迟加载时间
    /**
     * When true, initDataConfig skips its immediate splash cache.
     */
    public boolean isLoadedSplash = false;//开屏是否已加载

    /**
     * Becomes true once initDataConfig finds a stored config; until then cache() refuses to load,
     * even after the delay.
     */
    private boolean hasInitDataConfig = false;//是否已初始化配置了

    /**
     * Shared by the interstitial and video rounds: each new schedule replaces both references, so
     * adCloseLoadBid can cancel only the most recently scheduled external-bidding task.
     */
    private TimerTask externalBiddingTimerTask = null;
    private Timer externalBiddingTimer = null;
    /**
     * Best bid of the current video or interstitial round. The checkingBid methods set it, and
     * adCloseLoadBid clears it when an ad of that type closes.
     */
    private BidData maxBidVideo = null;
    private BidData maxBidInterstitial = null;
    /**
     * Store URL set through setPubMaticGamePlayStoreUrl; this class only stores it.
     */
    public String mPubMaticGamePlayStoreUrl = null;
    /**
     * Attribution values read from app meta-data in getAdRevenceInfo. An empty app token makes
     * sendAdRevenceToService return before building any request.
     */
    private String adjust_apptoken = "";
    private String adjust_environment = "";
    /**
     * Created on the first call to getInstance.
     */
    private static AdManager instance;

    /**
     * 广告事件监听，统一处理后再转发给开发者设置的监听
     */
    public AdsListener adsListener = new AdsListener() {
        // Every handler below follows one pattern: return on a null ad, update timing fields on
        // the received object, pass it through AdConfigService.replaceAd, then use the returned ad
        // for the super call, logging, internal bookkeeping and the developer listener, in that
        // order. Here both timestamps are cleared, so a load in progress counts as neither loaded
        // nor failed.
        @Override
        public void onAdStartLoad(AdBase adData) {
            if (adData == null) {
                return;
            }
            adData.adLoadedTime = 0;
            adData.lastLoadFailedTime = 0;
            AdBase adBase = AdConfigService.getInstance().replaceAd(adData);
            super.onAdStartLoad(adBase);
            NGLog.d("[onAdStartLoad]: ", adBase);
            if (devAdListener != null) {
                devAdListener.onAdStartLoad(adBase);
            }
        }

        @Override
        public void onAdLoadSucceeded(AdBase adData) {
            if (adData == null) {
                return;
            }
            // The load time is stamped here and the start and failure times are zeroed, so the
            // entry reads as freshly loaded.
            adData.adLoadedTime = System.currentTimeMillis();
            adData.lastLoadFailedTime = 0;
            adData.adStartLoadTime = 0;
            AdBase adBase = AdConfigService.getInstance().replaceAd(adData);
            super.onAdLoadSucceeded(adBase);
            NGLog.d("[onAdLoadSucceeded]: ", adBase);
            // Ads named "fineadboost" stay out of the failure bookkeeping, so their results
            // neither touch failMap nor trigger another cache pass from here.
            if (!"fineadboost".equals(adBase.name)) {
                successCache(adBase);
            }
            if (devAdListener != null) {
                devAdListener.onAdLoadSucceeded(adBase);
            }
        }

        @Override
        public void onAdNoFound(AdBase adData) {
            if (adData == null) {
                return;
            }
            adData.adLoadedTime = 0;
            // A failed load records its failure time and clears the loaded and start times.
            // failCache then lists the ad in failMap and requests another cache pass.
            adData.lastLoadFailedTime = System.currentTimeMillis();
            adData.adStartLoadTime = 0;
            AdBase adBase = AdConfigService.getInstance().replaceAd(adData);
            super.onAdNoFound(adBase);
            NGLog.d("[onAdNoFound]: ", adBase);
            if (!"fineadboost".equals(adBase.name)) {
                failCache(adBase);
            }
            if (devAdListener != null) {
                devAdListener.onAdNoFound(adBase);
            }
        }

        @Override
        public void onAdError(AdBase adData, String msg, Exception e) {
            if (adData == null) {
                return;
            }
            adData.adLoadedTime = 0;
            adData.lastLoadFailedTime = System.currentTimeMillis();
            adData.adStartLoadTime = 0;
            AdBase adBase = AdConfigService.getInstance().replaceAd(adData);
            super.onAdError(adBase, msg, e);
            NGLog.d("[onAdError]: ", adBase);
            if (!"fineadboost".equals(adBase.name)) {
                failCache(adBase);
            }
            if (devAdListener != null) {
                devAdListener.onAdError(adBase, msg, e);
            }
        }

        @Override
        public void onAdShow(AdBase adData) {
            if (adData == null) {
                return;
            }
            // A show uses up the loaded ad, so both timestamps reset. For every ad not named
            // "fineadboost", the impression count is raised by one and saved; the cast requires
            // such ads to be AdsData instances.
            adData.adLoadedTime = 0;
            adData.lastLoadFailedTime = 0;
            AdBase adBase = AdConfigService.getInstance().replaceAd(adData);
            super.onAdShow(adBase);
            if (!"fineadboost".equals(adBase.name)) {
                AdsData adsData = (AdsData) adBase;
                adsData.current_impressions.had_impressions++;
                AdImpressionsUtil.save(adsData);
            }
            NGLog.d("[onAdShow]: ", adBase);
            AdCtrlManager.getInstance().resetShowFrequency(adBase.type, adBase.page);
            // The showing adapter is looked up by the key that getAd and initPlatform store it
            // under.
            onShowMap.put(adBase.type.hashCode(),
                    allAdApters.get(adBase.type.hashCode()).get(getAdapterSparseArrayKey(adBase)));
            // Shows on the "home" and "switchin" pages leave adLastShowTimeMap untouched, so later
            // reads still see the type's earlier show time.
            if (!"home".equals(adBase.page) && !"switchin".equals(adBase.page)) {
                AdConfigService.getInstance().adLastShowTimeMap.put(adBase.type, System.currentTimeMillis());
            }
            if (devAdListener != null) {
                devAdListener.onAdShow(adBase);
            }
            // Revenue is reported only after the developer listener has been told about the show.
            if (isSendAdRevenceToService) {
                sendAdRevenceToService(adBase);
            }
        }

        @Override
        public void onAdClosed(AdBase adData) {
            if (adData == null) {
                return;
            }
            // Order matters: adClosed clears the showing record and failures, restores
            // mutex-hidden views and re-caches before the developer hears of the close. Then
            // adCloseLoadBid ends the type's bidding round and requests fresh prices.
            adData.adLoadedTime = 0;
            adData.lastLoadFailedTime = 0;
            AdBase adBase = AdConfigService.getInstance().replaceAd(adData);
            super.onAdClosed(adBase);
            NGLog.d("[onAdClosed]: ", adBase);
            adClosed(adBase);
            if (devAdListener != null) {
                devAdListener.onAdClosed(adBase);
            }
            adCloseLoadBid(adBase.type);
        }

        // Init, view and click events only normalize the ad and forward it; onAdInit also hands
        // the ad id to the developer listener.
        @Override
        public void onAdInit(AdBase adData) {
            if (adData == null) {
                return;
            }
            AdBase adBase = AdConfigService.getInstance().replaceAd(adData);
            super.onAdInit(adBase);
            NGLog.d("[onAdInit]: ", adBase);
            if (devAdListener != null) {
                devAdListener.onAdInit(adBase, adBase.adId);
            }
        }

        @Override
        public void onAdView(AdBase adData) {
            if (adData == null) {
                return;
            }
            AdBase adBase = AdConfigService.getInstance().replaceAd(adData);
            super.onAdView(adBase);
            NGLog.d("[onAdView]: ", adBase);
            if (devAdListener != null) {
                devAdListener.onAdView(adBase);
            }
        }

        @Override
        public void onAdClicked(AdBase adData) {
            if (adData == null) {
                return;
            }
            AdBase adBase = AdConfigService.getInstance().replaceAd(adData);
            super.onAdClicked(adBase);
            NGLog.d("[onAdClicked]: ", adBase);
            if (devAdListener != null) {
                devAdListener.onAdClicked(adBase);
            }
        }

        @Override
        public void onAdViewEnd(AdBase adData) {
            if (adData == null) {
                return;
            }
            // View-end and reward events clear only adLoadedTime, leaving the failure time as it
            // was.
            adData.adLoadedTime = 0;
            AdBase adBase = AdConfigService.getInstance().replaceAd(adData);
            super.onAdViewEnd(adBase);
            NGLog.d("[onAdViewEnd]: ", adBase);
            if (devAdListener != null) {
                devAdListener.onAdViewEnd(adBase);
            }
        }

        @Override
        public void onRewarded(AdBase adData) {
            if (adData == null) {
                return;
            }
            adData.adLoadedTime = 0;
            AdBase adBase = AdConfigService.getInstance().replaceAd(adData);
            super.onRewarded(adBase);
            NGLog.d("[onRewarded]: ", adBase);
            if (devAdListener != null) {
                devAdListener.onRewarded(adBase);
            }
        }

        @Override
        public void onVideoShowFailure(AdBase adData, String msg) {
            if (adData == null) {
                return;
            }
            // Unlike the other handlers, this one skips replaceAd, so super and the developer
            // receive the adapter's own object.
            super.onVideoShowFailure(adData, msg);
            if (devAdListener != null) {
                devAdListener.onVideoShowFailure(adData, msg);
            }
        }
    };


    /**
     * Builds the registries once: all six type maps go into allAdApters, and bidding adapters are
     * created only for platforms that AdPlatform reports as bundled. Each platform reuses one
     * fixed integer key across the type arrays.
     */
    private AdManager() {
        allAdApters.put(AdType.TYPE_INTERSTITIAL_HASH, interstitialMap);
        allAdApters.put(AdType.TYPE_VIDEO_HASH, videoMap);
        allAdApters.put(AdType.TYPE_BANNER_HASH, bannerMap);
        allAdApters.put(AdType.TYPE_NATIVE_HASH, nativeMap);
        allAdApters.put(AdType.TYPE_SPLASH_HASH, splashMap);
        allAdApters.put(AdType.TYPE_REWARDED_INTERSTITIAL_HASH, rewardedinterstitialMap);
        SparseArrayCompat<BiddingAdapter> interstitialArray = new SparseArrayCompat<>(5);
        SparseArrayCompat<BiddingAdapter> videoArray = new SparseArrayCompat<>(5);
        SparseArrayCompat<BiddingAdapter> bannerArray = new SparseArrayCompat<>(2);
        if (AdPlatform.isPlatformSdkIn("mobvistabidding")) {
            interstitialArray.put(1589678926, new MobvistaInterstitialBidding());
            videoArray.put(1589678926, new MobvistaVideoBidding());
        }
        if (AdPlatform.isPlatformSdkIn("fbidding")) {
            interstitialArray.put(1555539029, new FBBiddingAdapter("interstitial"));
            videoArray.put(1555539029, new FBBiddingAdapter("video"));
            bannerArray.put(1555539029, new FBBannerBidding());
        }
        if (AdPlatform.isPlatformSdkIn("inmobibidding")) {
            interstitialArray.put(-908555347, new InMoBiInterstitialBidding());
            videoArray.put(-908555347, new InMoBiVideoBidding());
        }
        if (AdPlatform.isPlatformSdkIn("pubmatic")) {
            interstitialArray.put(1294302621, new PubMaticInterstitial());
            videoArray.put(1294302621, new PubMaticVideo());
        }
        if (AdPlatform.isPlatformSdkIn("hybid")) {
            interstitialArray.put(99748428, new HyBidInterstitial());
            videoArray.put(99748428, new HyBidVideo());
        }
        // Empty arrays are left out, so mbiddingMap.get returns null for a type with no bidder;
        // pullBid checks for that case.
        if (interstitialArray.size() > 0) {
            mbiddingMap.put(AdType.TYPE_INTERSTITIAL_HASH, interstitialArray);
        }
        if (videoArray.size() > 0) {
            mbiddingMap.put(AdType.TYPE_VIDEO_HASH, videoArray);
        }
        if (bannerArray.size() > 0) {
            mbiddingMap.put(AdType.TYPE_BANNER_HASH, bannerArray);
        }
    }

    /**
     * Registers the self-promotion singletons under NAME_ADBOOST_HASH, the same key
     * getAdapterSparseArrayKey returns for NAME_ADBOOST entries. The interstitial one is skipped
     * when Constant.noActivity is set. Called from initData.
     */
    private void initPlatform() {
        if (AdPlatform.isPlatformSdkIn("fineadboost")) {
            sAdBoostModule = AdBoostModule.getInstance();
            bannerMap.put(AdPlatform.NAME_ADBOOST_HASH, SelfBanner.getInstance());
            if (!Constant.noActivity)
                interstitialMap.put(AdPlatform.NAME_ADBOOST_HASH, SelfInterstitial.getInstance());
            nativeMap.put(AdPlatform.NAME_ADBOOST_HASH, SelfNative.getInstance());
        }
    }

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void setDevAdListener(AdListener adListener) {
        devAdListener = adListener;
    }

    /**
     * Starts the bundled network SDKs that are not tied to config entries; SDKs that depend on
     * config start later in initAd. The fbidding and applovinbidding SDKs also run execute(true)
     * after init. Finally, the attribution meta-data used for revenue reporting is read.
     */
    public void onCreate(Activity activity) {
        if (AdPlatform.isPlatformSdkIn("chartboost")) {
            ChartBoostSDK.initAd(activity);
        }
        if (AdPlatform.isPlatformSdkIn("admob")) {
            AdMobSDK.initAd(activity);
        }
        if (AdPlatform.isPlatformSdkIn("fbidding")) {
            FBbiddingSDK.initAd();
            new FBbiddingSDK().execute(true);
        }

        if (AdPlatform.isPlatformSdkIn("applovinbidding")) {
            FBApplovinBiddingSDK.initAd();
            new FBApplovinBiddingSDK().execute(true);
        }

        if (AdPlatform.isPlatformSdkIn("tapjoybidding")) {
            FBTapjoyBiddingSDK.initAd();
        }

        if (AdPlatform.isPlatformSdkIn("applovin")) {
            ApplovinSDK.initAd();
        }
        if (AdPlatform.isPlatformSdkIn("smaato")) {
            SmaatoSDK.init();
        }
        if (AdPlatform.isPlatformSdkIn("helium")) {
            HeliumSDK.initAd();
        }
        if (AdPlatform.isPlatformSdkIn("mobvista")) {
            MobvistaSDK.initAd();
        }
        if (AdPlatform.isPlatformSdkIn("mobvistabidding")) {
            MobvistaBiddingSDK.initAd();
        }

        if (AdPlatform.isPlatformSdkIn("toutiao")) {
            TouTiaoSDK.initAd(activity);
        }
        if (AdPlatform.isPlatformSdkIn("hybid")) {
            HyBidSDK.initAd();
        }
        getAdRevenceInfo(activity);
    }

    /**
     * Resume reaches every registered adapter first, then IronSource. After that, the config
     * service is asked to check for an update, but only once its initial data is loaded.
     */
    public void onResume(Activity activity) {
        doAdLifeCycle(0);
        if (AdPlatform.isPlatformSdkIn("ironsrc")) {
            IronSourceSDK.onResume(activity);
        }

        if (AdConfigService.getInstance().isInitData) {
            AdConfigService.getInstance().checkUpdateData();
        }

    }

    public void onPause(Activity activity) {
        doAdLifeCycle(1);
        if (AdPlatform.isPlatformSdkIn("ironsrc")) {
            IronSourceSDK.onPause(activity);
        }
    }

    /**
     * Only the banner and native managers are destroyed here; other adapters get no destroy call
     * from this method.
     */
    public void onDestroy(Activity activity) {
        BannerManager.getInstance().onDestroy(activity);
        NativeManager.getInstance().onDestroy(activity);
    }

    /**
     * chartboost 点击后退键 回退广告
     *
     * @return
     */
    public boolean canBackPressed() {
        // Delegates to ChartBoost only when that SDK is bundled; otherwise back press is always
        // allowed.
        if (AdPlatform.isPlatformSdkIn("chartboost")) {
            return ChartBoostSDK.canBackPressed();
        }
        return true;
    }

    /**
     * 初始化view类型的广告
     *
     * @param activity
     */
    public void onCreateViewAd(Activity activity) {
        // AdSize is initialized with the activity before the banner and native managers are
        // created.
        AdSize.init(activity);
        BannerManager.getInstance().onCreate(activity);
        NativeManager.getInstance().onCreate(activity);//初始化native模块
    }


    /**
     * 初始数据
     */
    public void initData() {
        // Registers the self-promotion adapters, then builds the strategy configs, reads the
        // stored config and asks for an update, in that order.
        initPlatform();
        //获取广告配置数据
        AdConfigService.getInstance().initAdStrategyConfigs();
        AdConfigService.getInstance().loadLocalConfig();
        AdConfigService.getInstance().checkUpdateData();
    }

    /**
     * 如果已经有了可用的配置，则初始化广告平台sdk的参数，配置，并且开始缓存广告。
     *
     * @return void
     */
    public void initDataConfig() {
        try {
            // Without a stored config the method returns quietly, and it can be called again
            // later.
            boolean hasConfedData = AdConfigService.getInstance().loadLocalConfig();
            if (hasConfedData) {
                CopyOnWriteArrayList adsDatas2 = new CopyOnWriteArrayList<>(AdConfigService.getInstance().getAdPlatformList());
                AdsData adData;
                int len = adsDatas2.size();
                for (int i = 0; i < len; i++) {
                    adData = (AdsData) adsDatas2.get(i);
                    // Walks a snapshot copy of the platform list. Each entry that passes
                    // AdCtrlManager.checkInit has its network SDK started by initAd, which ignores
                    // names it does not handle.
                    if (AdCtrlManager.getInstance().checkInit(adData.type, adData.name)) {
                        initAd(adData);
                    }
                }
                // Failures recorded before this point are discarded, so every network is eligible
                // in the first load round.
                failMap.clear();

                LogUtils.d(" 初始化广告配置, 开始缓存广告");
                hasInitDataConfig = true;
                //延迟时间限制在0~60秒
                if (delayLoadAasTime > 60) {
                    // A requested 90 becomes 60 and -5 becomes 0; a delay of 10 schedules the
                    // timer task at 10000 ms.
                    delayLoadAasTime = 60;
                } else if (delayLoadAasTime < 0) {
                    delayLoadAasTime = 0;
                }
                LogUtils.d(" 广告延迟加载时间: " + delayLoadAasTime + " s");
                //开始缓存开屏广告
                if (!isLoadedSplash) {
                    // Splash goes through cacheSplash, which skips the init and delay gates, so it
                    // starts loading before the other formats.
                    cacheSplash("splash", "initDataConfig");
                }
                //广告延迟加载
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // The flag must be set before the cache calls because cache() checks it.
                        // This runs on the Timer thread, and cache posts each load to the main
                        // handler.
                        isDelayLoadAdsTime = true;
                        //1.开始缓存广告
                        cache("banner", "initDataConfig");
                        cache("interstitial", "initDataConfig");
                        cache("video", "initDataConfig");
                        cache("native", "initDataConfig");
                        cache("rewarded_interstitial", "initDataConfig");
                        //2.开始拉取bidding的广告价格
                        pullBid("banner");
                        // Native and rewarded interstitial have no bidders registered, so only
                        // banner, interstitial and video pull prices.
                        pullBid("interstitial");
                        pullBid("video");
                    }
                }, delayLoadAasTime * 1000);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            LogUtils.e(ex.getMessage());
        }
    }

    /**
     * 开始bidding拉价格
     *
     * @param adType
     */
    public void pullBid(String adType) {
        // Requests a price from each bidder of the type unless it already holds a ready ad; this
        // only starts the requests. A type without bidders is a no-op.
        if (mbiddingMap != null) {
            SparseArrayCompat<BiddingAdapter> adapters = mbiddingMap.get(adType.hashCode());
            if (adapters != null && adapters.size() > 0) {
                for (int i = 0; i < adapters.size(); i++) {
                    BiddingAdapter adapter = adapters.valueAt(i);
                    if (!adapter.isReady()) {
                        adapter.loadPrice();
                    }
                }
            }
        }
    }

    /**
     * 拉取开屏广告配置
     *
     * @return void
     */
    public void pullSplashConfig() {
        AdConfigService.getInstance().loadRemoteSplashData();
    }

    /**
     * 缓存开屏广告
     *
     * @return void
     */
    public void loadSplashAds() {
        // Needs a stored config like initDataConfig, but only caches splash, bypassing the init
        // and delay gates.
        boolean hasConfedData = AdConfigService.getInstance().loadLocalConfig();//取本地已下载好的配置文件
        if (hasConfedData) {
            cacheSplash("splash", "loadSplashAds");
        }
    }

    /**
     * 初始化广告平台sdk的参数和配置
     *
     * @param adData
     */
    private void initAd(AdBase adData) {
        // Starts at most one SDK: the first branch whose bundled platform name equals the entry's
        // name.
        if (AdPlatform.isPlatformSdkIn("inmobi") && "inmobi".equals(adData.name)) {
            InMoBiAdSdk.initAd();
        } else if (AdPlatform.isPlatformSdkIn("vungle") && "vungle".equals(adData.name)) {
            VungleSDK.initAd();
        } else if (AdPlatform.isPlatformSdkIn("ironsrc") && "ironsrc".equals(adData.name)) {
            IronSourceSDK.initAd();
        } else if (AdPlatform.isPlatformSdkIn("facebook") && "facebook".equals(adData.name)) {
            FacebookSDK.initAd();
        } else if (AdPlatform.isPlatformSdkIn("inmobibidding") && "inmobibidding".equals(adData.name)) {
            InMoBiBiddingSDK.initAd();
        } else if (AdPlatform.isPlatformSdkIn("pubmatic") && "pubmatic".equals(adData.name)) {
            PubMaticSDK.initAd();
        } else if (AdPlatform.isPlatformSdkIn("unityads") && "unityads".equals(adData.name)) {
            UnitySDK.initAd();
        } else if (AdPlatform.isPlatformSdkIn("fyber") && "fyber".equals(adData.name)) {
            FyberSDK.initAd();
        }
    }

    /**
     * 广告缓存，需已初始化配置且已过延迟加载时间
     *
     * @param type type
     * @param tag  tag
     * @return void
     */
    public void cache(String type, String tag) {
        //判断是否已经初始化配置，如果没有初始化配置即使到了广告延迟加载时间也不加载
        if (!hasInitDataConfig) {
            LogUtils.d(" 是否已初始化配置: " + hasInitDataConfig + ", 等待初始化配置再cache!_type: " + type + "_tag:" + tag);
            return;
        }
        //判断是否已经到了广告延迟请求时间，如果还没到则不请求
        if (!isDelayLoadAdsTime) {
            LogUtils.d(" 是否已过延迟加载时间: " + isDelayLoadAdsTime + ", 等待延迟加载时间过了后再cache！_type: " + type + "_tag:" + tag);
            return;
        }
        // With both gates passed, loading runs on the main handler. Exceptions from cacheAd are
        // logged there and never reach the caller, which may be a timer task or an adapter
        // callback.
        BaseAgent.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                try {
                    LogUtils.d(" 开始缓存 type: " + type + "_tag: " + tag);
                    cacheAd(type);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e(e.getMessage());
                }
            }
        });
    }

    /**
     * 缓存开屏广告，不受初始化配置与延迟加载时间的限制
     *
     * @param type type
     * @param tag  tag
     * @return void
     */
    public void cacheSplash(String type, String tag) {
        // Posts like cache but with no gates and no start log; initDataConfig and loadSplashAds
        // pass "splash".
        BaseAgent.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                try {
                    cacheAd(type);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e(e.getMessage());
                }
            }
        });
    }

    /**
     * 缓存广告主要处理方法
     */
    public void cacheAd(String type) {
        // An empty type returns before any registry lookup.
        if (TextUtils.isEmpty(type)) {
            LogUtils.d(" 缓存type：" + type + " is empty，return.");
            return;
        }
        int typeLabel = type.hashCode();
        SparseArrayCompat<AdAdapter> adapters = allAdApters.get(typeLabel);

        // noThis stays true unless some adapter was already ready and was marked successful
        // without a new load.
        boolean noThis = true;
        // The self-promotion adapter, when registered for this type, is loaded first and outside
        // the config-driven list.
        if (SparseArrayUtils.containsKey(adapters, AdPlatform.NAME_ADBOOST_HASH)) {
            AdAdapter adptr = adapters.get(AdPlatform.NAME_ADBOOST_HASH);
            if (adptr != null) {
                adptr.setAdsListener(adsListener);
                if (!adptr.isReady("")) {
                    adptr.loadAd(adptr.getAdData());
                }
            }
        }
        // Load data for the type is refreshed before AdCacheManager chooses the entries that may
        // load now, given this type's failure list.
        AdConfigService.getInstance().loadAdLoadData(type);
        List<AdsData> loadableAdsDatas = AdCacheManager.getInstance().getAbleAds(type, failMap.get(typeLabel));
        if (loadableAdsDatas != null && !loadableAdsDatas.isEmpty()) {
            int len = loadableAdsDatas.size();
            // The LinkedHashMap keeps the order getAbleAds returned and drops repeated entries;
            // entries for which getAd returns null are skipped.
            LinkedHashMap<AdsData, AdAdapter> map = new LinkedHashMap<>(len);
            for (int i = 0; i < len; i++) {
                AdsData adsData = loadableAdsDatas.get(i);
                AdAdapter adptr = getAd(adsData);
                if (adptr != null && !map.containsKey(adsData)) {
                    NGLog.d("cacheAd: ", adsData);
                    map.put(adsData, adptr);
                }
            }

            for (Map.Entry<AdsData, AdAdapter> entry : map.entrySet()) {
                AdsData adData2 = entry.getKey();
                NGLog.d("cacheAd: ", adData2);
                AdAdapter adapter = entry.getValue();
                if (adapter != null) {
                    adapter.setAdsListener(adsListener);//监听操作
                    // An adapter that already holds a ready ad for this adId is reused: the entry
                    // is attached, stamped as loaded and cleared from failures with no network
                    // call. Otherwise its failure record is dropped and a fresh load starts, with
                    // the result arriving through adsListener.
                    if (adapter.getAdData() != null && adapter.isReady(adData2.adId)) {
                        adapter.setAdData(adData2);
                        adData2.adLoadedTime = System.currentTimeMillis();
                        autoSuccess(adData2);
                        noThis = false;
                    } else {
                        startCache(adData2);
                        adapter.loadAd(adData2);
                    }
                }
            }
            // Any reuse schedules one more cache pass for the type, because autoSuccess, unlike a
            // real load success, does not trigger one itself.
            if (!noThis) {
                cache(type, "AutoSuccess");
            }
        } else {
            LogUtils.d(" 缓存加载广告时获取的adsDatas集合为空->return，type:  " + type);
        }
    }

    /**
     * 检测插屏bidding获取的最大价格bid
     *
     * @param maxBid
     */
    public void checkingBidInterstitial(BidData maxBid) {
        // Keeps the round's best interstitial bid. The first bid seeds the maximum, and an equal
        // or higher price replaces it. A lower price from the platform that holds the maximum
        // continues with the old maximum, while a lower price from another platform stops here.
        // Example: A bids 2.0, then B bids 1.5 and stops; if A rebids 1.0, the round still uses
        // A's 2.0 bid object.
        try {
            if (maxBid == null) {
                LogUtils.d("bidding, 传入bid对象为null->return,type: interstitial");
                return;
            }
            if (maxBidInterstitial == null) {
                maxBidInterstitial = maxBid;
            }
            LogUtils.d("bidding, 当前拉取到价格的bidding开始内竞, 平台名: " + maxBid.getPlatform() + " 广告类型: " + maxBid.getType() + " 价格: " + maxBid.getPrice());
            boolean hasFinish = true;
            if (maxBid.getPrice() >= maxBidInterstitial.getPrice()) {
                //最大价格更换
                maxBidInterstitial = maxBid;
            } else {
                if (maxBid.getPlatform().equals(maxBidInterstitial.getPlatform())) {
                    //最大bidding再次请求到最大价格
                } else {
                    LogUtils.d("bidding, 当前拉取到价格的bidding与其它平台内竞失败, 平台名: " + maxBid.getPlatform() + " 广告类型: " + maxBid.getType() + " 价格: " + maxBid.getPrice());
                    return;
                }
            }
            // When every bidder of the type reports isBid, the waterfall comparison runs now.
            // Otherwise it runs after 3000 ms with whatever maximum is held at that moment, so
            // bids arriving meanwhile can still take part.
            SparseArrayCompat<BiddingAdapter> adapters = mbiddingMap.get(maxBid.getType().hashCode());
            for (int i = 0; i < adapters.size(); i++) {
                if (!adapters.valueAt(i).isBid()) {
                    hasFinish = false;
                }
            }
            if (hasFinish) {
                externalBiddingInterstitial(maxBid.getType());
            } else {
                LogUtils.d("bidding, " + maxBid.getType() + " 当前有其他bidding获取价格暂时未得到结果（失败或成功）,此处延迟等待三秒后再执行外部竞价...");
                externalBiddingTimerTask = new TimerTask() {
                    @Override
                    public void run() {
                        if (maxBidInterstitial != null) {
                            externalBiddingInterstitial(maxBidInterstitial.getType());
                        } else {
                            LogUtils.d("bidding, TimerTask  maxBidInterstitial is null");
                        }
                    }
                };
                externalBiddingTimer = new Timer();
                externalBiddingTimer.schedule(externalBiddingTimerTask, 3000);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
    }

    /**
     * 检测视频bidding获取的最大价格bid
     *
     * @param maxBid
     */
    public void checkingBidVideo(BidData maxBid) {
        // Same rules as checkingBidInterstitial, applied to maxBidVideo and the video bidders.
        try {
            if (maxBid == null) {
                LogUtils.d("bidding, 传入bid对象为null->return,type: video");
                return;
            }
            if (maxBidVideo == null) {
                maxBidVideo = maxBid;
            }
            LogUtils.d("bidding, 当前拉取到价格的bidding开始内竞, 平台名: " + maxBid.getPlatform() + " 广告类型: " + maxBid.getType() + " 价格: " + maxBid.getPrice());
            boolean hasFinish = true;
            if (maxBid.getPrice() >= maxBidVideo.getPrice()) {
                //最大价格更换
                maxBidVideo = maxBid;
            } else {
                if (maxBid.getPlatform().equals(maxBidVideo.getPlatform())) {
                    //最大bidding再次请求到最大价格
                } else {
                    LogUtils.d("bidding, 当前拉取到价格的bidding与其它平台内竞失败, 平台名: " + maxBid.getPlatform() + " 广告类型: " + maxBid.getType() + " 价格: " + maxBid.getPrice());
                    return;
                }
            }
            SparseArrayCompat<BiddingAdapter> adapters = mbiddingMap.get(maxBid.getType().hashCode());
            for (int i = 0; i < adapters.size(); i++) {
                if (!adapters.valueAt(i).isBid()) {
                    hasFinish = false;
                }
            }
            if (hasFinish) {
                externalBiddingVideo(maxBid.getType());
            } else {
                LogUtils.d("bidding, " + maxBid.getType() + " 当前有其他bidding获取价格暂时未得到结果（失败或成功）,此处延迟等待三秒后再执行外部竞价...");
                externalBiddingTimerTask = new TimerTask() {
                    @Override
                    public void run() {
                        if (maxBidVideo != null) {
                            externalBiddingVideo(maxBidVideo.getType());
                        } else {
                            LogUtils.d("bidding, TimerTask  maxBidVideo is null...");
                        }
                    }
                };
                externalBiddingTimer = new Timer();
                externalBiddingTimer.schedule(externalBiddingTimerTask, 3000);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
    }

    /**
     * 广告关闭时调用，重置最大价格bid并重新拉取价格
     *
     * @param adType
     */
    public void adCloseLoadBid(String adType) {
        // Closing an ad ends that type's round by clearing its maximum; banner keeps no maximum
        // here. If the type's last winner exists but is no longer ready, the pending
        // external-bidding task is also cancelled. In every case, every bidder of the type is
        // asked for a new price.
        if ("interstitial".equals(adType)) {
            maxBidInterstitial = null;
        } else if ("video".equals(adType)) {
            maxBidVideo = null;
        }
        try {
            BiddingAdapter adapter = winBiddingAdapter.get(adType);
            if (adapter != null && !adapter.isReady()) {
                pullBid(adType);
                if (externalBiddingTimerTask != null) {
                    externalBiddingTimerTask.cancel();
                    externalBiddingTimerTask = null;
                }
                if (externalBiddingTimer != null) {
                    externalBiddingTimer.cancel();
                    externalBiddingTimer = null;
                }
            } else {
                pullBid(adType);//重新拉取最大价格
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
    }


    /**
     * 开始外部竞价（和瀑布流竞价）
     */
    public void externalBiddingInterstitial(String adType) {
        try {
            LogUtils.d("bidding, " + adType + " bidding开始与瀑布流外部竞价....");
            if (maxBidInterstitial == null) {
                LogUtils.d("bidding, externalBiddingInterstitial maxBidInterstitial is null send loss...");
                return;
            } else {
                LogUtils.d("bidding, 本轮竞价最高的bidding开始与瀑布流竞价, 平台名: " + maxBidInterstitial.getPlatform() + " 广告类型: " + maxBidInterstitial.getType() + " 价格: " + maxBidInterstitial.getPrice());
            }
            // The best bid is compared with the cached waterfall entries that
            // AdCacheManager.chooseAds puts into ableAdList. Each entry's score gains
            // current_priority × 10000 when fbddingPriorityCtrl is 1; for example, score 2.5 at
            // priority 3 gives 30002.5, which a 5.0 bid cannot beat, while with the control off
            // that bid beats 2.5.
            double price = maxBidInterstitial.getPrice();
            ArrayList<AdsData> adsDatas = AdConfigService.getInstance().allAdDatas.get(adType.hashCode());//单条广告数据集合
            ArrayList<AdBase> ableAdList = new ArrayList<>(4);//已缓存成功的广告集合
            ArrayList<AdBase> excutedAdList_invalid = new ArrayList<>(4);
            ArrayList<AdBase> ableAdList_finally = new ArrayList<>(4);
            AdCacheManager.getInstance().chooseAds(adType, adsDatas, excutedAdList_invalid, ableAdList, ableAdList_finally);
            Iterator<AdBase> iterator = ableAdList.iterator();
            double maxScore = 0.0;
            while (iterator.hasNext()) {
                AdsData adsData = (AdsData) iterator.next();
                double score = adsData.score;
                if (AdConfigService.fbddingPriorityCtrl == 1) {
                    score += adsData.current_priority * 10000;
                }
                LogUtils.d("bidding, 瀑布流缓存成功的平台: " + adsData.name + " type: " + adType + " 价格score: " + adsData.score + " 优先级: " + adsData.current_priority + " id: " + adsData.adId + " 最终得分: " + score);
                if (score > maxScore) {
                    maxScore = score;
                }
            }
            // Ties go to the bidder, and with no cached waterfall entry maxScore stays 0, so any
            // non-negative price wins. The winner gets the shared listener, is told it won, starts
            // its load and becomes the type's winBiddingAdapter; a loss is only logged.
            if (price >= maxScore) {
                LogUtils.d("bidding, type: " + adType + " 本轮: " + maxBidInterstitial.getPlatform() + " 胜出 is send win.");
                mbiddingMap.get(adType.hashCode()).get(maxBidInterstitial.getPlatform().hashCode()).setAdsListener(adsListener);
                mbiddingMap.get(adType.hashCode()).get(maxBidInterstitial.getPlatform().hashCode()).sendWin();
                mbiddingMap.get(adType.hashCode()).get(maxBidInterstitial.getPlatform().hashCode()).load();
                winBiddingAdapter.put(adType, mbiddingMap.get(adType.hashCode()).get(maxBidInterstitial.getPlatform().hashCode()));//存入获胜的适配器
            } else {
                LogUtils.d("bidding, type: " + adType + " 得分没有瀑布流平台高,本轮bidding比价失败.");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
    }

    /**
     * 开始外部竞价（和瀑布流竞价）
     */
    public void externalBiddingVideo(String adType) {
        // Same comparison as externalBiddingInterstitial, using maxBidVideo.
        try {
            LogUtils.d("bidding, " + adType + " bidding开始与瀑布流外部竞价....");
            if (maxBidVideo == null) {
                LogUtils.d("bidding, externalBiddingVideo maxBidVideo is null send loss...");
                return;
            } else {
                LogUtils.d("bidding, 本轮竞价最高的bidding开始与瀑布流竞价, 平台名: " + maxBidVideo.getPlatform() + " 广告类型: " + maxBidVideo.getType() + " 价格: " + maxBidVideo.getPrice());
            }
            double price = maxBidVideo.getPrice();
            ArrayList<AdsData> adsDatas = AdConfigService.getInstance().allAdDatas.get(adType.hashCode());//单条广告数据集合
            ArrayList<AdBase> ableAdList = new ArrayList<>(4);//已缓存成功的广告集合
            ArrayList<AdBase> excutedAdList_invalid = new ArrayList<>(4);
            ArrayList<AdBase> ableAdList_finally = new ArrayList<>(4);
            AdCacheManager.getInstance().chooseAds(adType, adsDatas, excutedAdList_invalid, ableAdList, ableAdList_finally);
            Iterator<AdBase> iterator = ableAdList.iterator();
            double maxScore = 0.0;
            while (iterator.hasNext()) {
                AdsData adsData = (AdsData) iterator.next();
                double score = adsData.score;
                if (AdConfigService.fbddingPriorityCtrl == 1) {
                    score += adsData.current_priority * 10000;
                }
                LogUtils.d("bidding, 瀑布流缓存成功的平台: " + adsData.name + " type: " + adType + " 价格score: " + adsData.score + " 优先级: " + adsData.current_priority + " id: " + adsData.adId + " 最终得分: " + score);
                if (score > maxScore) {
                    maxScore = score;
                }
            }
            if (price >= maxScore) {
                LogUtils.d("bidding, type: " + adType + " 本轮: " + maxBidVideo.getPlatform() + " 胜出 is send win.");
                mbiddingMap.get(adType.hashCode()).get(maxBidVideo.getPlatform().hashCode()).setAdsListener(adsListener);
                mbiddingMap.get(adType.hashCode()).get(maxBidVideo.getPlatform().hashCode()).sendWin();
                mbiddingMap.get(adType.hashCode()).get(maxBidVideo.getPlatform().hashCode()).load();
                winBiddingAdapter.put(adType, mbiddingMap.get(adType.hashCode()).get(maxBidVideo.getPlatform().hashCode()));//存入获胜的适配器
            } else {
                LogUtils.d("bidding, type: " + adType + " 得分没有瀑布流平台高,本轮bidding比价失败.");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
    }

    /**
     * 开始外部竞价（和瀑布流竞价）
     */
    public void externalBiddingBanner(BidData maxBidBanner) {
        // The banner variant receives the bid directly instead of reading a stored maximum, and
        // always uses the banner entries and bidders.
        try {
            LogUtils.d("bidding, banner bidding开始与瀑布流外部竞价....");
            if (maxBidBanner == null) {
                LogUtils.d("bidding, maxBidBanner is null send loss...");
                return;
            } else {
                LogUtils.d("bidding, 本轮竞价最高的bidding开始与瀑布流竞价, 平台名: " + maxBidBanner.getPlatform() + " 广告类型: " + maxBidBanner.getType() + " 价格: " + maxBidBanner.getPrice());
            }
            double price = maxBidBanner.getPrice();
            ArrayList<AdsData> adsDatas = AdConfigService.getInstance().allAdDatas.get(AdType.TYPE_BANNER_HASH);//单条广告数据集合
            ArrayList<AdBase> ableAdList = new ArrayList<>(4);//已缓存成功的广告集合
            ArrayList<AdBase> excutedAdList_invalid = new ArrayList<>(4);
            ArrayList<AdBase> ableAdList_finally = new ArrayList<>(4);
            AdCacheManager.getInstance().chooseAds("banner", adsDatas, excutedAdList_invalid, ableAdList, ableAdList_finally);
            Iterator<AdBase> iterator = ableAdList.iterator();
            double maxScore = 0.0;
            while (iterator.hasNext()) {
                AdsData adsData = (AdsData) iterator.next();
                double score = adsData.score;
                if (AdConfigService.fbddingPriorityCtrl == 1) {
                    score += adsData.current_priority * 10000;
                }
                LogUtils.d("bidding, 瀑布流缓存成功的平台: " + adsData.name + " type: banner 价格score: " + adsData.score + " 优先级: " + adsData.current_priority + " id: " + adsData.adId + " 最终得分: " + score);
                if (score > maxScore) {
                    maxScore = score;
                }
            }
            if (price >= maxScore) {
                LogUtils.d("bidding, type: banner 本轮: " + maxBidBanner.getPlatform() + " 胜出 is send win.");
                mbiddingMap.get(AdType.TYPE_BANNER_HASH).get(maxBidBanner.getPlatform().hashCode()).setAdsListener(adsListener);
                mbiddingMap.get(AdType.TYPE_BANNER_HASH).get(maxBidBanner.getPlatform().hashCode()).sendWin();
                mbiddingMap.get(AdType.TYPE_BANNER_HASH).get(maxBidBanner.getPlatform().hashCode()).load();
                winBiddingAdapter.put("banner", mbiddingMap.get(AdType.TYPE_BANNER_HASH).get(maxBidBanner.getPlatform().hashCode()));//存入获胜的适配器
            } else {
                LogUtils.d("bidding, type: banner 得分没有瀑布流平台高,本轮bidding比价失败.");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
    }

    /**
     * Returns the adapter already registered for this entry's name and adId, or builds one with
     * AdAdapterFactory and puts it into the type's map under that key, so later lookups and
     * onAdShow find the same instance. Returns null when the factory builds nothing.
     */
    public AdAdapter getAd(AdsData adsData) {
        AdAdapter jsonAd = getCreatedAdAdapter(adsData);
        if (jsonAd == null) {
            jsonAd = AdAdapterFactory.createAdAdapter(adsData);
            if (jsonAd != null) {
                int typeLabel = adsData.type.hashCode();
                SparseArrayCompat<AdAdapter> adapterSparseArray = allAdApters.get(typeLabel);
                if (adapterSparseArray == null) {
                    adapterSparseArray = new SparseArrayCompat<>(7);
                }
                adapterSparseArray.put(getAdapterSparseArrayKey(adsData), jsonAd);
            }
        }
        return jsonAd;
    }

    /**
     * 广告缓存成功后，将对应失败缓存记录清除
     *
     * @param adData
     */
    private void successCache(AdBase adData) {
        // Removes the entry from its type's failure list, matching it through indexof, and then
        // requests another cache pass for the type.
        try {
            AdBase tempAd;
            int typeLabel = adData.type.hashCode();
            if (SparseArrayUtils.containsKey(failMap, typeLabel)) {
                CopyOnWriteArrayList<AdBase> adFails = failMap.get(typeLabel);
                tempAd = indexof(adFails, adData);
                if (tempAd != null) {
                    adFails.remove(tempAd);
                }
            }
            //有个成功的缓存结束了, 再次触发检查可缓存广告
            cache(adData.type, "success");
        } catch (Exception exception) {
            exception.printStackTrace();
            LogUtils.e(exception.getMessage());
        }
    }

    /**
     * 开始缓存广告，将对应记录从失败缓存记录清除
     *
     * @return void
     */
    private void startCache(AdBase adData) {
        // Same failure removal as successCache but without a new cache pass, since cacheAd calls
        // it just before loadAd.
        try {
            AdBase tempAd;
            int typeLabel = adData.type.hashCode();
            if (SparseArrayUtils.containsKey(failMap, typeLabel)) {
                CopyOnWriteArrayList<AdBase> adFails = failMap.get(typeLabel);
                tempAd = indexof(adFails, adData);
                if (tempAd != null) {
                    adFails.remove(tempAd);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            LogUtils.e(exception.getMessage());
        }
    }

    /**
     * 当广告已就绪时，直接视为加载完成，并清除对应失败记录
     *
     * @param adData adData
     * @return void
     */
    private void autoSuccess(AdBase adData) {
        // Only clears the failure record; no listener event fires, so the developer gets no
        // onAdLoadSucceeded for an ad reused this way.
        NGLog.d("autoSuccess: ", adData);
        try {
            AdBase tempAd;
            int typeLabel = adData.type.hashCode();
            if (SparseArrayUtils.containsKey(failMap, typeLabel)) {
                CopyOnWriteArrayList<AdBase> adFails = failMap.get(typeLabel);
                tempAd = indexof(adFails, adData);
                if (tempAd != null) {
                    adFails.remove(tempAd);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            LogUtils.e(exception.getMessage());
        }
    }

    /**
     * 广告缓存失败时，记录失败对象,并进行下一个广告的失败轮询缓存
     *
     * @param adData adData
     * @return void
     */
    private void failCache(AdBase adData) {
        // Creates the type's list on the first failure, and hasThis keeps one record per ad. The
        // next cache pass then hands getAbleAds a list that includes this ad.
        try {
            CopyOnWriteArrayList<AdBase> adFails;
            int typeLabel = adData.type.hashCode();
            if (SparseArrayUtils.containsKey(failMap, typeLabel)) {
                adFails = failMap.get(typeLabel);

            } else {
                adFails = new CopyOnWriteArrayList<>();
                failMap.put(typeLabel, adFails);
            }
            if (!AdCacheManager.getInstance().hasThis(adFails, adData)) {
                adFails.add(adData);
            }
            LogUtils.d(" 缓存失败的广告网络_name: " + adData.name + "_type: " + adData.type);
            //有个缓存失败了, 再次触发检查可缓存广告
            cache(adData.type, "fail");
        } catch (Exception exception) {
            exception.printStackTrace();
            LogUtils.e(exception.getMessage());
        }
    }

    /**
     * 广告关闭回调时，清空本地展示广告，并去除对应类型失败记录，并重新缓存
     *
     * @param adData
     */
    private void adClosed(AdBase adData) {
        // Runs before the developer hears of the close. It drops the type's showing record,
        // restores banner or native views hidden for this ad, empties the type's failures so every
        // network may load again, and then requests caching.
        try {
            int adapterKey = adData.type.hashCode();
            if (SparseArrayUtils.containsKey(onShowMap, adapterKey)) {
                onShowMap.remove(adapterKey);
            }
            mutexShow(adData);//互斥重新展示
            if (SparseArrayUtils.containsKey(failMap, adapterKey)) {
                CopyOnWriteArrayList<AdBase> adFails = failMap.get(adapterKey);
                adFails.clear();
            }
            LogUtils.d(" 广告关闭的平台_name: " + adData.name + "_type: " + adData.type);
            //广告关闭后, 再次触发检查可缓存广告
            cache(adData.type, "adclosed");
        } catch (Exception exception) {
            exception.printStackTrace();
            LogUtils.e(exception.getMessage());
        }
    }

    /**
     * Uses an empty page; when nothing is ready, hasReadyAd also starts caching and a price pull.
     */
    public boolean hasBanner() {
        return hasReadyAd("banner", "");
    }

    public void showBanner(final Activity activity, final int gravity) {
        // While a native ad is on screen, the banner shows only if AdMutexHelper allows banner for
        // an empty page; the display itself is posted to the main handler.
        if (AdManager.getInstance().nativeIsShow) {
            if (!AdMutexHelper.getInstance().checkAdMutex("banner", "")) {
                LogUtils.d(" 展示banner广告失败，因为 banner_native_mutex = 1 和 nativeShow = true");
                return;
            }
        }
        BaseAgent.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                BannerManager.getInstance().showBanner(activity, gravity);
            }
        });
    }

    public void showBanner(final Activity activity, final int gravity, final float setTranslationY) {
        if (AdManager.getInstance().nativeIsShow) {
            if (!AdMutexHelper.getInstance().checkAdMutex("banner", "")) {
                LogUtils.d(" 展示banner广告失败，因为 banner_native_mutex = 1 和 nativeShow = true");
                return;
            }
        }
        BaseAgent.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                BannerManager.getInstance().showBanner(activity, gravity, setTranslationY);
            }
        });
    }

    public void showBanner(Activity activity) {
        showBanner(activity, Gravity.BOTTOM);
    }

    /**
     * Both steps run together on the main handler: the manager removes the view, then remove()
     * destroys and forgets the banner adapter recorded as showing.
     */
    public void hideBanner() {
        BaseAgent.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                BannerManager.getInstance().removeBanner();
                remove("banner");
            }
        });
    }

    /**
     * Besides answering, this clears the interstitial failure list through getReadyAdAdapter and,
     * when nothing is ready, starts caching and a price pull.
     */
    public boolean hasInterstitial(String page) {
        return hasReadyAd("interstitial", page);
    }

    public void showInterstitial(final String page) {
        // The control check runs with add set to true, and a true result cancels the show. After
        // that, a ready winning bidder is preferred, and every other case falls back to the
        // waterfall.
        if (AdManager.getInstance().interstitialHasCtl(page, true)) {
            return;
        }
        BiddingAdapter biddingAdapter = getBiddingAdapter("interstitial", page);
        if (biddingAdapter != null) {
            if (biddingAdapter.isReady()) {
                biddingAdapter.show(page);
            } else {
                LogUtils.d("bidding: " + biddingAdapter.getName() + " , ready is false, 展示瀑布流广告... ");
                showWaterFallInterstitial(page);
            }
        } else {
            showWaterFallInterstitial(page);
        }
    }

    /**
     * 展示插屏广告
     *
     * @param page
     */
    private void showWaterFallInterstitial(final String page) {
        // The adapter is recorded as showing before the posted show runs. On the main thread, the
        // page is written into the ad data so that mutexHide and the later close handling use it.
        // Banner or native views are hidden as configured, and then the adapter is shown as an
        // InterstitialAdAdapter.
        final AdAdapter adAdapter = getReadyAdAdapter("interstitial", page);
        if (adAdapter != null) {
            onShowMap.put(AdType.TYPE_INTERSTITIAL_HASH, adAdapter);
            BaseAgent.HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        adAdapter.getAdData().page = page;
                        mutexHide(adAdapter.getAdData());//互斥隐藏
                        InterstitialAdAdapter interstitialAdAdapter = (InterstitialAdAdapter) adAdapter;
                        interstitialAdAdapter.show(page);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        LogUtils.e(exception.getMessage());
                    }
                }
            });
        } else {//还没加载，重新缓存
            // No ready waterfall adapter, so a cache pass is requested instead of a show.
            LogUtils.d(" 展示插屏瀑布流广告（WaterFall）没填充, 开始去缓存.");
            cache("interstitial", "show interstitial");
        }
    }

    /**
     * 获取指定类型bidding适配器
     *
     * @param type
     * @return
     */
    public BiddingAdapter getBiddingAdapter(String type, String page) {
        // Only interstitial, video and banner have bidders; other types return null. A true
        // ConditionUtils.adCtrl result, a failed mutex check, a closed ad switch, a missing weight
        // array or a first weight below 1 each give null. The type's last winner is returned only
        // if AdShowHelper allows it on this page and it is ready.
        if (!type.equals("interstitial") && !type.equals("video") && !type.equals("banner")) {//native
            LogUtils.d(" bidding，获取getBiddingAdapter时，判断当前广告是不是Adtype的价格 :" + type);
            return null;
        }
        //对应类型播放频次限制
        if (ConditionUtils.adCtrl(type, page, null)) {
            LogUtils.d(" 获取getBiddingAdapter_受condition控制:" + type);
            return null;
        }

        //对应类型播放互斥
        if (!"native".equals(type) && !AdMutexHelper.getInstance().checkAdMutex(type, page)) {
            LogUtils.d(" 获取getBiddingAdapter_互斥AdMutex:" + type);
            return null;
        }

        BiddingAdapter biddingAdapter = null;
        try {
            biddingAdapter = winBiddingAdapter.get(type);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
        if (AdConfigService.getInstance().isShowAd(type, page)) {//检测广告开关
            //配置数据平台流量分发控制
            int[] weightArray = AdConfigService.getInstance().getAdWeightArray(type, page);
            if (weightArray == null || weightArray[0] < 1) {
                LogUtils.d(" 获取bidding适配器_AdWeight为空或者配置小于， Ad is closed " + type);
            } else if (biddingAdapter != null) {
                boolean canShow = AdShowHelper.getInstance().checkShow(type, page, biddingAdapter.getName());
                LogUtils.d(" 获取bidding适配器canShow: " + canShow);
                boolean isReady = biddingAdapter.isReady();
                LogUtils.d(biddingAdapter.getName() + " 是否能展示isReady(): " + isReady);
                if (canShow && isReady) {
                    return biddingAdapter;
                }
            }
        }
        return null;
    }

    /**
     * Splash has no bidders, so only the waterfall adapter decides the answer.
     */
    public boolean hasSplash(String page) {
        return hasReadyAd("splash", page);
    }

    public void showSplash(final String page, final ExitListener exitListener) {
        // All three page cases share one show sequence (record in onShowMap, post, set the page,
        // mutexHide, attach exitListener, show) and one fallback (cache splash). They differ only
        // in timing, and pages other than "launch" and "switchin" show at once.
        if ("launch".equals(page)) {
            // On "launch" the show waits zenratraSplashDelay seconds on a timer thread, then
            // posts the UI work to the main handler. Example: a delay of 3 waits 3000 ms.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    // The adapter is picked when the timer fires, not when showSplash was called,
                    // so an ad that finished loading during the delay can be used.
                    final AdAdapter adAdapter = getReadyAdAdapter("splash", page);
                    if (adAdapter != null) {
                        onShowMap.put(AdType.TYPE_SPLASH_HASH, adAdapter);
                        BaseAgent.HANDLER.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    adAdapter.getAdData().page = page;
                                    mutexHide(adAdapter.getAdData());//互斥隐藏
                                    SplashAdAdpter splashAdAdpter = (SplashAdAdpter) adAdapter;
                                    splashAdAdpter.setAdListener(exitListener);
                                    splashAdAdpter.show(page);
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                    LogUtils.e(exception.getMessage());
                                }
                            }
                        });
                    } else {
                        LogUtils.d(" 展示splash广告失败，因没有广告填充, 开始新的一轮去缓存加载.");
                        cache("splash", "show splash");
                    }
                }
            }, AdConfigService.zenratraSplashDelay * 1000);
        } else if ("switchin".equals(page)) {
            // Each switchin call installs a new HomeWatcher. A home press sets hasShowSplash true
            // only when no splash is recorded as showing. This call shows only if an earlier press
            // left the flag true, and it clears the flag first, so one press allows one splash.
            mHomeWatcher = new HomeWatcher(BaseAgent.currentActivity);
            // 设置监听
            mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {

                @Override
                public void onHomePressed() {
                    hasShowSplash = (getInstance().onShowMap == null  //若是没有开屏广告 则可播放
                            || getInstance().onShowMap.size() == 0
                            || getInstance().onShowMap.indexOfKey(AdType.TYPE_SPLASH_HASH) < 0)
                    ;
                }
            });
            mHomeWatcher.startWatch();

            if (hasShowSplash) {
                hasShowSplash = false;//快速切换回来 重置展示当前值
                final AdAdapter adAdapter = getReadyAdAdapter("splash", page);
                if (adAdapter != null) {
                    onShowMap.put(AdType.TYPE_SPLASH_HASH, adAdapter);
                    BaseAgent.HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                adAdapter.getAdData().page = page;
                                mutexHide(adAdapter.getAdData());//互斥隐藏
                                SplashAdAdpter splashAdAdpter = (SplashAdAdpter) adAdapter;
                                splashAdAdpter.setAdListener(exitListener);
                                splashAdAdpter.show(page);
                            } catch (Exception exception) {
                                exception.printStackTrace();
                                LogUtils.e(exception.getMessage());
                            }
                        }
                    });
                } else {
                    LogUtils.d(" 展示splash广告失败，因没有广告填充, 开始新的一轮去缓存加载.");
                    cache("splash", "show splash");
                }
            }
        } else {
            final AdAdapter adAdapter = getReadyAdAdapter("splash", page);
            if (adAdapter != null) {
                onShowMap.put(AdType.TYPE_SPLASH_HASH, adAdapter);
                BaseAgent.HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            adAdapter.getAdData().page = page;
                            mutexHide(adAdapter.getAdData());//互斥隐藏
                            SplashAdAdpter splashAdAdpter = (SplashAdAdpter) adAdapter;
                            splashAdAdpter.setAdListener(exitListener);
                            splashAdAdpter.show(page);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                            LogUtils.e(exception.getMessage());
                        }
                    }
                });
            } else {
                LogUtils.d(" 展示splash广告失败，因没有广告填充, 开始新的一轮去缓存加载.");
                cache("splash", "show splash");
            }
        }
    }

    /**
     * Pages "home" and "switchin" always pass; elsewhere AdCtrlManager decides, with add forwarded
     * to it.
     */
    public boolean interstitialHasCtl(String page, boolean add) {
        if ("home".equals(page) || "switchin".equals(page)) {//首页就不再进行检测控制
            return false;
        }
        //检测广告控制器
        return AdCtrlManager.getInstance().check("interstitial", page, true, add);
    }

    /**
     * Destroys and forgets the adapter recorded as the showing interstitial.
     */
    public void hideInterstitial() {
        remove("interstitial");
    }

    public boolean hasVideo(String page) {
        return hasReadyAd("video", page);
    }

    /**
     * 播放视频
     */
    public void showVideo(final String page, final boolean needRewarded) {
        // Same bidder-first choice as showInterstitial but without a control check; needRewarded
        // reaches only the waterfall adapter.
        BiddingAdapter biddingAdapter = getBiddingAdapter("video", page);
        if (biddingAdapter != null) {
            if (biddingAdapter.isReady()) {
                biddingAdapter.show(page);
            } else {
                LogUtils.d("bidding: " + biddingAdapter.getName() + " , ready is false, 展示瀑布流广告... ");
                showWaterFallVideo(page, needRewarded);
            }
        } else {
            showWaterFallVideo(page, needRewarded);
        }
    }

    /**
     * 播放瀑布流视频广告
     *
     * @param page
     */
    private void showWaterFallVideo(final String page, final boolean needRewarded) {
        // needRewarded is set on the VideoAdAdapter just before show, on the main thread.
        final AdAdapter adAdapter = getReadyAdAdapter("video", page);
        if (adAdapter != null) {
            onShowMap.put(AdType.TYPE_VIDEO_HASH, adAdapter);
            BaseAgent.HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        VideoAdAdapter videoAdAdapter = (VideoAdAdapter) adAdapter;
                        videoAdAdapter.needRewarded = needRewarded;
                        videoAdAdapter.show(page);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        LogUtils.e(exception.getMessage());
                    }
                }
            });
        } else {//还没加载，重新缓存
            LogUtils.d(" 展示瀑布流广告平台失败，因为not fail.");
            cache("video", "video");
        }
    }

    /**
     * 是否存在激励插屏
     *
     * @return
     */
    public boolean hasRewardedInterstitial(String page) {
        return hasReadyAd("rewarded_interstitial", page);
    }

    /**
     * 播放激励插屏
     */
    public boolean showRewardedInterstitial(final String page) {
        // Returns true once a ready adapter was found and its show posted, not when the ad
        // appears. It returns false when the control check blocks the show or nothing is ready,
        // and in the second case caching also starts.
        if (AdManager.getInstance().rewardedInterstitialHasCtl(page, true)) {
            return false;
        }
        final AdAdapter adAdapter = getReadyAdAdapter("rewarded_interstitial", page);
        if (adAdapter != null) {
            onShowMap.put(AdType.TYPE_REWARDED_INTERSTITIAL_HASH, adAdapter);
            BaseAgent.HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        RewardedInterstitialAdapter rewardedInterstitialAdapter = (RewardedInterstitialAdapter) adAdapter;
                        adAdapter.getAdData().page = page;
                        mutexHide(adAdapter.getAdData());//互斥隐藏
                        rewardedInterstitialAdapter.show(page);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        LogUtils.e(exception.getMessage());
                    }
                }
            });
            return true;
        } else {
            LogUtils.d(" 激励视频加载是吧，开始缓存：REWARDED_INTERSTITIAL");
            cache("rewarded_interstitial", "rewarded_intestitial");
            return false;
        }
    }

    public boolean rewardedInterstitialHasCtl(String page, boolean add) {
        return AdCtrlManager.getInstance().check("rewarded_interstitial", page, true, add);
    }

    public boolean hasNative(String page) {
        return hasReadyAd("native", page);
    }

    /**
     * Both overloads only post to NativeManager; no readiness or mutex check happens here.
     */
    public void showNative(final Activity activity, final int width, final int height, final int x, final int y, final String page) {
        BaseAgent.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                NativeManager.getInstance().showNative(activity, width, height, x, y, page);
            }
        });
    }

    public void showNative(final ViewGroup parentView, final int index, final String page) {
        BaseAgent.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                NativeManager.getInstance().showNative(parentView, index, page);
            }
        });
    }

    /**
     * remove runs on the calling thread, so the showing native adapter can be destroyed before the
     * posted view removal runs; nativeIsShow is cleared on the main thread.
     */
    public void hideNative() {
        BaseAgent.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                try {
                    nativeIsShow = false;
                    NativeManager.getInstance().removeNative();
                } catch (Exception exception) {
                    exception.printStackTrace();
                    LogUtils.e(exception.getMessage());
                }
            }
        });
        remove("native");
    }

    /**
     * Clears the type's failure list first, so the next cache pass may try every network again.
     * AdCtrlManager then picks the adapter for this type and page, and null means none is ready.
     */
    public AdAdapter getReadyAdAdapter(String type, String page) {
        resetFail(type);//重新补充加载
        AdAdapter adAdapter = AdCtrlManager.getInstance().getAdAdapter(type, page);
        boolean isReady = adAdapter != null;
        LogUtils.d(" 获取是否可以展示的适配器_" + type + "_isReady: " + isReady);
        if (isReady) {
            return adAdapter;
        }
        return null;
    }

    /**
     * 检测是否有可用的广告
     *
     * @param type
     * @param page
     * @return
     */
    private boolean hasReadyAd(String type, String page) {
        // Checks both the waterfall and bidding. When neither is available, it requests a cache
        // pass and new prices, so every has* call also refills.
        boolean isReady = false;
        AdAdapter adapter = getReadyAdAdapter(type, page);
        BiddingAdapter biddingAdapter = getBiddingAdapter(type, page);
        if (adapter != null || biddingAdapter != null) {
            isReady = true;
        }
        if (!isReady) {//开始去填充
            cache(type, "hasreadyad");
            pullBid(type);
        }
        return isReady;
    }

    /**
     * 展示后移除广告
     *
     * @param adType
     */
    private void remove(String adType) {
        // A null type is ignored, and a type with nothing recorded as showing is left unchanged.
        if (adType == null)
            return;

        int typeLabel = adType.hashCode();
        if (onShowMap != null) {
            final AdAdapter adAdapter = onShowMap.get(typeLabel);
            if (adAdapter != null) {
                adAdapter.onDestroy();
                onShowMap.remove(typeLabel);
            }
        }
    }

    /**
     * 互斥展示（这里的互斥，仅展示互斥，bannner与native之间的互斥）
     */
    public void mutexShow(AdBase adsData) {
        // Runs after an ad closes and restores what mutexHide took down. After an interstitial,
        // native is reshown and nativeIsShow is set when native:interstitial is a mutex and a
        // native is in onShowMap. The banner is reshown under banner:interstitial if it is in
        // onShowMap, but while a native is up only when banner:native is not a mutex. After a
        // native closes, the banner returns under banner:native.
        if (adsData == null) {
            return;
        }
        if ("interstitial".equals(adsData.type)) {
            if (AdCtrlManager.getInstance().adsIsMutex("native:interstitial", "native", adsData.page) && SparseArrayUtils.containsKey(onShowMap, AdType.TYPE_NATIVE_HASH)) {
                BaseAgent.HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        NativeManager.getInstance().showNative();//插屏之后需要重新将native广告放上去
                    }
                });
                nativeIsShow = true;
                LogUtils.d(" mutexShow_native:interstitial.");
            }
            if (AdCtrlManager.getInstance().adsIsMutex("banner:interstitial", "banner", adsData.page) && SparseArrayUtils.containsKey(onShowMap, AdType.TYPE_BANNER_HASH)) {
                if (nativeIsShow) {
                    if (!AdCtrlManager.getInstance().adsIsMutex("banner:native", "banner", adsData.page)) {
                        BaseAgent.HANDLER.post(new Runnable() {
                            @Override
                            public void run() {
                                BannerManager.getInstance().showBanner();
                            }
                        });
                        LogUtils.d(" _mutexShow_banner:interstitial");
                    }
                } else {
                    BaseAgent.HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            BannerManager.getInstance().showBanner();
                        }
                    });
                    LogUtils.d(" mutexShow_banner:interstitial.");
                }
            }
        } else if ("native".equals(adsData.type)) {
            if (AdCtrlManager.getInstance().adsIsMutex("banner:native", "banner", adsData.page) && SparseArrayUtils.containsKey(onShowMap, AdType.TYPE_BANNER_HASH)) {
                BaseAgent.HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        BannerManager.getInstance().showBanner();
                    }
                });
                LogUtils.d(" mutexShow_banner:native");
            }
        }
    }

    /**
     * 互斥隐藏（展示app互斥隐藏）
     *
     * @param adsData
     */
    public void mutexHide(AdBase adsData) {
        // Runs before a show. An interstitial hides the banner and the native according to their
        // mutex rules, and clears nativeIsShow when the native is hidden. A native sets
        // nativeIsShow and hides the banner when banner:native is a mutex. Unlike mutexShow, these
        // hides are direct calls, not posts.
        if (adsData == null) {
            return;
        }
        LogUtils.d(" mutexHide_name: " + adsData.name + "_type: " + adsData.type + "_page: " + adsData.page);
        if ("interstitial".equals(adsData.type)) {
            if (AdCtrlManager.getInstance().adsIsMutex("banner:interstitial", "banner", adsData.page)) {
                BannerManager.getInstance().hideBanner();
                LogUtils.d(" mutexHide_banner:interstitial");
            }
            if (AdCtrlManager.getInstance().adsIsMutex("native:interstitial", "native", adsData.page)) {
                NativeManager.getInstance().hideNative();//插屏展示时需要将native广告隐藏
                nativeIsShow = false;
                LogUtils.d(" mutexHide_native:interstitial");
            }
        } else if ("native".equals(adsData.type)) {
            nativeIsShow = true;
            if (AdCtrlManager.getInstance().adsIsMutex("banner:native", "banner", adsData.page)) {
                BannerManager.getInstance().hideBanner();
                LogUtils.d(" mutexHide_banner:native");
            }
        }
    }


    /**
     * 重置广告
     *
     * @return void
     */
    public void resetAd() {
        // Every adapter is reset and all showing and failure state cleared, then four types reload
        // at once; the config is fetched again, and its arrival caches every type as at start-up.
        int length = allAdApters.size();
        if (length > 0) {
            for (int i = 0; i < length; i++) {
                SparseArrayCompat<AdAdapter> sparseArray = allAdApters.valueAt(i);
                int tempLength = sparseArray.size();
                if (tempLength > 0) {
                    for (int j = 0; j < tempLength; j++) {
                        AdAdapter adAdapter = sparseArray.valueAt(j);
                        adAdapter.reset();
                    }
                }
            }

        }
        onShowMap.clear();
        failMap.clear();
        AdConfigService.getInstance().loadRemoteData();
        LogUtils.d(" resetAd_start cache.");
        // cache keeps its gates, so these four calls load nothing until initDataConfig has run and
        // its delay has passed.
        cache("interstitial", "reset");
        cache("native", "reset");
        cache("banner", "reset");
        cache("video", "reset");
    }

    /**
     * 重置缓存失败记录
     *
     * @return void
     */
    public void resetFail(String type) {
        // Types without a failure list are ignored; type must not be null because its hashCode is
        // taken.
        CopyOnWriteArrayList<AdBase> adFails = failMap.get(type.hashCode());
        if (adFails != null) {
            adFails.clear();
        }
    }

    /**
     * 判断是否有该对象存在
     *
     * @param adBases
     * @param adData
     * @return
     */
    private AdBase indexof(CopyOnWriteArrayList<AdBase> adBases, AdBase adData) {
        // Matches the same object, or an entry with equal type, name and adId. It returns the
        // stored entry so remove takes out that exact object; adData's three fields must be
        // non-null once a comparison is reached.
        if (adBases != null && adData != null) {
            int length = adBases.size();
            for (int i = 0; i < length && i < length; i++) {
                AdBase adBase = adBases.get(i);
                if (adBase == adData || adBase != null && adData.type.equals(adBase.type) && adData.name.equals(adBase.name) && adData.adId.equals(adBase.adId)) {
                    return adBase;
                }
            }
        }
        return null;
    }

    /**
     * 获取meta数据
     *
     * @param context
     * @param key
     * @return
     */
    public static String getAppMetaData(Context context, String key) {
        // Returns null for a null context, an empty key, a missing package or a missing key;
        // Bundle.getString also yields null when the value stored under the key is not a string.
        if (context == null || TextUtils.isEmpty(key)) {
            return null;
        }
        String resultData = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    if (applicationInfo.metaData != null) {
                        resultData = applicationInfo.metaData.getString(key);
                    }
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return resultData;
    }

    /**
     * 根据AdData 生成的平台，获取广告适配器
     *
     * @param adBase adBase
     * @return com.ralvodex.nads.ad.AdAdapter
     */
    public AdAdapter getCreatedAdAdapter(AdBase adBase) {
        // Looks up only and never creates. It returns null when the entry lacks a type, the
        // factory does not support its platform, or the type has no adapters yet.
        if (adBase != null && !TextUtils.isEmpty(adBase.type) && !SparseArrayUtils.isEmpty(allAdApters)) {
            if (!AdAdapterFactory.hasThisPlatform(adBase)) {
                return null;
            }
            SparseArrayCompat<AdAdapter> adapterSparseArray = allAdApters.get(adBase.type.hashCode());
            if (!SparseArrayUtils.isEmpty(adapterSparseArray)) {
                return adapterSparseArray.get(getAdapterSparseArrayKey(adBase));
            }
        }
        return null;
    }

    /**
     * check version
     *
     * @param sdkVer            The current version in use
     * @param adVersion         The version to be used
     * @param adNetworSdkName   sdk名
     */
    public static void checkVersion(final String sdkVer, final String adVersion, final String adNetworSdkName) {
        // adVersion must be non-null. A mismatch shows a long toast posted to the main thread and
        // logs an error; nothing else is stopped.
        if (!adVersion.equals(sdkVer)) {
            BaseAgent.HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AppStart.mApp.getApplicationContext(), adNetworSdkName + " Ad SDK Version Error! You should use!" + adVersion, Toast.LENGTH_LONG).show();
                }
            });

            LogUtils.e(adNetworSdkName + " Ad SDK Version=[" + sdkVer + "] is Error Version, You should use " + adVersion);
        }
    }

    /**
     * check version
     *
     * @param className   类名
     * @param propertyKey 属性名
     * @param adVersion  The version to be used
     * @param adNetworSdkName 广告sdk名字
     */
    public static void checkVersion(final String className, final String propertyKey, final String adVersion, final String adNetworSdkName) {
        // Reads the version string from the named class field through MiscUtils, then compares it
        // as above.
        String sver = MiscUtils.getStringFieldValue(className, propertyKey);
        LogUtils.d("开始检测" + adNetworSdkName + "广告依赖与SDK使用版本是否一致: " + sver + "=> " + adVersion);
        checkVersion(sver, adVersion, adNetworSdkName);
    }


    public int getAdapterSparseArrayKey(AdBase adBase) {
        if (adBase != null) {
            // initPlatform registers the self adapters under their name alone
            if (AdPlatform.NAME_ADBOOST.equals(adBase.name)) return AdPlatform.NAME_ADBOOST_HASH;
            // Other entries are keyed by name and adId together: name "vungle" with adId "abc"
            // gives "vungle_abc".hashCode(), so two placements of one network get separate
            // adapters. Null input returns 0.
            String key = adBase.name + "_" + adBase.adId;
            return key.hashCode();
        }
        return 0;
    }

    /**
     * 转发生命周期
     *
     * @param type 0:onResume 1:onPause 2:onDestroy
     */
    public void doAdLifeCycle(int type) {
        // Codes 0, 1 and 2 call onResume, onPause and onDestroy on every registered adapter; any
        // other code does nothing. Null maps or adapters are skipped.
        if (allAdApters == null)
            return;
        int length = allAdApters.size();
        if (length > 0) {
            for (int i = 0; i < length; i++) {
                SparseArrayCompat<AdAdapter> syncAdAdapter = allAdApters.valueAt(i);
                if (syncAdAdapter != null) {
                    int tempLength = syncAdAdapter.size();
                    if (tempLength > 0) {
                        for (int j = 0; j < tempLength; j++) {
                            AdAdapter adAdapter = syncAdAdapter.valueAt(j);
                            if (adAdapter != null) {
                                switch (type) {
                                    case 0:
                                        adAdapter.onResume();
                                        break;
                                    case 1:
                                        adAdapter.onPause();
                                        break;
                                    case 2:
                                        adAdapter.onDestroy();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public void showAgePolicy(final Activity activity) {
        try {
            // Builds a dialog that back press cannot cancel. Its views are kept in fields so that
            // showDateDialog's confirm handler writes the chosen month into this dialog's birthday
            // text.
            final Dialog dialog = new Dialog(activity, R.style.zenratra_MyDialogStyle);
            View view = LayoutInflater.from(activity).inflate(R.layout.ralvodex_dialog_age, null);
            birthday = (TextView) view.findViewById(R.id.ralvodex_birthday);
            btn_yes = (ImageButton) view.findViewById(R.id.ralvodex_yes);
            btn_close = (ImageButton) view.findViewById(R.id.ralvodex_close);
            tv_url = (TextView) view.findViewById(R.id.ralvodex_url);

            // The policy address comes from the PRIVACY_POLICY_URL meta-data; a value that does
            // not start with "http" gets a fixed site prefix.
            String url = AdManager.getAppMetaData(activity, "PRIVACY_POLICY_URL");
            if (url != null) {
                if (url.startsWith("http") == false) {
                    url = "https://sites.google.com/site/" + url;
                }
                // In the text below, index 57 is the opening bracket, "Privacy Policy" runs from
                // 58 up to 72, and the closing bracket sits at 72. The link covers only the words,
                // while the colour span 57..73 also covers both brackets. Editing the sentence
                // means recomputing both numbers.
                int start = 58;//开始的位置
                int end = 72;//结束的位置
                String expand = "For a better experience,please enter your \ndate of birth?" +
                        "《Privacy Policy》";
                SpannableString spannableString = new SpannableString(expand);
                final String finalUrl = url;
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(finalUrl));
                        activity.startActivity(intent);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false); //去掉下划线
                    }
                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#0AC3BC")), start - 1, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  //设置颜色

                tv_url.setText(spannableString);
                tv_url.setMovementMethod(LinkMovementMethod.getInstance());//开始响应点击事件
            } else {
                tv_url.setText("For a better experience,please enter your \ndate of birth? Error:404");
            }

            tv_url.setMovementMethod(LinkMovementMethod.getInstance());

            birthday.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDateDialog(activity);
                }
            });

            btn_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog stays open while the birthday text equals the placeholder written
                    // by the close button. Otherwise the age-policy flag is saved as false, the
                    // age from the date dialog (0 if none was chosen) goes to BaseAgent, and ad
                    // data initialization runs.
                    if (!"MM/YYYY ".equals(birthday.getText())) {
                        dialog.dismiss();
                        com.zenratra.core.plugin.Constant.isShowAgePolicy = false;
                        AppStart.cache.putBoolean("age_policy", com.zenratra.core.plugin.Constant.isShowAgePolicy);
                        BaseAgent.setAge(userAge);
                        NGAdsAgent.initData(AppStart.mApp);
                    }
                }
            });

            btn_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The close button does not dismiss the dialog; it only resets the text to the
                    // placeholder, which blocks the confirm button until a date is chosen again.
                    birthday.setText("MM/YYYY ");
                }
            });

            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception exception) {
            exception.printStackTrace();
            LogUtils.e(exception.getMessage());
        }
    }

    /**
     * 功能描述:根据用户生日计算年龄
     *
     * @param birthTimeDate
     * @return int
     */
    public static int getAgeFromBirthTime(Date birthTimeDate) {
        // Takes the year difference, minus one when this year's birthday month and day have not
        // arrived. Example: born thirty years back in month 9 on day 13 and checked in month 5, 30
        // becomes 29; checked in month 9 on day 20, it stays 30. A null date returns 0.
        int age = 0;

        if (null != birthTimeDate) {
            Calendar calendar = Calendar.getInstance();
            int yearNow = calendar.get(Calendar.YEAR);
            int monthNow = calendar.get(Calendar.MONTH) + 1;
            int dayOfMonthNow = calendar.get(Calendar.DAY_OF_MONTH);

            calendar.setTime(birthTimeDate);
            int yearBirth = calendar.get(Calendar.YEAR);
            int monthBirth = calendar.get(Calendar.MONTH) + 1;
            int dayOfMonthBirth = calendar.get(Calendar.DAY_OF_MONTH);

            if (yearNow > yearBirth) {
                age = yearNow - yearBirth;
            }

            if (monthNow <= monthBirth) {
                if (monthNow == monthBirth) {
                    // monthNow==monthBirth
                    if (dayOfMonthNow < dayOfMonthBirth) {
                        age--;
                    }
                } else {
                    // monthNow<monthBirth
                    age--;
                }
            }
        }
        return age;
    }

    /**
     * 弹出出生年月选择框（1900年到2100年）
     *
     * @param context
     */
    public void showDateDialog(Activity context) {
        try {
            // The lists are built once. Years 1900..2100 give 201 values, then "---" is inserted
            // at index 95, giving 202 entries with 1995 moved to index 96. Months 1..12 get "---"
            // at index 5, giving 13 entries. Picker values start at 1, so value 96 and value 6
            // show the placeholders and are the defaults.
            if (isAgeDataSource) {
                for (int i = 1900; i <= 2100; i++) {
                    year.add(String.valueOf(i));
                }
                year.add(95, "---");//加入默认数据
                for (int i = 1; i <= 12; i++) {
                    mon.add(String.valueOf(i));
                }
                mon.add(5, "---");//加入默认日期
                isAgeDataSource = false;
            }
            //自定义dialog布局
            View view = LayoutInflater.from(context).inflate(R.layout.ralvodex_dialog_agechoose, null);
            final NumberPicker pickerView = (NumberPicker) view.findViewById(R.id.ralvodex_numberPickerView);
            final NumberPicker pickerView2 = (NumberPicker) view.findViewById(R.id.ralvodex_numberPickerView2);
            Button confim = (Button) view.findViewById(R.id.ralvodex_confim);
            pickerView.setDisplayedValues(year.toArray(new String[year.size()]));
            pickerView2.setDisplayedValues(mon.toArray(new String[mon.size()]));

            // The displayed values must cover max − min + 1 positions, which equals each list's
            // size because both ranges run from 1 to the list length.
            pickerView.setMinValue(1);
            pickerView.setMaxValue(year.size());
            pickerView2.setMinValue(1);
            pickerView2.setMaxValue(mon.size());
            pickerView.setValue(96);//设置默认值
            pickerView2.setValue(6);//设置默认值
            pickerView.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            pickerView2.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

            final Dialog alertDialog = new Dialog(context, R.style.zenratra_MyDialogStyle);
            alertDialog.setContentView(view);
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setCancelable(false);
            alertDialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
            alertDialog.show();
            DisplayMetrics metric = context.getResources().getDisplayMetrics();
            int ori = context.getRequestedOrientation();
            int w, h;
            // Dialog size is in dp scaled by density. Tablets get 350×400 in landscape, 350×430 in
            // portrait and 400×500 otherwise; phones get 400×300, 300×350 and 300×350
            // (width×height). At density 2, a portrait phone gets 600×700 px.
            if (isPad(context)) {
                if (ori == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    h = (int) (metric.density * 400);//设置对话框高
                    w = (int) (metric.density * 350);//设置对话框宽
                } else if (ori == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    h = (int) (metric.density * 430);//设置对话框高
                    w = (int) (metric.density * 350);//设置对话框宽
                } else {
                    h = (int) (metric.density * 500);//设置对话框高
                    w = (int) (metric.density * 400);//设置对话框宽
                }
            } else {
                if (ori == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    h = (int) (metric.density * 300);//设置对话框高
                    w = (int) (metric.density * 400);//设置对话框宽
                } else if (ori == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    h = (int) (metric.density * 350);//设置对话框高
                    w = (int) (metric.density * 300);//设置对话框宽
                } else {
                    h = (int) (metric.density * 350);//设置对话框高
                    w = (int) (metric.density * 300);//设置对话框宽
                }
            }
            //设置dialog宽度
            alertDialog.getWindow().setLayout(w, h);

            pickerView.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                }
            });
            pickerView2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                }
            });

            confim.setOnClickListener(new View.OnClickListener() {//点击事件
                @Override
                public void onClick(View v) {
                    // Picker value n maps to list index n − 1. Choosing either placeholder shows a
                    // toast and keeps the dialog open. A real choice is shown as MM/yyyy, and the
                    // age is computed from day 13 of that month.
                    int valueYear = pickerView.getValue();
                    int valueMon = pickerView2.getValue();
                    String value1 = year.get(valueYear - 1);
                    String value2 = mon.get(valueMon - 1);

                    if (valueYear == 96 || valueMon == 6) {
                        Toast.makeText(context, " Year or month cannot be empty ！", Toast.LENGTH_SHORT).show();
                    } else {
                        confim.setEnabled(true);
                        int _y = Integer.parseInt(value1);
                        int _m = Integer.parseInt(value2);

                        if (birthday != null) {
                            birthday.setText(getTimeOfYMD(_y, _m) + " ");
                            int _age = getAgeFromBirthTime(converToDate(_y + "-" + _m + "-13"));
                            userAge = _age;
                        }
                        alertDialog.dismiss();
                    }
                }
            });

        } catch (Exception exception) {
            exception.printStackTrace();
            LogUtils.e(exception.getMessage());
        }
    }

    /**
     * 设置是否向服务端发送广告变现金额
     *
     * @param isSendAdRevene 是否发送广告变现收益
     */
    public static void setSendAdRevenceSwitch(boolean isSendAdRevene) {
        // Static, so it can be set before the singleton exists.
        isSendAdRevenceToService = isSendAdRevene;
    }

    /**
     * 功能描述:是否平板
     *
     * @param context
     * @return boolean
     */
    public static boolean isPad(Context context) {
        // True for the large and xlarge size classes, since the masked size value is compared with
        // SCREENLAYOUT_SIZE_LARGE.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 功能描述: String转Date(yyyy-MM-dd)
     *
     * @param dateString
     * @return Date
     */
    public static Date converToDate(String dateString) {
        // A single-digit month such as in "-7-13" still parses, because parsing ignores the
        // pattern letter count for separated numeric fields. A parse failure returns null, which
        // getAgeFromBirthTime turns into age 0.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = df.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 传入年与月 得到对应的日期字符串（MM/yyyy）
     *
     * @param year
     * @param month
     * @return
     */
    public static String getTimeOfYMD(int year, int month) {
        // month is 1-based and shifted into Calendar's 0-based field, while the day and time come
        // from the current moment; month 7 formats with "07" before the slash.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month - 1);
        //格式化日期
        SimpleDateFormat sdf = new SimpleDateFormat("MM/yyyy");
        return sdf.format(cal.getTime());
    }

    /**
     * 获取服务端网络时间
     *
     * @param timeCallBack
     */
    public void getTime(final TimeCallBack timeCallBack) {
        //获取当前时区
        TimeZone tz = TimeZone.getDefault();
        //当前时区字符串
        String log = "获取服务端网络时间: " + tz.getDisplayName(false, TimeZone.SHORT) + " Timezon id :: "
                + tz.getID();
        LogUtils.d(log);
        String request_uri = "http://time-service.example/getTime?tz=" + tz.getID();
        // Requests the time for the device's default time zone id. Network errors and reading
        // exceptions give code 402, and an empty body gives 401. On success every non-digit is
        // removed, so a body like "12:34" becomes "1234" before onSuccess.
        HttpUtils.get(request_uri, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                if (timeCallBack != null)
                    timeCallBack.onFail(402, e != null ? e.getLocalizedMessage() : "getTime request failed.");
            }

            @Override
            public void onResponse(Response response) {
                try {
                    String globelCfg = new String(response.responseContent, "utf-8");
                    if (!TextUtils.isEmpty(globelCfg)) {
                        //只保留返回内容中的数字
                        String convertStr = new String(globelCfg.replaceAll("[^\\d]+", ""));
                        LogUtils.d(" 获取到服务端网络时间Time: " + convertStr);
                        if (timeCallBack != null)
                            timeCallBack.onSuccess(convertStr);
                    } else {
                        if (timeCallBack != null)
                            timeCallBack.onFail(401, "getTime cfg data is empty.");
                    }
                } catch (Exception ex) {
                    if (timeCallBack != null)
                        timeCallBack.onFail(402, ex.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * 设置广告延迟加载时间，在广告模块初始化配置之前调用
     *
     * @param secCount 延迟加载时间，单位s
     */
    public void setDelayLoadAdsTime(int secCount) {
        // The value is clamped to 0..60 when initDataConfig uses it, not here.
        delayLoadAasTime = secCount;
    }

    public void setPubMaticGamePlayStoreUrl(String url) {
        mPubMaticGamePlayStoreUrl = url;
    }


    /**
     * 获取admob banner的高度
     *
     * @return int
     */
    public int getAdmobBannerHeight() {
        return AdMobBanner.getInstance().getAdSize().getHeight();
    }

    /**
     * 广告展示成功时发送事件统计广告变现金额
     *
     * @param adBase 广告相关对象
     */
    private void sendAdRevenceToService(AdBase adBase) {
        String url = "";
        AdsData adData = (AdsData) adBase;
        LogUtils.d("name: " + adData.name + " ,type: " + adData.type + " ,score: " + adData.score);
        if (TextUtils.isEmpty(adjust_apptoken)) {
            LogUtils.d("adjust_apptoken is null -> return. ");
            return;
        }
        try {
            // fbidding scores are normalized before sending: values in (0, 0.1) become 0.1, values
            // above 100 become 100, and values above 1 are rounded to a whole number, since ((t −
            // 1) + t + 1) / 2 is integer division of 2t by 2. For example, 3.6 gives t = 4 and 8 /
            // 2 = 4. The result is written back into the ad's score.
            if ("fbidding".equals(adBase.name)) {
                if (adData.score > 0 && adData.score < 0.1) {
                    adData.score = 0.1;
                } else if (adData.score > 100) {
                    adData.score = 100;
                } else if (adData.score > 1) {
                    int temp = (int) Math.round(adData.score);
                    adData.score = ((temp - 1) + temp + 1) / 2;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }

        // A missing Adjust id or Play advertising id is sent as an empty string.
        String adjust_id = getAdjustAdId();
        if (TextUtils.isEmpty(adjust_id)) {
            adjust_id = "";
        }
        String gps_adid = CommonUtils.getPlayAdId(AppStart.mApp);
        if (TextUtils.isEmpty(gps_adid)) {
            gps_adid = "";
        }
        long ad_date = System.currentTimeMillis() / 1000;
        // check_code is the MD5 of the token, adId, Adjust id and seconds timestamp concatenated
        // in that order; the same timestamp is sent as ad_date.
        String check_code = EncryptUtils.encryptMD5(adjust_apptoken + adBase.adId + adjust_id + ad_date);
        StringBuilder urlStr = new StringBuilder();
        urlStr.append(Constant.ADREVENUE_URL) // url
                .append("?")
                .append("app_token=" + adjust_apptoken) // 广告变现校验token
                .append("&ad_pid=" + adBase.adId) // 唯一id
                .append("&ad_adtype=" + adBase.type) //广告类型
                .append("&ad_adnet=" + adBase.name) //广告平台名
                .append("&ad_date=" + ad_date) //广告变现当前时间
                .append("&gps_adid=" + gps_adid)
                .append("&adid=" + adjust_id)
                .append("&revenue=" + adData.score)
                .append("&currency=" + "USD") //货币类型
                .append("&environment=" + adjust_environment)
                .append("&none_id=" + UUID.randomUUID().toString()) //随机生成的id uuid
                .append("&ad_action=" + 1) //广告事件类型，1代表广告展示成功
                .append("&check_code=" + check_code) //校验码 adjust_apptoken_adid_ad_date
                .append("&geo=" + com.zenratra.core.plugin.Constant.cty) // 所在地
        ;
        url = urlStr.toString();
        LogUtils.d("url: " + url);
        // The outcome is only logged; nothing retries the request.
        HttpUtils.get(url, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtils.d("send adRevence onFailure!");
            }

            @Override
            public void onResponse(Response response) {
                LogUtils.d("send adRevence success!");
            }
        });
    }

    /**
     * 广告归因用的信息，包括apptoken，environment
     *
     * @param activity acitvity
     */
    public void getAdRevenceInfo(Activity activity) {
        // Called from onCreate; fills the two fields that sendAdRevenceToService needs.
        adjust_apptoken = AppUtils.getMetaDataInApp(activity, "ADJUST_APPTOKEN");
        adjust_environment = AppUtils.getMetaDataInApp(activity, "ADJUST_ENVIRONMENT");
    }

    /**
     * 获取adjust_id，如果 app 里集成了 adjust SDK，则返回 adjust sdk的 adid
     *
     * @return
     */
    private String getAdjustAdId() {
        // A cached Adjust id is used first. Otherwise Adjust's static getAdid is called through
        // reflection and its result is cached. If the class or method is missing, the exception is
        // printed and null returned, which the caller turns into an empty string.
        if (AppStart.cache == null)
            return "";
        String adjust_id = AppStart.cache.getString("_adjust_id");
        if (!TextUtils.isEmpty(adjust_id)) {
            return adjust_id;
        } else {
            try {
                adjust_id = (String) invokeStaticMethod(
                        "com.adjust.sdk.Adjust", "getAdid", null);
                AppStart.cache.putString("_adjust_id", adjust_id);
                return adjust_id;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 反射调用 static 方法
     *
     * @param className
     * @param methodName
     * @param argsClass
     * @param args
     * @return
     * @throws Exception
     */
    private Object invokeStaticMethod(String className, String methodName,
                                      Class[] argsClass, Object... args) throws Exception {
        // Passes a null receiver, which Method.invoke accepts for static methods; getMethod treats
        // a null argsClass as no parameters.
        Class obj = Class.forName(className);
        return invokeMethod(obj, methodName, null, argsClass, args);
    }

    /**
     * 反射调用方法
     *
     * @param obj        类
     * @param methodName 方法名
     * @param receiver
     * @param argsClass
     * @param args
     * @return
     * @throws Exception
     */
    private Object invokeMethod(Class obj, String methodName, Object receiver,
                                Class[] argsClass, Object... args) throws Exception {
        Method method = obj.getMethod(methodName, argsClass);

        if (method == null) {
            return null;
        }
        return method.invoke(receiver, args);
    }

    public String getSDKVersion() {
        return "5079";
    }

}
