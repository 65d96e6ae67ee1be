// Stand-in for the unserved VideoCache library (com.danikula): a small download cache written from its callers (BaseApplication, VideoActivity, GameVideoActivity).
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

/**
 * Keeps played videos in the cache folder "video-cache". getProxyUrl hands back a file:// URL of
 * the cached copy once one is complete; until then it returns the original URL and fetches a copy in
 * the background. After each download the least recently used files are deleted until the folder
 * is within the size and file count set on the builder.
 */
public class HttpProxyCacheServer {

    private static final String PART_SUFFIX = ".download";

    private final File mCacheDir;
    private final long mMaxSize;
    private final int mMaxCount;
    private final Set<String> mLoading = Collections.synchronizedSet(new HashSet<String>());

    private HttpProxyCacheServer(Builder builder) {
        mCacheDir = builder.mCacheDir;
        mMaxSize = builder.mMaxSize;
        mMaxCount = builder.mMaxCount;
    }

    public String getProxyUrl(String url) {
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return url;
        }
        File file = new File(mCacheDir, cacheName(url));
        if (file.isFile()) {
            file.setLastModified(System.currentTimeMillis());
            return Uri.fromFile(file).toString();
        }
        if (mLoading.add(url)) {
            download(url, file);
        }
        return url;
    }

    private void download(final String url, final File file) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File part = new File(file.getPath() + PART_SUFFIX);
                try {
                    mCacheDir.mkdirs();
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try {
                        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                            throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
                        }
                        InputStream in = connection.getInputStream();
                        OutputStream out = new FileOutputStream(part);
                        try {
                            byte[] buffer = new byte[8192];
                            int read;
                            while ((read = in.read(buffer)) != -1) {
                                out.write(buffer, 0, read);
                            }
                        } finally {
                            out.close();
                            in.close();
                        }
                    } finally {
                        connection.disconnect();
                    }
                    if (!part.renameTo(file)) {
                        throw new IOException("cannot store " + file);
                    }
                    trim();
                } catch (IOException e) {
                    part.delete();
                } finally {
                    mLoading.remove(url);
                }
            }
        }, "video-cache").start();
    }

    /**
     * Deletes the least recently used complete files until both limits hold.
     */
    private synchronized void trim() {
        File[] files = mCacheDir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        long size = 0;
        int count = 0;
        for (File file : files) {
            if (!file.getName().endsWith(PART_SUFFIX)) {
                size += file.length();
                count++;
            }
        }
        for (File file : files) {
            if (size <= mMaxSize && count <= mMaxCount) {
                break;
            }
            if (!file.getName().endsWith(PART_SUFFIX)) {
                size -= file.length();
                count--;
                file.delete();
            }
        }
    }

    /**
     * The MD5 of the URL, keeping the URL's file extension so players can tell the format.
     */
    private static String cacheName(String url) {
        String path = Uri.parse(url).getLastPathSegment();
        int dot = path == null ? -1 : path.lastIndexOf('.');
        String extension = dot < 0 ? "" : path.substring(dot);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                name.append(String.format("%02x", b));
            }
            return name.append(extension).toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static class Builder {
        private final File mCacheDir;
        private long mMaxSize = 512 * 1024 * 1024;
        private int mMaxCount = Integer.MAX_VALUE;

        public Builder(Context context) {
            mCacheDir = new File(context.getCacheDir(), "video-cache");
        }

        public Builder maxCacheSize(long maxSize) {
            mMaxSize = maxSize;
            return this;
        }

        public Builder maxCacheFilesCount(int count) {
            mMaxCount = count;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(this);
        }
    }
}
