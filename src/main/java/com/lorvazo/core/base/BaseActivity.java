/*
 * Gives every screen one setup order in onCreate: the layout from getLayoutId is set and bound
 * with ButterKnife, the view with the getTitleId id becomes the title bar if it is a TitleBar, the
 * immersion status bar is applied, and then the initView, initEvent, initReceiver and initData
 * hooks run in that order. Subclasses override the hooks and the title-bar click callbacks. The
 * binding is released in onDestroy.
 */
package com.lorvazo.core.base;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lorvazo.core.plug.titlebar.TitleBar;
import com.lorvazo.core.plug.titlebar.TitleBarListener;
import com.lorvazo.core.tool.function.FunctionManager;
import com.gyf.immersionbar.ImmersionBar;

/**
 * Base activity, the twin of BaseFragment: sets the layout, binds ButterKnife, finds the title bar,
 * applies the immersion status bar and runs the init sequence.
 */
public abstract class BaseActivity extends AppCompatActivity implements TitleBarListener {

    /**
     * Shared singleton set in onCreate before any hook runs, so every hook can use it.
     */
    public FunctionManager mFunctionManager;
    /**
     * True between onResume and onPause.
     */
    protected boolean mIsActive;
    /**
     * Stays null when getTitleId returns 0 or the view with that id is not a TitleBar.
     */
    private TitleBar mTitleBar;
    private Unbinder mUnbinder;
    private ImmersionBar mImmersionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Binding must follow setContentView because ButterKnife looks up views in the content
        // just set; the Unbinder kept here is released in onDestroy.
        mUnbinder = ButterKnife.bind(this);

        mFunctionManager = FunctionManager.getInstance();
        //获取titleBar
        if (getTitleId() > 0) {
            View v = findViewById(getTitleId());
            if (v instanceof TitleBar) {
                mTitleBar = (TitleBar) v;
                mTitleBar.setTitleBarListener(this);
            }
        }
        // The hooks run after the title bar and immersion are set up, so initView can already use
        // getTitleBar and getStatusBarConfig.
        initImmersion();
        initView();
        initEvent();
        initReceiver();
        //控件实例化后开始加载数据
        initData();
    }

    /**
     * 返回Activity布局文件ID
     */
    protected abstract int getLayoutId();

    /**
     * 获得设置的标题ID
     */
    protected int getTitleId() {
        // Subclasses return their title bar's view id; 0 turns the title-bar lookup and the
        // title-bar immersion off.
        return 0;
    }

    private void initImmersion() {
        mImmersionBar = ImmersionBar.with(this)
                //指定导航栏背景颜色
                .navigationBarColor(android.R.color.white)
                //当有导航栏的情况下指定与导航栏背景颜色有反差的颜色
                .autoNavigationBarDarkModeEnable(true, 0.2f);
        mImmersionBar.init();
        // ImmersionBar.setTitleBar gets whatever view has this id, even one that was not taken as
        // a TitleBar above.
        if (getTitleId() > 0) {
            //设置标题栏沉浸
            ImmersionBar.setTitleBar(this, findViewById(getTitleId()));
        }
    }

    public ImmersionBar getStatusBarConfig() {
        return mImmersionBar;
    }

    /**
     * Lets the soft keyboard push the content up, which the immersion status bar otherwise stops.
     */
    protected void fixKeyboard() {
        // Changes the kept configuration and applies it again; it needs mImmersionBar, which
        // exists only after onCreate has run initImmersion.
        mImmersionBar.keyboardEnable(true).init();
    }

    public TitleBar getTitleBar() {
        return mTitleBar;
    }

    @Override
    public void onLeftClick(View v) {
        // The left title-bar button behaves like the back key.
        onBackPressed();
    }

    @Override
    public void onTitleClick(View v) {
    }

    @Override
    public void onRightClick(View v) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set after super so the flag turns true only once the activity has resumed.
        mIsActive = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared on every pause, so the flag is false whenever another screen covers this one.
        mIsActive = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mUnbinder != null) {
            // 使用 ButterKnife 需要解绑
            mUnbinder.unbind();
        }
    }

    /**
     * 初始化控件
     */
    protected void initView() {
    }

    /**
     * 初始化事件
     */
    protected void initEvent() {
    }

    protected void initReceiver() {
    }

    /**
     * 初始化数据
     */
    protected void initData() {
    }
}
