/*
 * Lazy fragment base like BaseViewPagerFragmentL but with a RecyclerView under the list_view id.
 * ButterKnife binds it together with the swipe refresh layout, and both are exposed through
 * getters.
 */
package com.lorvazo.core.base;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.lorvazo.niu.R;

public abstract class BaseViewPagerFragmentR extends BaseLazyFragment {


    @BindView(R.id.plug_swipe_layout)
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.list_view)
    protected RecyclerView mRecyclerView;

    public SwipeRefreshLayout getSwipeRefreshListLayout() {
        return mSwipeRefreshLayout;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    @Override
    protected int getLayoutId() {

        return R.layout.fragment_view_pager_recycler;
    }
}
