package com.lorvazo.core.plug.tab;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

/**
 * TabLayout whose selection indicator can have a fixed width, centred under the selected tab.
 */
public class GlueTabLayout extends TabLayout {

    public GlueTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param width indicator width in pixels; its height and colour stay as they were
     */
    public void setTabFixedIndicatorWidth(int width) {
        Drawable old = getTabSelectedIndicator();
        int height = old.getBounds().height() > 0 ? old.getBounds().height() : old.getIntrinsicHeight();
        setSelectedTabIndicator(new FixedWidthIndicator(width));
        setSelectedTabIndicatorHeight(height);
    }

    /**
     * A bar that keeps its width and centres itself in whatever bounds the tab strip gives it.
     */
    private static class FixedWidthIndicator extends GradientDrawable {
        private final int mWidth;

        FixedWidthIndicator(int width) {
            mWidth = width;
            setColor(Color.BLACK);
        }

        @Override
        public void setBounds(int left, int top, int right, int bottom) {
            if (right <= left) {
                // No selected tab: nothing to show.
                super.setBounds(left, top, right, bottom);
                return;
            }
            int center = (left + right) / 2;
            super.setBounds(center - mWidth / 2, top, center + mWidth - mWidth / 2, bottom);
        }
    }
}
