/*
 * Hosts a two-page, non-swipeable pager of FragmentOpusSub pages ("作品展示" and "我的作品") under a tab
 * bar whose custom StrokeTextView tabs show selection by a white stroke and a bottom margin.
 * buildOpus creates the pages and tabs during initView, and every page selection plays a click
 * sound and restyles the tabs through switchChannel. mMeFlag picks the opening page; setMeFlag
 * must run before initView for that to apply, and a "broadcast.task.switch.opus" broadcast can
 * change it later. initEvent registers two named functions, praise and share; share keeps the
 * creation id and chosen target in fields so share() can run again after a permission grant.
 */
package com.lorvazo.niu.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.lorvazo.core.base.BaseViewPagerFragmentAdapter;
import com.lorvazo.core.plug.StrokeTextView;
import com.lorvazo.core.plug.XViewPager;
import com.lorvazo.core.plug.dialog.ShareDialog;
import com.lorvazo.core.plug.tab.GlueTabLayout;
import com.lorvazo.core.tool.function.FunctionWithParamAndResult;
import com.lorvazo.core.tool.function.FunctionWithParamOnly;
import com.lorvazo.core.util.ConstantUtil;
import com.lorvazo.core.util.DialogUtil;
import com.lorvazo.core.util.JsonUtil;
import com.lorvazo.core.util.PermissionUtil;
import com.lorvazo.core.util.PhoneUtil;
import com.lorvazo.core.util.SoundPoolUtil;
import com.lorvazo.core.util.ToastUtil;
import com.lorvazo.core.util.UIUtil;
import com.lorvazo.niu.AppBridge;
import com.lorvazo.niu.R;
import com.lorvazo.niu.activity.NewsActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FragmentOpus extends BaseFullFragment {
    public static final String FUNC_NAME_PRAISE = FragmentOpus.class.getName() + "_praise";
    public static final String FUNC_NAME_SHARE = FragmentOpus.class.getName() + "_share";
    /**
     * Both are written by the share function and read by share(), including the retry from
     * onRequestPermissionsResult, so they hold the last requested share.
     */
    private String mCreationId, mShareTo;
    private boolean mMeFlag; // 是否默认显示我的作品

    @BindView(R.id.channel_pager)
    XViewPager mChannelPager;
    @BindView(R.id.tab_layout)
    GlueTabLayout mTabLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_opus;
    }

    @Override
    protected void initView() {
        setTitleBar("作品");
        // Swiping is off, so pages change only through tab clicks or setCurrentItem calls.
        mChannelPager.setCanScroll(false);
        mChannelPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                SoundPoolUtil.getInstance(UIUtil.getContext()).play();
                // Restyles every tab so that only the newly selected one gets the stroke and
                // bottom margin.
                switchChannel(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mTabLayout.setTabFixedIndicatorWidth(UIUtil.getDimens(R.dimen.width_25));

        // Runs after the listener is attached, so the pager and tab bar are already set up when
        // the pages are added.
        buildOpus();
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        mFunctionManager.addFunction(new FunctionWithParamAndResult(FUNC_NAME_PRAISE) {
            @Override
            public Object function(Object... objects) {
                // The caller passes the creation id as the first argument and gets back whatever
                // AppBridge.praiseCreation returns.
                return AppBridge.praiseCreation(objects[0].toString());
            }
        });

        mFunctionManager.addFunction(new FunctionWithParamOnly(FUNC_NAME_SHARE) {
            @Override
            public void function(Object... objects) {
                // Stored before the dialog opens, so the later click on a share target sends the
                // id that was current when the dialog was shown.
                mCreationId = objects[0].toString();
                // The dialog items are the entries of the "dataList" array from
                // AppBridge.getShareList().
                final ShareDialog.Builder builder = DialogUtil.showShareDialog(JsonUtil.toList(JsonUtil.getJsonArray(AppBridge.getShareList(), "dataList")));
                builder.setSharelistener(new ShareDialog.Builder.Sharelistener() {
                    @Override
                    public void shareTo(JSONObject shareTo) {
                        builder.dismiss();
                        // The "shareTo" value of the tapped entry is what share() passes on as the
                        // target.
                        mShareTo = JsonUtil.getString(shareTo, "shareTo");
                        share();
                    }
                });
            }
        });
    }

    @Override
    public boolean isStatusBarEnabled() {
        // Inverts the base class's status bar setting for this fragment.
        return !super.isStatusBarEnabled();
    }

    @Override
    protected void initReceiver() {
        IntentFilter clickFilter = new IntentFilter("broadcast.task.switch.opus");
        // Registered on the hosting activity and unregistered in onDestroy; each registration
        // needs that matching unregister.
        getActivity().registerReceiver(mReceiver, clickFilter);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant with REQUEST_CODE_UMENG_SHARE retries share(), using the id and target
        // stored before the permission request.
        if (PermissionUtil.handleGrantPermissions(permissions, grantResults)) {
            switch (requestCode) {
                case ConstantUtil.REQUEST_CODE_UMENG_SHARE:
                    share();
                    break;
            }
        } else {
            // Any denial shows this toast, whatever the request code.
            ToastUtil.showLong("请开启相应的授权");
        }
    }

    /**
     * 构建作品，主要就是在这里添加相应的项
     */
    private void buildOpus() {
        List<String> titles = new ArrayList<>();
        titles.add("作品展示");
        titles.add("我的作品");

        BaseViewPagerFragmentAdapter viewPagerAdapter = new BaseViewPagerFragmentAdapter(getChildFragmentManager());
        FragmentOpusSub sub;
        Bundle bundle;
        for (int i = 0; i < titles.size(); i++) {
            sub = new FragmentOpusSub();
            bundle = new Bundle();
            bundle.putString("title", titles.get(i));
            // Only the second page gets "meFlag" = true; the first page has no such key at all.
            if (i == 1) {
                bundle.putBoolean("meFlag", true);
            }
            sub.setArguments(bundle);
            viewPagerAdapter.addFragment(sub);
        }
        // setupWithViewPager below creates one tab per adapter page, so the adapter must be set
        // first.
        mChannelPager.setAdapter(viewPagerAdapter);
        mChannelPager.setOffscreenPageLimit(1);
        mTabLayout.setupWithViewPager(mChannelPager);

        // 导航栏
        StrokeTextView strokeTextView;
        for (int i = 0; i < titles.size(); i++) {
            strokeTextView = new StrokeTextView(UIUtil.getContext());
            strokeTextView.setPadding(UIUtil.getDimens(R.dimen.width_30), 0, UIUtil.getDimens(R.dimen.width_30), 0);
            strokeTextView.setTextColor(UIUtil.getColor(R.color.text_gray));
            strokeTextView.setGravity(Gravity.CENTER);
            strokeTextView.setText(titles.get(i));
            strokeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIUtil.getDimens(R.dimen.text_size_16));
            if (i == 1) { // 处理我的作品
                strokeTextView.setTag(true);
            }
            // getTabAt(i) is valid only because setupWithViewPager already made one tab per title;
            // the custom view replaces the default tab text.
            mTabLayout.getTabAt(i).setCustomView(strokeTextView);
        }
        // Called directly because selecting a page that is already current does not fire
        // onPageSelected. For example, with mMeFlag false the pager is already on 0, so only this
        // call styles tab 0; with mMeFlag true tab 1 is styled and the pager moves to 1.
        switchChannel(mMeFlag ? 1 : 0);
        mChannelPager.setCurrentItem(mMeFlag ? 1 : 0);
    }

    // 切换选项卡的切换更新
    private void switchChannel(int position) {
        StrokeTextView strokeTextView;
        int tabCount = mTabLayout.getTabCount();
        for (int i = 0; i < tabCount; i++) {
            // The cast relies on every tab having the StrokeTextView custom view set in buildOpus,
            // so this must not run before those views exist.
            strokeTextView = (StrokeTextView) mTabLayout.getTabAt(i).getCustomView();
            if (i == position) {
                strokeTextView.setTextColor(UIUtil.getColor(R.color.text_blueness));
                strokeTextView.setStrokeWidth(UIUtil.getDimens(R.dimen.stroke_width_2));
                strokeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIUtil.getDimens(R.dimen.text_size_16));
                strokeTextView.setStrokeColor(UIUtil.getColor(R.color.white));
                ((LinearLayout.LayoutParams) strokeTextView.getLayoutParams()).bottomMargin = UIUtil.getDimens(R.dimen.margin_3);
            } else {
                strokeTextView.setTextColor(UIUtil.getColor(R.color.text_blueness));
                strokeTextView.setStrokeWidth(0);
                strokeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIUtil.getDimens(R.dimen.text_size_16));
                strokeTextView.setStrokeColor(UIUtil.getColor(R.color.text_blueness));
                ((LinearLayout.LayoutParams) strokeTextView.getLayoutParams()).bottomMargin = PhoneUtil.dip2px(0);
            }
            // The bottom margin is changed on the existing LayoutParams object, so a layout pass
            // has to be requested for it to take effect.
            strokeTextView.requestLayout();
        }
    }

    private void share() {
        // Sends the stored target and creation id, with empty strings for the other two arguments.
        new NewsActivity().share(mShareTo, "", mCreationId, "");
    }

    public void setMeFlag(boolean meFlag) {
        this.mMeFlag = meFlag;
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            // A missing "opusMeFlag" extra reads as false and selects page 0.
            mMeFlag = bundle.getBoolean("opusMeFlag", false);
            mChannelPager.setCurrentItem(mMeFlag ? 1 : 0);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in initReceiver on the same activity.
        getActivity().unregisterReceiver(mReceiver);
    }
}
