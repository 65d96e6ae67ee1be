/*
 * A single callback that gets an inflated View together with the Controller and the HighLight it
 * belongs to.
 */
package com.lorvazo.core.plug.guide.listener;

import android.view.View;

import com.lorvazo.core.plug.guide.core.Controller;
import com.lorvazo.core.plug.guide.model.HighLight;

/**
 * 布局加载完成监听器
 */
public interface OnLayoutInflatedListener {

    void onLayoutInflated(View view, Controller controller, HighLight highLight);
}
