package com.lorvazo.core.plug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.lorvazo.core.plug.dialog.AlertDialog2;
import com.lorvazo.core.plug.dialog.ConfirmDialog;
import com.lorvazo.core.plug.dialog.DateDialog;
import com.lorvazo.core.plug.dialog.LoadingDialog;
import com.lorvazo.core.plug.dialog.ShareDialog;
import com.lorvazo.core.plug.dialog.TimeDialog;
import com.lorvazo.core.plug.media.AudioRecordWechat;
import com.lorvazo.core.util.DateUtil;
import com.lorvazo.core.util.JsonUtil;
import com.lorvazo.niu.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Rules of the picker wheel, the pager and the input filter that the dialogs and screens rest on.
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

    private static String text(Dialog dialog, int id) {
        return ((ImageTextView) dialog.findViewById(id)).getTextView().getText().toString();
    }

    @Test
    public void dialogBuildersSetTheControlsTheirLayoutsHold() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView content = new TextView(activity);
        ConfirmDialog confirm = new ConfirmDialog.Builder(activity).setContentBackground(new ColorDrawable(Color.WHITE))
                .setButtonBackground(new ColorDrawable(Color.WHITE)).setPositiveButton("删除").setPositiveButtonColor(Color.RED)
                .setNegativeButton("保留").setNegativeButtonColor(Color.GRAY).setView(content).show();
        assertEquals("删除", text(confirm, R.id.tv_confirm));
        assertEquals("保留", text(confirm, R.id.tv_cancel));
        assertTrue(content.isShown());

        TextView message = new TextView(activity);
        AlertDialog2 alert = new AlertDialog2.Builder(activity).setContentBackground(new ColorDrawable(Color.WHITE))
                .setButtonBackground(new ColorDrawable(Color.WHITE)).setPositiveButton("好的").setPositiveButtonColor(Color.RED)
                .setView(message).show();
        assertEquals("好的", text(alert, R.id.tv_confirm));
        assertTrue(message.isShown());

        // with its own background the share sheet can't be cancelled, so its close icon has to close it
        ShareDialog share = new ShareDialog.Builder(activity, new ColorDrawable(Color.WHITE)).show();
        share.findViewById(R.id.img_cancel).performClick();
        assertFalse(share.isShowing());
    }

    @Test
    public void dateAndTimeDialogsSubmitTheDateAndTimeTheirWheelsShow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> results = new ArrayList<>();
        DateDialog.Builder date = new DateDialog.Builder(activity);
        date.setStartDate(DateUtil.parseDateShort("2019-04-30"));
        date.setResultListener(results::add);
        date.show("2020-02-15").findViewById(R.id.tv_submit).performClick();
        // back to the start year, whose first month has no 31st
        DateDialog dialog = date.show("2020-05-31");
        LoopView years = dialog.findViewById(R.id.year_pv);
        years.setSelected(0);
        years.performSelect();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        dialog.findViewById(R.id.tv_submit).performClick();

        TimeDialog.Builder time = new TimeDialog.Builder(activity);
        time.setResultListener(results::add);
        time.show().findViewById(R.id.tv_submit).performClick();
        assertEquals(Arrays.asList("2020-02-15", "2019-04-30", "12:30:30"), results);
    }

    @Test
    public void loadingDialogShownAgainKeepsItsOwnTimeout() {
        LoadingDialog.Builder loading = new LoadingDialog.Builder(Robolectric.buildActivity(Activity.class).setup().get());
        loading.setTimeOut(1000);
        LoadingDialog dialog = loading.show();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        loading.dismiss();
        loading.show();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void pressToTalkButtonClearsItsTooShortTip() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AudioRecordWechat button = new AudioRecordWechat(Robolectric.buildActivity(Activity.class).setup().get());
        button.prepareAudio();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        button.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals("录音时间过短", ((TextView) tip.findViewById(R.id.tv_record_tips)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        assertFalse(tip.isShowing());
    }
}
