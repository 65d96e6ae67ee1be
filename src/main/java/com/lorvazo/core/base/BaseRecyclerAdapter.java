/*
 * Builds a RecyclerView adapter whose rows come in a fixed order: header views first, then either
 * the data rows or, while the list is empty, one slot for the view that matches the current load
 * state, then a one-child footer while load more is enabled. getItemCount and getItemViewType both
 * read mDatas, mHeaderViews, mState and mLoadMoreListener, so changes go through the insert,
 * remove, addLoadData and state methods, which notify the RecyclerView. Load more runs as a cycle.
 * Scrolling to the bottom sets isLoadingMore and calls the listener. addLoadData, loadMoreFailed
 * or loadMoreEnd then clear that flag, and the last two also swap the footer content.
 */
package com.lorvazo.core.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.lorvazo.core.plug.recycler.RecyclerViewHolder;
import com.lorvazo.core.util.UIUtil;
import com.lorvazo.niu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView.Adapter with header views, loading/empty/error/no-network state views
 * and a load-more footer driven by {@link OnLoadMoreListener}.
 */

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Load states held in mState. Each state other than NONE selects its own view for the
     * empty-list slot, but only when that view has been set.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_ERROR = 2;
    public static final int STATE_EMPTY = 3;
    public static final int STATE_NO_NETWORK = 4;
    /**
     * View type that BaseRecyclerItemAdapter returns for every data row. It lies outside the
     * reserved values, so isCommonItemView treats it as a data row.
     */
    static final int TYPE_COMMON_VIEW = 100001;
    protected Context mContext;
    /**
     * viewType from 200000 up is for header view
     */
    private static final int TYPE_BASE_HEADER_VIEW = 200000;

    /**
     * Reserved view types for the footer and state views. Types that subclasses return from
     * getViewType must differ from these and stay below 200000.
     */
    private static final int TYPE_FOOTER_VIEW = 100002;
    private static final int TYPE_LOADING_VIEW = 100003;
    private static final int TYPE_LOAD_EMPTY_VIEW = 100004;
    private static final int TYPE_LOAD_ERROR_VIEW = 100005;
    private static final int TYPE_LOAD_NONE_VIEW = 100006;
    private static final int TYPE_LOAD_NO_NETWORK_VIEW = 100007;
    /**
     * Single container shared by the footer holder. addFooterView keeps at most one child in it,
     * and canLoadMore reads that child to tell whether the end view is shown.
     */
    private RelativeLayout mFooterLayout;
    private View mLoadingView;
    private View mLoadEmptyView;
    private View mLoadErrorView;
    /**
     * Header views keyed by their view type. The keys run without gaps from 200000 because headers
     * are only ever appended.
     */
    private SparseArrayCompat<View> mHeaderViews = new SparseArrayCompat<>();
    /**
     * True from the moment a load-more request starts until addLoadData, loadMoreEnd or
     * loadMoreFailed runs. While it is true, scrolling does not call the listener again.
     */
    private boolean isLoadingMore;
    /**
     * Minimum number of data rows before scrolling can trigger load more.
     */
    private int mPageSize = 20;
    private List<T> mDatas;
    private View mLoadMoreView;
    private View mLoadNoNetworkView;
    private View mLoadMoreFailedView;
    private View mLoadMoreEndView;
    private OnLoadMoreListener mLoadMoreListener;
    private OnReloadListener mReloadListener;
    /**
     * Starts as loading, so an adapter with a loading view shows it before any data or state call.
     */
    private int mState = STATE_LOADING;
    /**
     * When false, headers stay in mHeaderViews but count as zero rows and never get a holder.
     */
    private boolean showHeaderView = true;

    public BaseRecyclerAdapter(Context context) {
        this.mContext = context;
        mDatas = new ArrayList<>();
    }

    /**
     * Header types are resolved first, and only while headers are shown; each header's own View
     * instance becomes the holder's item view. The footer and state types each reuse their single
     * stored view, while the none type gets a fresh blank View. Types that match neither path give
     * null, so subclasses handle data-row types before delegating here.
     */
    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //show header view
        if (showHeaderView) {
            if (mHeaderViews.get(viewType) != null) {
                return RecyclerViewHolder.create(mHeaderViews.get(viewType));
            }
        }
        //footer and state views
        switch (viewType) {
            case TYPE_FOOTER_VIEW:
                // Created on demand if no footer view has been added yet.
                if (mFooterLayout == null) {
                    mFooterLayout = new RelativeLayout(mContext);
                }
                return RecyclerViewHolder.create(mFooterLayout);
            case TYPE_LOADING_VIEW:
                return RecyclerViewHolder.create(mLoadingView);
            case TYPE_LOAD_EMPTY_VIEW:
                return RecyclerViewHolder.create(mLoadEmptyView);

            case TYPE_LOAD_ERROR_VIEW:
                return RecyclerViewHolder.create(mLoadErrorView);
            case TYPE_LOAD_NONE_VIEW:
                return RecyclerViewHolder.create(new View(mContext));
            case TYPE_LOAD_NO_NETWORK_VIEW:
                return RecyclerViewHolder.create(mLoadNoNetworkView);
        }
        return null;
    }

    /**
     * With no data and at least one state view set, one slot is reserved after the headers for the
     * state view, e.g. 2 headers give a count of 3. Otherwise the count is headers plus rows plus
     * the footer, e.g. 2 headers and 20 rows with a load-more listener give 23.
     */
    @Override
    public int getItemCount() {

        if (mDatas.isEmpty() && ((mLoadingView != null) ||
                (mLoadEmptyView != null) ||
                (mLoadErrorView != null) ||
                (mLoadNoNetworkView != null))) {

            return 1 + getFooterViewCount() + getHeaderCount();
        } else {
            return mDatas.size() + getFooterViewCount() + getHeaderCount();
        }

    }

    /**
     * Positions are mapped in order. Headers come first. With no data, the next slot is the
     * current state; with data, the last position is the footer and the rest are rows.
     */
    @Override
    public int getItemViewType(int position) {

        if (mDatas.isEmpty()) {
            if (showHeaderView && isHeaderView(position)) {
                // keyAt returns keys in ascending order and the keys have no gaps, so header n
                // gets type 200000 + n.
                return mHeaderViews.keyAt(position);
            }


            if (mState == STATE_LOADING) {
                if (mLoadingView != null) {
                    return TYPE_LOADING_VIEW;
                }
            }

            if (mState == STATE_ERROR) {
                if (mLoadErrorView != null) {
                    return TYPE_LOAD_ERROR_VIEW;
                }
            }

            if (mState == STATE_EMPTY) {
                if (mLoadEmptyView != null) {
                    return TYPE_LOAD_EMPTY_VIEW;
                }
            }
            if (mState == STATE_NO_NETWORK) {
                if (mLoadNoNetworkView != null) {
                    return TYPE_LOAD_NO_NETWORK_VIEW;
                }
            }


            // Reached for STATE_NONE, or when the view for the current state was never set, giving
            // a blank slot.
            return TYPE_LOAD_NONE_VIEW;

        } else {
            if (showHeaderView && isHeaderView(position)) {
                return mHeaderViews.keyAt(position);
            }


            if (isFooterView(position)) {
                return TYPE_FOOTER_VIEW;
            }

            // The subclass sees the index into mDatas, not the adapter position; e.g. with 2
            // headers, position 5 asks for row 3.
            return getViewType(position - getHeaderCount(), mDatas.get(position - getHeaderCount()));

        }

    }

    /**
     * override {@link #getViewType(int, T)} to set the adapter viewType when multiple item layouts are needed.
     *
     * @param position position
     * @param t        t
     * @return viewType of the item
     */
    protected abstract int getViewType(int position, T t);

    /**
     * @param viewType viewType
     * @return if viewType is common item view
     */
    protected boolean isCommonItemView(int viewType) {

        // Data-row types are everything not reserved for the footer or state views and below the
        // header range, so TYPE_COMMON_VIEW counts as a row.
        return viewType != TYPE_LOADING_VIEW &&
                viewType != TYPE_FOOTER_VIEW &&
                viewType != TYPE_LOAD_EMPTY_VIEW &&
                viewType != TYPE_LOAD_ERROR_VIEW &&
                viewType != TYPE_LOAD_NO_NETWORK_VIEW &&
                viewType != TYPE_LOAD_NONE_VIEW &&
                !(viewType >= TYPE_BASE_HEADER_VIEW);
    }

    /**
     * Takes an index into mDatas without the header offset, and returns null only when there is no
     * data.
     */
    public T getData(int position) {
        if (mDatas.isEmpty()) {
            return null;
        }
        return mDatas.get(position);
    }

    /**
     * Only the last adapter position counts, and only while a load-more listener is set. With no
     * data, that last position is the state slot, which then also counts here.
     */
    public boolean isFooterView(int position) {
        return mLoadMoreListener != null && (position >= getItemCount() - 1);
    }

    public boolean isHeaderView(int position) {
        return position < getHeaderCount();
    }

    /**
     * Hidden headers count as zero, so every position offset reduces to the row index.
     */
    public int getHeaderCount() {
        if (!showHeaderView) {
            return 0;
        }
        return mHeaderViews.size();
    }


    /**
     * @param showHeaderView isShowHeaderView
     */
    public void isShowHeaderView(boolean showHeaderView) {
        this.showHeaderView = showHeaderView;
    }

    /**
     * Adding a header does not notify the RecyclerView, so a header added after rows are shown
     * appears only after a data-set refresh.
     */
    public void addHeaderView(View headerView) {

        if (headerView == null) {
            return;
        }

        // Example: the first header gets type 200000, the second 200001, shown or hidden.
        mHeaderViews.put(mHeaderViews.size() + TYPE_BASE_HEADER_VIEW, headerView);

    }

    /**
     * In a staggered grid, header and footer rows are stretched over all spans; data rows keep
     * their own layout params.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {

        super.onViewAttachedToWindow(holder);
        int position = holder.getLayoutPosition();
        if (isFooterView(position) || isHeaderView(position)) {
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            if (params != null) {
                if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
                    StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) params;
                    lp.setFullSpan(true);
                }
            }
        }


    }

    /**
     * The layout manager is read once here, so it must be set on the RecyclerView before this
     * adapter for the grid span rule to apply.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);


        // rv 处理 loading  footerView，空数据的 时候 占满 屏幕

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) layoutManager;

            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {

                    // Headers, the footer and, while data is empty, every slot take the full
                    // width; e.g. with 3 spans a header returns 3 and a data row 1.
                    if (isFooterView(position) || isHeaderView(position) || mDatas.isEmpty()) {
                        return gridManager.getSpanCount();
                    }

                    return 1;


                }
            });

        }


        // The scroll listener is added only if the load-more listener is already set at attach
        // time, so setOnLoadMoreListener has to be called before the adapter is attached.
        startLoadMore(recyclerView);


    }


    private void startLoadMore(RecyclerView recyclerView) {
        if (mLoadMoreListener == null) {
            return;
        }


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Checked only when scrolling settles, not on every scroll step.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && canLoadMore(recyclerView)) {
                    scrollLoadMore();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

    }

    private boolean canLoadMore(RecyclerView recyclerView) {

        // The footer layout exists here because setOnLoadMoreListener creates it through
        // resetLoadMore before the listener is stored.
        View lastView = mFooterLayout.getChildAt(0);

        // All four conditions must hold. E.g. with a page size of 20, a list of 15 rows never
        // triggers load more. Neither does a list whose footer shows the end view, nor one that
        // can still scroll down.
        return mLoadMoreListener != null &&
                getDataCount() >= mPageSize &&
                lastView != mLoadMoreEndView &&
                !recyclerView.canScrollVertically(1);
    }

    private void scrollLoadMore() {
        // The guard drops repeat triggers while a request is in flight.
        if (isLoadingMore) return;
        isLoadingMore = true;
        // The footer shows the load-more view before the listener runs, so a listener that answers
        // at once with loadMoreEnd or loadMoreFailed replaces it.
        addFooterView(mLoadMoreView);
        mLoadMoreListener.onLoadMore();
    }


    /**
     * Returns -1 for any other layout manager. For staggered grids it takes the largest of the
     * per-span last positions.
     */
    private int findLastVisibleItemPosition(RecyclerView.LayoutManager layoutManager) {
        int position = -1;
        if (layoutManager instanceof LinearLayoutManager) {//包含GridLayoutManager
            position = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else {
            if (layoutManager instanceof StaggeredGridLayoutManager) {
                int[] lastVisiblePositions = ((StaggeredGridLayoutManager) layoutManager).
                        findLastVisibleItemPositions(null);
                position = findMax(lastVisiblePositions);
            }
        }

        return position;
    }

    /**
     * remove footer view.
     */
    private void removeFooterView() {
        mFooterLayout.removeAllViews();
    }


    private void addFooterView(View view) {
        addFooterView(view, null);
    }

    /**
     * Replaces any current footer content, so the footer shows a single view; a null view leaves
     * the footer as it was. Default params fill the width and wrap the height.
     */
    private void addFooterView(View view, RelativeLayout.LayoutParams layoutParams) {
        if (view == null) {
            return;
        }
        if (layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        if (mFooterLayout == null) {
            mFooterLayout = new RelativeLayout(mContext);
        }

        removeFooterView();

        mFooterLayout.addView(view, layoutParams);
    }

    public int getDataCount() {
        return mDatas.size();
    }

    public List<T> getAllData() {
        return mDatas;
    }

    public void setPageSize(int pageSize) {
        mPageSize = pageSize;
    }

    /**
     * Clears the load-more flag even for an empty or null page, so the next scroll to the bottom
     * can try again. Into an empty list the rows replace the state slot and the whole list is
     * refreshed; otherwise they are appended through insert.
     */
    public void addLoadData(List<T> data) {
        isLoadingMore = false;
        if (data == null || data.size() == 0) return;
        if (mDatas.size() == 0) {
            mDatas.addAll(data);
            notifyDataSetChanged();
        } else {
            insert(data, mDatas.size());
        }
    }


    /**
     * Out-of-range indices are ignored. The following rows are marked changed so they rebind with
     * their new positions. E.g. with 2 headers and 6 rows, removing row 3 reports position 5 as
     * removed and positions 5 to 6 as changed.
     */
    public void remove(int position) {

        if (position >= mDatas.size() || position < 0) {
            return;
        }

        mDatas.remove(position);
        notifyItemRemoved(getHeaderCount() + position);
        if (position != mDatas.size()) {
            notifyItemRangeChanged(getHeaderCount() + position, mDatas.size() - position);
        }
    }

    /**
     * The position is an index into mDatas and may equal its size to append; values outside
     * 0..size are ignored. E.g. with 1 header and 10 rows, inserting 5 at 10 reports 5 rows
     * inserted at 11 and 5 changed from 11.
     */
    public void insert(List<T> datas, int position) {

        if (position > mDatas.size() || position < 0) {
            return;
        }

        mDatas.addAll(position, datas);
        // Into an empty list the rows replace the single state-view slot, so the whole list is
        // refreshed, as in addLoadData.
        if (mDatas.size() == datas.size()) {
            notifyDataSetChanged();
            return;
        }

        notifyItemRangeInserted(getHeaderCount() + position, datas.size());
        notifyItemRangeChanged(getHeaderCount() + position, getDataCount() - position);
    }

    public void insert(List<T> datas) {
        insert(datas, mDatas.size());
    }


    /**
     * Follows the same rules as the list insert. E.g. with no headers and 4 rows, inserting at 1
     * reports position 1 inserted and positions 1 to 4 changed.
     */
    public void insert(T data, int position) {

        if (position > mDatas.size() || position < 0) {
            return;
        }


        mDatas.add(position, data);
        // The first item replaces the state-view slot, as in the list insert.
        if (mDatas.size() == 1) {
            notifyDataSetChanged();
            return;
        }

        notifyItemInserted(getHeaderCount() + position);
        notifyItemRangeChanged(getHeaderCount() + position, getDataCount() - position);
    }

    public void insert(T data) {
        insert(data, mDatas.size());
    }


    /**
     * Passes the position straight through without adding the header count.
     */
    public void change(int position) {
        notifyItemChanged(position);
    }


    /**
     * Footer views take effect the next time the footer is swapped. setOnLoadMoreListener inflates
     * defaults only for those still null, so custom views must be set before it.
     */
    public void setLoadMoreView(View loadMoreView) {
        mLoadMoreView = loadMoreView;
    }

    public void setLoadMoreView(@LayoutRes int layoutResId) {
        setLoadMoreView(UIUtil.inflate(layoutResId));
    }

    public void setLoadMoreFailedView(View loadMoreFailedView) {
        mLoadMoreFailedView = loadMoreFailedView;
    }

    public void setLoadMoreFailedView(@LayoutRes int layoutResId) {
        setLoadMoreFailedView(UIUtil.inflate(layoutResId));
    }

    public void setLoadMoreEndView(View loadMoreEndView) {
        mLoadMoreEndView = loadMoreEndView;
    }

    public void setLoadMoreEndView(@LayoutRes int layoutResId) {
        setLoadMoreEndView(UIUtil.inflate(layoutResId));
    }

    /**
     * State views are only stored; they appear after the next state change or data-set refresh.
     */
    public void setLoadingView(View loadingView) {
        mLoadingView = loadingView;
    }

    public void setLoadErrorView(View loadErrorView) {

        mLoadErrorView = loadErrorView;
    }


    public void setLoadNoNetworkView(View loadNoNetworkView) {

        mLoadNoNetworkView = loadNoNetworkView;
    }

    public void setLoadEmptyView(View loadEmptyView) {

        mLoadEmptyView = loadEmptyView;

    }

    public void buildCommonLoadingView(ViewGroup parent) {

        mLoadingView = UIUtil.inflate(R.layout.sys_loading, parent, false);

    }

    public void buildCommonLoadEmptyView(ViewGroup parent) {

        mLoadEmptyView = UIUtil.inflate(R.layout.sys_load_empty, parent, false);

    }

    /**
     * The reload text calls whichever reload listener is set when it is tapped, so
     * setReloadListener may come before or after this build.
     */
    public void buildCommonLoadErrorView(ViewGroup parent) {

        mLoadErrorView = UIUtil.inflate(R.layout.sys_load_error, parent, false);
        TextView textView = mLoadErrorView.findViewById(R.id.plug_dtv_reload);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mReloadListener != null) {
                    mReloadListener.onReload();
                }
            }
        });

    }


    /**
     * Wired the same way as the error view, to the same reload listener.
     */
    public void buildCommonLoadNoNetworkView(ViewGroup parent) {

        mLoadNoNetworkView = UIUtil.inflate(R.layout.sys_no_network, parent, false);
        TextView textView = mLoadNoNetworkView.findViewById(R.id.plug_dtv_reload);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mReloadListener != null) {
                    mReloadListener.onReload();
                }
            }
        });
    }

    /**
     * The footer is counted only with a listener and at least one row; while data is empty the
     * state slot takes its place.
     */
    private int getFooterViewCount() {
        return mLoadMoreListener != null && !mDatas.isEmpty() ? 1 : 0;
    }

    /**
     * set loadMore listener. RecyclerView will execute the listener when scrolled to bottom<br>
     * <p>
     * when request fails, use {@link #loadMoreFailed()} <br>
     * if no more data to load, use {@link #loadMoreEnd()}
     *
     * @param loadMoreListener loadMoreListener
     */
    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {

        // Missing footer views are filled with the default layouts before the footer is reset.
        if (mLoadMoreView == null) {
            setLoadMoreView(R.layout.plug_load_more);
        }
        if (mLoadMoreFailedView == null) {
            setLoadMoreFailedView(R.layout.plug_load_more_failed);
        }
        if (mLoadMoreEndView == null) {
            setLoadMoreEndView(R.layout.plug_load_more_end);
        }
        // The footer starts as a blank placeholder until the first load-more trigger.
        resetLoadMore();
        mLoadMoreListener = loadMoreListener;


    }

    /**
     * RelativeLayout params take pixels, so the blank footer has a fixed height of 120 pixels.
     */
    private void resetLoadMore() {
        //默认空的
        addFooterView(new View(mContext), new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 120));
    }

    /**
     * shows the load-more end footer; no further load more is triggered while it is shown.
     */
    public void loadMoreEnd() {
        // Showing the end view is what stops further triggers, because canLoadMore compares the
        // footer child against mLoadMoreEndView.
        isLoadingMore = false;

        if (mLoadMoreEndView != null) {
            addFooterView(mLoadMoreEndView);
        } else {
            addFooterView(new View(mContext));
        }

    }

    /**
     * Without a failed view, only the flag is cleared and the footer is left as it is. Each call
     * sets a new click listener, replacing the previous one.
     */
    public void loadMoreFailed() {
        isLoadingMore = false;
        if (mLoadMoreFailedView == null) {
            return;
        }
        addFooterView(mLoadMoreFailedView);

        // The retry tap shows the loading view and calls the listener directly, without the
        // canLoadMore check. It marks the load in flight, as scrollLoadMore does.
        mLoadMoreFailedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isLoadingMore = true;
                addFooterView(mLoadMoreView);
                if (mLoadMoreListener != null) {
                    mLoadMoreListener.onLoadMore();
                }
            }
        });
    }

    public void loadEmpty() {
        setState(STATE_EMPTY);
    }


    /**
     * All rows are cleared before the state change, so the refresh shows the state slot; with
     * showLoading false that slot is blank. The footer then gets the blank placeholder back,
     * dropping any end or failed view.
     */
    public void reload(boolean showLoading) {
        mDatas.clear();
        if (showLoading) {
            setState(STATE_LOADING);
        } else {
            setState(STATE_NONE);
        }
        resetLoadMore();
    }

    public void loadError() {
        setState(STATE_ERROR);

    }

    public void loadNoNetwork() {
        setState(STATE_NO_NETWORK);
    }

    /**
     * Every state change refreshes the whole list, so the single empty-list slot rebinds to the
     * new state's view type. While rows exist, the state shows nothing until the data is cleared.
     */
    private void setState(int state) {
        mState = state;
        notifyDataSetChanged();
    }


    /**
     * Starts from the first entry, so the array must hold at least one position.
     */
    private int findMax(int[] lastPositions) {
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    public void setReloadListener(OnReloadListener mReloadListener) {
        this.mReloadListener = mReloadListener;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnReloadListener {
        void onReload();
    }
}
