/*
 * Checks that a TitleBar built in code hides its left and right parts until a text or icon is set,
 * and that clicks on those parts reach the TitleBarListener with the clicked view. The listener is
 * registered before the parts get content and before any click, and the clicks are sent straight
 * to the part views found by id.
 */
package com.lorvazo.core.plug.titlebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.lorvazo.niu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class TitleBarTest {

    @Test
    public void clicksReachTheListenerAndPartsShowOnlyOnceSet() {
        // A null attribute set means only the constructor's defaults apply, so the hidden state
        // asserted below is the default.
        TitleBar bar = new TitleBar(RuntimeEnvironment.getApplication(), null);
        View left = bar.findViewById(R.id.tv_bar_left);
        View right = bar.findViewById(R.id.tv_bar_right);
        // Until given a text or an icon the parts stay out of the way of a layout's own children.
        assertEquals(View.GONE, left.getVisibility());
        assertEquals(View.GONE, right.getVisibility());

        // The two lists record, in order, which callback ran and which view it got, so one
        // assertion can check both order and source.
        final List<String> clicks = new ArrayList<>();
        final List<View> views = new ArrayList<>();
        bar.setTitleBarListener(new TitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                clicks.add("left");
                views.add(v);
            }

            @Override
            public void onTitleClick(View v) {
                clicks.add("title");
                views.add(v);
            }

            @Override
            public void onRightClick(View v) {
                clicks.add("right");
                views.add(v);
            }
        });
        bar.setLeftTitle("返回");
        // Any non-null drawable serves here; the assertion below needs only that setting an icon
        // makes the right part visible.
        bar.setRightIcon(new ColorDrawable(0xFF1565C0));
        assertEquals(View.VISIBLE, left.getVisibility());
        assertEquals(View.VISIBLE, right.getVisibility());

        left.performClick();
        right.performClick();

        // Exact order and no "title" entry: each click reached only its own callback, and the
        // title was never clicked.
        assertEquals("[left, right]", clicks.toString());
        // assertSame requires the callback to get the very view that was clicked, not a copy or
        // its parent.
        assertSame(left, views.get(0));
        assertSame(right, views.get(1));
    }
}
