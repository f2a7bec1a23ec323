/*
 * Registers the interstitial type's displayed, clicked and dismissed events; the base onEvent maps
 * them to show, click and close for the given listener.
 */
package com.ralvodex.adboost.receiver;

import android.content.Context;

import com.ralvodex.adboost.adapter.AdAdapterListener;
import com.ralvodex.adboost.adapter.InterstitialAdapter;

/**
 * The interstitial's show, click and close, for one InterstitialAdapter.
 */
public class InterstitialReceiver extends AdReceiver {

    public InterstitialReceiver(Context context, String uuid, InterstitialAdapter adapter, AdAdapterListener listener) {
        super(context, "interstitial", uuid, adapter, listener);
    }

    @Override
    String[] events() {
        return new String[]{"displayed", "clicked", "dismissed"};
    }
}
