/*
 * Shows a full-width bar, 48dp tall, with the app name across the top of the screen by adding a
 * TextView straight to the WindowManager as an overlay window. show adds it and schedules its
 * removal after SHOW_TIME, and a tap removes it sooner. Both paths call dismiss, whose parent
 * check makes the later of the two do nothing.
 */
package com.lorvazo.core.plug;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorvazo.core.util.PhoneUtil;
import com.lorvazo.core.util.UIUtil;
import com.lorvazo.niu.R;

/**
 * A bar laid over the top of the screen in a system overlay window (the caller has checked the
 * overlay permission). It goes away when tapped or after a few seconds.
 */
public class TopToastWindow {

    /**
     * In milliseconds, so the bar stays for 3 seconds unless it is tapped.
     */
    private static final long SHOW_TIME = 3000;

    private final WindowManager mWindowManager;
    private final TextView mView;

    public TopToastWindow(Activity activity) {
        // The window manager and the view are built from the application context rather than the
        // activity.
        mWindowManager = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        mView = new TextView(activity.getApplicationContext());
        mView.setText(R.string.app_name);
        mView.setGravity(Gravity.CENTER);
        mView.setTextColor(UIUtil.getColor(R.color.white));
        mView.setBackgroundColor(UIUtil.getColor(R.color.colorPrimary));
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void show() {
        // Android 8.0 and later allow only TYPE_APPLICATION_OVERLAY for app overlays, so older
        // releases use TYPE_PHONE instead.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, PhoneUtil.dip2px(48),
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // Only the top gravity is set; MATCH_PARENT already makes the bar span the full width.
        params.gravity = Gravity.TOP;
        mWindowManager.addView(mView, params);
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, SHOW_TIME);
    }

    private void dismiss() {
        // The parent is null once the view has been removed, and WindowManager.removeView throws
        // for a view it does not hold.
        if (mView.getParent() != null) {
            mWindowManager.removeView(mView);
        }
    }
}
