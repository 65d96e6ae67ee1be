/*
 * Robolectric tests of the plug widgets: the picker wheel, the two pagers, the regex input, the
 * pressed-fill views, the calendar, the load layout, the flow layout, the dialogs, the
 * press-to-talk button and the list and recycler adapters. The helpers put a view into a new
 * activity at a fixed pixel size, or build MotionEvents that go to onTouchEvent or
 * dispatchTouchEvent. The main looper runs posted work and delayed posts only when a test calls
 * idle or idleFor, so each assertion follows the step that moves its clock. mSelected gathers what
 * a wheel made by wheel() reports.
 */
package com.lorvazo.core.plug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.lorvazo.core.base.BasePagerAdapter;
import com.lorvazo.core.plug.calendar.CalendarView;
import com.lorvazo.core.plug.calendar.DayBean;
import com.lorvazo.core.plug.dialog.AlertDialog2;
import com.lorvazo.core.plug.dialog.ConfirmDialog;
import com.lorvazo.core.plug.dialog.DateDialog;
import com.lorvazo.core.plug.dialog.LoadingDialog;
import com.lorvazo.core.plug.dialog.ShareDialog;
import com.lorvazo.core.plug.dialog.TimeDialog;
import com.lorvazo.core.plug.media.AudioRecordWechat;
import com.lorvazo.core.util.DateUtil;
import com.lorvazo.core.base.BaseListItemAdapter;
import com.lorvazo.core.base.BaseRecyclerItemAdapter;
import com.lorvazo.core.plug.list.ListViewHolder;
import com.lorvazo.core.plug.recycler.RecyclerViewHolder;
import com.lorvazo.core.util.JsonUtil;
import com.lorvazo.niu.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Rules of the picker wheel, the pager, the input filter and the list adapter that the dialogs and
 * screens rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PlugWidgetTest {

    private final Context mContext = RuntimeEnvironment.getApplication();
    /**
     * Filled only by the listener that wheel() sets; JUnit makes a new test instance per test
     * method, so each test starts with it empty.
     */
    private final List<JSONObject> mSelected = new ArrayList<>();

    /**
     * Shows the view in an activity at the given size in pixels.
     */
    private static void show(View view, int width, int height) {
        // setup() takes the activity through create, start and resume, so the content set below is
        // attached to a visible window.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        // Exact width and height in pixels, so a test can work out row spacing and positions from
        // them.
        root.addView(view, new FrameLayout.LayoutParams(width, height));
        activity.setContentView(root);
        // Runs the pending measure and layout, so the view has its size before the test touches
        // it.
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
        // Each row's code is its index, so code(getSelected()) gives the selected index for these
        // rows.
        view.setData(data);
        show(view, 300, 350);
        // Set after show(), so nothing reported during layout lands in mSelected.
        view.setOnSelectListener(new LoopView.onSelectListener() {
            @Override
            public void onSelect(JSONObject selected) {
                mSelected.add(selected);
            }
        });
        return view;
    }

    /**
     * Calls onTouchEvent directly, at x 150 (mid-width): down at fromY, one move 50 ms later and
     * up after 100 ms at toY. The 500 ms of looper time then let the wheel settle and report.
     */
    private static void drag(View view, float fromY, float toY) {
        long time = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 150, fromY, 0));
        view.onTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, 150, toY, 0));
        view.onTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, 150, toY, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Reads the int code stored under LoopView.DATA_CODE; the first test shows it also matches a
     * row picked by a String code.
     */
    private static int code(JSONObject row) {
        return JsonUtil.getInt(row, LoopView.DATA_CODE);
    }

    @Test
    public void loopViewSelectsByCodeQuietlyAndReportsOnPerformSelect() {
        LoopView view = wheel(5);

        // DateDialog selects years by a String code in rows holding int codes.
        view.setSelected(view.getDataInstance("3", "3"));
        // The String code "3" finds the row whose int code is 3.
        assertEquals(3, code(view.getSelected()));
        view.setSelected(1);
        assertEquals(1, code(view.getSelected()));
        // Neither kind of setSelected reports, so mSelected is still empty.
        assertEquals(0, mSelected.size());

        // performSelect reports the current row once, which is index 1 here.
        view.performSelect();
        assertEquals(1, mSelected.size());
        assertEquals(1, code(mSelected.get(0)));
    }

    @Test
    public void loopViewDragOfOneRowSelectsTheNextRowAndReportsItOnceSettled() {
        LoopView view = wheel(5);
        view.setSelected(2);

        // Finger up 70 px, one row apart: selection goes from 2 to 3, and the report arrives only
        // once the wheel has settled.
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
        // 140 px is two rows past the last row; with looping off the wheel stays on row 4 and
        // reports nothing.
        drag(view, 200, 60);
        assertEquals(4, code(view.getSelected()));
        assertEquals(0, mSelected.size());

        view.setIsLoop(true);
        // One row past row 4 of 5 wraps to row 0 when looping.
        drag(view, 200, 130);
        assertEquals(0, code(view.getSelected()));
        assertEquals(1, mSelected.size());
    }

    @Test
    public void loopViewIgnoresDragsUntilNewRowsArrive() {
        LoopView view = wheel(5);
        // With dragging off, the one-row drag below leaves the wheel on row 0.
        view.setCanScroll(false);
        drag(view, 200, 130);
        assertEquals(0, code(view.getSelected()));

        // AreaView turns dragging off while it loads; the rows it then receives turn it back on.
        view.setData(Arrays.asList(view.getDataInstance(7, "a"), view.getDataInstance(8, "b")));
        // The new rows put selection on their first row (code 7), so this one-row drag lands on
        // code 8.
        drag(view, 200, 130);
        assertEquals(8, code(view.getSelected()));
    }

    @Test
    public void xViewPagerRefusesSwipesWhenItCannotScroll() {
        // A three-page adapter whose pages are plain views, just enough for the pager to move
        // between items.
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

        // The same swipe is sent twice; only setCanScroll decides whether the page turns.
        pager.setCanScroll(false);
        swipeLeft(pager);
        assertEquals(0, pager.getCurrentItem());

        pager.setCanScroll(true);
        swipeLeft(pager);
        assertEquals(1, pager.getCurrentItem());
    }

    /**
     * Down at x 250, four moves of 50 px each 20 ms apart, up at x 50 after 100 ms: a 200 px swipe
     * to the left across a 300 px wide pager, sent through dispatchTouchEvent so the pager's
     * interception runs.
     */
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
        // The pattern comes from the inputRegex attribute, built the way a layout would hand it
        // over.
        RegexEditText edit = new RegexEditText(mContext, attrs);

        // Typed one character at a time: 1 and 2 pass, a is refused, 3 and 4 pass, and 5 is
        // refused since five digits break {0,4}; the text ends as 1234.
        for (char c : "12a345".toCharArray()) {
            edit.getText().append(String.valueOf(c));
        }
        assertEquals("1234", edit.getText().toString());

        // A paste that would break the pattern is refused whole; deleting is always allowed.
        edit.getText().delete(0, 2);
        // 34 plus 5x does not match, so neither character is added.
        edit.getText().append("5x");
        assertEquals("34", edit.getText().toString());
        // 3456 is four digits and matches, so both characters go in.
        edit.getText().append("56");
        assertEquals("3456", edit.getText().toString());
    }

    /**
     * Down, cancel and up events all share one time; only action and position matter to the views
     * below.
     */
    private static MotionEvent event(int action, float x, float y) {
        long time = SystemClock.uptimeMillis();
        return MotionEvent.obtain(time, time, action, x, y, 0);
    }

    /**
     * Assumes the view's background is a GradientDrawable and reads the default colour of its
     * colour list.
     */
    private static int fill(View view) {
        return ((GradientDrawable) view.getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void drawableViewsDropThePressedFillOnCancelAndKeepATranslucentOne() {
        DrawableLinearLayout linear = new DrawableLinearLayout(mContext);
        DrawableRelativeLayout relative = new DrawableRelativeLayout(mContext);
        DrawableText text = new DrawableText(mContext);
        linear.setSolidColor(Color.WHITE);
        linear.setPressedColor(Color.GRAY);
        relative.setSolidColor(Color.WHITE);
        relative.setPressedColor(Color.GRAY);
        text.setSolidColor(Color.WHITE);
        text.setPressedColor(Color.GRAY);
        LinearLayout row = new LinearLayout(mContext);
        for (View view : Arrays.asList(linear, relative, text)) {
            row.addView(view, 100, 100);
        }
        show(row, 300, 100);

        // Each of the three views is checked in turn: gray while pressed, back to white on cancel.
        for (View view : Arrays.asList(linear, relative, text)) {
            view.onTouchEvent(event(MotionEvent.ACTION_DOWN, 50, 50));
            assertEquals(Color.GRAY, fill(view));
            // A scrolling parent takes the drag over: the view gets a cancel instead of an up.
            view.onTouchEvent(event(MotionEvent.ACTION_CANCEL, 50, 80));
            assertEquals(Color.WHITE, fill(view));
        }

        // Radius and translucency take effect on the next layout, hence requestLayout and the idle
        // before the fill is read.
        relative.setRadius(8);
        relative.setTranslucent(128);
        relative.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        // 0x80000000 is black with alpha 0x80, i.e. 128, replacing the white fill.
        assertEquals(0x80000000, fill(relative));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void slideViewPagerTakesASecondAdapterInPlaceOfTheFirst() {
        // Under xhdpi a size in dp would double; 40px must stay 40 in the height checked below.
        SlideViewPager slide = new SlideViewPager(mContext, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.dotHeight, "40px")
                .addAttribute(R.attr.showTitle, "true")
                .build());
        List<Integer> selected = new ArrayList<>();
        slide.setViewPageSelected(selected::add);
        // Setting the adapter twice must leave one set of indicator children and one report per
        // page change, which the counts below check.
        for (int i = 0; i < 2; i++) {
            slide.setAdapter(new BasePagerAdapter(Arrays.asList(new View(mContext), new View(mContext), new View(mContext))));
        }

        // One title and a dot a page, as high as the layout says in pixels.
        ViewGroup indicator = (ViewGroup) slide.getChildAt(slide.getChildCount() - 1);
        // Three pages give one title plus three dots.
        assertEquals(4, indicator.getChildCount());
        assertEquals(40, indicator.getLayoutParams().height);
        slide.getViewPager().setCurrentItem(1);
        // Moving to page 1 reports it exactly once.
        assertEquals(Arrays.asList(1), selected);
    }

    @Test
    public void calendarViewGrowsForASixWeekMonthAndTakesNoCancelForATap() {
        CalendarView calendar = new CalendarView(mContext);
        // July 2026 takes five week rows below the weekday row (52 px each at mdpi), August six.
        calendar.setDayList(calendar.initMonthList(2026, Calendar.JULY).getDayList());
        List<DayBean> taps = new ArrayList<>();
        calendar.setDayClickListener(taps::add);
        show(calendar, 320, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Height with WRAP_CONTENT at mdpi: six rows of 52 px (weekday row plus five weeks) and 5
        // px more.
        assertEquals(6 * 52 + 5, calendar.getHeight());

        // Down at x 250 and up at x 50 is a 200 px swipe to the left; the idle that follows lets
        // the calendar move on to August.
        calendar.onTouchEvent(event(MotionEvent.ACTION_DOWN, 250, 100));
        calendar.onTouchEvent(event(MotionEvent.ACTION_UP, 50, 100));
        shadowOf(Looper.getMainLooper()).idle();
        // 37 day entries need six rows of seven, since 5 × 7 = 35 is too few and 6 × 7 = 42 is
        // enough.
        assertEquals(37, calendar.getDayList().size());
        // One week row more than July: 7 × 52 + 5.
        assertEquals(7 * 52 + 5, calendar.getHeight());

        // A vertical drag that the scrolling parent takes over ends in a cancel: no day is tapped.
        calendar.onTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 100));
        // 40 px down and then a cancel; no tap is reported.
        calendar.onTouchEvent(event(MotionEvent.ACTION_CANCEL, 100, 140));
        assertEquals(0, taps.size());
        calendar.onTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 100));
        // Down and up at the same point is a tap, so one DayBean is reported.
        calendar.onTouchEvent(event(MotionEvent.ACTION_UP, 100, 100));
        assertEquals(1, taps.size());
    }

    @Test
    public void loadLayoutShowsAReloadsResultWhileTheTimedOutLoadIsStillOut() throws Exception {
        // A one-second timeout from the timeOut attribute, so the first load below, held by a
        // latch, times out.
        LoadLayout layout = new LoadLayout(mContext, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.timeOut, "1000").build());
        // Holds the first load until the test releases it; the 10 second wait bounds the hang if
        // the test stops before countDown.
        CountDownLatch firstHeld = new CountDownLatch(1);
        // Synchronized because onLoad runs on threads other than the test's; their entries are
        // joined later.
        List<Thread> loads = Collections.synchronizedList(new ArrayList<>());
        List<Integer> results = new ArrayList<>();
        layout.setOnLoadLayoutListener(new LoadLayout.OnLoadLayoutListener() {
            @Override
            public int onLoad() {
                loads.add(Thread.currentThread());
                // Only the first call blocks and then gives STATE_EMPTY; every later call gives
                // STATE_SUCCESS at once.
                if (loads.size() == 1) {
                    try {
                        firstHeld.await(10, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag that await cleared, and the method still
                        // returns its state.
                        Thread.currentThread().interrupt();
                    }
                    return LoadLayout.STATE_EMPTY;
                }
                return LoadLayout.STATE_SUCCESS;
            }

            @Override
            public void onResult(int state) {
                results.add(state);
            }
        });
        layout.show(false);
        // Waits in real time until the first load has started, so the looper's clock does not move
        // on before that load is out.
        while (loads.isEmpty()) {
            Thread.sleep(10);
        }
        // One second of looper time reaches the timeout while the first load is still held, so the
        // error view shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(View.VISIBLE, layout.mErrorView.getVisibility());

        // The reload button starts a second load, which answers at once with success.
        layout.mErrorView.findViewById(R.id.plug_dtv_reload).performClick();
        // Up to 30 rounds of 20 ms real time and 100 ms looper time, stopping when a result
        // arrives.
        for (int i = 0; i < 30 && results.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Only the second load's result is reported, and the loading view is hidden.
        assertEquals(Arrays.asList(LoadLayout.STATE_SUCCESS), results);
        assertEquals(View.GONE, layout.mLoadingView.getVisibility());

        // The timed-out load comes back last; its result is not shown.
        firstHeld.countDown();
        // Joining the first load's thread makes sure its late empty result was returned before the
        // looper runs.
        loads.get(0).join();
        // Even after 600 ms of looper time the late result is not reported and the empty view
        // stays hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(Arrays.asList(LoadLayout.STATE_SUCCESS), results);
        assertEquals(View.GONE, layout.mEmptyView.getVisibility());
    }

    @Test
    public void downloadProgressBarMadeInCodeTakesTheDefaultTextSizeAndColour() {
        // Made without attributes, so the values come from the code's defaults and are read from
        // the fields by reflection.
        DownloadProgressBar bar = new DownloadProgressBar(mContext);
        assertEquals(12, (int) ReflectionHelpers.getField(bar, "mTextSize"));
        assertEquals(0xff40c4ff, (int) ReflectionHelpers.getField(bar, "mProgressColor"));
    }

    @Test
    public void flowLayoutCountsColumnsOverTheChildrenShown() {
        FlowLayout flow = new FlowLayout(mContext);
        for (int i = 0; i < 4; i++) {
            // Four 50 × 50 children in a 300 px wide layout; the first is then hidden with GONE.
            flow.addView(new View(mContext), new FlowLayout.LayoutParams(50, 50));
        }
        flow.getChildAt(0).setVisibility(View.GONE);
        show(flow, 300, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Three columns: the three children shown share the first row.
        assertEquals(100, flow.getChildAt(3).getLeft());
        // One row of 50 px holds the three children shown.
        assertEquals(50, flow.getHeight());
    }

    private static String text(Dialog dialog, int id) {
        // Both dialog buttons are ImageTextViews; the label is read from their inner TextView.
        return ((ImageTextView) dialog.findViewById(id)).getTextView().getText().toString();
    }

    @Test
    public void dialogBuildersSetTheControlsTheirLayoutsHold() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView content = new TextView(activity);
        // Each builder call sets one control of the dialog's layout; show() returns the dialog it
        // built and shows it.
        ConfirmDialog confirm = new ConfirmDialog.Builder(activity).setContentBackground(new ColorDrawable(Color.WHITE))
                .setButtonBackground(new ColorDrawable(Color.WHITE)).setPositiveButton("删除").setPositiveButtonColor(Color.RED)
                .setNegativeButton("保留").setNegativeButtonColor(Color.GRAY).setView(content).show();
        assertEquals("删除", text(confirm, R.id.tv_confirm));
        assertEquals("保留", text(confirm, R.id.tv_cancel));
        // The view handed to setView is attached and shown inside the dialog.
        assertTrue(content.isShown());

        TextView message = new TextView(activity);
        AlertDialog2 alert = new AlertDialog2.Builder(activity).setContentBackground(new ColorDrawable(Color.WHITE))
                .setButtonBackground(new ColorDrawable(Color.WHITE)).setPositiveButton("好的").setPositiveButtonColor(Color.RED)
                .setView(message).show();
        assertEquals("好的", text(alert, R.id.tv_confirm));
        assertTrue(message.isShown());

        // with its own background the share sheet can't be cancelled, so its close icon has to close it
        ShareDialog share = new ShareDialog.Builder(activity, new ColorDrawable(Color.WHITE)).show();
        // The close icon is the way this sheet closes; after the click it is no longer showing.
        share.findViewById(R.id.img_cancel).performClick();
        assertFalse(share.isShowing());
    }

    @Test
    public void dateAndTimeDialogsSubmitTheDateAndTimeTheirWheelsShow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> results = new ArrayList<>();
        DateDialog.Builder date = new DateDialog.Builder(activity);
        // The start date bounds the year wheel; year index 0 below is the start year.
        date.setStartDate(DateUtil.parseDateShort("2019-04-30"));
        date.setResultListener(results::add);
        // Submitting without changes gives back the date passed to show, as the first result.
        date.show("2020-02-15").findViewById(R.id.tv_submit).performClick();
        // back to the start year, whose first month has no 31st
        DateDialog dialog = date.show("2020-05-31");
        // The year wheel is a LoopView; setSelected does not report, so performSelect is what
        // makes the dialog update its month and day wheels.
        LoopView years = dialog.findViewById(R.id.year_pv);
        years.setSelected(0);
        years.performSelect();
        // Lets the dialog refill the other wheels; the submit then gives 2019-04-30, month and day
        // coming back to the start date's.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        dialog.findViewById(R.id.tv_submit).performClick();

        TimeDialog.Builder time = new TimeDialog.Builder(activity);
        time.setResultListener(results::add);
        // Submitting the time dialog untouched gives 12:30:30, the last result.
        time.show().findViewById(R.id.tv_submit).performClick();
        assertEquals(Arrays.asList("2020-02-15", "2019-04-30", "12:30:30"), results);
    }

    @Test
    public void loadingDialogShownAgainKeepsItsOwnTimeout() {
        LoadingDialog.Builder loading = new LoadingDialog.Builder(Robolectric.buildActivity(Activity.class).setup().get());
        loading.setTimeOut(1000);
        // dialog keeps the instance from the first show; the checks below are on it.
        LoadingDialog dialog = loading.show();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Dismissed 600 ms into a one-second timeout, then shown again.
        loading.dismiss();
        loading.show();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // 1200 ms since the first show but 600 ms since the second; the dialog still shows, so the
        // first show's timer does not close it.
        assertTrue(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // 1100 ms since the second show passes its one-second timeout, so the dialog closes.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void pressToTalkButtonClearsItsTooShortTip() {
        // With the permission granted, prepareAudio goes on to show its tip dialog, the latest
        // dialog picked up below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AudioRecordWechat button = new AudioRecordWechat(Robolectric.buildActivity(Activity.class).setup().get());
        button.prepareAudio();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        // An up at once, event time 0, makes the recording too short, so the tip switches to the
        // too-short text.
        button.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals("录音时间过短", ((TextView) tip.findViewById(R.id.tv_record_tips)).getText().toString());
        // 1300 ms of looper time and the tip closes without further input.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        assertFalse(tip.isShowing());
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
        // Added before the adapter is set on the list.
        adapter.addHeaderView(header);
        ListView list = new ListView(mContext);
        // With no data yet the list shows the adapter's loading row.
        adapter.buildCommonLoadingView(list);
        list.setAdapter(adapter);
        show(list, 300, 600);
        // loading, no data: the header keeps its row above the one loading row
        assertEquals(2, list.getChildCount());
        // The header is the list's first child, the loading row below it.
        assertSame(header, list.getChildAt(0));

        // a header added once the list is shown, then a page
        adapter.addHeaderView(new View(mContext));
        // A second header and a page of two items: with two headers at positions 0 and 1, a lands
        // at 2 and b in child 3.
        adapter.addLoadData(Arrays.asList("a", "b"));
        shadowOf(Looper.getMainLooper()).idle();
        // A further notify, after the idle, so the list rebuilds its rows with both headers and
        // the data.
        adapter.notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("a", list.getItemAtPosition(2));
        assertEquals("b", ((TextView) list.getChildAt(3)).getText().toString());

        // load more set once the list is drawn: a stop at the end of a full page asks for the next
        int[] loads = {0};
        // A page size of 2 makes the two loaded items a full page.
        adapter.setPageSize(2);
        // Each request for the next page adds one to loads[0].
        adapter.setOnLoadMoreListener(() -> loads[0]++);
        adapter.notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the scroll listener the list holds and sends it an idle state, as a stopped scroll
        // would.
        ReflectionHelpers.<AbsListView.OnScrollListener>getField(list, "mOnScrollListener")
                .onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The full page asks for the next one exactly once.
        assertEquals(1, loads[0]);
    }

    @Test
    public void recyclerAdapterTakesAFirstInsertInPlaceOfItsStateView() {
        BaseRecyclerItemAdapter<String> adapter = new BaseRecyclerItemAdapter<String>(mContext) {
            @Override
            protected void convert(RecyclerViewHolder holder, String item, int position) {
                ((TextView) holder.itemView).setText(item);
            }

            @Override
            protected int getItemLayoutId() {
                return android.R.layout.simple_list_item_1;
            }
        };
        RecyclerView recycler = new RecyclerView(mContext);
        recycler.setLayoutManager(new LinearLayoutManager(mContext));
        // Before any item is added the recycler shows only this state view.
        adapter.buildCommonLoadingView(recycler);
        recycler.setAdapter(adapter);
        show(recycler, 300, 600);

        // The first insert into an empty adapter takes the state view's place.
        adapter.insert("a", 0);
        shadowOf(Looper.getMainLooper()).idle();
        // A single child, the item a, and no state view beside it.
        assertEquals(1, recycler.getChildCount());
        assertEquals("a", ((TextView) recycler.getChildAt(0)).getText().toString());
    }
}
