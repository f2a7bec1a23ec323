/*
 * Shows the ads of the more group through AdActivity, paired with a receiver registered under a
 * per-instance UUID. hasMore checks that the unzipped template exists on disk and that more-group
 * data is present. loadMoreAd registers the receiver and reports loaded, show launches the
 * activity, and onDestroy unregisters.
 */
package com.ralvodex.adboost.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zenratra.utils.LogUtils;
import com.ralvodex.adboost.AdActivity;
import com.ralvodex.adboost.SelfConstant;
import com.ralvodex.adboost.model.DataAdapter;
import com.ralvodex.adboost.model.SelfAdData;
import com.ralvodex.adboost.receiver.MoreAdReceiver;

import java.io.File;
import java.util.List;
import java.util.UUID;

public class MoreAdapter implements AdAdapter {

    private MoreAdReceiver moreAdReceiver = null;
    private final String uuid = UUID.randomUUID().toString();
    private Context mContext;
    private AdAdapterListener adAdapterListener;

    public static boolean hasMore() {
        try {
            // The template directory must exist before any data counts; a missing path, empty data
            // or any exception gives false.
            File file = new File(SelfConstant.upZipTemplatePath);
            if (!file.exists())
                return false;
            List<SelfAdData> selfAdData = DataAdapter.getSelfAdData("more");
            boolean showAd = selfAdData != null && selfAdData.size() > 0;
            return showAd;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("hasMore Exception: " + e.getMessage());
        }
        return false;
    }

    public MoreAdapter() {

    }

    public void setAdAdapterListener(AdAdapterListener adAdapterListener) {
        this.adAdapterListener = adAdapterListener;
    }

    public void loadMoreAd(Context context) {
        this.mContext = context;
        // The receiver is created once with the listener set at that moment, and it is registered
        // again on every load.
        if (moreAdReceiver == null) {
            moreAdReceiver = new MoreAdReceiver(context, uuid,this, adAdapterListener);
        }
        moreAdReceiver.register();
        // Loading checks neither hasMore nor the network, so a set listener is always told the ad
        // loaded.
        if (adAdapterListener != null) {
            adAdapterListener.onAdLoaded(this);
        }
    }

    public void show() {
        Intent intent = new Intent(mContext, AdActivity.class);
        intent.putExtra("unique_id", uuid);
        // Sends view type 4 and no page extra, unlike the other adapters here, which send 1 with a
        // page.
        intent.putExtra("view_type", 4);
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }

    @Override
    public void onDestroy() {
        if (moreAdReceiver != null) {
            moreAdReceiver.unregister();
            // Clearing the field makes a later loadMoreAd build and register a fresh receiver.
            moreAdReceiver = null;
        }
    }
}
