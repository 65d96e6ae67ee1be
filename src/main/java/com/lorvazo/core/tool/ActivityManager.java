package com.lorvazo.core.tool;

import android.app.Activity;

import com.lorvazo.core.base.BaseApplication;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Activity管理
 *
 * Keeps the activity that resumed last (BaseApplication records it) and closes every live one.
 */
public class ActivityManager {
    private static ActivityManager mInstance = new ActivityManager();

    private WeakReference<Activity> mCurrentActivity;

    public static ActivityManager getInstance() {
        return mInstance;
    }

    public void setCurrentActivity(Activity activity) {
        mCurrentActivity = new WeakReference<>(activity);
    }

    /**
     * null before any activity has resumed.
     */
    public Activity getCurrentActivity() {
        return mCurrentActivity == null ? null : mCurrentActivity.get();
    }

    /**
     * Finishes every activity BaseApplication tracks. The list is copied first, because destroyed
     * activities leave it.
     */
    public void finishAll() {
        for (Activity activity : new ArrayList<>(BaseApplication.getActivityList())) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
