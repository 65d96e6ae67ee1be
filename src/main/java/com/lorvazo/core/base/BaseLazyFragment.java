/*
 * Fragment that delays initData until it is visible to the user and has a root view, tracked
 * through setUserVisibleHint and onActivityCreated. Data loads once, unless
 * setRealTimeRefresh(true) makes each qualifying call load again. Like BaseFragment it reuses its
 * root view, but initView and initEvent run only on the first inflation. onVisibilityChangedToUser
 * reports changes on resume, on pause, and on hint changes while resumed.
 */
package com.lorvazo.core.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * 采用懒加载的Fragment，只有正在显示在用户面前且创建完毕了的Fragment才会被触发调用initData方法
 */
public abstract class BaseLazyFragment extends Fragment {

    // 是否是懒加载
    private boolean isLazyLoad = false;
    /**
     * When true, bypasses the load-once guard so every visible, view-ready call reloads.
     */
    private boolean isRealTimeRefresh = false;

    // 是否可见
    private boolean isVisible = false;
    // 标记是否第一次执行
    private boolean isInit = false;


    protected View mRootView;

    private Unbinder mUnbinder;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if (mRootView == null) {
            mRootView = inflater.inflate(getLayoutId(), container, false);
            isInit = true;
        } else {
            // Fragment已经被加载过一次
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
        }

        //如果不想使用ButterKnife，可以找到根布局，用findViewById进行视图的实例化
        mUnbinder = ButterKnife.bind(this, mRootView);

        // Only a fresh inflation runs initView and initEvent.
        if (isInit) {

            //初始化控件
            initView();
            //初始化控件事件
            initEvent();
            // A reused root keeps its setup.
            isInit = false;
        }
        //这里不进行数据加载
        return mRootView;
    }

    /**
     * A hint of true that arrives before the view exists cannot load; this second call loads the
     * data once mRootView is set.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //在这里实现Fragment数据的缓加载
        initLazyLoad();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        initLazyLoad();
        // When not resumed, onResume sends the notice instead.
        if (isResumed()) {
            onVisibilityChangedToUser(isVisibleToUser);
        }
    }

    protected void onVisibilityChangedToUser(boolean isVisible){

    }
    /**
     * 初始化数据
     */
    protected void initLazyLoad() {
        // With refresh off, the first visible call loads and sets isLazyLoad, so later hints skip;
        // with it on, each setUserVisibleHint(true) loads again.
        if ((!isLazyLoad || isRealTimeRefresh) && isVisible && mRootView != null) {
            isLazyLoad = true;
            ///------------------------------------初始化数据-------------------------------------
            initData();
            ///------------------------------------初始化数据-------------------------------------
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a page the hint marks visible is told, so hidden pages in a pager stay quiet.
        if (getUserVisibleHint()) {
            onVisibilityChangedToUser(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) {
            onVisibilityChangedToUser(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mUnbinder != null) {
            // 使用 ButterKnife 需要解绑
            mUnbinder.unbind();
        }
    }

    /**
     * 设置：是否每次显示时都刷新数据
     * @param realTimeRefresh
     */
    public void setRealTimeRefresh(boolean realTimeRefresh) {
        isRealTimeRefresh = realTimeRefresh;
    }

    protected abstract int getLayoutId();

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
     * 初始化数据
     */
     protected abstract void initData();



}
