package com.zenratra.core.plugin;

import android.content.Context;

/**
 * 任务激活奖励的回调
 */
public interface TaskActiveListener {

    void onReward(Context context, int type);
}
