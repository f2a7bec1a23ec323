/*
 * Posts delayed tasks to a Handler on the main looper, behind an eagerly created singleton.
 */
package com.ralvodex.sdk.purchase.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a task once, after a delay, on the main thread.
 */
public class TaskScheduler {

    private static final TaskScheduler instance = new TaskScheduler();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static TaskScheduler getInstance() {
        return instance;
    }

    public void postDelayed(Runnable task, long delayMs) {
        // This class offers no way to cancel a task; the delay counts from this call.
        handler.postDelayed(task, delayMs);
    }

    /** The same as postDelayed. */
    public void schedule(Runnable task, long delayMs) {
        postDelayed(task, delayMs);
    }
}
