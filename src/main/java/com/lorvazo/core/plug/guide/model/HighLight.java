package com.lorvazo.core.plug.guide.model;

import android.graphics.RectF;
import android.view.View;

/**
 * 聚焦的高亮区域
 */
public interface HighLight {

    /**
     * 获得HighLight的RectF,需要相对于目标组件Left、Top、Right、Bottom
     *
     * @param container 最外层布局（越过他外面的部分，绘制不出来）
     * @return 返回高亮区域
     */
    RectF getRectF(View container);

    /**
     * 是否显示高亮
     *
     * @return true表示显示高亮，false反之
     */
    boolean isVisible();

    /**
     * 高亮形状
     */
    Shape getShape();

    /**
     * 半径
     */
    float getRadius();

    /**
     * 返回圆角半径
     */
    int getRound();

    /**
     * 高亮可操作权限
     */
    HighlightOptions getOptions();

    /**
     * 高亮形状枚举
     */
    enum Shape {
        /**
         * Outlines a highlight can report through getShape(); getRadius() is a float value, while
         * getRound() is a separate int value.
         */
        CIRCLE, RECTANGLE, OVAL, ROUND_RECTANGLE
    }
}
