/*
 * Initializes the ironSource demand-only SDK once for the rewarded video and interstitial units,
 * and registers one shared listener for each unit. Each callback carries only an instance id, so
 * getAdData maps it back to configured ad data and AdManager then finds the adapter created for
 * that data. The callback updates that adapter's loading and ready flags and forwards the event to
 * its adsListener. IronSourceInterstitial and IronSourceVideo load and show with ids from
 * getInstanceId, so callbacks reach them only if the same id appears in the config key. onResume
 * and onPause are forwarded only after initAd has succeeded.
 */
package com.ralvodex.nads.ad.ironsource;

import android.app.Activity;
import android.text.TextUtils;

import com.zenratra.core.plugin.AppStart;
import com.zenratra.utils.LogUtils;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;
import com.ralvodex.ads.model.AdBase;
import com.ralvodex.nads.AdManager;
import com.ralvodex.nads.ad.AdAdapter;
import com.ralvodex.nads.ad.VideoAdAdapter;
import com.ralvodex.nads.service.AdConfigService;

public class IronSourceSDK {

    /**
     * Set only after both init calls return without throwing. It stops repeat initialization and
     * gates the lifecycle forwarding below.
     */
    public static boolean ironSourceInitialized;

    public static void initAd() {
        if (ironSourceInitialized) return;

        String appKey = AdConfigService.getInstance().ironsourceAppKey;
        // With no app key configured, initialization is skipped and the flag stays false, so a
        // later call retries once a key is present.
        if (TextUtils.isEmpty(appKey)) return;
        try {
            IronSource.setISDemandOnlyRewardedVideoListener(getISDemandOnlyRewardedVideoListener());
            IronSource.setISDemandOnlyInterstitialListener(getISDemandOnlyInterstitialListener());
            // Both unit types use the same app key but are initialized in separate calls. An
            // exception in either leaves the flag false, so the next initAd call runs the whole
            // sequence again.
            IronSource.initISDemandOnly(AppStart.mApp, appKey, IronSource.AD_UNIT.REWARDED_VIDEO);
            IronSource.initISDemandOnly(AppStart.mApp, appKey, IronSource.AD_UNIT.INTERSTITIAL);
            ironSourceInitialized = true;
        } catch (Exception ex) {
            ironSourceInitialized = false;
            ex.printStackTrace();
            LogUtils.e(ex.getMessage());
        }
    }

