package com.zenratra.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Disk cache of serialised objects: one file per key (MD5 of the key) in cacheDir/sdiskcache.
 */
public class SDiskCache {

    private final File dir;

    private SDiskCache(File dir) {
        this.dir = dir;
    }

    public static SDiskCache get(Context context) {
        return new SDiskCache(new File(context.getCacheDir(), "sdiskcache"));
    }

    public void put(String key, Serializable value) {
        try {
            dir.mkdirs();
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)));
            try {
                out.writeObject(value);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            LogUtils.e("SDiskCache put " + key + " error: " + e.getMessage());
        }
    }

    /** The stored object, or null when missing or unreadable. */
    public Object getAsObject(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            LogUtils.e("SDiskCache get " + key + " error: " + e.getMessage());
            return null;
        }
    }

    public boolean remove(String key) {
        return file(key).delete();
    }

    private File file(String key) {
        return new File(dir, EncryptUtils.encryptMD5(key));
    }
}
