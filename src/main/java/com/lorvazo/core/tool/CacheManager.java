package com.lorvazo.core.tool;

import android.content.Context;
import android.text.format.Formatter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskCache;

import java.io.File;

/**
 * Glide图片缓存
 *
 */
public class CacheManager {

    /**
     * The size of Glide's disk cache as text such as "1.23 MB".
     */
    public static String getGlideCacheSize(Context context) {
        File dir = new File(context.getCacheDir(), DiskCache.Factory.DEFAULT_DISK_CACHE_DIR);
        return Formatter.formatFileSize(context, getFolderSize(dir));
    }

    /**
     * Clears memory and disk cache. Glide clears disk only off the main thread, so that runs on a
     * worker which is waited for, and the size read afterwards is already the new one.
     */
    public static void clearGlideCache(final Context context) {
        Glide.get(context).clearMemory();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(context).clearDiskCache();
            }
        });
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private static long getFolderSize(File file) {
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += getFolderSize(child);
            }
        }
        return size;
    }
}