    /**
     * Every callback here takes the same path: it looks up ad data under the "video" type, finds
     * the adapter created for it, and does nothing when no adapter comes back.
     */
    private static ISDemandOnlyRewardedVideoListener getISDemandOnlyRewardedVideoListener() {
        return new ISDemandOnlyRewardedVideoListener() {

            @Override
            public void onRewardedVideoAdLoadSuccess(String instanceId) {
                AdBase adBase = getAdData("video", instanceId);
                AdAdapter adapter = AdManager.getInstance().getCreatedAdAdapter(adBase);
                if (adapter != null) {
                    adapter.loading = false;
                    // isReady on the video adapter returns this ready flag, and loading is cleared
                    // because the request has finished.
                    adapter.ready = true;
                    adapter.adsListener.onAdLoadSucceeded(adBase);
                }
            }

            @Override
            public void onRewardedVideoAdLoadFailed(String instanceId, IronSourceError ironSourceError) {
                AdBase adBase = getAdData("video", instanceId);
                AdAdapter adapter = AdManager.getInstance().getCreatedAdAdapter(adBase);
                if (adapter != null) {
                    adapter.loading = false;
                    adapter.ready = false;
                    if (ironSourceError != null) {
                        // The error text is the code and the message joined by an underscore; for
                        // example, code 509 with message "No fill" gives "509_No fill".
                        adapter.adsListener.onAdError(adBase, ironSourceError.getErrorCode() + "_" + ironSourceError.getErrorMessage(), null);
                    } else {
                        adapter.adsListener.onAdError(adBase, "ironSource load error!", null);
                    }

                }
            }

            @Override
            public void onRewardedVideoAdOpened(String instanceId) {
                AdBase adBase = getAdData("video", instanceId);
                AdAdapter adapter = AdManager.getInstance().getCreatedAdAdapter(adBase);
                if (adapter != null) {
                    // The show is reported first and ready is cleared afterwards, so isReady stays
                    // false until the next load success.
                    adapter.adsListener.onAdShow(adBase);
                    adapter.loading = false;
                    adapter.ready = false;
                }

            }

            @Override
            public void onRewardedVideoAdClosed(String instanceId) {
                AdBase adBase = getAdData("video", instanceId);
                AdAdapter adapter = AdManager.getInstance().getCreatedAdAdapter(adBase);
                if (adapter != null) {
                    // Close only forwards the event, because the flags were already cleared when
                    // the video opened.
                    adapter.adsListener.onAdClosed(adBase);
                }
            }

            @Override
            public void onRewardedVideoAdShowFailed(String instanceId, IronSourceError ironSourceError) {
                AdBase adBase = getAdData("video", instanceId);
                AdAdapter adapter = AdManager.getInstance().getCreatedAdAdapter(adBase);
                if (adapter != null) {
                    adapter.loading = false;
                    adapter.ready = false;
                    if (ironSourceError != null) {
                        adapter.adsListener.onAdError(adBase, ironSourceError.getErrorCode() + "_" + ironSourceError.getErrorMessage(), null);
                        // A show failure is reported twice with the same text: once as a general
                        // ad error and once as a video-specific show failure.
                        adapter.adsListener.onVideoShowFailure(adBase, ironSourceError.getErrorCode() + "_" + ironSourceError.getErrorMessage());
                    } else {
                        adapter.adsListener.onAdError(adBase, "show ad error!", null);
                        adapter.adsListener.onVideoShowFailure(adBase, "show ad error!");
                    }

                }

            }

            @Override
            public void onRewardedVideoAdClicked(String instanceId) {
                AdBase adBase = getAdData("video", instanceId);
                AdAdapter adapter = AdManager.getInstance().getCreatedAdAdapter(adBase);
                if (adapter != null) {
                    adapter.adsListener.onAdClicked(adBase);
                }

            }

            @Override
            public void onRewardedVideoAdRewarded(String instanceId) {
                AdBase adBase = getAdData("video", instanceId);
                AdAdapter adapter = AdManager.getInstance().getCreatedAdAdapter(adBase);
                // An adapter found under a video key must be a VideoAdAdapter for this cast to
                // hold. The reward is forwarded only when its needRewarded flag is set.
                if (adapter != null && ((VideoAdAdapter) adapter).needRewarded) {
                    adapter.adsListener.onRewarded(adBase);
                }
            }

        };
    }

