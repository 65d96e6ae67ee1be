/*
 * Backs a ListView with a list of items plus extra rows: header views first, then the data rows,
 * then one footer row for paging, or, when the data list is empty, a single state row. getCount
 * and getItemViewType map each row position to one of these kinds. getView builds or reuses a
 * ListViewHolder through onCreateViewHolder, and subclasses bind only the data rows. Paging starts
 * once a load-more listener is set: reaching the bottom swaps the footer to the loading view and
 * calls the listener, which answers with addLoadData, loadMoreEnd or loadMoreFailed. The state row
 * follows mState, which loadEmpty, loadError, loadNoNetwork and reload change.
 */
package com.lorvazo.core.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.lorvazo.core.plug.list.ListViewHolder;
import com.lorvazo.core.util.UIUtil;
import com.lorvazo.niu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView通用适配器
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    /**
     * Values for mState; each one shows its matching view only while the data list is empty and
     * that view has been set.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_ERROR = 2;
    public static final int STATE_EMPTY = 3;
    public static final int STATE_NO_NETWORK = 4;

    /**
     * Row types 10 to 15 are kept for internal rows, between the subclass types below 10 and the
     * header keys from 20 up, so getViewTypeCount's 20 stays above all recycled types.
     */
    private static final int TYPE_FOOTER_VIEW = 10;
    /**
     * Default subclass row type; package-visible so the single-layout adapter can return it.
     */
    static final int TYPE_COMMON_VIEW = 0;// 通用View
    private static final int TYPE_LOADING_VIEW = 11;
    private static final int TYPE_LOAD_EMPTY_VIEW = 12;
    private static final int TYPE_LOAD_ERROR_VIEW = 13;
    private static final int TYPE_LOAD_NO_NETWORK_VIEW = 14;
    private static final int TYPE_LOAD_NONE_VIEW = 15;
    //普通的headerView 要求使用此方式时,返回的类型 一定要大于此值
    private static final int TYPE_BASE_HEADER_VIEW = 20;

    /**
     * Backing list for the data rows: index 0 is the first row after the headers, and getAllData
     * hands out this same list.
     */
    private List<T> mDatas;
    /**
     * Header views are keyed by their row type: 20, 21, 22 in the order added. getView uses
     * keyAt(position), so the insertion order is the row order.
     */
    private SparseArrayCompat<View> mHeaderViews = new SparseArrayCompat<>();
    /**
     * One RelativeLayout serves as the footer row, and the paging code swaps its single child
     * between spacer, loading, failed and end views. Either addFooterView or onCreateViewHolder
     * creates it lazily.
     */
    private RelativeLayout mFooterLayout;

    protected Context mContext;
    /**
     * When false, getHeaderCount reports 0 and headers take no rows, though they stay in
     * mHeaderViews.
     */
    private boolean showHeaderView = true;

    /********************** 分页Load More相关 ************************/
    private boolean isLoadingMore;
    /**
     * canLoadMore fires only once at least this many items are held, so a first page shorter than
     * a full page never asks for more.
     */
    private int mPageSize = 20;
    /**
     * The scroll listener is installed once, from the first getView whose parent is a ListView
     * after a load-more listener is set.
     */
    private boolean mAttachedToListView;
    /**
     * Non-null turns paging on: it adds the footer row to getCount once data exists and makes the
     * last row the footer.
     */
    private OnLoadMoreListener mLoadMoreListener;
    private OnReloadListener mReloadListener;
    /**
     * Footer children for the loading, failed and end stages; setOnLoadMoreListener fills in
     * default layouts for any left null.
     */
    private View mLoadMoreView;
    private View mLoadMoreFailedView;
    private View mLoadMoreEndView;

    // Loading、ErrorView、NoNetworkView、EmptyView
    private int mState = STATE_LOADING;
    /**
     * State views, set directly or built by the buildCommon methods; getCount reserves the state
     * row only if at least one of them is set.
     */
    private View mLoadingView;
    private View mLoadEmptyView;
    private View mLoadErrorView;
    private View mLoadNoNetworkView;

    /**
     * The list starts empty and mState starts at STATE_LOADING, so a loading view, once set, is
     * shown before any data arrives.
     */
    public BaseListAdapter(Context context) {
        mContext = context;
        mDatas = new ArrayList<>();
    }

    /**
     * Builds holders for internal rows only, meaning headers, the footer and the state rows. Any
     * other type, including the subclass data types, leaves the holder null here, so subclasses
     * override this for their own rows.
     */
    public ListViewHolder onCreateViewHolder(int viewType) {
        ListViewHolder holder = null;
        // Checked before the switch; header keys start at 20, so they never clash with the
        // internal types.
        if (showHeaderView && mHeaderViews.get(viewType) != null) {
            holder = ListViewHolder.create(mHeaderViews.get(viewType));
            return holder;
        }

        switch (viewType) {
            case TYPE_FOOTER_VIEW:
                // Reuses the layout that addFooterView built when it exists, so the paging child
                // already added stays visible.
                if (mFooterLayout == null) {
                    mFooterLayout = new RelativeLayout(mContext);
                }
                holder = ListViewHolder.create(mFooterLayout);
                break;
            case TYPE_LOADING_VIEW:
                holder = ListViewHolder.create(mLoadingView);
                break;
            case TYPE_LOAD_EMPTY_VIEW:
                holder = ListViewHolder.create(mLoadEmptyView);
                break;
            case TYPE_LOAD_ERROR_VIEW:
                holder = ListViewHolder.create(mLoadErrorView);
                break;
            case TYPE_LOAD_NO_NETWORK_VIEW:
                holder = ListViewHolder.create(mLoadNoNetworkView);
                break;
            case TYPE_LOAD_NONE_VIEW:
                // STATE_NONE, or a state whose view is unset, gets an empty View with no content.
                holder = ListViewHolder.create(new View(mContext));
                break;
        }
        return holder;
    }

    /**
     * Rows are headers, then data, then footer; with no data, one state row replaces the data rows
     * and the footer count is 0. Example: 2 headers, 5 items and a load-more listener give 2 + 5 +
     * 1 = 8; no items with a loading view set give 2 + 1 + 0 = 3.
     */
    @Override
    public int getCount() {
        int count;
        //this mData 就是集合的data
        if (mDatas.isEmpty() && (mLoadingView != null
                || mLoadEmptyView != null
                || mLoadErrorView != null
                || mLoadNoNetworkView != null)) { //当集合没有数据，则填充空数据
            count = 1 + getFooterViewCount() + getHeaderCount();
        } else {
            count = mDatas.size() + getFooterViewCount() + getHeaderCount();
        }
        return count;
    }

    /**
     * Header rows get ITEM_VIEW_TYPE_HEADER_OR_FOOTER so ListView keeps them out of recycling.
     * With paging on, the last row gets the footer type, and data rows get the subclass type.
     */
    @Override
    public int getItemViewType(int position) {
        //如果集合没有数据，我就加载一个空的view
        if (mDatas.isEmpty()) {
            // With no data, headers keep their rows. The row after them gets a state view only if
            // its View was set, otherwise the blank placeholder.
            if (showHeaderView && isHeaderView(position)) {
                return AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER;
            } else if (mState == STATE_LOADING && mLoadingView != null) {
                return TYPE_LOADING_VIEW;
            } else if (mState == STATE_ERROR && mLoadErrorView != null) {
                return TYPE_LOAD_ERROR_VIEW;
            } else if (mState == STATE_EMPTY && mLoadEmptyView != null) {
                return TYPE_LOAD_EMPTY_VIEW;
            } else if (mState == STATE_NO_NETWORK && mLoadNoNetworkView != null) {
                return TYPE_LOAD_NO_NETWORK_VIEW;
            } else {
                return TYPE_LOAD_NONE_VIEW;
            }
        } else {
            if (showHeaderView && isHeaderView(position)) {
                return AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER;
            } else if (isFooterView(position)) {
                return TYPE_FOOTER_VIEW;
            }
        }
        // For a data row, the index into mDatas is the row minus the headers; with 2 headers, row
        // 3 is item 1.
        return getViewType(position - getHeaderCount(), mDatas.get(position - getHeaderCount()));
    }

    @Override
    public int getViewTypeCount() {
        // ListView reads this once, when the adapter is set, and requires every recycled type to be
        // below it. Header rows are not recycled, so headers added later need no room here.
        return TYPE_BASE_HEADER_VIEW;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The type decides both which holder to build and whether the row is bound.
        int type = getItemViewType(position);
        // A header row is created from its key, the row type of onCreateViewHolder.
        if (type == AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER) {
            type = mHeaderViews.keyAt(position);
        }

        ListViewHolder holder;
        // A recycled view carries its holder in its tag, set here when first built; ListView only
        // hands back views of the same type.
        if (convertView == null) {
            holder = onCreateViewHolder(type);
            convertView = holder.getConvertView();
            convertView.setTag(holder);
        } else {
            holder = (ListViewHolder) convertView.getTag();
        }

        // Only data rows are bound; header, footer and state rows are shown as they are.
        if (isCommonItemView(type)) {
            T item = getData(position - getHeaderCount());
            onBindViewHolder(holder, position, item);
        } else if (type == TYPE_LOADING_VIEW
                || type == TYPE_LOAD_EMPTY_VIEW
                || type == TYPE_LOAD_ERROR_VIEW
                || type == TYPE_LOAD_NO_NETWORK_VIEW) {
            // The state view is stretched to the list's measured size so the one state row fills
            // the visible list area.
            ViewGroup.LayoutParams params = convertView.getLayoutParams();
            params.width = parent.getMeasuredWidth();
            params.height = parent.getMeasuredHeight();
            convertView.setLayoutParams(params);
        }

        // Load more is hooked up once the adapter is drawn into a ListView with a load-more
        // listener set, because the scroll listener needs that view.
        if (!mAttachedToListView && parent instanceof ListView && mLoadMoreListener != null) {
            mAttachedToListView = true;
            startLoadMore((ListView) parent);
        }

        return convertView;
    }

    /**
     * 获取数据类型，注意！只能是START=0起始，依序递增，index最大值不得超过TYPE_BASE_HEADER_VIEW-1
     * 内部footer占了TYPE_FOOTER_VIEW，所以最大也只能是TYPE_FOOTER_VIEW-1即9
     *
     * @param position
     * @return
     */
    protected abstract int getViewType(int position, T data);

    /**
     * 是否是需要在重写 onBindViewHolder 的 普通item类型
     *
     * @param itemViewType 类型
     * @return
     */
    protected boolean isCommonItemView(int itemViewType) {
        // Any type below 20 that is not one of the internal types counts as a data row; header
        // keys, 20 and up, never do.
        return itemViewType != TYPE_LOADING_VIEW
                && itemViewType != TYPE_FOOTER_VIEW
                && itemViewType != TYPE_LOAD_EMPTY_VIEW
                && itemViewType != TYPE_LOAD_ERROR_VIEW
                && itemViewType != TYPE_LOAD_NO_NETWORK_VIEW
                && itemViewType != TYPE_LOAD_NONE_VIEW
                // 比 header 基础类型低的才是common view
                && itemViewType < TYPE_BASE_HEADER_VIEW;
    }

    /**
     * View渲染
     *
     * @param holder
     * @param position
     * @param item
     */
    public void onBindViewHolder(ListViewHolder holder, int position, T item) {
    }

    @Override
    public Object getItem(int i) {
        // i is a row position: header and footer rows hold no item.
        return isHeaderView(i) || isFooterView(i) ? null : getData(i - getHeaderCount());
    }

    /**
     * Returns null while the list is empty, so the state row gets a null item; otherwise the index
     * must be in range or get throws.
     */
    public T getData(int position) {
        return mDatas.isEmpty() ? null : this.mDatas.get(position);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id, so ids shift when rows are inserted or removed.
        return i;
    }

    public boolean isFooterView(int position) {
        if (mLoadMoreListener != null) {
            // With paging on, only the last row is the footer; with getCount 8, that is row 7.
            return position >= (getCount() - 1);
        }
        return false;
    }

    public boolean isHeaderView(int position) {
        return position < getHeaderCount();
    }

    public int getHeaderCount() {
        return !showHeaderView ? 0 : mHeaderViews.size();
    }

    /**
     * Takes effect on the next redraw; it does not call notifyDataSetChanged itself.
     */
    public void isShowHeaderView(boolean isShow) {
        this.showHeaderView = isShow;
    }

    public void addHeaderView(View header) {
        if (header == null) {
            return;
        }

        // The key is the number of headers held plus 20, so the first header gets 20 and the next
        // 21, shown or hidden.
        mHeaderViews.put(mHeaderViews.size() + TYPE_BASE_HEADER_VIEW, header);
    }

    /**
     * Replaces any scroll listener already on the ListView, since it holds only one. Loading is
     * checked only when scrolling comes to rest, not during the scroll.
     */
    private void startLoadMore(final ListView listView) {
        if (mLoadMoreListener == null) {
            return;
        }

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && canLoadMore(listView)) {
                    scrollLoadMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * All four must hold: a listener, at least one page of data, a footer not showing the end
     * view, and a list that cannot scroll further down. mFooterLayout is not null here, because
     * setOnLoadMoreListener builds it before storing the listener that startLoadMore needs.
     */
    private boolean canLoadMore(ListView listView) {
        View footerView = mFooterLayout.getChildAt(0);

        return mLoadMoreListener != null && getDataCount() >= mPageSize
                && footerView != mLoadMoreEndView
                && !listView.canScrollVertically(1); //判断是否到达底部
    }

    /**
     * isLoadingMore blocks repeat calls until addLoadData, loadMoreEnd or loadMoreFailed clears
     * it. The footer shows the loading view before the listener runs, so a listener that answers
     * at once still replaces it.
     */
    private void scrollLoadMore() {
        if (isLoadingMore) {
            return;
        }

        isLoadingMore = true;
        addFooterView(mLoadMoreView);
        mLoadMoreListener.onLoadMore();
    }

    private int findLastVisibleItemPosition(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            int[] lastPositions = staggeredGridLayoutManager.findLastVisibleItemPositions(null);
            return findMax(lastPositions);
        }
        return -1;
    }

    private void removeFooterView() {
        mFooterLayout.removeAllViews();
    }

    /**
     * 添加底部，传递默认的layoutParams
     *
     * @param footer
     */
    private void addFooterView(View footer) {
        addFooterView(footer, null);
    }

    /**
     * 添加底部
     *
     * @param footer
     * @param layoutParams
     */
    private void addFooterView(View footer, RelativeLayout.LayoutParams layoutParams) {
        // A null footer leaves the current child in place.
        if (footer == null) {
            return;
        }

        if (layoutParams == null) {
            // Default: full width, height of its own content.
            layoutParams = new RelativeLayout.LayoutParams(ListView.LayoutParams.MATCH_PARENT,
                    ListView.LayoutParams.WRAP_CONTENT);
        }

        if (mFooterLayout == null) {
            mFooterLayout = new RelativeLayout(mContext);
        }

        // Removing the old child first keeps the footer at one child and lets the same view be
        // added again, since addView rejects a view that still has a parent.
        removeFooterView();
        mFooterLayout.addView(footer, layoutParams);
    }

    public int getDataCount() {
        return this.mDatas.size();
    }

    /**
     * Returns the live list, not a copy; after changes made through it the caller must call
     * notifyDataSetChanged.
     */
    public List<T> getAllData() {
        return this.mDatas;
    }

    public void setPageSize(int size) {
        this.mPageSize = size;
    }

    /**
     * Ends a paging round: isLoadingMore is cleared even when the page is null or empty, so the
     * next scroll to the bottom may load again. The first non-empty page goes in with addAll,
     * later pages through insert at the end, and both notify.
     */
    public void addLoadData(List<T> datas) {
        this.isLoadingMore = false;
        if (datas == null || datas.size() == 0) {
            return;
        }

        if (this.mDatas.size() == 0) {
            this.mDatas.addAll(datas);
            notifyDataSetChanged();
        } else {
            insert(datas, this.mDatas.size());
        }
    }

    public void remove(int postion) {
        // Out-of-range positions are ignored, with no change and no notify.
        if (postion >= this.mDatas.size() || postion < 0)
            return;
        this.mDatas.remove(postion);
        notifyDataSetChanged();
    }

    public void insert(List<T> datas, int pos) {
        // pos may equal the size, which appends; anything beyond, or below 0, is ignored.
        if (pos > this.mDatas.size() || pos < 0)
            return;
        this.mDatas.addAll(pos, datas);
        notifyDataSetChanged();
    }

    public void insert(List<T> datas) {
        insert(datas, this.mDatas.size());
    }

    public void insert(T data, int pos) {
        if (pos > this.mDatas.size() || pos < 0) {
            return;
        }

        this.mDatas.add(pos, data);
        notifyDataSetChanged();
    }

    public void insert(T data) {
        insert(data, this.mDatas.size());
    }

    /**
     * 自定义复杂的布局
     *
     * @param loadMoreView
     */
    public void setLoadMoreView(View loadMoreView) {
        // Only stored: a footer already showing the old view keeps it until the next
        // addFooterView.
        mLoadMoreView = loadMoreView;
    }

    public void setLoadMoreView(int layoutId) {
        setLoadMoreView(UIUtil.inflate(layoutId));
    }

    /**
     * 自定义复杂的布局
     *
     * @param loadMoreView
     */
    public void setLoadMoreFailedView(View loadMoreView) {
        mLoadMoreFailedView = loadMoreView;
    }

    public void setLoadMoreFailedView(int layoutId) {
        setLoadMoreFailedView(UIUtil.inflate(layoutId));
    }

    /**
     * 自定义复杂的布局
     *
     * @param loadMoreView
     */
    public void setLoadMoreEndView(View loadMoreView) {
        mLoadMoreEndView = loadMoreView;
    }

    public void setLoadMoreEndView(int layoutId) {
        setLoadMoreEndView(UIUtil.inflate(layoutId));
    }

    /**
     * Stored as is; the view shows at the next getView, which setState's notify brings about.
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

    /**
     * 自动构建通用loadView
     *
     * @param parent
     */
    public void buildCommonLoadingView(ViewGroup parent) {
        // Replaces any loading view set earlier; the new one shows on the next redraw of an empty
        // list in STATE_LOADING.
        mLoadingView = UIUtil.inflate(R.layout.sys_loading, parent, false);
    }

    /**
     * 自动构建通用空view
     *
     * @param parent
     */
    public void buildCommonLoadEmptyView(ViewGroup parent) {
        mLoadEmptyView = UIUtil.inflate(R.layout.sys_load_empty, parent, false);
    }

    /**
     * 自动构建通用加载错误view
     *
     * @param parent
     */
    public void buildCommonLoadErrorView(ViewGroup parent) {
        mLoadErrorView = UIUtil.inflate(R.layout.sys_load_error, parent, false);

        TextView reload = mLoadErrorView.findViewById(R.id.plug_dtv_reload);
        // The reload button looks up mReloadListener at click time, so setReloadListener may be
        // called before or after this.
        reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mReloadListener != null) {
                    mReloadListener.onReload();
                }
            }
        });
    }

    /**
     * 自动构建通用网络异常view
     *
     * @param parent
     */
    public void buildCommonLoadNoNetworkView(ViewGroup parent) {
        mLoadNoNetworkView = UIUtil.inflate(R.layout.sys_no_network, parent, false);

        TextView reload = mLoadNoNetworkView.findViewById(R.id.plug_dtv_reload);
        // Same reload wiring as the error view.
        reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mReloadListener != null) {
                    mReloadListener.onReload();
                }
            }
        });
    }

    private int getFooterViewCount() {
        // No footer row while the data list is empty, so the state row is then the last row.
        return (mLoadMoreListener != null && !mDatas.isEmpty()) ? 1 : 0;
    }

    /**
     * Defaults fill only the footer views still null, so custom views must be set first. The
     * footer is reset to a blank spacer before the listener is stored.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        if (mLoadMoreView == null) {
            setLoadMoreView(R.layout.plug_load_more);
        }
        if (mLoadMoreFailedView == null) {
            setLoadMoreFailedView(R.layout.plug_load_more_failed);
        }
        if (mLoadMoreEndView == null) {
            setLoadMoreEndView(R.layout.plug_load_more_end);
        }

        resetLoadMore();

        this.mLoadMoreListener = listener;
    }

    private void resetLoadMore() {
        // A 120-pixel blank spacer, which is also the footer after reload.
        addFooterView(new View(mContext), new RelativeLayout.LayoutParams(ListView.LayoutParams.MATCH_PARENT, 120));
    }

    /**
     * With the end view showing, canLoadMore stays false, so scroll paging stops until reload or
     * another footer change.
     */
    public void loadMoreEnd() {
        this.isLoadingMore = false;
        if (mLoadMoreEndView != null) {
            addFooterView(mLoadMoreEndView);
        } else {
            addFooterView(new View(mContext));
        }
    }

    public void loadMoreFailed() {
        this.isLoadingMore = false;
        // Without a failed view only the flag is cleared, and the footer keeps the loading view.
        if (mLoadMoreFailedView == null) {
            return;
        }

        addFooterView(mLoadMoreFailedView);
        // Tapping the failed view shows the loading view and calls the listener directly, without
        // the scroll checks. It marks the load in flight, as a scroll load does.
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

    /**
     * 所有的load*方法必须在add数据源之后调用，不然会一直加载中
     */
    public void loadEmpty() {
        setState(STATE_EMPTY);
    }

    /**
     * Clears the data and shows the loading row, or the blank placeholder for STATE_NONE. It then
     * resets the footer to the spacer, so an end view no longer blocks paging; setState does the
     * notify.
     */
    public void reload(boolean showLoading) {
        this.mDatas.clear();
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

    private void setState(int state) {
        this.mState = state;
        notifyDataSetChanged();
    }

    private int findMax(int[] lastPositions) {
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    public void setReloadListener(OnReloadListener reloadListener) {
        this.mReloadListener = reloadListener;
    }

    /**
     * Called from the scroll listener and from a tap on the failed view.
     */
    public interface OnLoadMoreListener {

        /**
         * 下一页的逻辑
         */
        void onLoadMore();
    }

    /**
     * Called from the reload buttons of the built-in error and no-network views.
     */
    public interface OnReloadListener {

        /**
         * 重新加载
         */
        void onReload();
    }
}
