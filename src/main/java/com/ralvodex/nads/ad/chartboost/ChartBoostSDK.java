/*
 * Connects the Chartboost SDK to the app's ad adapters. initAd installs one delegate, records
 * consent and starts the SDK with the app id and signature read from manifest meta-data, and the
 * delegate's didInitialize then sets init. Interstitial and rewarded-video callbacks arrive with
 * only a location string. getAdData turns that location and an ad type into the AdBase held by
 * AdConfigService, AdManager supplies the adapter created for it, and the callback updates that
 * adapter's listener and flags. getPlacement gives the adapters the location they pass to the SDK,
 * so both sides use the same string.
 */
package com.ralvodex.nads.ad.chartboost;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.chartboost.sdk.Privacy.model.GDPR;
import com.zenratra.core.plugin.BaseAgent;
import com.zenratra.core.plugin.Constant;
import com.zenratra.utils.LogUtils;
import com.ralvodex.ads.model.AdBase;
import com.ralvodex.nads.AdManager;
import com.ralvodex.nads.ad.AdAdapter;
import com.ralvodex.nads.service.AdConfigService;

public class ChartBoostSDK {
    /**
     * Set to true only by the delegate's didInitialize, and nothing in this class resets it.
     */
    public static boolean init;

    public static void initAd(Context context) {
        try{
            // The delegate is installed before startWithAppId so that start-up callbacks such as
            // didInitialize reach it.
            Chartboost.setDelegate(getDelegate());

            // Both values come from the current activity's manifest meta-data, and each is null
            // when missing or unreadable.
            String appId = getManifestInfo(BaseAgent.currentActivity, "ChartboostAppId");
            String signature = getManifestInfo(BaseAgent.currentActivity,"ChartboostAppSignature");

            // Behavioral consent is only passed when the user agreed to the policy and confirmed GDPR
            if (Constant.agreePolicy && Constant.confirm_gdpr){
                Chartboost.addDataUseConsent(context, new GDPR(GDPR.GDPR_CONSENT.BEHAVIORAL));
            }

            // When either value is empty the SDK is not started, so didInitialize does not run and
            // init is not set by this call.
            if (TextUtils.isEmpty(signature) || TextUtils.isEmpty(appId)) {
                LogUtils.e("初始化 error: siegnature or appId is null.");
            }else {
                Chartboost.startWithAppId(context, appId, signature);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(" Exception: "+e.getMessage());
        }
    }
    /**
     * Reads a string from the application's meta-data bundle. Any exception, including one from a
     * missing bundle, is logged and gives null.
     */
    private static String getManifestInfo(Activity activity, String item){
        try {
            String packageName = activity.getPackageName();
            return activity.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData.getString(item);
        } catch (Exception e) {
            LogUtils.e(" Exception: "+e.getMessage());
        }
        return null;
    }
    /**
     * Returns the enum constant name of an impression or click error, and an empty string for null
     * or any other type, so callers never get null.
     */
    public static String getErrorMsg(Object object){
        if (object != null) {
            if (object instanceof CBError.CBImpressionError) {
                CBError.CBImpressionError cbImpressionError = (CBError.CBImpressionError) object;
                return cbImpressionError.name();
            } else if (object instanceof CBError.CBClickError) {
                CBError.CBClickError cbClickError = (CBError.CBClickError) object;
                return cbClickError.name();
            }
        }
        return "";
    }

    /**
     * Each handler that touches an adapter follows the same steps: it maps location and type to an
     * AdBase with getAdData, asks AdManager for the adapter created for it, and does nothing when
     * there is none.
     */
    private static ChartboostDelegate getDelegate() {
        return new ChartboostDelegate(){

            @Override
            public boolean shouldRequestInterstitial(String location) {
                return super.shouldRequestInterstitial(location);
            }

            @Override
            public boolean shouldDisplayInterstitial(String location) {
                return super.shouldDisplayInterstitial(location);
            }

            @Override
            public void didCacheInterstitial(String location) {
                super.didCacheInterstitial(location);
                AdBase adData = getAdData(location, "interstitial");
                AdAdapter adapter = AdManager.getInstance().getCreatedAdAdapter(adData);
                if (adapter != null) {
                    // The SDK is asked again whether an interstitial is available, and a cache
                    // callback without one is reported as onAdNoFound instead of success.
                    if (Chartboost.hasInterstitial(location)) {
                        // The listener is notified before ready and loading change, so code inside
                        // it that reads the flags sees their earlier values.
                        adapter.adsListener.onAdLoadSucceeded(adData);
                        adapter.loading = false;
                        adapter.ready = true;
                    } else {
                        adapter.adsListener.onAdNoFound(adData);
                        adapter.loading = false;
                        adapter.ready = false;
                    }
                }
            }

            @Override
            public void didFailToLoadInterstitial(String location, CBError.CBImpressionError cbimpressionerror) {
                super.didFailToLoadInterstitial(location, cbimpressionerror);
                String error = getErrorMsg(cbimpressionerror);
                AdBase adData = getAdData(location, "interstitial");
                AdAdapter adapter = AdManager.getInstance().getCreatedAdAdapter(adData);
                if (adapter != null) {
                    adapter.adsListener.onAdError(adData, "error: "+error, null);
                    adapter.loading = false;
                    adapter.ready = false;

                    // When the error name contains NO_HOST_ACTIVITY, the load error is followed by
                    // onAdClosed as well.
                    if (error.contains("NO_HOST_ACTIVITY")) {
                        adapter.adsListener.onAdClosed(adData);
                    }
                }
            }

            @Override
            public void willDisplayInterstitial(String location) {
                super.willDisplayInterstitial(location);
            }

            @Override
            public void didDismissInterstitial(String location) {
                super.didDismissInterstitial(location);
                AdBase adData = getAdData(location, "interstitial");
                AdAdapter adapter = AdManager.getInstance().getCreatedAdAdapter(adData);
                if (adapter != null) {
                    // Only ready is cleared here, and loading keeps its value.
                    adapter.adsListener.onAdClosed(adData);
                    adapter.ready = false;
                }
            }

            @Override
            public void didCloseInterstitial(String location) {
                super.didCloseInterstitial(location);
                // This callback only logs, because the close is reported to the adapter from
                // didDismissInterstitial.
                LogUtils.d("didCloseInterstitial");
            }

            @Override
            public void didClickInterstitial(String location) {
                super.didClickInterstitial(location);
                AdBase adData = getAdData(location, "interstitial");
                AdAdapter adapter = AdManager.getInstance().getCreatedAdAdapter(adData);
                if (adapter != null) {
                    adapter.adsListener.onAdClicked(adData);
                }
            }

            @Override
            public void didDisplayInterstitial(String location) {
                super.didDisplayInterstitial(location);
                AdBase adData = getAdData(location, "interstitial");
                AdAdapter adapter = AdManager.getInstance().getCreatedAdAdapter(adData);
                if (adapter != null) {
                    adapter.ready = false;
                    adapter.loading = false;
                    adapter.adsListener.onAdShow(adData);
                }
            }

            @Override
            public void didFailToRecordClick(String location, CBError.CBClickError cbclickerror) {
                super.didFailToRecordClick(location, cbclickerror);
                String error = getErrorMsg(cbclickerror);
                // The lookup uses the fixed location "chartboost" and a null type, which Java
                // joins as the text "null", so the key is built from "chartboostchartboostnull"
                // rather than from the callback's location.
                AdBase adData = getAdData("chartboost", null);
                AdAdapter adapter = AdManager.getInstance().getCreatedAdAdapter(adData);
                if (adapter != null) {
                    adapter.adsListener.onAdError(adData, error, null);
                    adapter.loading = false;
                    adapter.ready = false;
                }
            }

            @Override
            public boolean shouldDisplayRewardedVideo(String location) {
                // The show is reported here, before display, and the flags are cleared. The return
                // value leaves the display decision to the default.
                AdBase adData = getAdData(location, "video");
                AdAdapter adapter = AdManager.getInstance().getCreatedAdAdapter(adData);
                if (adapter != null) {
                    adapter.loading = false;
                    adapter.ready = false;
                    adapter.adsListener.onAdShow(adData);
                }
                return super.shouldDisplayRewardedVideo(location);
            }

            @Override
            public void didCacheRewardedVideo(String location) {
                super.didCacheRewardedVideo(location);
                AdBase adData = getAdData(location, "video");
                AdAdapter adapter = AdManager.getInstance().getCreatedAdAdapter(adData);
                if (adapter != null) {
                    // This is the same availability check as for interstitials, using
                    // hasRewardedVideo.
                    if (Chartboost.hasRewardedVideo(location)) {
                        adapter.adsListener.onAdLoadSucceeded(adData);
                        adapter.loading = false;
                        adapter.ready = true;
                    } else {
                        adapter.adsListener.onAdNoFound(adData);
                        adapter.loading = false;
                        adapter.ready = false;
                    }
                }
            }

            @Override
            public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError cbimpressionerror) {
                super.didFailToLoadRewardedVideo(location, cbimpressionerror);
                String error = getErrorMsg(cbimpressionerror);
                AdBase adData = getAdData(location, "video");
                AdAdapter adapter = AdManager.getInstance().getCreatedAdAdapter(adData);
                if (adapter != null) {
                    adapter.adsListener.onAdError(adData, error, null);
                    adapter.loading = false;
                    adapter.ready = false;
                }
            }

            @Override
            public void didDismissRewardedVideo(String location) {
                super.didDismissRewardedVideo(location);
                AdBase adData = getAdData(location, "video");
                AdAdapter adapter = AdManager.getInstance().getCreatedAdAdapter(adData);
                if (adapter != null) {
                    adapter.adsListener.onAdClosed(adData);
                    adapter.ready = false;
                }
            }

            @Override
            public void didCloseRewardedVideo(String location) {
                super.didCloseRewardedVideo(location);
            }

            @Override
            public void didClickRewardedVideo(String location) {
                super.didClickRewardedVideo(location);
                AdBase adData = getAdData(location, "video");
                AdAdapter adapter = AdManager.getInstance().getCreatedAdAdapter(adData);
                if (adapter != null) {
                    adapter.adsListener.onAdClicked(adData);
                }
            }

            @Override
            public void didCompleteRewardedVideo(String location, int reward) {
                super.didCompleteRewardedVideo(location, reward);
                // The reward amount is not passed on, and onRewarded receives only the AdBase.
                AdBase adData = getAdData(location, "video");
                AdAdapter adapter = AdManager.getInstance().getCreatedAdAdapter(adData);
                if (adapter != null) {
                    adapter.adsListener.onRewarded(adData);
                }
            }

            @Override
            public void didDisplayRewardedVideo(String location) {
                super.didDisplayRewardedVideo(location);
                // Display of a rewarded video reports onAdView, separate from the onAdShow already
                // sent by shouldDisplayRewardedVideo.
                AdBase adData = getAdData(location, "video");
                AdAdapter adapter = AdManager.getInstance().getCreatedAdAdapter(adData);
                if (adapter != null) {
                    adapter.adsListener.onAdView(adData);
                }
            }

            @Override
            public void willDisplayVideo(String location) {
                super.willDisplayVideo(location);
            }

            @Override
            public void didInitialize() {
                super.didInitialize();
                // Code elsewhere can read ChartBoostSDK.init to tell whether start-up has
                // completed.
                ChartBoostSDK.init = true;
            }
            @Override
            protected void finalize() throws Throwable {
                super.finalize();
            }
        };
    }

    /**
     * Builds the string "chartboost" + location + adType and looks up its hashCode in
     * adDatas_AdIds. For location "home" and type "video" the string is "chartboosthomevideo". An
     * empty or null location, or any exception, gives null.
     */
    private static AdBase getAdData(String location, String adType){
        try {
            if (!TextUtils.isEmpty(location)) {
                return AdConfigService.getInstance().adDatas_AdIds.get(("chartboost"+location+adType).hashCode());
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(" Exception: "+e.getMessage());
        }
        return null;
    }

    /**
     * Returns the text after the first underscore, so "cb_home" gives "home". With no underscore,
     * indexOf returns -1 and the whole id is returned. A null or empty id gives "".
     */
    public static String getPlacement(String adId) {
        if (!TextUtils.isEmpty(adId)) {
            try {
                return adId.substring(adId.indexOf("_") + 1);
            } catch (Exception e) {
                LogUtils.e(" Exception: " + e.getMessage());
            }
        }
        return "";
    }

    /**
     * Inverts Chartboost.onBackPressed, returning true when the SDK did not take the back press,
     * so the host may handle it itself.
     */
    public static boolean canBackPressed() {
        return !Chartboost.onBackPressed();
    }
}
