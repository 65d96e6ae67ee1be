/*
 * A callback pair that receives the guide's Controller when a guide is shown and when it is
 * removed.
 */
package com.lorvazo.core.plug.guide.listener;

import com.lorvazo.core.plug.guide.core.Controller;

/**
 * Guide Show/Remove监听器
 */
public interface OnGuideChangedListener {

    void onShowed(Controller controller);

    void onRemoved(Controller controller);
}
