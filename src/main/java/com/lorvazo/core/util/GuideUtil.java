/*
 * Builds guide pages that highlight either a view or a fixed rectangle, and hands a list of them
 * to Controller to show over an activity. Each page wraps a private HighLight, always a rectangle
 * with zero radius and round, whose options carry the RelativeGuide that places the page's layout
 * beside the highlight. The shorter view overloads fill in padding 0 and visible true.
 */
package com.lorvazo.core.util;

import android.app.Activity;
import android.graphics.RectF;
import android.view.View;

import com.lorvazo.core.plug.guide.core.Controller;
import com.lorvazo.core.plug.guide.listener.OnGuideChangedListener;
import com.lorvazo.core.plug.guide.listener.OnLayoutInflatedListener;
import com.lorvazo.core.plug.guide.listener.OnPageChangedListener;
import com.lorvazo.core.plug.guide.model.GuidePage;
import com.lorvazo.core.plug.guide.model.GuideRectF;
import com.lorvazo.core.plug.guide.model.HighLight;
import com.lorvazo.core.plug.guide.model.HighlightOptions;
import com.lorvazo.core.plug.guide.model.RelativeGuide;
import com.lorvazo.core.plug.guide.util.ViewUtil;

import java.util.List;

/**
 * 引导页工具
 */
public class GuideUtil {

    /**
     * 以坐标区域高亮；GuideRectF的可见性在此时读取
     */
    public static GuidePage createGuidePage(RelativeGuide relativeGuide, RectF rectF, OnLayoutInflatedListener listener) {
        // A plain RectF is always visible; only a GuideRectF can turn the cut-out off.
        boolean visible = !(rectF instanceof GuideRectF) || ((GuideRectF) rectF).isVisible();
        // The rectangle is copied, so later changes to the caller's RectF do not move the
        // highlight.
        return new GuidePage(new GuideHighLight(null, new RectF(rectF), 0, visible, relativeGuide), listener);
    }

    public static GuidePage createGuidePage(RelativeGuide relativeGuide, View view, OnLayoutInflatedListener listener) {
        return createGuidePage(relativeGuide, view, 0, true, listener);
    }

    public static GuidePage createGuidePage(RelativeGuide relativeGuide, View view, boolean visible, OnLayoutInflatedListener listener) {
        return createGuidePage(relativeGuide, view, 0, visible, listener);
    }

    public static GuidePage createGuidePage(RelativeGuide relativeGuide, View view, int padding, OnLayoutInflatedListener listener) {
        return createGuidePage(relativeGuide, view, padding, true, listener);
    }

    /**
     * 以视图高亮：padding向外扩大（负数缩小）高亮区域，visible为false时只显示布局不挖空
     */
    public static GuidePage createGuidePage(RelativeGuide relativeGuide, View view, int padding, boolean visible, OnLayoutInflatedListener listener) {
        return new GuidePage(new GuideHighLight(view, null, padding, visible, relativeGuide), listener);
    }

    public static void showGuide(Activity activity, List<GuidePage> pages, OnPageChangedListener pageChangedListener, OnGuideChangedListener guideChangedListener) {
        new Controller(activity, pages, pageChangedListener, guideChangedListener).show();
    }

    /**
     * A view's area is measured when its page shows, so the view may still move until then.
     */
    private static class GuideHighLight implements HighLight {
        /**
         * View pages set view and leave rectF null; rectangle pages do the reverse, and getRectF
         * branches on view.
         */
        private View view;
        private RectF rectF;
        private int padding;
        private boolean visible;
        private HighlightOptions options;

        GuideHighLight(View view, RectF rectF, int padding, boolean visible, RelativeGuide relativeGuide) {
            this.view = view;
            this.rectF = rectF;
            this.padding = padding;
            this.visible = visible;
            // The options are built once per highlight and set only the relative guide.
            this.options = new HighlightOptions.Builder().setRelativeGuide(relativeGuide).build();
        }

        @Override
        public RectF getRectF(View container) {
            // Rectangle pages return the same stored copy on every call.
            if (view == null) {
                return rectF;
            }
            // The view's bounds relative to the container are read at this moment, when the page
            // is displayed.
            RectF rect = new RectF(ViewUtil.getLocationInView(container, view));
            // A negative inset grows the rectangle: padding 10 turns (100,200,300,260) into
            // (90,190,310,270), while a negative padding shrinks it.
            rect.inset(-padding, -padding);
            return rect;
        }

        @Override
        public boolean isVisible() {
            return visible;
        }

        @Override
        public Shape getShape() {
            return Shape.RECTANGLE;
        }

        @Override
        public float getRadius() {
            // Both radius and round are zero, since the shape is always RECTANGLE.
            return 0;
        }

        @Override
        public int getRound() {
            return 0;
        }

        @Override
        public HighlightOptions getOptions() {
            return options;
        }
    }
}
