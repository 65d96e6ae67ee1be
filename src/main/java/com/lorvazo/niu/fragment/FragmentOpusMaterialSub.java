/*
 * Shows one four-column grid of materials for a category and scene, loaded page by page through
 * AppBridge.getMaterialList on a worker thread, with pull-to-refresh, reload, a long-press drag of
 * a shared floating image view, and delete with confirmation. customFlag, dragView, topPx and
 * leftPx must be set before the view is created, because customFlag goes into the adapter in
 * initView and the others feed the drag coordinates. initEvent registers two functions named with
 * the category id, so other code can refresh the list or leave edit mode; onDestroy removes them.
 * The drag view's tag carries the current drag offsets and position from the long-press callbacks
 * to the release callback.
 */
package com.lorvazo.niu.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvazo.core.base.BaseRecyclerAdapter;
import com.lorvazo.core.base.BaseViewPagerFragmentR;
import com.lorvazo.core.plug.XGridLayoutManager;
import com.lorvazo.core.plug.recycler.RecyclerDivider;
import com.lorvazo.core.plug.recycler.RecyclerViewHolder;
import com.lorvazo.core.tool.function.Function;
import com.lorvazo.core.tool.function.FunctionManager;
import com.lorvazo.core.tool.function.FunctionNoParamNoResult;
import com.lorvazo.core.util.AdapterUtil;
import com.lorvazo.core.util.DialogUtil;
import com.lorvazo.core.util.GlideUtil;
import com.lorvazo.core.util.HttpUtil;
import com.lorvazo.core.util.JsonUtil;
import com.lorvazo.core.util.NumberUtil;
import com.lorvazo.core.util.PhoneUtil;
import com.lorvazo.core.util.SoundPoolUtil;
import com.lorvazo.core.util.StringUtil;
import com.lorvazo.core.util.ThreadUtil;
import com.lorvazo.core.util.ToolUtil;
import com.lorvazo.core.util.UIUtil;
import com.lorvazo.niu.AppBridge;
import com.lorvazo.niu.R;
import com.lorvazo.niu.activity.OpusDesignActivity;
import com.lorvazo.niu.adapter.OpusMaterialAdapter;

import org.json.JSONObject;

public class FragmentOpusMaterialSub extends BaseViewPagerFragmentR {
    /**
     * The registered names append "_" and the category id, so each category's pages are addressed
     * separately.
     */
    public static String FUNC_NAME_REFRESH = FragmentOpusMaterialSub.class.getName() + "_REFRESH";
    public static String FUNC_NAME_STOP_EDIT = FragmentOpusMaterialSub.class.getName() + "_STOP_EDIT";

    private OpusMaterialAdapter mAdapter;
    /**
     * Reset to 1 by refresh and replaced with whatever AdapterUtil.handleResponse returns after
     * each load.
     */
    private int mCurrentPage = 1;
    private long mSceneId;
    private int mMaterialCategoryId;

    private ImageView mDragView;
    private boolean mCustomFlag;
    /**
     * The functions this page registered, removed again when it is destroyed.
     */
    private Function mRefreshFunction, mStopEditFunction;

