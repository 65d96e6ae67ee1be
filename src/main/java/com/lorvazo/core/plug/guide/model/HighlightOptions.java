/*
 * Holds the optional per-highlight settings in three public fields: a click listener, a
 * RelativeGuide and a draw listener. Each field stays null unless it is set, directly or through
 * Builder.
 */
package com.lorvazo.core.plug.guide.model;

import android.view.View;

import com.lorvazo.core.plug.guide.listener.OnHighlightDrawListener;

/**
 * HighLight的可供操作区域
 */
public class HighlightOptions {
    public View.OnClickListener onClickListener;//点击事件
    public RelativeGuide relativeGuide;//相对于目标的Guide
    public OnHighlightDrawListener onHighlightDrawListener;//绘制监听

    public HighlightOptions() {
    }

    /**
     * Fills one HighlightOptions instance in place. build() returns that same instance rather than
     * a copy, so a setter called on the builder afterwards still changes the returned object.
     */
    public static class Builder {
        private HighlightOptions options = new HighlightOptions();

        public Builder setOnClickListener(View.OnClickListener onClickListener) {
            options.onClickListener = onClickListener;
            return this;
        }

        public Builder setRelativeGuide(RelativeGuide relativeGuide) {
            options.relativeGuide = relativeGuide;
            return this;
        }

        public Builder setOnHighlightDrawListener(OnHighlightDrawListener onHighlightDrawListener) {
            options.onHighlightDrawListener = onHighlightDrawListener;
            return this;
        }

        public HighlightOptions build() {
            return options;
        }
    }
}
