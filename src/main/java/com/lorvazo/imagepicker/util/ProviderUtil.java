/*
 * Builds a content-provider authority by appending ".provider" to the package name, so package a.b
 * gives a.b.provider.
 */
package com.lorvazo.imagepicker.util;

import android.content.Context;

/**
 *提供
 */
public class ProviderUtil {
    public static String getFileProviderName(Context context) {
        return context.getPackageName() + ".provider";
    }
}
