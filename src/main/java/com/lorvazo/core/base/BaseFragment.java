/*
 * Base fragment that inflates its layout once and reuses the root view when the view is created
 * again. It then binds ButterKnife and looks up a TitleBar, either by the id from getTitleId or,
 * when that returns 0, as the first one found in the view tree, and makes itself the bar's
 * listener. After optional immersion setup, it calls the hooks initView, initEvent, initReceiver
 * and initData in that order. The title and icon methods pass through to the found bar: setters do
 * nothing without one, and getters return an empty string or null.
 */
package com.lorvazo.core.base;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lorvazo.core.plug.titlebar.TitleBar;
import com.lorvazo.core.plug.titlebar.TitleBarListener;
import com.lorvazo.core.tool.function.FunctionManager;
import com.gyf.immersionbar.ImmersionBar;

/**
 * @Description: 标题栏设置标题：setTitle
 **/
public abstract class BaseFragment extends Fragment implements TitleBarListener {
    /**
     * Simple class name; finish looks the fragment up by this tag, so finish only acts when the
     * fragment was added with it.
     */
    protected String mTag;
    private TitleBar mTitleBar;
    private Unbinder mUnbinder;
    public FunctionManager mFunctionManager;
    /**
     * Kept across onCreateView calls, so view state survives when the view is recreated.
     */
    protected View mRootView;


