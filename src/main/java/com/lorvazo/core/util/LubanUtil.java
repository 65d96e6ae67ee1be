/*
 * Compresses one image file with the Luban library into a fixed folder under the app's storage
 * files directory and reports through the caller's OnCompressListener. The static size threshold
 * set by setIgnoreBy applies to every later compression.
 */
package com.lorvazo.core.util;

import android.text.TextUtils;

import java.io.File;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class LubanUtil {
    private static int COMPRESS_SIZE = 100;

    /**
     * Changes the shared ignoreBy threshold (default 100) for all calls that follow.
     */
    public static void setIgnoreBy(int ignoreBy) {
        COMPRESS_SIZE = ignoreBy;
    }

    public static void compress(File source, OnCompressListener listener) {
        compress(source, true, listener);
    }

    /**
     * A null or missing source does nothing, and the listener is not called. With clean set, the
     * target folder is deleted first; getTargetDir(false) is used so the folder is not created
     * just to be removed.
     */
    public static void compress(File source, boolean clean, OnCompressListener listener) {
        if (source != null && source.exists()) {
            // 清空旧的内容
            if (clean) FileUtil.deleteDir(new File(getTargetDir(false)));

            Luban.with(UIUtil.getContext())
                    .load(source)
                    .ignoreBy(COMPRESS_SIZE)
                    .setTargetDir(getTargetDir(true))
                    .filter(new CompressionPredicate() {
                        @Override
                        public boolean apply(String path) {
                            // Paths that are empty or end in ".gif" in any case are skipped by
                            // Luban.
                            return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                        }
                    })
                    .setCompressListener(listener).launch();
        }
    }

    /**
     * createDir true makes the folder and its parents; false only builds the path.
     */
    public static String getTargetDir(boolean createDir) {
        String dir = FileUtil.getStorageFilesDirectory() + "/luban/image/";
        if (createDir) new File(dir).mkdirs();
        return dir;
    }
}
