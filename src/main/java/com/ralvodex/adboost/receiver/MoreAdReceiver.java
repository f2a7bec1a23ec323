/*
 * Registers only the more type's displayed and dismissed events, so the listener gets onAdShow and
 * onAdClose but never a click from here.
 */
package com.ralvodex.adboost.receiver;

import android.content.Context;

import com.ralvodex.adboost.adapter.AdAdapterListener;
import com.ralvodex.adboost.adapter.MoreAdapter;

/**
 * The more-games page's show and close, for one MoreAdapter.
 */
public class MoreAdReceiver extends AdReceiver {

    public MoreAdReceiver(Context context, String uuid, MoreAdapter adapter, AdAdapterListener listener) {
        super(context, "more", uuid, adapter, listener);
    }

    @Override
    String[] events() {
        return new String[]{"displayed", "dismissed"};
    }
}
