/*
 * Loads and shows an ironSource demand-only interstitial for one configured ad entry, taking the
 * ironSource instance id from the entry's adId through IronSourceSDK.getInstanceId. Load results
 * are not handled here: the shared interstitial listener in IronSourceSDK sets the inherited ready
 * flag, and isReady returns that flag.
 */
package com.ralvodex.nads.ad.ironsource;

import android.text.TextUtils;

import com.zenratra.core.plugin.BaseAgent;
import com.zenratra.utils.LogUtils;
import com.ironsource.mediationsdk.IronSource;
import com.ralvodex.nads.ad.InterstitialAdAdapter;

public class IronSourceInterstitial extends InterstitialAdAdapter {
    @Override
    public void loadAd() {
        try {
            String adId = adData.adId;
            String instanceId = IronSourceSDK.getInstanceId(adId);
            // When adId has no second underscore-separated part, the request is not aborted but
            // falls back to instance "0".
            if (!TextUtils.isEmpty(instanceId)) {
                LogUtils.d("加载广告instanceId: " + instanceId);
                IronSource.loadISDemandOnlyInterstitial(BaseAgent.currentActivity, instanceId);
            } else {
                LogUtils.e("加载广告instanceId位空, 使用默认的广告位：0");
                IronSource.loadISDemandOnlyInterstitial(BaseAgent.currentActivity, "0");
            }
            // onAdStartLoad is reported only after the load call returns without throwing; an
            // exception skips it and only logs.
            adsListener.onAdStartLoad(adData);
        } catch (Exception ex) {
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
            // The page is recorded on adData before showing, and the instance id is derived again
            // with the same rule and the same "0" fallback as loadAd.
            adData.page = page;
            String adId = adData.adId;
            String instanceId = IronSourceSDK.getInstanceId(adId);
            LogUtils.d("展示时获取的instanceId: " + instanceId);
            if (!TextUtils.isEmpty(instanceId)) {
                IronSource.showISDemandOnlyInterstitial(instanceId);
            } else {
                IronSource.showISDemandOnlyInterstitial("0");
                LogUtils.d("展示时instanceId为空, 使用默认的instanceId 0");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            LogUtils.e(ex.getMessage());
        }
    }

    @Override
    public String getName() {
        // The same literal as the "ironsrc" prefix that IronSourceSDK.getAdData puts into its
        // lookup key.
        return "ironsrc";
    }
}
