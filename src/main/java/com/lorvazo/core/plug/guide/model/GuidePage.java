/*
 * Bundles one guide step: the highlight to show, a listener for the inflated layout, and whether a
 * tap anywhere dismisses the step. The first two are fixed at construction, and the cancel flag
 * starts false.
 */
package com.lorvazo.core.plug.guide.model;

import com.lorvazo.core.plug.guide.listener.OnLayoutInflatedListener;

/**
 * 引导页：一个高亮区域及其相对布局
 */
public class GuidePage {
    private HighLight highLight;
    private OnLayoutInflatedListener onLayoutInflatedListener;
    /**
     * When false, only a tap inside the highlight moves on.
     */
    private boolean everywhereCancelable;

    public GuidePage(HighLight highLight, OnLayoutInflatedListener onLayoutInflatedListener) {
        this.highLight = highLight;
        this.onLayoutInflatedListener = onLayoutInflatedListener;
    }

    /**
     * Returns this so the flag can be set in the same expression that creates the page.
     */
    public GuidePage setEverywhereCancelable(boolean everywhereCancelable) {
        this.everywhereCancelable = everywhereCancelable;
        return this;
    }

    public boolean isEverywhereCancelable() {
        return everywhereCancelable;
    }

    public HighLight getHighLight() {
        return highLight;
    }

    public OnLayoutInflatedListener getOnLayoutInflatedListener() {
        return onLayoutInflatedListener;
    }
}
