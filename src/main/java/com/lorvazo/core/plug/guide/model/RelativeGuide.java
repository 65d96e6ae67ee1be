package com.lorvazo.core.plug.guide.model;

/**
 * 相对于高亮区域显示的引导布局
 */
public class RelativeGuide {
    /**
     * layout is inflated for the page; gravity (Gravity.TOP or Gravity.BOTTOM) puts it above or
     * below the highlight; padding is the gap between them in pixels, negative to overlap.
     */
    public int layout;
    public int gravity;
    public int padding;

    public RelativeGuide(int layout, int gravity) {
        this(layout, gravity, 0);
    }

    public RelativeGuide(int layout, int gravity, int padding) {
        this.layout = layout;
        this.gravity = gravity;
        this.padding = padding;
    }
}
