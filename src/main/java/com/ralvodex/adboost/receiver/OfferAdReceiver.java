/*
 * Registers only the offer type's displayed and dismissed events, so the listener gets onAdShow
 * and onAdClose but never a click from here.
 */
package com.ralvodex.adboost.receiver;

import android.content.Context;

import com.ralvodex.adboost.adapter.AdAdapterListener;
import com.ralvodex.adboost.adapter.OfferAdapter;

/**
 * The offer wall's show and close, for one OfferAdapter.
 */
public class OfferAdReceiver extends AdReceiver {

    public OfferAdReceiver(Context context, String uuid, OfferAdapter adapter, AdAdapterListener listener) {
        super(context, "offer", uuid, adapter, listener);
    }

    @Override
    String[] events() {
        return new String[]{"displayed", "dismissed"};
    }
}
