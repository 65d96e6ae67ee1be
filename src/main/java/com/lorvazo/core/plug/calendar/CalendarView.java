/*
 * Draws a seven-column month calendar: a header row of weekday labels starting with Sunday, then
 * one row per week of DayBean cells, with today marked by a filled circle and a small label.
 * initMonthList builds the list of cells, setDayList stores it, onMeasure sizes the view to its
 * row count and onDraw paints it. onTouchEvent turns a horizontal swipe into the previous or next
 * month by rebuilding the list from the last cell's date. It turns a tap into a DayClickListener
 * call through onViewClick. Cell width comes from the screen width, not the view's measured width,
 * so drawing and hit-testing both assume a full-width view.
 */
package com.lorvazo.core.plug.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.lorvazo.core.util.DateUtil;
import com.lorvazo.niu.R;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarView extends View {

    private float mCellHeight;
    private float mCellWidth;
    private int lastX = -1, lastY = -1;

    private Paint mNumPaint;
    private Rect mTextRect;
    private int mTextWhiteColor, mTextBlackColor, mTextGrayColor, mTextDayColor;
    private float mNormalTextSize, mTodayTextSize;
    private float mTodayRadius;
    private int mTouchSlop;
    /**
     * Cells in display order: leading padding entries with day 0, then one entry per day of the
     * month. Measuring, drawing and tap hit-testing all read this list.
     */
    private List<DayBean> mDayList;
    /**
     * Touch-down position, kept so later move and up events can be compared against it.
     */
    private float mDownX, mDownY;
    private DayClickListener mDayClickListener;
    /**
     * Days per week row; every row and column index below comes from dividing by this or taking
     * the remainder.
     */
    private static int COLUMN_NUM = 7;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Assigned before init() because dp2px, sp2px and the color lookups there all read
        // mContext.
        mContext = context;
        init();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no cells the event goes to default handling; otherwise every event is consumed by
        // returning true below.
        if (mDayList == null || mDayList.size() == 0)
            return super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // While moving, a mostly horizontal drag keeps the parent from intercepting, and a
                // mostly vertical one lets an enclosing scroller take over.
                if (Math.abs(event.getX() - mDownX) > Math.abs(event.getY() - mDownY)) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            // 抬起或取消时判断左右滑动
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float dX = event.getX() - mDownX;
                float dY = event.getY() - mDownY;
                // A swipe must be more horizontal than vertical and longer than the touch slop.
                // Anything else counts as a tap when lifted; a cancelled one is dropped.
                if (Math.abs(dX) > Math.abs(dY) && Math.abs(dX) > mTouchSlop) {
                    // 左右滑动
                    Calendar calendar = Calendar.getInstance();
                    // In a list built by initMonthList the last cell is a real day of the shown
                    // month, since padding only precedes day 1; its string form is parsed back
                    // into a date.
                    Date date = DateUtil.parseDateShort(mDayList.get(mDayList.size() - 1).toString());
                    // Swiping right (positive dX) goes to the previous month, and swiping left
                    // goes to the next.
                    if (dX > 0) {
                        calendar.setTime(DateUtil.getDateByMonth(date, -1));
                    } else {
                        calendar.setTime(DateUtil.getDateByMonth(date, 1));
                    }
                    setDayList(initMonthList(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)).getDayList());
                    // Another month may have more or fewer week rows, so the height is measured again.
                    requestLayout();
                    invalidate();
                    // 其它为点击事件
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    onViewClick(event);
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // Blocks parent interception from the start of the gesture; a later vertical move
                // releases it again.
                getParent().requestDisallowInterceptTouchEvent(true);
                mDownX = event.getX();
                mDownY = event.getY();
                break;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // One row for the weekday header plus one per full or partial week: 34 cells give 34 / 7 =
        // 4, plus 1 for the header, plus 1 for the remainder of 6, so 6 rows.
        int weekCount = mDayList.size() / COLUMN_NUM + 1;
        if (mDayList.size() % COLUMN_NUM != 0) {
            weekCount++;
        }
        // The height spec is ignored and 5 dp is added below the last row, while the width takes
        // whatever size the parent offers.
        int height = (int) (mCellHeight * weekCount + dp2px(5));
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Header row: i / COLUMN_NUM is 0 for every i here, so all labels sit in row 0, with
        // Sunday first.
        for (int i = 0; i < COLUMN_NUM; i++) {
            float wStart = (i % COLUMN_NUM) * mCellWidth + mCellWidth / 2;
            float hStart = (i / COLUMN_NUM) * mCellHeight + mCellHeight / 2;

            mNumPaint.setColor(mTextDayColor);
            switch (i) {
                case 0:
                    // Adding half the height of the "8" bounds moves the baseline down, so each
                    // glyph sits roughly centered on hStart.
                    canvas.drawText("日", wStart, hStart + mTextRect.height() / 2, mNumPaint);
                    break;
                case 1:
                    canvas.drawText("一", wStart, hStart + mTextRect.height() / 2, mNumPaint);
                    break;
                case 2:
                    canvas.drawText("二", wStart, hStart + mTextRect.height() / 2, mNumPaint);
                    break;
                case 3:
                    canvas.drawText("三", wStart, hStart + mTextRect.height() / 2, mNumPaint);
                    break;
                case 4:
                    canvas.drawText("四", wStart, hStart + mTextRect.height() / 2, mNumPaint);
                    break;
                case 5:
                    canvas.drawText("五", wStart, hStart + mTextRect.height() / 2, mNumPaint);
                    break;
                case 6:
                    canvas.drawText("六", wStart, hStart + mTextRect.height() / 2, mNumPaint);
                    break;
            }
        }
        // Without cells only the header is drawn.
        if (mDayList == null || mDayList.size() == 0) {
            super.onDraw(canvas);
            return;
        }

        for (int i = 0; i < mDayList.size(); i++) {
            float wStart = (i % COLUMN_NUM) * mCellWidth + mCellWidth / 2;
            // The +1 shifts day cells below the header row, matching the -1 in onViewClick.
            float hStart = (i / COLUMN_NUM + 1) * mCellHeight + mCellHeight / 2;

            DayBean bean = mDayList.get(i);
            // Today is drawn as a filled circle in the primary color, the small label below it,
            // then the day number in white on top. The text size is then set back to normal for
            // the following cells.
            if (bean.isToday()) {
                mNumPaint.setColor(mTextDayColor);
                mNumPaint.setTextSize(mTodayTextSize);
                canvas.drawCircle(wStart, hStart, mTodayRadius, mNumPaint);
                canvas.drawText("今天", wStart, hStart + mTextRect.height() + mTodayRadius, mNumPaint);
                mNumPaint.setColor(mTextWhiteColor);
                mNumPaint.setTextSize(mNormalTextSize);
                canvas.drawText(bean.getDay() + "", wStart, hStart + mTextRect.height() / 2, mNumPaint);
            } else {
                // Available days are black and the others gray; padding cells have day 0 and draw
                // an empty string.
                mNumPaint.setColor((bean.isAvailable()) ? mTextBlackColor : mTextGrayColor);
                mNumPaint.setTextSize(mNormalTextSize);
                if (bean.getDay() > 0)
                    canvas.drawText(bean.getDay() + "", wStart, hStart + mTextRect.height() / 2, mNumPaint);
                else
                    canvas.drawText("", wStart, hStart + mTextRect.height() / 2, mNumPaint);
            }
        }
        super.onDraw(canvas);
    }

    private void onViewClick(MotionEvent event) {
        if (mDayList == null || mDayList.size() == 0)
            return;
        // Maps a tap to a cell: at x = 2.3 cells and y = 1.5 cells, wPos is 2 and hPos is 0,
        // giving index 2.
        int wPos = (int) (event.getX() / mCellWidth);
        // 第一行为星期标题
        int hPos = (int) (event.getY() / mCellHeight) - 1;
        int index = hPos * COLUMN_NUM + wPos;
        // A tap in the header row gives a negative index and a tap below the last cell gives one
        // past the end; both are ignored. Padding cells inside the range still reach the listener.
        if (index <= -1 || index >= mDayList.size())
            return;
        if (null != mDayClickListener)
            mDayClickListener.onItemClick(mDayList.get(index));
    }

    private void init() {
        mCellHeight = dp2px(52);
        // Each column is one seventh of the display width in pixels, fixed when the view is
        // constructed.
        mCellWidth = getScreenWidth() / COLUMN_NUM;

        mTextRect = new Rect();
        mTodayRadius = dp2px(17);
        mTodayTextSize = sp2px(10);
        mNormalTextSize = sp2px(14);
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        mTextWhiteColor = ContextCompat.getColor(mContext, R.color.white);
        mTextBlackColor = ContextCompat.getColor(mContext, R.color.text_black);
        mTextGrayColor = ContextCompat.getColor(mContext, R.color.text_gray);
        mTextDayColor = ContextCompat.getColor(mContext, R.color.colorPrimary);

        mNumPaint = new Paint();
        mNumPaint.setStyle(Paint.Style.FILL);
        mNumPaint.setAntiAlias(true);
        mNumPaint.setTextSize(mNormalTextSize);
        mNumPaint.setTextAlign(Paint.Align.CENTER);
        mNumPaint.setFakeBoldText(false);
        // The bounds of "8" at normal size give the text height that onDraw uses for vertical
        // centering.
        mNumPaint.getTextBounds("8", 0, 1, mTextRect);

        // 初始化日期列表
        Calendar calendar = Calendar.getInstance();
        // Starts on the current month; Calendar.MONTH is 0-based, which initMonthList expects.
        setDayList(initMonthList(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)).getDayList());
    }

    private float dp2px(float dp) {
        float dm = mContext.getResources().getDisplayMetrics().density;
        return dm * dp;
    }

    private int sp2px(float sp) {
        // The int cast rounds down, so paint text sizes are whole pixels.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, mContext.getResources().getDisplayMetrics());
    }

    private int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        manager.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    // 初始化列表
    public MonthBean initMonthList(int year, int month) {
        // month is 0-based like Calendar.MONTH, so the label adds 1.
        String monthString = year + "年" + (month + 1) + "月";
        MonthBean monthBean = new MonthBean(monthString);

        // Adds one padding cell with day 0 for each weekday before the first of the month, so day
        // 1 lands in its own weekday column.
        int firstWeek = CalendarUtil.getMonthStartDay(year, month);
        for (int i = 0; i < firstWeek; i++) {
            monthBean.getDayList().add(new DayBean(year, month, 0));
        }
        // The argument order here is month then year.
        int currentMonthDays = CalendarUtil.getDaysInMonth(month, year);
        for (int i = 1; i <= currentMonthDays; i++) {
            DayBean bean = new DayBean(year, month, i, CalendarUtil.isToday(year, month, i));
            // Every third day is marked available: days 3, 6, 9 and so on draw black, and the rest
            // draw gray.
            bean.setAvailable(i % 3 == 0);
            monthBean.getDayList().add(bean);
        }
        return monthBean;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<DayBean> getDayList() {
        return mDayList;
    }

    private Context mContext;

    public void setDayList(List<DayBean> dayList) {
        // Only stores the list and neither re-measures nor redraws; the swipe path calls
        // requestLayout and invalidate itself after calling this.
        this.mDayList = dayList;
    }

    public void setDayClickListener(DayClickListener mDayClickListener) {
        this.mDayClickListener = mDayClickListener;
    }

    public interface DayClickListener {
        /**
         * Receives the DayBean under a tap, padding cells included.
         */
        void onItemClick(DayBean dayBean);
    }
}
