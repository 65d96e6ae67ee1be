/*
 * Shows toasts through the application context, so they can be raised without an activity;
 * showNoNetwork is a fixed short message.
 */
package com.lorvazo.core.util;

import android.widget.Toast;

/**
 * 提示工具类
 *
 */
public class ToastUtil {

    public static void showShort(CharSequence message) {
        Toast.makeText(UIUtil.getContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(CharSequence message) {
        Toast.makeText(UIUtil.getContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * 网络不可用提示
     */
    public static void showNoNetwork() {
        showShort("网络不可用，请检查网络设置");
    }
}
