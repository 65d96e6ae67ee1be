/*
 * Lazy fragment base whose layout holds a swipe refresh layout and a ListView, bound by
 * ButterKnife to the two protected fields and exposed through getters.
 */
package com.lorvazo.core.base;

import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.lorvazo.niu.R;

public abstract class BaseViewPagerFragmentL extends BaseLazyFragment {


    @BindView(R.id.plug_swipe_layout)
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.list_view)
    protected ListView mListView;

    public SwipeRefreshLayout getSwipeRefreshListLayout() {
        return mSwipeRefreshLayout;
    }

    public ListView getListView() {
        return mListView;
    }


    @Override
    protected int getLayoutId() {

        return R.layout.fragment_view_pager_list;
    }
}
