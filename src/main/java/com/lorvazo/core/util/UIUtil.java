package com.lorvazo.core.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.lorvazo.core.base.BaseApplication;
import com.lorvazo.core.tool.ActivityManager;

/**
 * UI工具类
 *
 * Wraps what BaseApplication holds: the application context, the main-thread handler and the
 * current activity recorded by ActivityManager.
 */
public class UIUtil {

    public static Context getContext() {
        return BaseApplication.getApplication();
    }

    /**
     * The activity that resumed last, or null before any has resumed.
     */
    public static Activity getActivity() {
        return ActivityManager.getInstance().getCurrentActivity();
    }

    public static Resources getResources() {
        return getContext().getResources();
    }

    public static int getColor(int colorResId) {
        return ContextCompat.getColor(getContext(), colorResId);
    }

    public static String getString(int stringResId) {
        return getResources().getString(stringResId);
    }

    /**
     * 获取尺寸，单位像素
     */
    public static int getDimens(int dimenResId) {
        return getResources().getDimensionPixelSize(dimenResId);
    }

    public static Drawable getDrawable(int drawableResId) {
        return ContextCompat.getDrawable(getContext(), drawableResId);
    }

    public static float getDensity() {
        return getResources().getDisplayMetrics().density;
    }

    /**
     * Text such as "#FFED99"; anything else throws IllegalArgumentException.
     */
    public static int parseColor(String color) {
        return Color.parseColor(color);
    }

    public static View inflate(int layoutResId) {
        return inflate(layoutResId, null, false);
    }

    public static View inflate(int layoutResId, ViewGroup parent, boolean attachToRoot) {
        return LayoutInflater.from(getContext()).inflate(layoutResId, parent, attachToRoot);
    }

    public static void post(Runnable r) {
        BaseApplication.getMainHandler().post(r);
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        BaseApplication.getMainHandler().postDelayed(r, delayMillis);
    }

    /**
     * Runs at once on the main thread, otherwise posts to it.
     */
    public static void runInMainThread(Runnable r) {
        if (Thread.currentThread() == BaseApplication.getMainThread()) {
            r.run();
        } else {
            post(r);
        }
    }

    public static void startActivity(Class<?> cls) {
        startActivity(false, cls, null);
    }

    public static void startActivity(Class<?> cls, Bundle bundle) {
        startActivity(false, cls, bundle);
    }

    public static void startActivity(boolean closeCurrent, Class<?> cls) {
        startActivity(closeCurrent, cls, null);
    }

    /**
     * Starts from the current activity, or as a new task from the application when there is none.
     * closeCurrent finishes the current activity afterwards.
     */
    public static void startActivity(boolean closeCurrent, Class<?> cls, Bundle bundle) {
        Activity activity = getActivity();
        Context context = activity == null ? getContext() : activity;
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (closeCurrent && activity != null) {
            activity.finish();
        }
    }

    public static void startActivityForResult(Class<?> cls, Bundle bundle, int requestCode) {
        Activity activity = getActivity();
        Intent intent = new Intent(activity, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    public static void setResult(int resultCode, Intent data) {
        getActivity().setResult(resultCode, data);
    }

    public static void closeActivity() {
        getActivity().finish();
    }

    public static void sendBroadCast(String action) {
        sendBroadCast(action, null);
    }

    /**
     * The bundle arrives as the intent's extras.
     */
    public static void sendBroadCast(String action, Bundle bundle) {
        Intent intent = new Intent(action);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        getContext().sendBroadcast(intent);
    }

    /**
     * Focuses the edit box so its cursor shows where the selection was set.
     */
    public static void setEditCursor(EditText editText) {
        editText.setCursorVisible(true);
        editText.requestFocus();
    }
}
