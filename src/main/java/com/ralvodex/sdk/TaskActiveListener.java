/*
 * Gives the core TaskActiveListener a type in this package; setTaskActivedListener stores an
 * instance in SelfAgent.activeListener.
 */
package com.ralvodex.sdk;

import android.content.Context;

public interface TaskActiveListener extends com.zenratra.core.plugin.TaskActiveListener {


    @Override
    public void onReward(Context context, int type);
}
