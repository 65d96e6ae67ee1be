/*
 * Runs a guide over an activity. show adds a full-size FrameLayout to android.R.id.content; this
 * layer dims the screen except for the current page's highlight and holds that page's layout
 * placed beside the highlight. Pages are shown in list order by showPage. A tap on the highlight,
 * or anywhere when the page allows it, moves to the next page, and going past the last page
 * removes the layer. The page listener gets each page index, and the guide listener gets onShowed
 * before the first page and onRemoved at the end.
 */
package com.lorvazo.core.plug.guide.core;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorvazo.core.plug.guide.listener.OnGuideChangedListener;
import com.lorvazo.core.plug.guide.listener.OnPageChangedListener;
import com.lorvazo.core.plug.guide.model.GuidePage;
import com.lorvazo.core.plug.guide.model.HighLight;
import com.lorvazo.core.plug.guide.model.RelativeGuide;

import java.util.List;

/**
 * 正在显示的引导：盖在android.R.id.content上，逐页显示，点击进入下一页，最后一页后移除
 */
public class Controller {
    /**
     * An ARGB colour: black with alpha 0xb2, that is 178 of 255, or about 70% opaque.
     */
    private static final int BACKGROUND_COLOR = 0xb2000000;

    private Activity mActivity;
    private List<GuidePage> mGuidePages;
    private OnPageChangedListener mPageChangedListener;
    private OnGuideChangedListener mGuideChangedListener;
    private ViewGroup mContentView;
    private FrameLayout mGuideLayout;
    private int mCurrentPosition;
    /**
     * The highlight in content-view coordinates, worked out again for each page and read by both
     * dispatchDraw and onTouchEvent.
     */
    private RectF mHighlightRect;
    private boolean mHighlightVisible;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Controller(Activity activity, List<GuidePage> guidePages, OnPageChangedListener pageChangedListener, OnGuideChangedListener guideChangedListener) {
        mActivity = activity;
        mGuidePages = guidePages;
        mPageChangedListener = pageChangedListener;
        mGuideChangedListener = guideChangedListener;
        mPaint.setColor(BACKGROUND_COLOR);
    }

    public void show() {
        mContentView = (ViewGroup) mActivity.findViewById(android.R.id.content);
        mGuideLayout = new FrameLayout(mActivity) {
            @Override
            protected void dispatchDraw(Canvas canvas) {
                // The dim layer leaves the highlight uncovered (even-odd fill of the two rects).
                Path path = new Path();
                path.setFillType(Path.FillType.EVEN_ODD);
                path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
                if (mHighlightVisible) {
                    path.addRect(mHighlightRect, Path.Direction.CW);
                }
                canvas.drawPath(path, mPaint);
                super.dispatchDraw(canvas);
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                // Every touch is kept from the screen below; a tap moves to the next page.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Only ACTION_UP counts as a tap. On a page that is not cancelable everywhere,
                    // a tap outside the highlight changes nothing, but it is still kept from the
                    // screen below.
                    if (mGuidePages.get(mCurrentPosition).isEverywhereCancelable() || mHighlightRect.contains(event.getX(), event.getY())) {
                        showPage(mCurrentPosition + 1);
                    }
                }
                return true;
            }
        };
        // Added last, so it lies above every child the content view already has.
        mContentView.addView(mGuideLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (mGuideChangedListener != null) {
            // The listener is called before the first page is built, so getCurrentPosition still
            // returns 0.
            mGuideChangedListener.onShowed(this);
        }
        showPage(0);
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    private void showPage(int position) {
        // Past the last page (or with no page at all) the guide ends.
        if (position >= mGuidePages.size()) {
            remove();
            return;
        }
        mCurrentPosition = position;
        GuidePage page = mGuidePages.get(position);
        HighLight highLight = page.getHighLight();
        mHighlightRect = highLight.getRectF(mContentView);
        mHighlightVisible = highLight.isVisible();

        // The page layout sits above (TOP) or below (BOTTOM) the highlight, from the highlight's
        // left edge, or up to its right edge when the highlight is in the right half.
        RelativeGuide relativeGuide = highLight.getOptions().relativeGuide;
        mGuideLayout.removeAllViews();
        // Inflating against the guide layout without attaching gives the root
        // FrameLayout.LayoutParams built from its layout attributes, and the cast below needs
        // exactly that.
        View view = LayoutInflater.from(mActivity).inflate(relativeGuide.layout, mGuideLayout, false);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        int width = mContentView.getWidth();
        int gravity;
        // Example: width 1080 and a highlight from 100 to 300 give centre 200 ≤ 540, so LEFT with
        // leftMargin 100; a highlight from 800 to 1000 gives RIGHT with rightMargin 80.
        if (mHighlightRect.centerX() <= width / 2f) {
            gravity = Gravity.LEFT;
            params.leftMargin = (int) mHighlightRect.left;
        } else {
            gravity = Gravity.RIGHT;
            params.rightMargin = (int) (width - mHighlightRect.right);
        }
        if (relativeGuide.gravity == Gravity.TOP) {
            gravity |= Gravity.BOTTOM;
            // The layout is anchored to the bottom so that its bottom edge sits padding px above
            // the highlight. Example: height 1920, highlight top 600 and padding 20 give
            // bottomMargin 1340, which puts the bottom edge at 580.
            params.bottomMargin = (int) (mContentView.getHeight() - mHighlightRect.top + relativeGuide.padding);
        } else {
            gravity |= Gravity.TOP;
            params.topMargin = (int) (mHighlightRect.bottom + relativeGuide.padding);
        }
        params.gravity = gravity;
        // The listener gets the view before it is added, together with this controller, so it can
        // fill in the page or hook up its buttons.
        if (page.getOnLayoutInflatedListener() != null) {
            page.getOnLayoutInflatedListener().onLayoutInflated(view, this, highLight);
        }
        mGuideLayout.addView(view, params);
        // Forces dispatchDraw to cut the uncovered area again at the new highlight rectangle.
        mGuideLayout.invalidate();

        if (mPageChangedListener != null) {
            mPageChangedListener.onPageChanged(position);
        }
    }

    private void remove() {
        // Taking the layer out gives touches back to the screen below before the listener hears
        // onRemoved.
        mContentView.removeView(mGuideLayout);
        if (mGuideChangedListener != null) {
            mGuideChangedListener.onRemoved(this);
        }
    }
}
