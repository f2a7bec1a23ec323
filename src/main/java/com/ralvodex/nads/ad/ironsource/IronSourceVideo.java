/*
 * Loads and shows an ironSource demand-only rewarded video for one configured ad entry, taking the
 * instance id from the entry's adId through IronSourceSDK.getInstanceId. Load success or failure
 * and the reward arrive through IronSourceSDK's shared video listener, which sets the ready flag
 * returned by isReady.
 */
package com.ralvodex.nads.ad.ironsource;

import android.text.TextUtils;

import com.zenratra.core.plugin.BaseAgent;
import com.zenratra.utils.LogUtils;
import com.ironsource.mediationsdk.IronSource;
import com.ralvodex.nads.ad.VideoAdAdapter;

public class IronSourceVideo extends VideoAdAdapter {
    @Override
    public void loadAd() {
        try {
            // Unlike the interstitial adapter, this reports the load start before the load call,
            // so the start event fires even if loading throws.
            adsListener.onAdStartLoad(adData);
            String adId = adData.adId;
            String instanceId = IronSourceSDK.getInstanceId(adId);
            if (!TextUtils.isEmpty(instanceId)) {
                LogUtils.d("加载广告instanceId: " + instanceId);
                IronSource.loadISDemandOnlyRewardedVideo(BaseAgent.currentActivity, instanceId);
            } else {
                LogUtils.e("加载广告instanceId位空, 使用默认的广告位：0");
                IronSource.loadISDemandOnlyRewardedVideo(BaseAgent.currentActivity, "0");
            }


        } catch (Exception ex) {
            // A failed load request clears the inherited loading flag, since no listener callback
            // will arrive to clear it.
            loading = false;
            ex.printStackTrace();
            LogUtils.e(ex.getMessage());
        }
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void show(String page) {
        try {
            adData.page = page;
            String adId =  adData.adId;
            String instanceId = IronSourceSDK.getInstanceId(adId);
            LogUtils.d("展示时获取的instanceId: " + instanceId);
            if (!TextUtils.isEmpty(instanceId)) {
                // As in loadAd, an adId without a second underscore-separated part falls back to
                // instance "0".
                IronSource.showISDemandOnlyRewardedVideo(instanceId);
            } else {
                IronSource.showISDemandOnlyRewardedVideo("0");
                LogUtils.d("展示时获取的instanceId为空,默认使用instanceId 0");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            LogUtils.e(ex.getMessage());
        }
    }

    @Override
    public String getName() {
        return "ironsrc";
    }
}
