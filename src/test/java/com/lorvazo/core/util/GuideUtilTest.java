/*
 * Shows a two-page guide over one 100 x 50 view that sits 30 px from the top of the activity's
 * content, then taps through it. The test checks that the guide adds one overlay to
 * android.R.id.content, puts each page's inflated layout in that overlay, and reports each page's
 * position as it is shown. It also checks that onRemoved gets the controller at the last position
 * and that the overlay is detached after the final tap.
 */
package com.lorvazo.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorvazo.core.plug.guide.core.Controller;
import com.lorvazo.core.plug.guide.listener.OnGuideChangedListener;
import com.lorvazo.core.plug.guide.listener.OnLayoutInflatedListener;
import com.lorvazo.core.plug.guide.listener.OnPageChangedListener;
import com.lorvazo.core.plug.guide.model.GuidePage;
import com.lorvazo.core.plug.guide.model.HighLight;
import com.lorvazo.core.plug.guide.model.RelativeGuide;
import com.lorvazo.niu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GuideUtilTest {

    @Test
    public void guideShowsPagesBelowTheirViewsAndEndsAfterTheLast() {
        // The content is set before the activity is started, resumed and made visible, so the
        // target has a layout position when the guide measures it.
        ActivityController<Activity> activityController = Robolectric.buildActivity(Activity.class).create();
        Activity activity = activityController.get();
        FrameLayout root = new FrameLayout(activity);
        View target = new View(activity);
        FrameLayout.LayoutParams targetParams = new FrameLayout.LayoutParams(100, 50);
        // The 30 px margin plus the 50 px height put the target's bottom edge at 80, which the
        // first page's offset builds on.
        targetParams.topMargin = 30;
        root.addView(target, targetParams);
        activity.setContentView(root);
        activityController.start().resume().visible();

        final List<Integer> shownPages = new ArrayList<>();
        final List<View> inflatedViews = new ArrayList<>();
        // Stays null until the guide is removed, so it also shows that removal did not happen
        // early.
        final Controller[] removed = new Controller[1];
        OnLayoutInflatedListener inflatedListener = new OnLayoutInflatedListener() {
            @Override
            public void onLayoutInflated(View view, Controller controller, HighLight highLight) {
                inflatedViews.add(view);
            }
        };
        List<GuidePage> pages = new ArrayList<>();
        // The third RelativeGuide argument, 10, is the gap below the view; the second page has
        // none. Everywhere-cancelable lets a tap anywhere on the overlay advance the guide.
        pages.add(GuideUtil.createGuidePage(new RelativeGuide(R.layout.guide_16, Gravity.BOTTOM, 10), target, inflatedListener).setEverywhereCancelable(true));
        pages.add(GuideUtil.createGuidePage(new RelativeGuide(R.layout.guide_16, Gravity.BOTTOM), target, inflatedListener).setEverywhereCancelable(true));

        GuideUtil.showGuide(activity, pages, new OnPageChangedListener() {
            @Override
            public void onPageChanged(int position) {
                shownPages.add(position);
            }
        }, new OnGuideChangedListener() {
            @Override
            public void onShowed(Controller controller) {
            }

            @Override
            public void onRemoved(Controller controller) {
                removed[0] = controller;
            }
        });

        ViewGroup content = activity.findViewById(android.R.id.content);
        // The original root plus the guide's overlay.
        assertEquals(2, content.getChildCount());
        ViewGroup overlay = (ViewGroup) content.getChildAt(1);
        // Only page 0 has been shown so far.
        assertEquals(1, shownPages.size());
        assertEquals(inflatedViews.get(0), overlay.getChildAt(0));
        // The first page's layout starts 10 px under the highlighted view (30 + 50).
        assertEquals(90, ((FrameLayout.LayoutParams) inflatedViews.get(0).getLayoutParams()).topMargin);

        // The tap at (5, 5) lies above the target, which starts at y = 30, so the page advances
        // through the everywhere-cancelable rule.
        tap(overlay);
        assertEquals(2, shownPages.size());
        assertEquals(1, (int) shownPages.get(1));
        // A page remains after the first tap, so the guide is still attached.
        assertNull(removed[0]);
        assertTrue(overlay.getParent() == content);

        tap(overlay);
        // The removed controller still reports the last page, 1, as its position.
        assertEquals(1, removed[0].getCurrentPosition());
        assertEquals(1, content.getChildCount());
        assertFalse(overlay.getParent() == content);
    }

    /**
     * A DOWN and an UP at the same point 10 ms apart are dispatched straight to the overlay, with
     * no real input pipeline involved.
     */
    private void tap(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
    }
}
