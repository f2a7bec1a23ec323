/*
 * Prepares an offer ad and opens it in AdActivity. loadOfferAd stores the context, checks network
 * and offer availability, registers an OfferAdReceiver tied to this instance's uuid and reports
 * the load. show and showTask then start AdActivity with that same uuid, so loadOfferAd must run
 * first to set mContext. onDestroy unregisters the receiver.
 */
package com.ralvodex.adboost.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zenratra.core.plugin.AppStart;
import com.zenratra.utils.DeviceUtils;
import com.zenratra.utils.LogUtils;
import com.ralvodex.adboost.AdActivity;
import com.ralvodex.adboost.AdError;
import com.ralvodex.adboost.SelfConstant;
import com.ralvodex.adboost.model.DataAdapter;
import com.ralvodex.adboost.model.SelfAdData;
import com.ralvodex.adboost.receiver.OfferAdReceiver;

import java.io.File;
import java.util.List;
import java.util.UUID;

public class OfferAdapter implements AdAdapter {

    private Context mContext;
    private AdAdapterListener adAdapterListener;
    /**
     * Random per-instance id, given both to the receiver and to every intent as "unique_id".
     */
    private final String uuid = UUID.randomUUID().toString();
    private OfferAdReceiver offerAdReceiver = null;


    /**
     * Needs both the unpacked template directory that AdConfig.initFromJson prepares and a
     * non-empty offer list for taskType; any exception counts as no offer.
     */
    public static boolean hasOffer(int taskType) {
        try {
            if (!new File(SelfConstant.upZipTemplatePath).exists()) {
                return false;
            }
            List<SelfAdData> campaigns = DataAdapter.getOffer(taskType);
            if (campaigns != null && campaigns.size() > 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("hasOffer Exception: " + e.getMessage());
        }
        return false;
    }

    public OfferAdapter() {
    }

    public void setAdAdapterListener(AdAdapterListener adListener) {
        this.adAdapterListener = adListener;
    }

    /**
     * load offer ad
     */
    public void loadOfferAd(Context mContext) {
        this.mContext = mContext;

        if (!DeviceUtils.isNetworkAvailable(AppStart.mApp)) {
            if (adAdapterListener != null) {
                adAdapterListener.onAdError(OfferAdapter.this, AdError.NETWORK_ERROR);
            }
            return;
        }
        if (!hasOffer(0)) {
            if (adAdapterListener != null) {
                adAdapterListener.onAdError(OfferAdapter.this, AdError.NO_FILL);
            }
            return;
        }

        // The receiver is created once per instance with the listener set at that moment, and
        // later loads reuse it until onDestroy clears it.
        if (offerAdReceiver == null) {
            offerAdReceiver = new OfferAdReceiver(mContext, uuid, OfferAdapter.this, adAdapterListener);
        }
        offerAdReceiver.register();

        if (adAdapterListener != null) {
            adAdapterListener.onAdLoaded(OfferAdapter.this);
        }
    }


    public void show() {
        this.show(0);
    }

    /**
     * show offer ad
     */
    public void show(int taskType) {
        // The extras differ from showTask only in view_type, 2 here and 3 there.
        Intent intent = new Intent(mContext, AdActivity.class);
        intent.putExtra("unique_id", uuid);
        intent.putExtra("view_type", 2);
        intent.putExtra("ad_task_type", taskType);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK,
        // otherwise Android throws.
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }

    /**
     * show offer ad
     */
    public void showTask(int taskType) {
        Intent intent = new Intent(mContext, AdActivity.class);
        intent.putExtra("unique_id", uuid);
        intent.putExtra("view_type", 3);
        intent.putExtra("ad_task_type", taskType);
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }


    @Override
    public void onDestroy() {
        // Clearing the field lets the next loadOfferAd build and register a fresh receiver.
        if (offerAdReceiver != null) {
            offerAdReceiver.unregister();
            offerAdReceiver = null;
        }
    }

}
