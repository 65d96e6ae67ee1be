/*
 * Click listener that forwards a click to onMultiClick only when at least 1000 ms have passed
 * since the last forwarded click; lastClickTime is static, so every instance shares that interval.
 */
package com.lorvazo.core.listener;

import android.view.View;

public abstract class OnMultiClickListener implements View.OnClickListener {

    private static final int MIN_CLICK_DELAY_TIME = 1000;
    private static long lastClickTime = 0;

    public abstract void onMultiClick(View view);

    @Override
    public void onClick(View view) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onMultiClick(view);
        }
    }
}
