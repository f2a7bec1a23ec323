/*
 * Holds the process-wide Vungle init state and the helpers shared by the banner, interstitial and
 * video adapters. initAd sets GDPR consent from the app's policy flags, starts Vungle.init with
 * the configured app id and marks the SDK initialized. The init callback starts caching on
 * success. On failure it counts the attempt, clears the flag and calls initAd again until three
 * failures have built up. Adapters read isVungleInitialized before loading and use getPlacementId
 * to turn their ad ids into placement ids.
 */
package com.ralvodex.nads.ad.vungle;

import android.text.TextUtils;

import com.zenratra.core.plugin.AppStart;
import com.zenratra.core.plugin.Constant;
import com.zenratra.utils.LogUtils;
import com.vungle.warren.InitCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;
import com.ralvodex.ads.model.AdBase;
import com.ralvodex.nads.AdManager;
import com.ralvodex.nads.model.AdsData;
import com.ralvodex.nads.service.AdConfigService;

import java.util.ArrayList;

public class VungleSDK {
    /**
     * 是否已初始化。初始化失败重试3次后就不再初始化了。
     */
    public static boolean isVungleInitialized = false;
    /**
     * Count of init failures reported by the callback; initAd stops trying once it reaches 3, and
     * nothing here resets it.
     */
    private static int initNumber = 0;

    public static void initAd() {
        // Skips when already marked initialized, which includes the span after init is called but
        // before its callback runs.
        if (isVungleInitialized) {
            LogUtils.d("尚未初始化成功，本次加载返回。");
            return;
        }
        if (initNumber >= 3) {
            LogUtils.d(" 初始化失败重试3次后，就不在初始化了.");
            return;
        }
        try {
            String vungleAppId = AdConfigService.getInstance().vungleAppId;
            // Without an app id the method returns before touching consent or init, and the
            // attempt is not counted.
            if (TextUtils.isEmpty(vungleAppId)) {
                LogUtils.d(" 初始化失败， vungleAppId is null.");
                return;
            }

            //GDPR
            if (Constant.agreePolicy && Constant.confirm_gdpr) {
                Vungle.updateConsentStatus(Vungle.Consent.OPTED_IN, "1.0.0");
            } else {
                Vungle.updateConsentStatus(Vungle.Consent.OPTED_OUT, "1.0.0");
            }

            Vungle.init(vungleAppId, AppStart.mApp.getApplicationContext(), createInitListener());
            // The flag is set as soon as init is called, before its callback; onError clears it
            // again on failure.
            isVungleInitialized = true;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
    }

    private static InitCallback createInitListener() {
        return new InitCallback() {
            @Override
            public void onSuccess() {
                isVungleInitialized = true;
                LogUtils.d(" 初始化 onSuccess.");
                try {
                    // After a successful init, caching starts for the configured Vungle slots; a
                    // failure there is only logged.
                    doVungleCache();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e(e.getMessage());
                }

            }

            @Override
            public void onError(VungleException exception) {
                // Counts the failure and clears the flag first so the nested initAd passes its
                // guards; after the third failure initAd returns without retrying.
                initNumber = initNumber + 1;
                isVungleInitialized = false;
                initAd();
                LogUtils.d(" 初始化失败onError：" + exception.getLocalizedMessage());
            }

            @Override
            public void onAutoCacheAdAvailable(String placementId) {
                LogUtils.d(" InitCallback onAutoCacheAdAvailable auto-cached ad cache success, placement id = " + placementId);
            }
        };
    }

    /**
     * 获取Vungle的placementId
     */
    protected static String getPlacementId(String adId) {
        // Ad ids take the form prefix_placement: "abc_123" gives "123", while null, empty, no
        // underscore or a leading underscore ("_123", index 0) all give null.
        if (TextUtils.isEmpty(adId)) return null;

        String placementId = null;
        int index = adId.indexOf("_");
        if (index > 0) {
            try {
                placementId = adId.substring(index + 1);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e(e.getMessage());
            }
        }
        return placementId;
    }

    /**
     * 获取广告
     */
    protected static AdBase getAdData(String id, String type) {
        AdBase adBase = null;
        // The key is the hash code of "vungle" + type + id, for example type "video" and id "7"
        // hash the string "vunglevideo7"; an empty type returns null without a lookup.
        if (!TextUtils.isEmpty(type))
            adBase = AdConfigService.getInstance().adDatas_AdIds.get(("vungle" + type + id).hashCode());
        return adBase;
    }

    /**
     * 每组广告配置中，对第一个已创建适配器的Vungle广告按其类型发起缓存。
     */
    private static void doVungleCache() {
        // Skips null or empty groups; breaking after the first match means a group with several
        // Vungle entries asks AdManager to cache only once.
        if (AdConfigService.getInstance().allAdDatas != null) {
            int size = AdConfigService.getInstance().allAdDatas.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    ArrayList<AdsData> allAdDatas = AdConfigService.getInstance().allAdDatas.valueAt(i);
                    if (allAdDatas != null) {
                        int childAdsCount = allAdDatas.size();
                        if (childAdsCount > 0) {
                            for (int j = 0; j < childAdsCount; j++) {
                                AdsData adsData = allAdDatas.get(j);
                                if ("vungle".equals(adsData.name) && AdManager.getInstance().getCreatedAdAdapter(adsData) != null) {
                                    AdManager.getInstance().cache(adsData.type, "vungle");
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

}
