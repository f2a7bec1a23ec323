/*
 * Runs background work on a shared pool of three threads, either at once through submitTask or
 * after a delay in milliseconds through scheduleTask. Both methods log and swallow any failure to
 * submit, so scheduleTask can return null and callers must check for it.
 */
package com.zenratra.analytics.statistics;

import com.zenratra.utils.LogUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class EventTask {

    private ScheduledExecutorService eventExecutorService = Executors.newScheduledThreadPool(3);

    private EventTask() {
    }

    public static EventTask getInstance() {
        return EventTask.Singleton.singleton;
    }

    /**
     * 单次执行任务
     */
    public void submitTask(Runnable task) {
        try {
            eventExecutorService.submit(task);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
    }


    public ScheduledFuture scheduleTask(Runnable task, long delay) {
        try {
            return eventExecutorService.schedule(task, delay, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
            return null;
        }
    }


    /**
     * Holder class: the single EventTask and its thread pool are created the first time
     * getInstance reads this field.
     */
    static class Singleton {
        static EventTask singleton = new EventTask();
    }
}
