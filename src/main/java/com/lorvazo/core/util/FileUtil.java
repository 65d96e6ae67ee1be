/*
 * Resolves the app's own storage directories and handles small file chores: reading image sizes
 * without decoding pixels, Base64 encoding, suffix and URL name parsing, content uris, media
 * scanning and recursive deletion. Every path comes from the application context that UIUtil
 * exposes. External app storage is preferred, and internal storage is used when the external one
 * is unavailable. sdFilesRootPath is computed once when the class loads, so the application
 * context must already exist at that point.
 */
package com.lorvazo.core.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;

import androidx.core.content.FileProvider;

import com.lorvazo.imagepicker.util.ProviderUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 文件工具类
 *
 * Storage directories are the app's own: external when mounted, internal otherwise.
 */
public class FileUtil {
    /**
     * 文件存储根目录
     */
    public static String sdFilesRootPath = getStorageFilesDirectory();

    public static String getStorageFilesDirectory() {
        Context context = UIUtil.getContext();
        // getExternalFilesDir returns null when shared storage is not available, and that case
        // falls back to the internal files directory.
        File dir = context.getExternalFilesDir(null);
        return (dir == null ? context.getFilesDir() : dir).getAbsolutePath();
    }

    /**
     * The sub directory is created when missing.
     */
    public static String getStorageFilesDirectory(String subDir) {
        return makeDir(getStorageFilesDirectory(), subDir);
    }

    public static String getStorageCacheDirectory() {
        Context context = UIUtil.getContext();
        File dir = context.getExternalCacheDir();
        return (dir == null ? context.getCacheDir() : dir).getAbsolutePath();
    }

    public static String getStorageCacheDirectory(String subDir) {
        return makeDir(getStorageCacheDirectory(), subDir);
    }

    /**
     * mkdirs also creates missing parent folders, so a subDir of "img/thumb" makes both levels
     * under parent.
     */
    private static String makeDir(String parent, String subDir) {
        File dir = new File(parent, subDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * 图片宽高，键为"width"和"height"
     */
    public static Map<String, Integer> getBitmapWidthHeight(int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the bounds are decoded, so no pixel memory is allocated; outWidth and outHeight are
        // filled in.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(UIUtil.getResources(), resId, options);
        return toWidthHeight(options);
    }

    public static Map<String, Integer> getBitmapWidthHeight(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return toWidthHeight(options);
    }

    /**
     * When decoding fails, outWidth and outHeight are left at -1, so the map then holds -1 for
     * both keys.
     */
    private static Map<String, Integer> toWidthHeight(BitmapFactory.Options options) {
        Map<String, Integer> map = new HashMap<>();
        map.put("width", options.outWidth);
        map.put("height", options.outHeight);
        return map;
    }

    /**
     * null when the file is missing or not an image.
     */
    public static Bitmap getBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * The file's bytes as Base64 on one line; "" when it cannot be read.
     */
    public static String toBase64(File file) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // The buffer is sized from the file length up front. The loop repeats because a single
            // read may return fewer bytes than asked for.
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                // If the stream ends early the loop stops, and only the bytes actually read are
                // encoded.
                if (n < 0) break;
                read += n;
            }
            return Base64.encodeToString(bytes, 0, read, Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            if (in != null) {
                try {
                    // A failure while closing is ignored because the result has already been
                    // determined.
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * 文件后缀，不含点："a.jpg"为"jpg"，无后缀为""
     */
    public static String getFileSuffix(File file) {
        String name = file.getName();
        int index = name.lastIndexOf('.');
        // lastIndexOf picks the final dot, so "a.tar.gz" gives "gz", ".bashrc" gives "bashrc", and
        // a name ending in a dot gives "".
        return index < 0 ? "" : name.substring(index + 1);
    }

    /**
     * The last path segment of the URL, without query or fragment.
     */
    public static String getURLFileName(String url) {
        // A null url becomes "" and so yields "".
        String path = StringUtil.toString(url);
        int end = path.length();
        int query = path.indexOf('?');
        if (query >= 0) end = query;
        int fragment = path.indexOf('#');
        // A '#' shortens the end only when it comes before the '?'; a '#' inside the query is
        // already cut off with it.
        if (fragment >= 0 && fragment < end) end = fragment;
        path = path.substring(0, end);
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * A content uri through the app's FileProvider from API 24 on, a file uri before.
     */
    public static Uri fromFile(String path) {
        File file = new File(path);
        // From Android 7 on, handing a file uri to another app throws FileUriExposedException, so
        // a content uri is built instead, using the authority that ProviderUtil names.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Context context = UIUtil.getContext();
            return FileProvider.getUriForFile(context, ProviderUtil.getFileProviderName(context), file);
        }
        return Uri.fromFile(file);
    }

    /**
     * Has the media scanner update its record of the file, in the background.
     */
    public static void scanFileAsync(String path) {
        // A null mime type array lets the scanner infer the type from the extension, and a null
        // callback means there is no completion notice.
        MediaScannerConnection.scanFile(UIUtil.getContext(), new String[]{path}, null, null);
    }

    /**
     * Deletes the folder with everything in it.
     */
    public static void deleteDir(File dir) {
        // Deletion is depth first, because delete fails on a non-empty folder. Plain files reach
        // delete directly, since listFiles returns null for them.
        if (dir == null || !dir.exists()) return;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteDir(file);
            }
        }
        dir.delete();
    }
}
