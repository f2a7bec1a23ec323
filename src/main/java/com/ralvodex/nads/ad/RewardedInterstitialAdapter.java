/*
 * Base for rewarded-interstitial adapters; show only records the page on the ad data.
 */
package com.ralvodex.nads.ad;

/**
 * 激励插屏广告适配器
 */
public abstract class RewardedInterstitialAdapter extends AdAdapter {

    public void show(String page) {
        adData.page = page;
    }
}
