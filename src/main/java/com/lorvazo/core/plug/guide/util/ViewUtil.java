/*
 * Computes a child view's bounds in its parent's coordinates by subtracting their window
 * positions.
 */
package com.lorvazo.core.plug.guide.util;

import android.graphics.Rect;
import android.view.View;

/**
 * 视图位置工具
 */
public class ViewUtil {

    /**
     * 子视图相对于父视图的区域（按窗口坐标相减，含滚动偏移）
     */
    public static Rect getLocationInView(View parent, View child) {
        int[] parentLocation = new int[2];
        int[] childLocation = new int[2];
        parent.getLocationInWindow(parentLocation);
        child.getLocationInWindow(childLocation);
        // Example: a parent at (0, 200) in the window and a 100-wide child at (30, 260) give left
        // 30, top 60 and right 130.
        int left = childLocation[0] - parentLocation[0];
        int top = childLocation[1] - parentLocation[1];
        return new Rect(left, top, left + child.getWidth(), top + child.getHeight());
    }
}
