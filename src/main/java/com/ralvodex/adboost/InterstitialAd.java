/*
 * Process-wide interstitial wrapper created on first getInstance, which immediately starts a load
 * through its InterstitialAdapter with AppStart.mApp. Adapter events go to the AdListener current
 * when they fire; closing the ad first calls destroy, which runs the adapter's onDestroy, and then
 * reports onAdClosed. show and destroy catch and log exceptions, so callers never see them.
 */
package com.ralvodex.adboost;

import com.zenratra.core.plugin.AppStart;
import com.zenratra.utils.LogUtils;
import com.ralvodex.adboost.adapter.AdAdapter;
import com.ralvodex.adboost.adapter.AdAdapterListener;
import com.ralvodex.adboost.adapter.InterstitialAdapter;
import com.ralvodex.adboost.listener.AdListener;

public class InterstitialAd implements Ad{


    private AdListener adListener;
    private final InterstitialAdapter interstitialAdapter;


    /**
     * Asks the adapter whether an ad exists for page without creating the instance, since
     * SingletonHolder loads only on getInstance.
     */
    public static boolean hasInterstitial(String page){
        return InterstitialAdapter.hasInterstitial(page);
    }

    public static InterstitialAd getInstance() {
        return InterstitialAd.SingletonHolder.instance;
    }


    /**
     * The nested holder is loaded, and the instance built, only on the first getInstance call.
     */
    private static class SingletonHolder {
        private static final InterstitialAd instance = new InterstitialAd();
    }

    private InterstitialAd(){
        interstitialAdapter = new InterstitialAdapter();
        loadAd();
    }

    public void setAdListener(AdListener adListener){
        this.adListener = adListener;
    }

    public void loadAd(){
        interstitialAdapter.setAdAdapterListener(new AdAdapterListener() {

            @Override
            public void onAdClicked(AdAdapter adapter) {
                if (adListener != null) {
                    adListener.onAdClicked();
                }
            }

            @Override
            public void onAdLoaded(AdAdapter adapter) {
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }

            @Override
            public void onAdError(AdAdapter adapter, AdError error) {
                if (adListener != null && error != null) {
                    adListener.onAdError(error.getErrorMessage());
                }
            }

            @Override
            public void onAdShow(AdAdapter adapter) {
                if (adListener != null){
                    adListener.onAdShow();
                }
            }

            @Override
            public void onAdClose(AdAdapter adapter) {
                // Adapter cleanup runs before the caller hears of the close.
                destroy();
                if (adListener != null){
                    adListener.onAdClosed();
                }
            }
        });
        interstitialAdapter.loadInterstitialAd(AppStart.mApp);
    }



    /**
     * page is passed unchanged to the adapter, as with hasInterstitial.
     */
    public void show(String page){
        try {
            if (null != interstitialAdapter) {
                interstitialAdapter.show(page);
            }
        }catch (Exception e){
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
    }


    /**
     * Called both by the close callback and directly; the adapter object itself is kept.
     */
    public void destroy(){
        try {
            if (null != interstitialAdapter){
                interstitialAdapter.onDestroy();
            }
        }catch (Exception e){
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
    }

    @Override
    public String getPlacementId() {
        return AdType.INTERSTITIAL;
    }
}
