/*
 * Presents an hour/minute/second picker pinned to the bottom of the screen and returns the chosen
 * time as an "HH:mm:ss" string. The themed constructor inflates dialog_time, binds three LoopView
 * wheels plus labels and buttons, and localizes their texts through LanguageUtil. The nested
 * Builder fills the wheels with 24, 60 and 60 zero-padded entries, and its show() keeps a fixed
 * order: load data and select the middle entries, attach wheel listeners, then apply any time from
 * setTime. mHour, mMinute and mSeconds are shared by the setters, the wheel listeners and the
 * submit button, which passes them to the ResultListener.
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
import com.lorvazo.core.util.JsonUtil;
import com.lorvazo.core.util.LanguageUtil;
import com.lorvazo.core.util.StringUtil;
import com.lorvazo.core.util.UIUtil;
import com.lorvazo.niu.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class TimeDialog extends Dialog {
	private LoopView lv_hour;
	private LoopView lv_minute;
	private LoopView lv_seconds;
	private TextView tv_cancle;
	private TextView tv_select;

	private TextView tv_hour;
	private TextView tv_minute;
	private TextView tv_seconds;

	/**
	 * Uses the same BaseDialogStyle theme the Builder defaults to.
	 */
	public TimeDialog(Context context) {
		this(context, R.style.BaseDialogStyle);
	}

	/**
	 * initDialog must run first, because it sets the content view that initView's findViewById
	 * calls search.
	 */
	public TimeDialog(Context context, int themeResId) {
		super(context, themeResId);
		initDialog(context);
		initView();
	}

	private void initDialog(Context context) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.dialog_time);
		this.setCancelable(true);
		Window window = this.getWindow();
		window.setGravity(Gravity.BOTTOM);
		// The dialog is pinned to the bottom and stretched to the full display width.
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = dm.widthPixels;
		window.setAttributes(lp);
	}

	/**
	 * Cancel only dismisses without reporting; the submit button's listener is attached by the
	 * Builder, which holds the selected values.
	 */
	private void initView() {
		lv_hour = (LoopView) this.findViewById(R.id.lv_hour);
		lv_minute = (LoopView) this.findViewById(R.id.lv_minute);
		lv_seconds = (LoopView) this.findViewById(R.id.lv_seconds);
		tv_cancle = (TextView) this.findViewById(R.id.tv_cancle);
		tv_select = (TextView) this.findViewById(R.id.tv_submit);

		tv_hour = (TextView) this.findViewById(R.id.tv_hour);
		tv_minute = (TextView) this.findViewById(R.id.tv_minute);
		tv_seconds = (TextView) this.findViewById(R.id.tv_seconds);

		tv_cancle.setText(LanguageUtil.map(UIUtil.getString(R.string.date_picker_cancle)));
		tv_select.setText(LanguageUtil.map(UIUtil.getString(R.string.date_picker_submit)));

		tv_hour.setText(LanguageUtil.map(UIUtil.getString(R.string.date_picker_hour)));
		tv_minute.setText(LanguageUtil.map(UIUtil.getString(R.string.date_picker_minute)));
		tv_seconds.setText(LanguageUtil.map(UIUtil.getString(R.string.date_picker_seconds)));

		tv_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TimeDialog.this.dismiss();
			}
		});
	}

	/**
	 * The dialog and its wheel data are created in the constructor; the dialog must be displayed
	 * through this show() so the wheels receive data and selections before it appears.
	 */
	public static class Builder {
		private TimeDialog mDialog;
		private String mHour;
		private String mMinute;
		private String mSeconds;
		private ResultListener mResultListener;
		private ArrayList<JSONObject> mHourData;
		private ArrayList<JSONObject> mMinuteData;
		private ArrayList<JSONObject> mSecondsData;
		private String mTime;

		public Builder(Context context) {
			this(context, R.style.BaseDialogStyle);
		}

		public Builder(Context context, int themeResId) {
			mDialog = new TimeDialog(context, themeResId);
			mDialog.tv_select.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// This reports the current fields as "HH:mm:ss", e.g. "09:30:05". They are set
					// by loadComponent, parseSelectTime or the wheel listeners attached in show().
					if (mResultListener != null) {
						mResultListener.handle(mHour + ":" + mMinute + ":" + mSeconds);
					}
					if (mDialog.isShowing()) {
						mDialog.dismiss();
					}
				}
			});
			initData();
		}

		/**
		 * The boxed Boolean is unboxed when passed to setCancelable, so passing null throws a
		 * NullPointerException.
		 */
		public Builder setCancelable(Boolean cancelable) {
			mDialog.setCancelable(cancelable);
			return this;
		}

		public Builder setGravity(int gravity) {
			mDialog.getWindow().setGravity(gravity);
			return this;
		}

		/**
		 * 滚动循环 能否循环滚动
		 * 
		 * @param isLoop
		 *            true 可以 false 不可以
		 */
		public Builder setIsLoop(boolean isLoop) {
			mDialog.lv_hour.setIsLoop(isLoop);
			mDialog.lv_minute.setIsLoop(isLoop);
			mDialog.lv_seconds.setIsLoop(isLoop);
			return this;
		}

		/**
		 * Integer.valueOf parses the two-digit text, so "09" becomes 9; only strings that matched
		 * parseSelectTime's digit patterns reach these overloads.
		 */
		private Builder setHour(String hour) {
			return setHour(Integer.valueOf(hour));
		}

		/**
		 * Clamps before selecting: a negative hour or exactly 24 becomes 0, and anything above the
		 * last index 23 becomes 23, so "25" selects 23. The padded text goes to mHour and the same
		 * index to the wheel.
		 */
		private Builder setHour(int hour) {
			if (hour < 0 || hour == 24) {
				hour = 0;
			} else if (hour > this.mHourData.size() - 1) {
				hour = this.mHourData.size() - 1;
			}
			mHour = formatTimeUnit(hour);
			mDialog.lv_hour.setSelected(hour);
			return this;
		}

		private Builder setMinute(String minute) {
			return setMinute(Integer.valueOf(minute));
		}

		/**
		 * Same clamping against the 60 entries: below 0 gives 0 and above 59 gives 59, so "75"
		 * selects 59 and submit reports "59".
		 */
		private Builder setMinute(int minute) {
			if (minute < 0) {
				minute = 0;
			} else if (minute > this.mMinuteData.size() - 1) {
				minute = this.mMinuteData.size() - 1;
			}
			mMinute = formatTimeUnit(minute);
			mDialog.lv_minute.setSelected(minute);
			return this;
		}

		private Builder setSecond(String seconds) {
			return setSecond(Integer.valueOf(seconds));
		}

		private Builder setSecond(int seconds) {
			if (seconds < 0) {
				seconds = 0;
			} else if (seconds > this.mSecondsData.size() - 1) {
				seconds = this.mSecondsData.size() - 1;
			}
			mSeconds = formatTimeUnit(seconds);
			mDialog.lv_seconds.setSelected(seconds);
			return this;
		}

		/**
		 * Only stored here; it is parsed in show() after the default selection, so it overrides
		 * the middle entries.
		 */
		public Builder setTime(String time) {
			this.mTime = time;
			return this;
		}

		/**
		 * 加载完，初始化动画
		 */
		public TimeDialog show() {
			// Data must be loaded before any index is selected, and parseSelectTime runs last so a
			// time from setTime replaces the defaults. Every call repeats all three steps, so each
			// show() resets the wheels to the middle entries or to mTime.
			loadComponent();
			initListener();
			parseSelectTime();
			mDialog.show();
			return mDialog;
		}

		private void loadComponent() {

			mDialog.lv_hour.setData(mHourData);
			mDialog.lv_minute.setData(mMinuteData);
			mDialog.lv_seconds.setData(mSecondsData);

			// The default selection is the middle entry: 24/2 gives hour 12, and 60/2 gives minute
			// 30 and second 30. The setters also keep it as the time that submit reports.
			setHour(mHourData.size() / 2);
			setMinute(mMinuteData.size() / 2);
			setSecond(mSecondsData.size() / 2);

			executeScroll();
		}

		/**
		 * Clearing after the null checks keeps the lists at exactly 24, 60 and 60 entries. Every
		 * entry comes from lv_hour.getDataInstance with the integer and its padded text, e.g. 7
		 * and "07", so a wheel's index equals its value, which the setters rely on.
		 */
		private void initData() {
			if (mHourData == null) {
				mHourData = new ArrayList<>();
			}
			if (mMinuteData == null) {
				mMinuteData = new ArrayList<>();
			}
			if (mSecondsData == null) {
				mSecondsData = new ArrayList<>();
			}
			mHourData.clear();
			mMinuteData.clear();
			mSecondsData.clear();
			// 小时
			for (int i = 0; i <= 23; i++) {
				JSONObject object = mDialog.lv_hour.getDataInstance(Integer.valueOf(i), formatTimeUnit(i));
				mHourData.add(object);
			}
			// 分钟
			for (int i = 0; i <= 59; i++) {
				JSONObject object = mDialog.lv_hour.getDataInstance(Integer.valueOf(i), formatTimeUnit(i));
				mMinuteData.add(object);
			}
			// 秒
			for (int i = 0; i <= 59; i++) {
				JSONObject object = mDialog.lv_hour.getDataInstance(Integer.valueOf(i), formatTimeUnit(i));
				mSecondsData.add(object);
			}
		}

		/**
		 * Each wheel writes the DATA_NAME text of its selected entry, e.g. "07", straight into the
		 * matching field that submit reports.
		 */
		private void initListener() {
			mDialog.lv_hour.setOnSelectListener(new LoopView.onSelectListener() {
				@Override
				public void onSelect(JSONObject object) {
					mHour = JsonUtil.getString(object, LoopView.DATA_NAME);
				}
			});
			mDialog.lv_minute.setOnSelectListener(new LoopView.onSelectListener() {
				@Override
				public void onSelect(JSONObject object) {
					mMinute = JsonUtil.getString(object, LoopView.DATA_NAME);
				}
			});
			mDialog.lv_seconds.setOnSelectListener(new LoopView.onSelectListener() {
				@Override
				public void onSelect(JSONObject object) {
					mSeconds = JsonUtil.getString(object, LoopView.DATA_NAME);
				}
			});
		}

		/**
		 * Accepts "093005" or "09:30:05", both giving 09, 30 and 05. Any other non-empty text
		 * keeps the middle defaults yet still plays the pulse animation, while text that
		 * StringUtil.isEmpty reports as empty returns before any animation.
		 */
		private void parseSelectTime() {
			if (StringUtil.isEmpty(mTime)) {
				return;
			}
			if (mTime.matches("\\d{6}")) {
				setHour(mTime.substring(0, 2));
				setMinute(mTime.substring(2, 4));
				setSecond(mTime.substring(4, 6));
			} else if (mTime.matches("\\d{2}:\\d{2}:\\d{2}")) {
				setHour(mTime.substring(0, 2));
				setMinute(mTime.substring(3, 5));
				setSecond(mTime.substring(6, 8));
			}
			executeAnimator(mDialog.lv_hour);
			executeAnimator(mDialog.lv_minute);
			executeAnimator(mDialog.lv_seconds);
			executeScroll();
		}

		/**
		 * Pulses the wheel over 200 ms: it fades out and back in while growing to 1.3 times its
		 * size and shrinking again.
		 */
		private void executeAnimator(View view) {
			ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("alpha", 1.0F, 0.0F, 1.0F),
					PropertyValuesHolder.ofFloat("scaleX", 1.0F, 1.3F, 1.0F),
					PropertyValuesHolder.ofFloat("scaleY", 1.0F, 1.3F, 1.0F)).setDuration(200L).start();
		}

		/**
		 * A wheel can scroll only when it has more than one entry.
		 */
		private void executeScroll() {
			mDialog.lv_hour.setCanScroll(mHourData.size() > 1);
			mDialog.lv_minute.setCanScroll(mMinuteData.size() > 1);
			mDialog.lv_seconds.setCanScroll(mSecondsData.size() > 1);
		}

		/**
		 * Pads single digits with a leading zero: 5 gives "05", while 12 stays "12".
		 */
		private String formatTimeUnit(int unit) {
			return unit < 10 ? "0" + String.valueOf(unit) : String.valueOf(unit);
		}

		/**
		 * Returns void, so it cannot be chained with the other setters; the listener is read only
		 * when submit is tapped.
		 */
		public void setResultListener(ResultListener resultListener) {
			mResultListener = resultListener;
		}
	}

	public interface ResultListener {
		void handle(String time);
	}

}
