/*
 * A single callback that is handed a Canvas and a RectF to draw a highlight area.
 */
package com.lorvazo.core.plug.guide.listener;

import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * 高亮的绘制监听器
 */
public interface OnHighlightDrawListener {

    void onHighlightDraw(Canvas canvas, RectF rectF);
}
