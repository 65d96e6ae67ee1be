/*
 * A GridView that is measured against a fixed large AT_MOST height and swallows move gestures.
 * isOnMeasure is true from a measure pass until the next layout pass.
 */
package com.lorvazo.core.plug;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

public class XGridView extends GridView {

    public boolean isOnMeasure;

    public XGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XGridView(Context context) {
        super(context);
    }

    public XGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        this.isOnMeasure = true;
        // The height spec from the parent is replaced by an AT_MOST spec with a large fixed bound.
        // The grid's height then follows its rows rather than the parent's limit.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(536870911, MeasureSpec.AT_MOST));
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        this.isOnMeasure = false;
        super.onLayout(changed, l, t, r, b);
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Returning true for ACTION_MOVE consumes the event before children or the grid's own
            // scrolling see it. Downs, ups and all other actions still go through.
            return true;
        }
        return super.dispatchTouchEvent(event);
    }
}