    private static ISDemandOnlyInterstitialListener getISDemandOnlyInterstitialListener() {
        return new ISDemandOnlyInterstitialListener() {
            //<editor-fold desc="InterstitialListener">
            // Invoked when the Interstitial is ready to be shown after load is called
            @Override
            public void onInterstitialAdReady(String instanceId) {
                // Interstitial callbacks look up ad data under the "interstitial" type, so an
                // instance id that is also used for a video resolves to a different entry.
                AdBase adBase = getAdData("interstitial", instanceId);
                AdAdapter adapter = AdManager.getInstance().getCreatedAdAdapter(adBase);

                if (adapter != null) {
                    adapter.loading = false;
                    adapter.ready = true;
                    adapter.adsListener.onAdLoadSucceeded(adBase);
                }


            }

            // Invoked when the Interstitial fails to load
            @Override
            public void onInterstitialAdLoadFailed(String instanceId, IronSourceError ironSourceError) {
                AdBase adBase = getAdData("interstitial", instanceId);
                AdAdapter adapter = AdManager.getInstance().getCreatedAdAdapter(adBase);
                if (adapter != null) {
                    adapter.loading = false;
                    adapter.ready = false;
                    if (ironSourceError != null) {
                        adapter.adsListener.onAdError(adBase, ironSourceError.getErrorCode() + "_" + ironSourceError.getErrorMessage(), null);
                    } else {
                        adapter.adsListener.onAdError(adBase, "ironSource load error!", null);
                    }

                }

            }

            // Invoked when the Interstitial Ad Unit has opened
            @Override
            public void onInterstitialAdOpened(String instanceId) {
                AdBase adBase = getAdData("interstitial", instanceId);
                AdAdapter adapter = AdManager.getInstance().getCreatedAdAdapter(adBase);
                if (adapter != null) {
                    adapter.adsListener.onAdShow(adBase);
                    // Unlike the video open callback, this one leaves loading unchanged and clears
                    // only ready.
                    adapter.ready = false;
                }

            }

            // Invoked when the Interstitial Ad Unit is closed
            @Override
            public void onInterstitialAdClosed(String instanceId) {
                AdBase adBase = getAdData("interstitial", instanceId);
                AdAdapter adapter = AdManager.getInstance().getCreatedAdAdapter(adBase);
                if (adapter != null) {
                    adapter.adsListener.onAdClosed(adBase);
                }

            }

            /**
             * Invoked when the ad fails to show.
             */
            @Override
            public void onInterstitialAdShowFailed(String instanceId, IronSourceError ironSourceError) {
                AdBase adBase = getAdData("interstitial", instanceId);
                AdAdapter adapter = AdManager.getInstance().getCreatedAdAdapter(adBase);
                if (adapter != null) {
                    // Both flags are cleared, and only onAdError is reported; interstitials have
                    // no separate show-failure callback.
                    adapter.loading = false;
                    adapter.ready = false;
                    if (ironSourceError != null) {
                        adapter.adsListener.onAdError(adBase, ironSourceError.getErrorCode() + "_" + ironSourceError.getErrorMessage(), null);
                    } else {
                        adapter.adsListener.onAdError(adBase, "ironSource interstitial show error!", null);
                    }

                }


            }

            // Invoked when end user clicked on the interstitial ad
            @Override
            public void onInterstitialAdClicked(String instanceId) {
                AdBase adBase = getAdData("interstitial", instanceId);
                AdAdapter adapter = AdManager.getInstance().getCreatedAdAdapter(adBase);
                if (adapter != null) {
                    adapter.adsListener.onAdClicked(adBase);
                }
            }

            //</editor-fold>

        };
    }

    public static void onResume(Activity activity) {
        try {
            // The call is forwarded only after initAd succeeded. Any exception is logged and
            // swallowed, so the host activity's lifecycle callback continues.
            if (ironSourceInitialized) {
                IronSource.onResume(activity);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            LogUtils.e(ex.getMessage());
        }
    }

    public static void onPause(Activity activity) {
        try {
            if (ironSourceInitialized) {
                IronSource.onPause(activity);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            LogUtils.e(ex.getMessage());
        }
    }

    /**
     * 根据adId获取instanceId, 取adId按"_"分割后的第二段
     */
    protected static String getInstanceId(String adId) {
        // For example, "ironsrc_123_a" splits into three parts and returns "123". "abc" and "abc_"
        // both yield one part, since split drops trailing empty strings, so they return null, as a
        // null or empty adId does.
        if (TextUtils.isEmpty(adId)) return null;
        String[] items = adId.split("_");
        if (items.length < 2) {
            return null;
        } else {
            return items[1];
        }
    }

    /**
     * 根据instanceId查找AdBase, 键为 "ironsrc" + instanceId + 广告类型 的hashCode
     */
    protected static AdBase getAdData(String adType, String instanceId) {
        LogUtils.d("根据instanceId获取AdData : " + instanceId);
        try {
            // An empty instance id, an entry missing from the map, or any exception during the
            // lookup all end in a null result.
            if (!TextUtils.isEmpty(instanceId)) {
                // The key is the int hash of the joined string; for example, type "video" with id
                // "123" hashes "ironsrc123video".
                return AdConfigService.getInstance().adDatas_AdIds.get(("ironsrc" + instanceId + adType).hashCode());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            LogUtils.d(ex.getMessage());
        }

        return null;
    }
}
