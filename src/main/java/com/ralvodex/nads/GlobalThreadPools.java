/*
 * One eagerly built instance runs tasks on a cached pool, which makes new threads as needed and
 * reuses idle ones, with no upper limit on their number.
 */
package com.ralvodex.nads;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 共享的后台线程池
 */
public class GlobalThreadPools {

    private static final GlobalThreadPools instance = new GlobalThreadPools();
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static GlobalThreadPools getInstance() {
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
