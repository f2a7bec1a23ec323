package com.ralvodex.adboost.receiver;

import android.content.Context;

import com.ralvodex.adboost.adapter.AdAdapterListener;
import com.ralvodex.adboost.adapter.OfferAdapter;

/**
 * The offer wall's show and close, for one OfferAdapter.
 */
public class OfferAdReceiver extends AdReceiver {

    private final OfferAdapter adapter;
    private final AdAdapterListener listener;

    public OfferAdReceiver(Context context, String uuid, OfferAdapter adapter, AdAdapterListener listener) {
        super(context, "offer", uuid);
        this.adapter = adapter;
        this.listener = listener;
    }

    @Override
    String[] events() {
        return new String[]{"displayed", "dismissed"};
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
            default:
                listener.onAdClose(adapter);
                break;
        }
    }
}
