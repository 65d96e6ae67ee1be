package com.lorvazo.core.plug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.lorvazo.core.base.BaseListItemAdapter;
import com.lorvazo.core.plug.list.ListViewHolder;
import com.lorvazo.core.util.JsonUtil;
import com.lorvazo.niu.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Rules of the picker wheel, the pager, the input filter and the list adapter that the dialogs and
 * screens rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PlugWidgetTest {

    private final Context mContext = RuntimeEnvironment.getApplication();
    private final List<JSONObject> mSelected = new ArrayList<>();

    /**
     * Shows the view in an activity at the given size in pixels.
     */
    private static void show(View view, int width, int height) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        root.addView(view, new FrameLayout.LayoutParams(width, height));
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A 300 x 350 wheel: rows are 70 px apart (350 / 7 / 2 * 2.8).
     */
    private LoopView wheel(int rows) {
        LoopView view = new LoopView(mContext, null);
        List<JSONObject> data = new ArrayList<>();
        for (int i = 0; i < rows; i++) {
            data.add(view.getDataInstance(i, "row " + i));
        }
        view.setData(data);
        show(view, 300, 350);
        view.setOnSelectListener(new LoopView.onSelectListener() {
            @Override
            public void onSelect(JSONObject selected) {
                mSelected.add(selected);
            }
        });
        return view;
    }

    private static void drag(View view, float fromY, float toY) {
        long time = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 150, fromY, 0));
        view.onTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, 150, toY, 0));
        view.onTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, 150, toY, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static int code(JSONObject row) {
        return JsonUtil.getInt(row, LoopView.DATA_CODE);
    }

    @Test
    public void loopViewSelectsByCodeQuietlyAndReportsOnPerformSelect() {
        LoopView view = wheel(5);

        // DateDialog selects years by a String code in rows holding int codes.
        view.setSelected(view.getDataInstance("3", "3"));
        assertEquals(3, code(view.getSelected()));
        view.setSelected(1);
        assertEquals(1, code(view.getSelected()));
        assertEquals(0, mSelected.size());

        view.performSelect();
        assertEquals(1, mSelected.size());
        assertEquals(1, code(mSelected.get(0)));
    }

    @Test
    public void loopViewDragOfOneRowSelectsTheNextRowAndReportsItOnceSettled() {
        LoopView view = wheel(5);
        view.setSelected(2);

        drag(view, 200, 130);

        assertEquals(3, code(view.getSelected()));
        assertEquals(1, mSelected.size());
        assertEquals(3, code(mSelected.get(0)));
    }

    @Test
    public void loopViewWrapsOnlyWhenLooping() {
        LoopView view = wheel(5);
        view.setSelected(4);
        view.setIsLoop(false);
        drag(view, 200, 60);
        assertEquals(4, code(view.getSelected()));
        assertEquals(0, mSelected.size());

        view.setIsLoop(true);
        drag(view, 200, 130);
        assertEquals(0, code(view.getSelected()));
        assertEquals(1, mSelected.size());
    }

    @Test
    public void loopViewIgnoresDragsUntilNewRowsArrive() {
        LoopView view = wheel(5);
        view.setCanScroll(false);
        drag(view, 200, 130);
        assertEquals(0, code(view.getSelected()));

        // AreaView turns dragging off while it loads; the rows it then receives turn it back on.
        view.setData(Arrays.asList(view.getDataInstance(7, "a"), view.getDataInstance(8, "b")));
        drag(view, 200, 130);
        assertEquals(8, code(view.getSelected()));
    }

    @Test
    public void xViewPagerRefusesSwipesWhenItCannotScroll() {
        XViewPager pager = new XViewPager(mContext, null);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        show(pager, 300, 300);

        pager.setCanScroll(false);
        swipeLeft(pager);
        assertEquals(0, pager.getCurrentItem());

        pager.setCanScroll(true);
        swipeLeft(pager);
        assertEquals(1, pager.getCurrentItem());
    }

    private static void swipeLeft(View view) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 250, 150, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 20, MotionEvent.ACTION_MOVE, 250 - i * 50, 150, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, 50, 150, 0));
    }

    @Test
    public void regexEditTextRefusesInputThatBreaksItsPattern() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.inputRegex, "[0-9]{0,4}")
                .build();
        RegexEditText edit = new RegexEditText(mContext, attrs);

        for (char c : "12a345".toCharArray()) {
            edit.getText().append(String.valueOf(c));
        }
        assertEquals("1234", edit.getText().toString());

        // A paste that would break the pattern is refused whole; deleting is always allowed.
        edit.getText().delete(0, 2);
        edit.getText().append("5x");
        assertEquals("34", edit.getText().toString());
        edit.getText().append("56");
        assertEquals("3456", edit.getText().toString());
    }

    @Test
    public void listAdapterKeepsHeaderRowsAndCountsThemInItemPositions() {
        BaseListItemAdapter<String> adapter = new BaseListItemAdapter<String>(mContext) {
            @Override
            protected void convert(ListViewHolder holder, String data, int position) {
                ((TextView) holder.getConvertView()).setText(data);
            }

            @Override
            protected int getItemLayoutId() {
                return android.R.layout.simple_list_item_1;
            }
        };
        View header = new View(mContext);
        adapter.addHeaderView(header);
        ListView list = new ListView(mContext);
        adapter.buildCommonLoadingView(list);
        list.setAdapter(adapter);
        show(list, 300, 600);
        // loading, no data: the header keeps its row above the one loading row
        assertEquals(2, list.getChildCount());
        assertSame(header, list.getChildAt(0));

        // a header added once the list is shown, then a page
        adapter.addHeaderView(new View(mContext));
        adapter.addLoadData(Arrays.asList("a", "b"));
        shadowOf(Looper.getMainLooper()).idle();
        adapter.notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("a", list.getItemAtPosition(2));
        assertEquals("b", ((TextView) list.getChildAt(3)).getText().toString());
    }
}
