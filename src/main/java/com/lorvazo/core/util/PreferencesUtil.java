/*
 * Reads and writes typed values in one private SharedPreferences file, looked up through the
 * application context on each call. Getters return the given default when the key is absent.
 * Setters use apply, which updates the in-memory values at once and writes the file in the
 * background.
 */
package com.lorvazo.core.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences工具类
 *
 * Every value lives in the framework file ConstantUtil.SHARED_PREFERENCES_FILE.
 */
public class PreferencesUtil {

    private static SharedPreferences getPreferences() {
        // MODE_PRIVATE limits the file to this app. The framework caches one instance per file
        // name, so looking it up on every call stays cheap.
        return UIUtil.getContext().getSharedPreferences(ConstantUtil.SHARED_PREFERENCES_FILE, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return getPreferences().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return getPreferences().getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        getPreferences().edit().putLong(key, value).apply();
    }
}
