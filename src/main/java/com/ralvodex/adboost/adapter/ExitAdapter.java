/*
 * Drives an exit prompt shown in AdActivity and ties it back to this instance through a broadcast
 * receiver keyed by a per-instance UUID. loadExitAd registers the receiver and reports loaded at
 * once, show launches the activity with the same UUID, and onDestroy unregisters. The listener
 * must be set before the first load, because it is handed to the receiver when the receiver is
 * created.
 */
package com.ralvodex.adboost.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ralvodex.adboost.AdActivity;
import com.ralvodex.adboost.model.DataAdapter;
import com.ralvodex.adboost.receiver.ExitReceiver;

import java.util.UUID;

public class ExitAdapter implements AdAdapter {
    private Context context;
    private ExitReceiver exitReceiver;
    private final String uuid = UUID.randomUUID().toString();
    private ExitAdapterListener exitAdapterListener;

    public void setExitAdapterListener(ExitAdapterListener exitAdapterListener) {
        this.exitAdapterListener = exitAdapterListener;
    }

    public void loadExitAd(Context context) {
        this.context = context;
        if (exitReceiver == null) {
            // The receiver is reused across loads, but register runs on every call, even when the
            // receiver already exists.
            exitReceiver = new ExitReceiver(context, uuid,this, exitAdapterListener);
        }
        exitReceiver.register();
        if (exitAdapterListener != null) {
            exitAdapterListener.onAdLoaded(this);
        }
    }

    public void show() {
        // Whether an exit-page interstitial exists is passed as show_ad rather than stopping the
        // launch, so the activity opens even with no ad.
        boolean showAd = DataAdapter.hasSelfAd("interstitial", "exit");
        Intent intent = new Intent(context, AdActivity.class);
        intent.putExtra("unique_id", uuid);
        intent.putExtra("view_type", 1);
        intent.putExtra("page", "exit");
        intent.putExtra("show_ad", showAd);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onDestroy() {
        if (exitReceiver != null) {
            exitReceiver.unregister();
            // Clearing the field makes a later loadExitAd build and register a fresh receiver.
            exitReceiver = null;
        }
    }
}
