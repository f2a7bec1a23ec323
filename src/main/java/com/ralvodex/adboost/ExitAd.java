/*
 * Lazily created single instance wrapping one exit adapter; constructing it starts a load right
 * away with the application context from AppStart.mApp. Adapter callbacks are relayed to whichever
 * ExitListener is set when they fire, so a listener set after getInstance still hears later
 * events. show asks the adapter to display and logs any exception instead of throwing it.
 */
package com.ralvodex.adboost;

import com.zenratra.core.plugin.AppStart;
import com.zenratra.utils.LogUtils;
import com.ralvodex.adboost.adapter.AdAdapter;
import com.ralvodex.adboost.adapter.ExitAdapter;
import com.ralvodex.adboost.adapter.ExitAdapterListener;

public class ExitAd implements Ad{

    private final ExitAdapter exitAdapter;
    public boolean hasShowExit;
    private com.ralvodex.adboost.listener.ExitListener adListener;

    private static ExitAd instance;

    /**
     * Creates the instance, and so starts its load, on the first call only.
     */
    public static ExitAd getInstance() {
        if (instance == null) {
            instance = new ExitAd();
        }
        return instance;
    }

    private ExitAd(){
        exitAdapter = new ExitAdapter();
        loadAd();
    }

    public void setAdListener(com.ralvodex.adboost.listener.ExitListener adListener){
        this.adListener = adListener;
    }

    public void show(){
        try{
            if (null != exitAdapter){
                exitAdapter.show();
            }
        }catch (Exception e){
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }

    }

    @Override
    public void loadAd() {
        exitAdapter.setExitAdapterListener(new ExitAdapterListener() {

            @Override
            public void onAdLoaded(AdAdapter adapter) {
                // Runs the base listener's own onAdLoaded before notifying the caller.
                super.onAdLoaded(adapter);
                if (adListener != null){
                    adListener.onAdLoaded();
                }
            }

            @Override
            public void onExitClicked(AdAdapter adapter) {
                if (adListener != null){
                    adListener.onExit();
                }
            }

            @Override
            public void onNoClicked(AdAdapter adapter) {

                if (adListener != null){
                    adListener.onNo();
                }

            }

            @Override
            public void onAdClicked(AdAdapter adapter) {
                if (adListener != null){
                    adListener.onAdClicked();
                }

            }

            @Override
            public void onAdError(AdAdapter adapter, AdError error) {
                // Null errors are dropped rather than forwarded.
                if (adListener != null && error != null){
                    adListener.onAdError(error.getErrorMessage());
                }

            }

        });
        // Loads with the application-wide context, not an activity.
        exitAdapter.loadExitAd(AppStart.mApp);
    }

    @Override
    public void destroy() { }

    @Override
    public String getPlacementId() {
        return AdType.INTERSTITIAL;
    }
}
