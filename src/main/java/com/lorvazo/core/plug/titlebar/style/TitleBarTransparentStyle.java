/*
 * Supplies a title bar's resources from the context given at construction. Drawables are loaded by
 * resource id through ContextCompat, and the left and right buttons get a fully transparent colour
 * drawable, so only the bar behind them shows.
 */
package com.lorvazo.core.plug.titlebar.style;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * Title bar style whose left and right buttons have no background of their own.
 */
public class TitleBarTransparentStyle {

    private final Context mContext;

    public TitleBarTransparentStyle(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(mContext, resId);
    }

    /**
     * Each call builds a new drawable, so the left and right buttons never share one instance.
     */
    public Drawable getLeftBackground() {
        return new ColorDrawable(Color.TRANSPARENT);
    }

    public Drawable getRightBackground() {
        return new ColorDrawable(Color.TRANSPARENT);
    }
}
