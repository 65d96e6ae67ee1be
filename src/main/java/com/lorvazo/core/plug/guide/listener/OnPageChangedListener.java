/*
 * A single callback that reports a page change by its integer position.
 */
package com.lorvazo.core.plug.guide.listener;

/**
 * Guide页面改变时的监听器
 */
public interface OnPageChangedListener {

    void onPageChanged(int position);
}
