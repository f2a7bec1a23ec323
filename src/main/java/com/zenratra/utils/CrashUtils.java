/*
 * A process-wide singleton that init installs as the default uncaught-exception handler,
 * remembering the handler it replaces. Each crash is written to a new timestamped file under
 * files/crash and then passed on to that handler.
 */
package com.zenratra.utils;

import android.content.Context;

import java.io.File;
import java.io.PrintWriter;

/**
 * Writes uncaught exceptions to files/crash/ and then hands them to the previous handler.
 */
public class CrashUtils implements Thread.UncaughtExceptionHandler {

    private static final CrashUtils INSTANCE = new CrashUtils();

    private Thread.UncaughtExceptionHandler previous;
    /**
     * Set by init; a crash before init cannot be written and is only logged.
     */
    private File crashDir;

    public static CrashUtils getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        crashDir = new File(context.getFilesDir(), "crash");
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // A second init must not chain this handler to itself.
        if (current != this) {
            previous = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            crashDir.mkdirs();
            // Millisecond timestamps keep crash files apart; closing in finally gets the trace to
            // disk before the next handler runs.
            PrintWriter writer = new PrintWriter(new File(crashDir, "crash_" + System.currentTimeMillis() + ".log"));
            try {
                writer.println("thread: " + thread.getName());
                ex.printStackTrace(writer);
            } finally {
                writer.close();
            }
        } catch (Exception e) {
            LogUtils.e("save crash log error: " + e.getMessage());
        }
        // When no handler was installed at init, nothing is passed on after the log is written.
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }
}
