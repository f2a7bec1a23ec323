/*
 * Wraps one shared SDiskCache. init must run first; until then reads return null and removals do
 * nothing. saveAsync hands each write to the EventTask pool, so writes finish later, off the
 * caller's thread.
 */
package com.zenratra.analytics.utils;

import android.content.Context;

import com.zenratra.analytics.statistics.EventTask;
import com.zenratra.utils.SDiskCache;

import java.io.Serializable;

/**
 * 缓存
 */
public class CacheManager {

    private static SDiskCache diskCache;

    /**
     * Only the first call creates the cache. The application context is used so that the cache
     * keeps no reference to the calling activity.
     */
    public static synchronized void init(Context context){
        if (diskCache==null){
            diskCache = SDiskCache.get(context.getApplicationContext());
        }
    }

    public static void saveAsync(final String key, final Serializable value){
        EventTask.getInstance().submitTask(new Runnable() {
            @Override
            public void run() {
                diskCache.put(key,value);
            }
        });
    }

    public static Object getCache(String key){

        if (diskCache==null){
            return null;
        }
        return diskCache.getAsObject(key);
    }

    public static void clearCache(String key){
        if (diskCache==null){
            return ;
        }
        diskCache.remove(key);
    }
}
