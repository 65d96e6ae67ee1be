/*
 * A grid layout manager whose vertical scrolling the caller can switch off with
 * setCanVerticalScroll.
 */
package com.lorvazo.core.plug;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * 说明： GridLayoutManager布局管理器
 */
public class XGridLayoutManager extends GridLayoutManager {

    private boolean canVerticalScroll = true;

    public XGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        // When switched off this returns false. When switched on the base decides, so a horizontal
        // grid still reports no vertical scrolling.
        return !this.canVerticalScroll ? false : super.canScrollVertically();
    }


    public void setCanVerticalScroll(boolean canVerticalScroll) {
        this.canVerticalScroll = canVerticalScroll;
    }

}
