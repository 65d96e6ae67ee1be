/*
 * Shows a paged TV list with pull-to-refresh, reload and load-more. mCurrentPage is the paging
 * cursor: refresh resets it to 1, and AdapterUtil.handleResponse replaces it after each page. All
 * three paths end in loadData, which fetches on a background thread and hands the response to the
 * adapter.
 */
package com.lorvazo.niu.fragment;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.lorvazo.core.base.BaseRecyclerAdapter;
import com.lorvazo.core.util.AdapterUtil;
import com.lorvazo.core.util.HttpUtil;
import com.lorvazo.core.util.ThreadUtil;
import com.lorvazo.niu.AppBridge;
import com.lorvazo.niu.R;
import com.lorvazo.niu.adapter.TVAdapter;

import org.json.JSONObject;

public class FragmentTV extends BaseFullFragment {

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.list_view)
    RecyclerView mListView;
    private TVAdapter mAdapter;


    /**
     * The page number for the next request; it starts at 1 and is replaced by the value returned
     * by AdapterUtil.handleResponse.
     */
    private int mCurrentPage = 1;

    @Override
    protected void initView() {
        setTitleBar("\u725b\u987a\u513fTV");
        mSwipeRefreshLayout.setColorSchemeResources(R.color.swipe_refresh_color);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh(false);
            }
        });

        mAdapter = new TVAdapter(getActivity());
        mAdapter.setReloadListener(new BaseRecyclerAdapter.OnReloadListener() {
            @Override
            public void onReload() {
                refresh(true);
            }
        });

        mAdapter.setOnLoadMoreListener(new BaseRecyclerAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadData();
            }
        });

        AdapterUtil.buildCommonLoad(mAdapter, mListView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mListView.setLayoutManager(layoutManager);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        // When there is no network, the adapter shows its no-network state and the first request
        // is skipped.
        if (!HttpUtil.checkNewWork()) {
            mAdapter.loadNoNetwork();
        } else {
            loadData();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tv;
    }

    /**
     * Returns the opposite of the base class's setting for this screen.
     */
    @Override
    public boolean isStatusBarEnabled() {
        return !super.isStatusBarEnabled();
    }

    /**
     * The page is reset to 1 before the adapter is reloaded and fetched, so a pull or reload
     * starts again from the first page.
     */
    private void refresh(boolean reload) {
        mCurrentPage = 1;
        mAdapter.reload(reload);
        loadData();
    }

    private void loadData() {
        ThreadUtil.run(new ThreadUtil.ThreadRunable() {
            @Override
            public Object runData() {
                return AppBridge.getTvList(mCurrentPage);
            }

            @Override
            public void runUI(Object data) {
                JSONObject rspn = (JSONObject) data;
                mSwipeRefreshLayout.setRefreshing(false);
                // handleResponse updates the adapter from the response and returns the page to
                // request on the next load-more.
                mCurrentPage = AdapterUtil.handleResponse(mAdapter, rspn, mCurrentPage);
            }
        });
    }
}
