package com.ralvodex.adboost.receiver;

import android.content.Context;

import com.ralvodex.adboost.adapter.AdAdapterListener;
import com.ralvodex.adboost.adapter.InterstitialAdapter;

/**
 * The interstitial's show, click and close, for one InterstitialAdapter.
 */
public class InterstitialReceiver extends AdReceiver {

    private final InterstitialAdapter adapter;
    private final AdAdapterListener listener;

    public InterstitialReceiver(Context context, String uuid, InterstitialAdapter adapter, AdAdapterListener listener) {
        super(context, "interstitial", uuid);
        this.adapter = adapter;
        this.listener = listener;
    }

    @Override
    String[] events() {
        return new String[]{"displayed", "clicked", "dismissed"};
    }

    @Override
    void onEvent(String event) {
        if (listener == null) {
            return;
        }
        switch (event) {
            case "displayed":
                listener.onAdShow(adapter);
                break;
            case "dismissed":
                listener.onAdClose(adapter);
                break;
            default:
                listener.onAdClicked(adapter);
                break;
        }
    }
}
