/*
 * Shows a bottom-anchored, full-width dialog with three scroll wheels for year, month and day, and
 * reports the chosen date as a short date string. The dialog class only inflates the layout and
 * binds its views. The nested Builder owns all picker state: the start and end bounds, the item
 * list for each wheel, and a Calendar holding the current pick. Builder.show checks the initial
 * date against the bounds, then builds the wheel data, attaches the wheel listeners and positions
 * the wheels on that date, in that order. Turning the year wheel rebuilds the month list, which in
 * turn rebuilds the day list, and every change is written into the Calendar that the submit button
 * reports.
 */
package com.lorvazo.core.plug.dialog;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorvazo.core.plug.LoopView;
import com.lorvazo.core.util.DateUtil;
import com.lorvazo.core.util.JsonUtil;
import com.lorvazo.core.util.LanguageUtil;
import com.lorvazo.core.util.ToastUtil;
import com.lorvazo.core.util.UIUtil;
import com.lorvazo.niu.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

/**
 * Description：自定义时间选择器
 */
public class DateDialog extends Dialog {

	private TextView tv_cancle, tv_select;
	private TextView tv_year, tv_month, tv_day, tv_current_year;
	private LoopView lv_year, lv_month, lv_day;

	/**
	 * Uses the shared BaseDialogStyle theme; the two-argument constructor does the work.
	 */
	public DateDialog(Context context) {
		this(context,R.style.BaseDialogStyle);
	}
	
	public DateDialog(Context context, int themeResId) {
		super(context, themeResId);
		// initDialog must run before initView, because it sets the content view that findViewById
		// searches.
		initDialog(context);
		initView();
	}

	private void initDialog(Context context) {
		// The title feature must be requested before setContentView; Android throws once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉title栏
		setContentView(R.layout.dialog_date);
		setCancelable(true);
		Window window = this.getWindow();
		window.setGravity(Gravity.BOTTOM);// 底部显示
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics d = new DisplayMetrics();
		// The width comes from the default display's pixel metrics and is applied as an exact
		// pixel width, so the dialog spans the screen.
		windowManager.getDefaultDisplay().getMetrics(d);
		WindowManager.LayoutParams attributes = window.getAttributes();
		attributes.width = d.widthPixels;
		window.setAttributes(attributes);
	}

