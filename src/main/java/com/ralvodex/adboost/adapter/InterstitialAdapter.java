/*
 * Wraps a full-screen interstitial shown by AdActivity. A receiver registered under a per-instance
 * UUID carries the activity's events back to this adapter's listener. loadInterstitialAd must run
 * before show, because show uses the context stored there, and onDestroy unregisters the receiver.
 */
package com.ralvodex.adboost.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zenratra.core.plugin.AppStart;
import com.zenratra.utils.DeviceUtils;
import com.ralvodex.adboost.AdActivity;
import com.ralvodex.adboost.AdError;
import com.ralvodex.adboost.model.DataAdapter;
import com.ralvodex.adboost.receiver.InterstitialReceiver;

import java.util.UUID;

public class InterstitialAdapter implements AdAdapter {
    private Context context;
    private InterstitialReceiver interstitialReceiver;
    private final String uuid = UUID.randomUUID().toString();
    private AdAdapterListener adAdapterListener;

    public InterstitialAdapter() {
    }

    /**
     * Readiness depends only on whether any interstitial data exists.
     */
    public static boolean hasInterstitial(String page) {
        boolean ready = DataAdapter.hasAdDataByType("interstitial");
        return ready;
    }

    public void setAdAdapterListener(AdAdapterListener adAdapterListener) {
        this.adAdapterListener = adAdapterListener;
    }

    public void loadInterstitialAd(Context context) {
        this.context = context;

        // With no network the receiver is not registered, NETWORK_ERROR is reported, and show will
        // later have no stored receiver behind it.
        if (!DeviceUtils.isNetworkAvailable(AppStart.mApp)) {
            if (adAdapterListener != null)
                adAdapterListener.onAdError(this, AdError.NETWORK_ERROR);
            return;
        }
        if (interstitialReceiver == null) {
            interstitialReceiver = new InterstitialReceiver(context, uuid,this, adAdapterListener);
        }
        interstitialReceiver.register();
        // Reports loaded as soon as the receiver is registered; no ad content is fetched here.
        if (adAdapterListener != null) {
            adAdapterListener.onAdLoaded(this);
        }
    }

    public void show(String page) {
        // Unlike the exit adapter, no data means no launch, and nothing tells the listener.
        boolean hasAdDataByCrossPromotion = DataAdapter.hasAdDataByType("interstitial");
        if (hasAdDataByCrossPromotion) {
            Intent intent = new Intent(this.context, AdActivity.class);
            intent.putExtra("unique_id", uuid);
            intent.putExtra("view_type", 1);
            // The caller's page is forwarded so the activity knows where it was triggered.
            intent.putExtra("page", page);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        if (interstitialReceiver != null) {
            interstitialReceiver.unregister();
            // Clearing the field makes the next load create and register a new receiver.
            interstitialReceiver = null;
        }
    }
}