    public BaseFragment() {
        mTag = getClass().getSimpleName();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs in onCreate, before onCreateView, so no views exist yet.
        initDataBeforeView(savedInstanceState);
    }
    /**
     * 在这里初始化在initView前初始化的数据
     *
     * @param savedInstanceState
     */
    protected void initDataBeforeView(Bundle savedInstanceState) {

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(getLayoutId(), container, false);
        } else {
            // A reused root may still sit in its old container; a view can have only one parent,
            // and attaching it while one remains throws IllegalStateException.
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
        }
        return mRootView;
    }

    /**
     * 返回Fragment布局文件ID
     *
     * @return
     */
    protected abstract int getLayoutId();

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mUnbinder = ButterKnife.bind(this, view);

        mFunctionManager = FunctionManager.getInstance();
       //获取titleBar
        if (getTitleId() > 0) {
            View v = view.findViewById(getTitleId());
            if (v instanceof TitleBar) {
                mTitleBar = (TitleBar) v;
            }
        }else if(getTitleId()==0){
            mTitleBar = findTitleBar((ViewGroup) mRootView);
        }
        if (mTitleBar != null) {
            mTitleBar.setTitleBarListener(this);
        }
        // Immersion needs mTitleBar already found, and initData runs last so the views are ready
        // for data.
        initImmersion();
        initView();
        initEvent();
        initReceiver();
        //控件实例化后开始加载数据
        initData();

    }
    /**
     * 横竖屏切换
     *
     * @param newConfig 屏幕旋转值
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //设置横竖屏切换沉浸式实现
        if (mTitleBar != null) {
            // Reapplies the title bar inset after rotation.
            ImmersionBar.setTitleBar(this, mTitleBar);
        }
    }

    /**
     * 是否要改变状态栏字体颜色为深色，默认为浅色白色
     */
    public boolean statusBarDarkFont() {
        return false;
    }
    public boolean isStatusBarEnabled() {
        return false;
    }
    private ImmersionBar mImmersionBar;
    /**
     * Does nothing unless isStatusBarEnabled is overridden to return true.
     */
    protected void initImmersion() {
        //设置共同沉浸式样式
        if (isStatusBarEnabled()) {
            statusBarConfig().init();
            if (getTitleId() > 0) {
                //设置标题栏沉浸
                ImmersionBar.setTitleBar(this, mRootView.findViewById(getTitleId()));
            } else {
                if (mTitleBar != null) {
                    ImmersionBar.setTitleBar(this, mTitleBar);
                }
            }
        }
    }
    public ImmersionBar getStatusBarConfig() {
        return mImmersionBar;
    }
    /**
     * 设置状态栏配置
     */
    protected ImmersionBar statusBarConfig() {
        // The builder is kept in mImmersionBar for getStatusBarConfig and for reapplying in
        // onHiddenChanged.
        mImmersionBar = ImmersionBar.with(this)
                .statusBarDarkFont(statusBarDarkFont())
                //指定导航栏背景颜色
                .navigationBarColor(android.R.color.white)
                //当有导航栏的情况下指定与导航栏背景颜色有反差的颜色
                .autoNavigationBarDarkModeEnable(true, 0.2f);
        return mImmersionBar;
    }
    /**
     * 获得设置的标题ID
     *
     * @return
     */
    protected int getTitleId() {
        return 0;
    }
    /**
     * Depth-first search in child order that returns the first TitleBar below viewGroup; viewGroup
     * itself is not tested, and null means none.
     */
    private static TitleBar findTitleBar(ViewGroup viewGroup){
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View view=viewGroup.getChildAt(i);
            if(view instanceof TitleBar){
                return (TitleBar) view;
            }else{
                if(view instanceof ViewGroup){
                    TitleBar titleBar=findTitleBar((ViewGroup)view);
                    if(titleBar!=null){
                        return titleBar;
                    }
                }
            }
        }
        return null;
    }
    public boolean onBackPressed() {
        return true;
    }
    public void setTitle(@StringRes int id) {
        setTitle(getString(id));
    }

    public void setTitle(CharSequence title) {
        if (mTitleBar != null) {
            mTitleBar.setTitle(title);
        }
    }

    public void setLeftTitle(@StringRes int id) {
        if (mTitleBar != null) {
            mTitleBar.setLeftTitle(id);
        }
    }
    public void setLeftTitle(CharSequence title) {
        if (mTitleBar != null) {
            mTitleBar.setLeftTitle(title);
        }
    }

    /**
     * Both getters return an empty string when no title bar was found.
     */
    public CharSequence getLeftTitle() {
        if (mTitleBar != null) {
            return mTitleBar.getLeftTitle();
        }else {
            return "";
        }
    }
    public void setRightTitle(@StringRes int id) {
        if (mTitleBar != null) {
            mTitleBar.setRightTitle(id);
        }
    }
    public void setRightTitle(CharSequence title) {
        if (mTitleBar != null) {
            mTitleBar.setRightTitle(title);
        }
    }
    public CharSequence getRightTitle() {
        if (mTitleBar != null) {
            return mTitleBar.getRightTitle();
        }else {
            return "";
        }
    }

    public void setLeftIcon(@DrawableRes int id) {
        if (mTitleBar != null) {
            mTitleBar.setLeftIcon(id);
        }
    }
    public void setLeftIcon(Drawable drawable) {
        if (mTitleBar != null) {
            mTitleBar.setLeftIcon(drawable);
        }
    }
    /**
     * Both icon getters return null when no title bar was found.
     */
    public Drawable getLeftIcon() {
        if (mTitleBar != null) {
            return mTitleBar.getLeftIcon();
        }else {
            return null;
        }
    }
    public void setRightIcon(@DrawableRes int id) {
        if (mTitleBar != null) {
            mTitleBar.setRightIcon(id);
        }
    }

    public void setRightIcon(Drawable drawable) {
        if (mTitleBar != null) {
            mTitleBar.setRightIcon(drawable);
        }
    }
    public Drawable getRightIcon() {
        if (mTitleBar != null) {
            return mTitleBar.getRightIcon();
        } else {
            return null;
        }
    }

    public TitleBar getTitleBar() {
        return mTitleBar;
    }

    @Override
    public void onLeftClick(View v) {
    }

    @Override
    public void onTitleClick(View v) {
    }

    @Override
    public void onRightClick(View v) {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reapplies the status bar font when the fragment is shown again, but only if
        // statusBarConfig has run.
        if (!hidden && mImmersionBar != null) {
            mImmersionBar.statusBarDarkFont(statusBarDarkFont()).init();
        }
    }

    protected void finish(int enter, int exit) {
        // Both animation ids must be nonzero; otherwise nothing is removed.
        // commitAllowingStateLoss lets the removal run even after state was saved.
        if (enter != 0 && exit != 0) {
            Fragment prev = getFragmentManager().findFragmentByTag(mTag);
            if (prev != null) {
                getFragmentManager().beginTransaction()
                        .setCustomAnimations(enter, exit)
                        .remove(prev)
                        .commitAllowingStateLoss();
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the bindings from onViewCreated.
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
    /**
     * Hook that runs between initEvent and initData.
     */
    protected void initReceiver() {

    }
    /**
     * 初始化数据
     */
    protected void initData() {
    }
}
