package com.ralvodex.adboost.receiver;

import android.content.Context;

import com.ralvodex.adboost.adapter.AdAdapterListener;
import com.ralvodex.adboost.adapter.MoreAdapter;

/**
 * The more-games page's show and close, for one MoreAdapter.
 */
public class MoreAdReceiver extends AdReceiver {

    private final MoreAdapter adapter;
    private final AdAdapterListener listener;

    public MoreAdReceiver(Context context, String uuid, MoreAdapter adapter, AdAdapterListener listener) {
        super(context, "more", uuid);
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
