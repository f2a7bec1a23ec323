package com.ralvodex.adboost.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Hears the broadcasts that AdActivity's model views send for one adapter:
 * "<package>.<type>.<event>:<uuid>", where uuid is the adapter's unique_id.
 */
abstract class AdReceiver extends BroadcastReceiver {

    private final Context context;
    private final String prefix;
    private final String suffix;
    private boolean registered;

    AdReceiver(Context context, String type, String uuid) {
        this.context = context;
        this.prefix = context.getPackageName() + "." + type + ".";
        this.suffix = ":" + uuid;
    }

    /** The events this receiver hears, e.g. "displayed". */
    abstract String[] events();

    abstract void onEvent(String event);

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
            registered = false;
            context.unregisterReceiver(this);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action != null && action.startsWith(prefix) && action.endsWith(suffix)) {
            onEvent(action.substring(prefix.length(), action.length() - suffix.length()));
        }
    }
}
