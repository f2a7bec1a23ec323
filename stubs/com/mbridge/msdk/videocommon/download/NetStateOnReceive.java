// Stand-in for the Mintegral SDK: only what the project calls; no network.
package com.mbridge.msdk.videocommon.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Connectivity changes need no action: the stand-in downloads nothing. */
public class NetStateOnReceive extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
