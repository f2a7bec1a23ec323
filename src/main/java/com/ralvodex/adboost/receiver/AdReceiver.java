/*
 * Registers one receiver for a fixed set of actions built from the package name, an ad type, an
 * event and a uuid, and turns each matching broadcast into an event name for onEvent. Subclasses
 * supply the event list and, where the defaults don't fit, their own onEvent. register and
 * unregister are guarded by a flag, so either may be called repeatedly.
 */
package com.ralvodex.adboost.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.ralvodex.adboost.adapter.AdAdapter;
import com.ralvodex.adboost.adapter.AdAdapterListener;

/**
 * Hears the broadcasts that AdActivity's model views send for one adapter:
 * "<package>.<type>.<event>:<uuid>", where uuid is the adapter's unique_id.
 */
abstract class AdReceiver extends BroadcastReceiver {

    private final Context context;
    /**
     * Example: package a.b and type interstitial give "a.b.interstitial."; with uuid 42 and event
     * displayed the action is "a.b.interstitial.displayed:42".
     */
    private final String prefix;
    private final String suffix;
    private final AdAdapter adapter;
    private final AdAdapterListener listener;
    private boolean registered;

    AdReceiver(Context context, String type, String uuid) {
        // Leaves adapter and listener null, so the default onEvent reports nothing; it suits only
        // a subclass that overrides onEvent.
        this(context, type, uuid, null, null);
    }

    /** Reports "displayed" as a show, "dismissed" as a close and any other event as a click. */
    AdReceiver(Context context, String type, String uuid, AdAdapter adapter, AdAdapterListener listener) {
        this.context = context;
        this.prefix = context.getPackageName() + "." + type + ".";
        this.suffix = ":" + uuid;
        this.adapter = adapter;
        this.listener = listener;
    }

    /** The events this receiver hears, e.g. "displayed". */
    abstract String[] events();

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

    /** Adapters call this on every load, so a second call does nothing. */
    public void register() {
        if (registered) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        for (String event : events()) {
            filter.addAction(prefix + event + suffix);
        }
        // the broadcasts come from this app only
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this, filter);
        }
        registered = true;
    }

    public void unregister() {
        if (registered) {
            // The flag is cleared first, so even a failing unregister leaves the receiver marked
            // unregistered.
            registered = false;
            context.unregisterReceiver(this);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action != null && action.startsWith(prefix) && action.endsWith(suffix)) {
            // Strips the prefix and suffix: "a.b.interstitial.displayed:42" gives "displayed".
            onEvent(action.substring(prefix.length(), action.length() - suffix.length()));
        }
    }
}
