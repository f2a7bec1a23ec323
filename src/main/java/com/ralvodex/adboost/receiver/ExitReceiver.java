/*
 * Listens under the interstitial prefix for the exit dialog's two buttons and its ad click, and
 * reports them to its own ExitAdapterListener.
 */
package com.ralvodex.adboost.receiver;

import android.content.Context;

import com.ralvodex.adboost.adapter.ExitAdapter;
import com.ralvodex.adboost.adapter.ExitAdapterListener;

/**
 * The exit dialog's buttons and its ad click, for one ExitAdapter.
 */
public class ExitReceiver extends AdReceiver {

    private final ExitAdapter adapter;
    private final ExitAdapterListener listener;

    public ExitReceiver(Context context, String uuid, ExitAdapter adapter, ExitAdapterListener listener) {
        // The base gets no listener, so its default onEvent would report nothing; this class keeps
        // its own adapter and listener and overrides onEvent.
        super(context, "interstitial", uuid);
        this.adapter = adapter;
        this.listener = listener;
    }

    @Override
    String[] events() {
        return new String[]{"exit.clicked", "no.clicked", "clicked"};
    }

    @Override
    void onEvent(String event) {
        if (listener == null) {
            return;
        }
        switch (event) {
            case "exit.clicked":
                listener.onExitClicked(adapter);
                break;
            case "no.clicked":
                listener.onNoClicked(adapter);
                break;
            // Only "clicked" reaches here, being the one other registered event.
            default:
                listener.onAdClicked(adapter);
                break;
        }
    }
}