    /**
     * Added to the computed drag-view left and top, so callers can shift the drag image into its
     * parent's coordinates.
     */
    private int mTopPx, mLeftPx;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_material_sub;
    }

    @Override
    protected void initView() {
        Bundle arguments = getArguments();
        // Both values come from the Bundle as strings and are converted with NumberUtil.
        mSceneId = NumberUtil.toLong(arguments.getString("sceneId"));
        mMaterialCategoryId = NumberUtil.toInt(arguments.getString("materialCategoryId"));

        mSwipeRefreshLayout.setColorSchemeResources(R.color.swipe_refresh_color);

        // mCustomFlag is read here, so setCustomFlag has to be called before the view is created.
        mAdapter = new OpusMaterialAdapter(UIUtil.getActivity(), mCustomFlag);
        mAdapter.setReloadListener(new BaseRecyclerAdapter.OnReloadListener() {
            @Override
            public void onReload() {
                // The adapter's reload view asks for a full reload (true), while a swipe refresh
                // passes false.
                refresh(true);
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseRecyclerAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMaterial();
            }
        });

        // Four columns; getItemWidth divides the screen width by this span count.
        XGridLayoutManager layoutManager = new XGridLayoutManager(getContext(), 4);
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        RecyclerDivider recyclerDivider = new RecyclerDivider(getContext(), layoutManager, mAdapter);
        recyclerDivider.setDividerColor(Color.TRANSPARENT);
        // 3dp gaps in both directions; the width is also subtracted in getItemWidth.
        recyclerDivider.setDividerWidth(PhoneUtil.dip2px(3));
        recyclerDivider.setDividerHeight(PhoneUtil.dip2px(3));

        AdapterUtil.buildCommonLoad(mAdapter, mRecyclerView);
        mRecyclerView.addItemDecoration(recyclerDivider);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);

    }

    @Override
    protected void initEvent() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh(false);
            }
        });

        mAdapter.setMaterialDragListener(new OpusMaterialAdapter.MaterialDragListener() {
            @Override
            public int getItemWidth(RecyclerViewHolder holder) {
                XGridLayoutManager layoutManager = (XGridLayoutManager) mRecyclerView.getLayoutManager();
                RecyclerDivider recyclerDivider = (RecyclerDivider) mRecyclerView.getItemDecorationAt(0);
                // Example: 1080px screen, zero item padding and 9px dividers (3dp at 3x) give
                // (1080 - 3 × 9) / 4 = 1053 / 4 = 263px after integer division.
                return (PhoneUtil.getScreenWidth() - holder.itemView.getPaddingLeft() - holder.itemView.getPaddingRight() - ((layoutManager.getSpanCount() - 1) * recyclerDivider.getDividerWidth())) / layoutManager.getSpanCount();
            }

            @Override
            public void onShortClickListener(RecyclerViewHolder holder) {
                // A short tap adds the material: it passes the category id and the image URL
                // stored in the image view's tage_code tag to the activity.
                SoundPoolUtil.getInstance(UIUtil.getContext()).play();
                ((OpusDesignActivity) UIUtil.getActivity()).materialClick(mMaterialCategoryId, StringUtil.toString(holder.getView(R.id.img_material).getTag(R.id.tage_code)));
            }

            @Override
            public void onLongClickListener(RecyclerViewHolder holder) {
                if (mDragView == null) {
                    return;
                }

                XGridLayoutManager gridLayoutManager = (XGridLayoutManager) mRecyclerView.getLayoutManager();
                // Vertical scrolling is locked so that moving the finger drags the image instead
                // of scrolling the grid; onLongUpListener turns it back on.
                gridLayoutManager.setCanVerticalScroll(false);
                // No movement yet: a release in place reads zero offsets.
                mDragView.setTag(R.id.tage_code, "0-0-0-0");

                // Item position inside the list plus its padding, then moved by mLeftPx (and by
                // mTopPx and the list's own top below) into the drag view's coordinates.
                int left = holder.itemView.getLeft() + holder.itemView.getPaddingLeft() + mLeftPx;
                int top = holder.itemView.getTop() + holder.itemView.getPaddingTop() + mRecyclerView.getTop() + mTopPx;
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mDragView.getLayoutParams();

                // The drag image takes the size of the item's image view.
                lp.width = holder.getView(R.id.img_material).getLayoutParams().width;
                lp.height = holder.getView(R.id.img_material).getLayoutParams().height;
                lp.leftMargin = left + (holder.itemView.getWidth() - lp.width) / 2;
                // The item width is used to center on both axes, so the image starts centered in a
                // square cell of that width.
                lp.topMargin = top + (holder.itemView.getWidth() - lp.height) / 2;

                // Shows the same image URL that the item's image view carries in its tag.
                GlideUtil.load(UIUtil.getContext(), StringUtil.toString(holder.getView(R.id.img_material).getTag(R.id.tage_code)), mDragView);
            }

            @Override
            public void onLongMoveListener(RecyclerViewHolder holder, int offsetX, int offsetY) {
                if (mDragView == null) {
                    return;
                }

                // Same base position as the long press, moved by the finger offsets. Example: item
                // left 0, padding 0, offsetX 40, item width 263, drag width 200, mLeftPx 0 gives 0
                // + 0 + 40 + 31 + 0 = 71.
                int left = holder.itemView.getLeft() + holder.itemView.getPaddingLeft() + offsetX + (holder.itemView.getWidth() - mDragView.getWidth()) / 2 + mLeftPx;
                int top = holder.itemView.getTop() + holder.itemView.getPaddingTop() + mRecyclerView.getTop() + offsetY + (holder.itemView.getWidth() - mDragView.getHeight()) / 2 + mTopPx;

                mDragView.setVisibility(View.VISIBLE);
                // Format is offsetX-offsetY-left-top; only the first two parts are read on
                // release.
                mDragView.setTag(R.id.tage_code, offsetX + "-" + offsetY + "-" + left + "-" + top);
                // Positioned with layout() on each move rather than through its LayoutParams, so
                // it follows the finger without a full layout pass.
                mDragView.layout(left, top, left + mDragView.getWidth(), top + mDragView.getHeight());
            }

            @Override
            public void onLongUpListener(RecyclerViewHolder holder) {
                if (mDragView == null) {
                    return;
                }

                XGridLayoutManager gridLayoutManager = (XGridLayoutManager) mRecyclerView.getLayoutManager();
                gridLayoutManager.setCanVerticalScroll(true);

                // Reads the offsets written by the last move, or "0-0-0-0" if there was none.
                String[] codes = StringUtil.toString(mDragView.getTag(R.id.tage_code)).split("-");
                int offsetX = NumberUtil.toInt(codes[0]);
                int offsetY = NumberUtil.toInt(codes[1]);
                mDragView.setVisibility(View.GONE);
                // Reset so the next long press starts from zero offsets.
                mDragView.setTag(R.id.tage_code, "0-0-0-0");
                // A release with both offsets at zero counts as no drag and adds nothing; any
                // movement, for example "12-0-...", adds the material as a short tap does.
                if (offsetX != 0 || offsetY != 0) {
                    ((OpusDesignActivity) UIUtil.getActivity())
                            .materialClick(mMaterialCategoryId, StringUtil.toString(holder.getView(R.id.img_material).getTag(R.id.tage_code)));
                }
            }

            @Override
            public void onRemoveListener(JSONObject data, int position) {
                // Delete is handled in removeMaterial, which asks for confirmation first.
                removeMaterial(data, position);
            }
        });

        FunctionManager.getInstance().addFunction(mRefreshFunction = new FunctionNoParamNoResult(FUNC_NAME_REFRESH + "_" + mMaterialCategoryId) {
            @Override
            public void function() {
                // Only the page of the user's own materials responds to refresh requests.
                if (!mCustomFlag) {
                    return;
                }
                // Shows the spinner itself, since this refresh is not started by a swipe.
                mSwipeRefreshLayout.setRefreshing(true);
                refresh(false);
            }
        });
        FunctionManager.getInstance().addFunction(mStopEditFunction = new FunctionNoParamNoResult(FUNC_NAME_STOP_EDIT + "_" + mMaterialCategoryId) {
            @Override
            public void function() {
                // Does nothing unless this is the custom page and it is in edit mode.
                if (!mCustomFlag || !mAdapter.getEditFlag()) {
                    return;
                }
                mAdapter.setEditFlag(false);
                // Redraws every item so the edit-mode controls disappear.
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes both registered functions so the global manager no longer holds this destroyed
        // page's callbacks.
        FunctionManager.getInstance().removeFunction(mRefreshFunction).removeFunction(mStopEditFunction);
    }

    @Override
    protected void initData() {
        // Without a network the adapter shows its no-network state and nothing is requested.
        if (!HttpUtil.checkNewWork()) {
            mAdapter.loadNoNetwork();
        } else {
            refresh(true);
        }
    }

    private void refresh(boolean reload) {
        mCurrentPage = 1;
        // Page goes back to 1 before the adapter resets, so the following load fetches the first
        // page.
        mAdapter.reload(reload);
        loadMaterial();
    }

    private void loadMaterial() {
        ThreadUtil.run(new ThreadUtil.ThreadRunable() {
            @Override
            public Object runData() {
                // Runs off the UI thread and reads the current page, category, scene and custom
                // flag at call time.
                return AppBridge.getMaterialList(mCurrentPage, mMaterialCategoryId, mSceneId, mCustomFlag);
            }

            @Override
            public void runUI(Object o) {
                // Skips the update when the swipe layout is null, so a response that arrives after
                // the view is gone changes nothing.
                if (mSwipeRefreshLayout == null) {
                    return;
                }
                JSONObject data = (JSONObject) o;
                mSwipeRefreshLayout.setRefreshing(false);
                // handleResponse fills the adapter from the response and returns the page number
                // to use for the next load-more.
                mCurrentPage = AdapterUtil.handleResponse(mAdapter, data, mCurrentPage);
            }
        });
    }

    private void removeMaterial(JSONObject data, int position) {
        SoundPoolUtil.getInstance(UIUtil.getContext()).play();
        DialogUtil.showConfirmDialog("确定删除该素材？", "", new DialogUtil.ConfirmDialogListener() {
            @Override
            public void confirm(View view) {
                ThreadUtil.run(new ThreadUtil.ThreadRunable() {
                    @Override
                    public Object runData() {
                        // Sends the "id" field of the item's data.
                        return AppBridge.removeMaterial(JsonUtil.getString(data, "id"));
                    }

                    @Override
                    public void runUI(Object o) {
                        JSONObject object = (JSONObject) o;
                        int code = AppBridge.handleResponse(object);
                        // Any nonzero code leaves the list unchanged.
                        if (code != 0) {
                            // 失败
                            return;
                        }
                        // The position is the one captured when delete was tapped; removing the
                        // last item switches the adapter to its empty state.
                        mAdapter.remove(position);
                        if (ToolUtil.isEmpty(mAdapter.getAllData())) {
                            mAdapter.loadEmpty();
                        }
                    }
                });
            }

            @Override
            public void cancel(View view) {

            }
        });
    }

    /**
     * Must be set before the view is created, as FragmentOpusMaterial does in initTab; while it is
     * null every drag callback returns at once.
     */
    public void setDragView(ImageView dragView) {
        this.mDragView = dragView;
    }

    public void setTopPx(int topPx) {
        this.mTopPx = topPx;
    }

    public void setLeftPx(int leftPx) {
        this.mLeftPx = leftPx;
    }

    public void setCustomFlag(boolean flag) {
        this.mCustomFlag = flag;
    }
}
