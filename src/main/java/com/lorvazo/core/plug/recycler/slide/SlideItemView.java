/*
 * Lays out the children side by side and uses the view's own horizontal scroll to slide the first
 * child aside and show the rest. onInterceptTouchEvent and onTouchEvent both pass events through
 * track, which decides when a gesture becomes a sideways drag. While dragging, onTouchEvent keeps
 * scrollX between 0 and the menu width. On release, settle animates it to either end and reports
 * open or close changes, reading the position from the tag through NumberUtil.toInt.
 */
package com.lorvazo.core.plug.recycler.slide;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.lorvazo.core.util.NumberUtil;

/**
 * A list row with a menu behind its right edge. The first child is the row content and takes the
 * row's full width; the children after it form the menu. Swiping left reveals the menu; on
 * release the row settles open or closed, whichever is nearer. The row's tag is its position.
 */
public class SlideItemView extends ViewGroup {

    private final int mTouchSlop;
    private ObjectAnimator mAnimator;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private boolean mDragging;
    private boolean mOpen;
    private MenuStateChangeListener mListener;

    public SlideItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This is the system touch slop in pixels. A sideways move must exceed it before a gesture
        // counts as a drag.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuStateChangeListener(MenuStateChangeListener listener) {
        mListener = listener;
    }

    /**
     * Closes the menu.
     */
    public void reset() {
        settle(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            // The content child is forced to exactly the row width. Menu children get an
            // unspecified width, so they take their declared or wrap-content width.
            int childWidthSpec = i == 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                    : getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, lp.width);
            child.measure(childWidthSpec, getChildMeasureSpec(heightMeasureSpec, 0, lp.height));
            height = Math.max(height, child.getMeasuredHeight());
        }
        height = resolveSize(height, heightMeasureSpec);
        // Children that match the parent's height get the row's height.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getLayoutParams().height == LayoutParams.MATCH_PARENT) {
                child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Children sit left to right with no gaps, so the menu starts just past the right edge
            // and stays off-screen while scrollX is 0.
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    private int getMenuWidth() {
        int width = 0;
        // Starts at 1 to skip the content child. Only visible children count, which matches how
        // onLayout places them.
        for (int i = 1; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() != GONE) {
                width += getChildAt(i).getMeasuredWidth();
            }
        }
        return width;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        track(ev);
        // Once a drag starts, returning true takes the rest of the gesture from the children. Taps
        // that never pass the slop stay with them.
        return mDragging;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The previous x is saved before track overwrites mLastX, so the move is measured from the
        // last event.
        float lastX = mLastX;
        track(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mDragging) {
            // Example: with a 200-wide menu, scrollX 50 and the finger moving left 30 px, the new
            // scroll is 80. Moves past either end clamp to 0 or 200.
            int x = (int) Math.max(0, Math.min(getMenuWidth(), getScrollX() + lastX - ev.getX()));
            scrollTo(x, 0);
        }
        // Consumes every event, so this view keeps receiving the gesture after ACTION_DOWN.
        return true;
    }

    /**
     * Follows the gesture: it becomes a drag once it moves sideways past the touch slop, and on
     * release the row settles.
     */
    private void track(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mDownX);
                // Only a mainly horizontal move counts, so vertical scrolls stay with the list.
                if (!mDragging && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
                    mDragging = true;
                    // Stops the list from taking the gesture for a vertical scroll while the row
                    // is being dragged.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // The finger takes over from a row still settling (e.g. closed by reset()
                    // on this touch-down).
                    if (mAnimator != null) {
                        mAnimator.cancel();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    // Example: with a 200-wide menu, a release at scrollX 120 settles open at 200.
                    // A release at 100 or less closes the row.
                    settle(getScrollX() > getMenuWidth() / 2 ? getMenuWidth() : 0);
                }
                mDragging = false;
                break;
        }
        mLastX = ev.getX();
    }

    private void settle(int scrollX) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // Animates the scrollX property over 200 ms, starting from the row's current scroll.
        mAnimator = ObjectAnimator.ofInt(this, "scrollX", getScrollX(), scrollX).setDuration(200);
        mAnimator.start();
        boolean open = scrollX > 0;
        // The listener is called only when the state changes, so settling again into the same
        // state, such as reset on a closed row, reports nothing.
        if (open != mOpen) {
            mOpen = open;
            if (mListener != null) {
                int position = NumberUtil.toInt(getTag());
                if (open) {
                    mListener.menuOpen(position);
                } else {
                    mListener.menuClose(position);
                }
            }
        }
    }

    public interface MenuStateChangeListener {
        void menuOpen(int position);

        void menuClose(int position);
    }
}
