package com.zenratra.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.zenratra.utils.http.HttpClient;
import com.zenratra.utils.http.Request;
import com.zenratra.utils.http.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads images into the resource dir and loads them into views.
 * An image is cached as cacheDir + MD5(text after the last '/' of its url); the model views
 * rebuild that path themselves.
 */
public class ImgLoader {

    private static final ImgLoader INSTANCE = new ImgLoader();

    private final ExecutorService pool = Executors.newFixedThreadPool(3);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private String cacheDir;

    public static ImgLoader getInstance() {
        return INSTANCE;
    }

    /** Directory path ending with a separator. */
    public void setCacheDir(String dir) {
        cacheDir = dir;
    }

    /** Downloads the image in the background unless it is cached already. */
    public void cacheImg(final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        pool.execute(new Runnable() {
            @Override
            public void run() {
                download(url);
            }
        });
    }

    public boolean exists(String url) {
        return !TextUtils.isEmpty(url) && cacheFile(url).exists();
    }

    /** The cached bitmap, or null when not cached. */
    public Bitmap getCache(String url) {
        if (!exists(url)) {
            return null;
        }
        return BitmapFactory.decodeFile(cacheFile(url).getPath());
    }

    /** Sets the image on the view (main thread), downloading it first when not cached. */
    public void loadImg(final String url, final ImageView view) {
        if (TextUtils.isEmpty(url) || view == null) {
            return;
        }
        pool.execute(new Runnable() {
            @Override
            public void run() {
                download(url);
                final Bitmap bitmap = getCache(url);
                if (bitmap == null) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.setImageBitmap(bitmap);
                    }
                });
            }
        });
    }

    private File cacheFile(String url) {
        String name = url.substring(url.lastIndexOf('/') + 1);
        return new File(cacheDir + EncryptUtils.encryptMD5(name));
    }

    /** Runs on the pool; writes a temp file and renames it, so a cached file is always complete. */
    private void download(String url) {
        if (exists(url)) {
            return;
        }
        File file = cacheFile(url);
        File temp = null;
        try {
            Response response = HttpClient.execute(new Request(url));
            file.getParentFile().mkdirs();
            temp = File.createTempFile("img", ".tmp", file.getParentFile());
            FileOutputStream out = new FileOutputStream(temp);
            try {
                out.write(response.responseContent);
            } finally {
                out.close();
            }
            if (!temp.renameTo(file)) {
                temp.delete();
            }
            LogUtils.d("image cached: " + url);
        } catch (Exception e) {
            if (temp != null) {
                temp.delete();
            }
            LogUtils.e("image download error: " + url + " " + e.getMessage());
        }
    }
}
