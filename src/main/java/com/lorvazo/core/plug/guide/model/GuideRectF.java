package com.lorvazo.core.plug.guide.model;

import android.graphics.RectF;

/**
 * 以坐标给出的高亮区域（相对于android.R.id.content）
 */
public class GuideRectF extends RectF {
    /**
     * Read when a page is created from this rect, so one instance can serve pages with and
     * without a visible highlight.
     */
    private boolean visible = true;

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
}