	private void initView() {
		lv_year = (LoopView) findViewById(R.id.year_pv);
		lv_month = (LoopView) findViewById(R.id.month_pv);
		lv_day = (LoopView) findViewById(R.id.day_pv);
		tv_cancle = (TextView) findViewById(R.id.tv_cancle);
		tv_select = (TextView) findViewById(R.id.tv_submit);
		tv_year = (TextView) findViewById(R.id.tv_year);
		tv_month = (TextView) findViewById(R.id.tv_month);
		tv_day = (TextView) findViewById(R.id.tv_day);
		tv_current_year = (TextView) findViewById(R.id.tv_current_year);
		// Each label is looked up as a string resource and passed through LanguageUtil.map before
		// display.
		tv_cancle.setText(LanguageUtil.map(UIUtil.getString(R.string.date_picker_cancle)));
		tv_select.setText(LanguageUtil.map(UIUtil.getString(R.string.date_picker_submit)));
		tv_year.setText(LanguageUtil.map(UIUtil.getString(R.string.date_picker_year)));
		tv_month.setText(LanguageUtil.map(UIUtil.getString(R.string.date_picker_month)));
		tv_day.setText(LanguageUtil.map(UIUtil.getString(R.string.date_picker_day)));
		// Cancel only dismisses and does not call the ResultListener, unlike the submit button
		// wired in the Builder.
		tv_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * 结果回调接口
	 */
	public interface ResultListener {
		/**
		 * Receives the picked date as formatted by DateUtil.formatDateShort.
		 */
		void handle(String date);
	}

	/**
	 * Builds and drives one DateDialog; the Builder, not the dialog, keeps every piece of picker
	 * state.
	 */
	public static class Builder {
		/**
		 * Last month number, used as the month loop bound and as the month count given to
		 * DateUtil.getDateByMonth for the default end bound.
		 */
		private static final int MAX_MONTH = 12;

		private DateDialog mDialog;

		/** 结果回调接口 */
		private ResultListener mResultListener;

		/**
		 * Item lists for the three wheels; initData reuses and clears them, and monthChange and
		 * dayChange refill month and day in place.
		 */
		private ArrayList<JSONObject> year;
		private ArrayList<JSONObject> month;
		private ArrayList<JSONObject> day;

		/** 已选择的日期 */
		private Calendar mSelectedDate;
		/** 起始日期 */
		private Calendar mStartDate;
		/** 结束日期 */
		private Calendar mEndDate;
		/** 起始日期-年 */
		private int mStartYear;
		/** 起始日期-月 */
		private int mStartMonth;
		/** 起始日期-日 */
		private int mStartDay;
		/** 结束日期-年 */
		private int mEndYear;
		/** 结束日期-月 */
		private int mEndMonth;
		/** 结束日期-日 */
		private int mEndDay;
		/** 标志 - 起始年是否不同 */
		private boolean mSpanYear;
		/** 标志 - 起始月是否不同 */
		private boolean mSpanMon;
		/** 标志 - 起始日是否不同 */
		private boolean mSpanDay;

		public Builder(Context context) {
			this(context,R.style.BaseDialogStyle);
		}
		
		public Builder(Context context,int theme) {
			// The dialog is created here, so its views exist before any setter below runs.
			mDialog = new DateDialog(context,theme);

			mSelectedDate = Calendar.getInstance();
			mStartDate = Calendar.getInstance();
			// The default lower bound is a fixed date parsed by DateUtil; setStartDate replaces
			// it.
			mStartDate.setTime(DateUtil.parseDateShort("1949-01-01"));
			mEndDate = Calendar.getInstance();
			// The default upper bound is derived from today by DateUtil.getDateByMonth with
			// MAX_MONTH; setEndDate replaces it.
			mEndDate.setTime((DateUtil.getDateByMonth(new Date(), MAX_MONTH)));

			mDialog.tv_select.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mResultListener != null) {
						// Reports whatever mSelectedDate holds, as kept current by the wheel
						// listeners and parseSelectedDate; with no listener set, nothing is
						// reported but the dialog still closes.
						mResultListener.handle(DateUtil.formatDateShort(mSelectedDate.getTime()));
					}
					if (mDialog.isShowing()) {
						mDialog.dismiss();
					}
				}
			});
		}

		/**
		 * 设置是否可取消
		 *
		 * @param cancelable
		 * @return
		 */
		public Builder setCancelable(Boolean cancelable) {
			mDialog.setCancelable(cancelable);
			return this;
		}

		/**
		 * 设置起始日期(最小日期)
		 *
		 * @param startDate
		 * @return
		 */
		public Builder setStartDate(Date startDate) {
			if (startDate != null) {
				// A null date keeps the current bound; bounds are read only inside show, so
				// setters must be called before it.
				mStartDate.setTime(startDate);
			}
			return this;
		}

		/**
		 * 设置结束日期(最大日期)
		 *
		 * @param endDate
		 * @return
		 */
		public Builder setEndDate(Date endDate) {
			if (endDate != null) {
				// Null is ignored, as in setStartDate.
				mEndDate.setTime(endDate);
			}
			return this;
		}

		/**
		 * 设置显示位置（默认底部显示）
		 *
		 * @param gravity 新位置
		 * @return
		 */
		public Builder setGravity(int gravity) {
			// Overrides the bottom gravity set by initDialog.
			mDialog.getWindow().setGravity(gravity);
			return this;
		}

		/**
		 * 设置是否可循环显示
		 * @param isLoop
		 * @return
		 */
		public Builder setIsLoop(boolean isLoop){
			// The same flag goes to all three wheels.
			mDialog.lv_year.setIsLoop(isLoop);
			mDialog.lv_month.setIsLoop(isLoop);
			mDialog.lv_day.setIsLoop(isLoop);
			return this;
		}

		/**
		 * 显示对话框
		 *
		 * @param date 初始日期
		 */
		public DateDialog show(String date) {
			// If parsing yields null, only the invalid-data toast is shown and the dialog stays
			// hidden.
			Date date1 = DateUtil.parseDateShort(date);
			if (date1 != null) {
				// Both bounds are inclusive: the initial date may equal the start or the end.
				if (DateUtil.largeEqual(date1, mStartDate.getTime()) &&
						DateUtil.lessEqual(date1,mEndDate.getTime())) {
					// 根据起止日期初始化各轮数据
					initParameter();
					// Order matters: initParameter fills the split bounds and span flags read by
					// initTimer and the listeners. parseSelectedDate comes last because it
					// overwrites the index-0 selection that initTimer makes.
					initTimer();
					initListener();
					parseSelectedDate(date);
					mDialog.show();
				}else {
					ToastUtil.showShort(LanguageUtil.map(UIUtil.getString(R.string.tip_invalid_data)));
				}
			}else {
				ToastUtil.showShort(LanguageUtil.map(UIUtil.getString(R.string.tip_invalid_data)));
			}

			// The dialog is returned even when validation failed and it was not shown.
			return mDialog;
		}

		/**
		 * 初始化参数
		 */
		private void initParameter() {
			// 1、对起始日期进行拆分
			mStartYear = mStartDate.get(Calendar.YEAR);
			// Calendar months run 0 to 11, so one is added to work with 1 to 12 throughout the
			// Builder; every write back subtracts it again.
			mStartMonth = mStartDate.get(Calendar.MONTH) + 1;
			mStartDay = mStartDate.get(Calendar.DAY_OF_MONTH);

			mEndYear = mEndDate.get(Calendar.YEAR);
			mEndMonth = mEndDate.get(Calendar.MONTH) + 1;
			mEndDay = mEndDate.get(Calendar.DAY_OF_MONTH);

			// initTimer tests the flags in this order, so at most one branch runs. Example: start
			// 10 March and end 25 March of one year give mSpanYear false, mSpanMon false and
			// mSpanDay true. When start and end are the same day, all three are false.
			mSpanYear = mStartYear != mEndYear;
			mSpanMon = !mSpanYear && mStartMonth != mEndMonth;
			mSpanDay = !mSpanMon && mStartDay != mEndDay;

			// The pick starts at the start bound; parseSelectedDate later moves it to the
			// requested date.
			mSelectedDate.setTime(mStartDate.getTime());
		}

		/**
		 * 初始化时间数据
		 */
		private void initTimer() {
			// Clearing the lists first keeps a second show from appending to the first.
			initData();

			if (mSpanYear) {// 年不同，则年月日均可选
				// Years cover the full range, while months and days begin at the start month and
				// start day, matching the first entry that gets selected.
				for (int i = mStartYear; i <= mEndYear; i++) {
					year.add(mDialog.lv_year.getDataInstance(i, String.valueOf(i)));
				}
				for (int i = mStartMonth; i <= MAX_MONTH; i++) {
					month.add(mDialog.lv_year.getDataInstance(i, formatTimeUnit(i)));
				}
				// getActualMaximum uses the start date's month, e.g. 29 for February of a leap
				// year.
				for (int i = mStartDay; i <= mStartDate.getActualMaximum(Calendar.DATE); i++) {
					day.add(mDialog.lv_year.getDataInstance(i, formatTimeUnit(i)));
				}
			} else if (mSpanMon) {// 年相同，月不同，则年固定，月日可选
				year.add(mDialog.lv_year.getDataInstance(mStartYear, String.valueOf(mStartYear)));
				for (int i = mStartMonth; i <= mEndMonth; i++) {
					month.add(mDialog.lv_year.getDataInstance(i, formatTimeUnit(i)));
				}
				for (int i = mStartDay; i <= mStartDate.getActualMaximum(Calendar.DATE); i++) {
					day.add(mDialog.lv_year.getDataInstance(i, formatTimeUnit(i)));
				}
			} else if (mSpanDay) {// 月相同，日不同，则年月固定，仅日可选
				year.add(mDialog.lv_year.getDataInstance(mStartYear, String.valueOf(mStartYear)));
				month.add(mDialog.lv_year.getDataInstance(mStartMonth, formatTimeUnit(mStartMonth)));
				for (int i = mStartDay; i <= mEndDay; i++) {
					day.add(mDialog.lv_year.getDataInstance(i, formatTimeUnit(i)));
				}
			}
			// If no span flag is set, every list is still empty here.
			loadComponent();
		}

		/**
		 * 加载组件
		 */
		private void loadComponent() {
			/* 初始化数据源和默认值 */
			mDialog.lv_year.setData(year);
			mDialog.lv_month.setData(month);
			mDialog.lv_day.setData(day);
			/* 各轮默认显示 */
			mDialog.lv_year.setSelected(0);
			mDialog.lv_month.setSelected(0);
			mDialog.lv_day.setSelected(0);
			/* 各轮是否可滚动设置 */
			executeScroll();
		}

		/**
		 * 初始化数据源
		 */
		private void initData() {
			if (year == null) {
				year = new ArrayList<>();
			}
			if (month == null) {
				month = new ArrayList<>();
			}
			if (day == null) {
				day = new ArrayList<>();
			}
			year.clear();
			month.clear();
			day.clear();
		}

		/**
		 * 初始化监听器
		 */
		private void initListener() {
			// 设置选择器滚动监听
			mDialog.lv_year.setOnSelectListener(new LoopView.onSelectListener() {
				@Override
				public void onSelect(JSONObject obj) {
					// The year is written first, and monthChange then resets month and day, so any
					// rollover from a leap-day year change is overwritten.
					mSelectedDate.set(Calendar.YEAR, JsonUtil.getInt(obj, LoopView.DATA_CODE));
					monthChange();
				}
			});
			mDialog.lv_month.setOnSelectListener(new LoopView.onSelectListener() {
				@Override
				public void onSelect(JSONObject obj) {
					// Example: with 31 January picked, setting February directly would give 31
					// February, which a lenient Calendar turns into a day in March; going to day 1
					// first avoids that.
					mSelectedDate.set(Calendar.DAY_OF_MONTH, 1);
					mSelectedDate.set(Calendar.MONTH, JsonUtil.getInt(obj, LoopView.DATA_CODE) - 1);
					dayChange();
				}
			});
			mDialog.lv_day.setOnSelectListener(new LoopView.onSelectListener() {
				@Override
				public void onSelect(JSONObject obj) {
					// Only the day changes; no other wheel depends on it.
					mSelectedDate.set(Calendar.DAY_OF_MONTH,
							JsonUtil.getInt(obj, LoopView.DATA_CODE));
				}
			});
		}

		/**
		 * 分析你传进来的日期
		 *
		 * @param date 日期
		 */
		public void parseSelectedDate(String date) {
			// Any time part after a space is dropped, then the date splits on dashes; e.g.
			// 2020-05-07 gives the parts 2020, 05 and 07.
			String ymd[] = date.split(" ")[0].split("-");
			// 解析年份
			mDialog.tv_current_year.setText("" + ymd[0]);
			// The selection is requested with a fresh item built from the text, as in the month
			// and day steps below.
			mDialog.lv_year.setSelected(mDialog.lv_year.getDataInstance(ymd[0], ymd[0]));
			mSelectedDate.set(Calendar.YEAR, Integer.parseInt(ymd[0]));
			// 解析月份
			month.clear();
			int selectedYear = mSelectedDate.get(Calendar.YEAR);
			// The month list depends on where the year sits in the range: from the start month in
			// the start year, up to the end month in the end year, otherwise all twelve. When
			// start and end share a year, the first branch stops at mEndMonth.
			if (selectedYear == mStartYear) { // 开始年份
				for (int i = mStartMonth; i <= (mStartYear == mEndYear ? mEndMonth : MAX_MONTH); i++) {
					month.add(mDialog.lv_year.getDataInstance(i, formatTimeUnit(i)));
				}
			} else if (selectedYear == mEndYear) { // 结束年份
				for (int i = 1; i <= mEndMonth; i++) {
					month.add(mDialog.lv_year.getDataInstance(i, formatTimeUnit(i)));
				}
			} else {// 中间年份
				for (int i = 1; i <= MAX_MONTH; i++) {
					month.add(mDialog.lv_year.getDataInstance(i, formatTimeUnit(i)));
				}
			}
			mDialog.lv_month.setData(month);
			mDialog.lv_month.setSelected(mDialog.lv_year
					.getDataInstance(Integer.parseInt(ymd[1]), ymd[1]));
			// Day 1 first, as in the month listener: a start day of 29 to 31 would roll a shorter
			// month over into the next.
			mSelectedDate.set(Calendar.DAY_OF_MONTH, 1);
			mSelectedDate.set(Calendar.MONTH, Integer.parseInt(ymd[1]) - 1);
			// Animates the month wheel after its data and selection change.
			executeAnimator(mDialog.lv_month);
			// 解析日
			day.clear();
			int currentMon = mSelectedDate.get(Calendar.MONTH) + 1;
			// The day bounds follow the same pattern: the start day in the start month, the end
			// day in the end month, otherwise the month's full length. That length is read from
			// mSelectedDate, which now holds the selected year and month on day 1.
			if (selectedYear == mStartYear && currentMon == mStartMonth) {
				// 开始年份和开始月份
				for (int i = mStartDay; i <= (mStartYear == mEndYear && mStartMonth == mEndMonth ? mEndDay
						: mSelectedDate.getActualMaximum(Calendar.DATE)); i++) {
					day.add(mDialog.lv_year.getDataInstance(i, formatTimeUnit(i)));
				}
			} else if (selectedYear == mEndYear && currentMon == mEndMonth) {
				// 结束年份和结束月份
				for (int i = 1; i <= mEndDay; i++) {
					day.add(mDialog.lv_year.getDataInstance(i, formatTimeUnit(i)));
				}
			} else {
				// 中间年份和中间月份
				for (int i = 1; i <= mSelectedDate.getActualMaximum(Calendar.DATE); i++) {
					day.add(mDialog.lv_year.getDataInstance(i, formatTimeUnit(i)));
				}
			}
			mDialog.lv_day.setData(day);
			mDialog.lv_day.setSelected(mDialog.lv_year
					.getDataInstance(Integer.parseInt(ymd[2]), ymd[2]));
			// The day is set last, after year and month, so the Calendar now reads the requested
			// date.
			mSelectedDate.set(Calendar.DATE, Integer.parseInt(ymd[2]));
			executeAnimator(mDialog.lv_day);

			// Scrolling is recomputed because the month and day lists were replaced.
			executeScroll();
		}

		/**
		 * 选择器切换动画
		 *
		 * @param view 动画View
		 */
		private void executeAnimator(View view) {
			// Fades the view out and back while growing it to 1.3 times and back, over 200 ms.
			ObjectAnimator.ofPropertyValuesHolder(view,
					PropertyValuesHolder.ofFloat("alpha", 1f, 0f, 1f),
					PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.3f, 1.0f),
					PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.3f, 1.0f)).setDuration(200).start();
		}

		/**
		 * 设置滚动性质
		 */
		private void executeScroll() {
			// A wheel with zero or one entry is locked; e.g. a range inside one month leaves only
			// the day wheel scrollable.
			mDialog.lv_year.setCanScroll(year.size() > 1);
			mDialog.lv_month.setCanScroll(month.size() > 1);
			mDialog.lv_day.setCanScroll(day.size() > 1);
		}

		/**
		 * 月份改变监听
		 */
		private void monthChange() {
			// Runs after a year change and rebuilds the month list for the year now in
			// mSelectedDate.
			month.clear();
			int selectedYear = mSelectedDate.get(Calendar.YEAR);
			if (selectedYear == mStartYear) {
				// 开始年份
				for (int i = mStartMonth; i <= MAX_MONTH; i++) {
					month.add(mDialog.lv_year.getDataInstance(i, formatTimeUnit(i)));
				}
			} else if (selectedYear == mEndYear) {
				// 结束年份
				for (int i = 1; i <= mEndMonth; i++) {
					month.add(mDialog.lv_year.getDataInstance(i, formatTimeUnit(i)));
				}
			} else {
				for (int i = 1; i <= MAX_MONTH; i++) {
					month.add(mDialog.lv_year.getDataInstance(i, formatTimeUnit(i)));
				}
			}
			// The new month list always starts at its first entry, so the selected month resets to
			// it. For the start year that is mStartMonth, otherwise January. The day goes to 1
			// first so that a day of 29 to 31 cannot roll a shorter month over; dayChange sets it
			// again.
			mSelectedDate.set(Calendar.DAY_OF_MONTH, 1);
			mSelectedDate.set(Calendar.MONTH,
					JsonUtil.getInt(month.get(0), LoopView.DATA_CODE) - 1);
			mDialog.tv_current_year.setText("" + selectedYear);
			mDialog.lv_month.setData(month);
			mDialog.lv_month.setSelected(0);
			executeAnimator(mDialog.lv_month);
			/* 联动：修改天数 */
			mDialog.lv_month.postDelayed(new Runnable() {
				@Override
				public void run() {
					dayChange();
				}
			}, 100);
		}

		/**
		 * 日改变监听
		 */
		private void dayChange() {
			// Rebuilds the days for the year and month now in mSelectedDate, then selects the
			// first one, so every month change resets the day.
			day.clear();
			int selectedYear = mSelectedDate.get(Calendar.YEAR);
			int currentMon = mSelectedDate.get(Calendar.MONTH) + 1;
			if (selectedYear == mStartYear && currentMon == mStartMonth) {
				// 开始年份和开始月份
				for (int i = mStartDay; i <= mSelectedDate.getActualMaximum(Calendar.DATE); i++) {
					day.add(mDialog.lv_year.getDataInstance(i, formatTimeUnit(i)));
				}
			} else if (selectedYear == mEndYear && currentMon == mEndMonth) {
				// 结束年份和结束月份
				for (int i = 1; i <= mEndDay; i++) {
					day.add(mDialog.lv_year.getDataInstance(i, formatTimeUnit(i)));
				}
			} else {
				// 中间年份和中间月份
				for (int i = 1; i <= mSelectedDate.getActualMaximum(Calendar.DATE); i++) {
					day.add(mDialog.lv_year.getDataInstance(i, formatTimeUnit(i)));
				}
			}
			// The Calendar's day is taken from the first entry to match the wheel's index-0
			// selection: the start day in the start month, otherwise 1.
			mSelectedDate.set(Calendar.DATE,
					JsonUtil.getInt(day.get(0), LoopView.DATA_CODE));
			mDialog.lv_day.setData(day);
			mDialog.lv_day.setSelected(0);
			executeAnimator(mDialog.lv_day);
		}

		/**
		 * 格式化时间单位
		 *
		 * @param time
		 * @return
		 */
		private String formatTimeUnit(int time) {
			String value;
			// Pads single digits, e.g. 7 becomes 07 while 12 stays 12, matching the two-digit
			// month and day parts of the date strings.
			if (time < 10) {
				value = "0" + String.valueOf(time);
			} else {
				value = String.valueOf(time);
			}
			return value;
		}

		/**
		 * Can be set any time before submit, because the submit handler reads the field at click
		 * time.
		 */
		public void setResultListener(ResultListener resultListener) {
			this.mResultListener = resultListener;
		}
	}
}
