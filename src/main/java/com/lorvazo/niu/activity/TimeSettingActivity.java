/*
 * Lets the user pick one of four lock durations and stores the choice in preferences under
 * LOCK_MINUTES. initView first draws all four rows as unselected, then highlights the row that
 * matches the stored value. Taps on a row reach setTime through the click listeners set up by
 * TimeSettingActivity_ViewBinding. setTime redraws the highlight, reads the minute count from the
 * tapped row's tag, and writes preferences only when that value differs from the stored one.
 * switchState does the drawing for every row by swapping the icon and stroke colour of the row's
 * direct children.
 */
package com.lorvazo.niu.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.OnClick;

import com.lorvazo.core.base.BaseApplication;
import com.lorvazo.core.plug.StrokeTextView;
import com.lorvazo.core.util.DateUtil;
import com.lorvazo.core.util.NumberUtil;
import com.lorvazo.core.util.PreferencesUtil;
import com.lorvazo.core.util.SoundPoolUtil;
import com.lorvazo.core.util.ToastUtil;
import com.lorvazo.core.util.UIUtil;
import com.lorvazo.niu.R;

public class TimeSettingActivity extends BaseFullActivity {

    @Override
    protected void initView() {
        setCommonTitleBar("家长设置");

        // 初始状态
        switchState((ViewGroup) findViewById(R.id.ll_time_0), false);
        switchState((ViewGroup) findViewById(R.id.ll_time_10), false);
        switchState((ViewGroup) findViewById(R.id.ll_time_20), false);
        switchState((ViewGroup) findViewById(R.id.ll_time_30), false);

        // 选中已保存的时长
        int minutes = PreferencesUtil.getInt("LOCK_MINUTES", 0);
        // Only 0, 10, 20 and 30 are matched. Any other stored value leaves all four rows
        // unselected. A missing key reads as 0, so the 0 row is selected on first use.
        if (minutes == 0) {
            switchState((ViewGroup) findViewById(R.id.ll_time_0), true);
        } else if (minutes == 10) {
            switchState((ViewGroup) findViewById(R.id.ll_time_10), true);
        } else if (minutes == 20) {
            switchState((ViewGroup) findViewById(R.id.ll_time_20), true);
        } else if (minutes == 30) {
            switchState((ViewGroup) findViewById(R.id.ll_time_30), true);
        }
    }

    @OnClick(R.id.ll_time_10)
    public void setTime10(View view) {
        setTime(R.id.ll_time_10);
    }

    @OnClick(R.id.ll_time_20)
    public void setTime20(View view) {
        setTime(R.id.ll_time_20);
    }

    @OnClick(R.id.ll_time_30)
    public void setTime30(View view) {
        setTime(R.id.ll_time_30);
    }

    @OnClick(R.id.ll_time_0)
    public void setTime0(View view) {
        setTime(R.id.ll_time_0);
    }

    /**
     * The id must be one of the four row ids. Each branch below selects that row and unselects the
     * other three, so the rows behave as a radio group.
     */
    private void setTime(int id) {
        SoundPoolUtil.getInstance(UIUtil.getContext()).play();

        ViewGroup viewTime = findViewById(id);
        if (id == R.id.ll_time_0) {
            switchState(viewTime, true);
            switchState((ViewGroup) findViewById(R.id.ll_time_10), false);
            switchState((ViewGroup) findViewById(R.id.ll_time_20), false);
            switchState((ViewGroup) findViewById(R.id.ll_time_30), false);
        }
        if (id == R.id.ll_time_10) {
            switchState(viewTime, true);
            switchState((ViewGroup) findViewById(R.id.ll_time_0), false);
            switchState((ViewGroup) findViewById(R.id.ll_time_20), false);
            switchState((ViewGroup) findViewById(R.id.ll_time_30), false);
        }
        if (id == R.id.ll_time_20) {
            switchState(viewTime, true);
            switchState((ViewGroup) findViewById(R.id.ll_time_0), false);
            switchState((ViewGroup) findViewById(R.id.ll_time_10), false);
            switchState((ViewGroup) findViewById(R.id.ll_time_30), false);
        }
        if (id == R.id.ll_time_30) {
            switchState(viewTime, true);
            switchState((ViewGroup) findViewById(R.id.ll_time_0), false);
            switchState((ViewGroup) findViewById(R.id.ll_time_10), false);
            switchState((ViewGroup) findViewById(R.id.ll_time_20), false);
        }

        // The saved minutes come from the row's tag, not from its id. Each row's tag must
        // therefore hold its number, and that tag value is what is compared and stored.
        int minutes = NumberUtil.toInt(viewTime.getTag());

        // Tapping the row that is already saved only redraws the highlight. For example, if 10 is
        // stored and the 10 row is tapped, the method returns here with no toast and no new
        // SETTING_TIME.
        if (minutes == PreferencesUtil.getInt("LOCK_MINUTES", 0)) {
            return;
        }

        PreferencesUtil.putInt("LOCK_MINUTES", minutes);
        // SETTING_TIME records when the duration last changed. It is written in the same step as
        // LOCK_MINUTES, so the two stay paired.
        PreferencesUtil.putLong("SETTING_TIME", DateUtil.getTimestamp());
        ToastUtil.showShort("设置成功");

        // Called only after both preferences have been written, and only when the duration
        // actually changed. Its return value is not used here.
        BaseApplication.getBalanceSeconds();
    }

    /**
     * isOn true gives a row the selected icon and the sys_yellow stroke. False gives the
     * unselected icon and the text_blueness stroke.
     */
    private void switchState(ViewGroup viewGroup, boolean isOn) {
        // Only direct children are visited. An ImageView or StrokeTextView nested deeper inside
        // the row keeps its old look.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View view = viewGroup.getChildAt(i);
            if (view instanceof ImageView) {
                if (isOn) {
                    ((ImageView) view).setImageResource(R.mipmap.ic_time_selected);
                } else {
                    ((ImageView) view).setImageResource(R.mipmap.ic_time_unselected);
                }
            }
            if (view instanceof StrokeTextView) {
                if (isOn) {
                    ((StrokeTextView) view).setStrokeColor(UIUtil.getColor(R.color.sys_yellow));
                } else {
                    ((StrokeTextView) view).setStrokeColor(UIUtil.getColor(R.color.text_blueness));
                }
                view.requestLayout();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_time_setting;
    }

}
