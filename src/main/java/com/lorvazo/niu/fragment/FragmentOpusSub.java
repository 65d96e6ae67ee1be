/*
 * Lists creations in one RecyclerView: either the user's own creations or a public list, chosen by
 * the "meFlag" argument. Both adapters are built with reload and load-more listeners, but only the
 * one for the current mode is attached. mCurrentPage is the shared paging cursor: it is reset to 1
 * on refresh and replaced by AdapterUtil.handleResponse after each page. In "me" mode the page
 * also refreshes when a login broadcast arrives, and it deletes creations after a confirm dialog.
 * Registering the receiver in onActivityCreated and unregistering it in onDestroy are both gated
 * by mMeFlag.
 */
package com.lorvazo.niu.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvazo.core.base.BaseRecyclerAdapter;
import com.lorvazo.core.base.BaseViewPagerFragmentR;
import com.lorvazo.core.util.AdapterUtil;
import com.lorvazo.core.util.DialogUtil;
import com.lorvazo.core.util.JsonUtil;
import com.lorvazo.core.util.PreferencesUtil;
import com.lorvazo.core.util.SoundPoolUtil;
import com.lorvazo.core.util.ThreadUtil;
import com.lorvazo.core.util.ToolUtil;
import com.lorvazo.core.util.UIUtil;
import com.lorvazo.niu.AppConstant;
import com.lorvazo.niu.AppBridge;
import com.lorvazo.niu.R;
import com.lorvazo.niu.adapter.OpusMyAdapter;
import com.lorvazo.niu.adapter.OpusNiceAdapter;

import org.json.JSONObject;

public class FragmentOpusSub extends BaseViewPagerFragmentR {

    private OpusNiceAdapter mOpusNoiceAdapter;
    private OpusMyAdapter mOpusMyAdapter;

    /**
     * The page number sent with the next request, starting at 1; the value returned by
     * AdapterUtil.handleResponse becomes the next page.
     */
    private int mCurrentPage = 1;
    private boolean mMeFlag;
    /**
     * Read once in initView from preferences and sent with both list requests.
     */
    private String mDeviceId;

    /**
     * Refreshes the user's list from page 1 when a login broadcast arrives; it is registered only
     * in "me" mode.
     */
    private BroadcastReceiver mLoginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mMeFlag) {
                refreshMyOpus(false);
            }
        }
    };

    @Override
    protected void initView() {
        // The fragment must be created with an arguments bundle, or this call throws; when
        // "meFlag" is missing, the public list is shown.
        mMeFlag = getArguments().getBoolean("meFlag", false);
        mDeviceId = PreferencesUtil.getString("device_id", "");
        mSwipeRefreshLayout.setColorSchemeResources(R.color.swipe_refresh_color);

        mOpusNoiceAdapter = new OpusNiceAdapter(getActivity());
        mOpusMyAdapter = new OpusMyAdapter(getActivity());

        mOpusNoiceAdapter.setReloadListener(new BaseRecyclerAdapter.OnReloadListener() {
            @Override
            public void onReload() {
                refreshShowOpus(true);
            }
        });
        mOpusNoiceAdapter.setOnLoadMoreListener(new BaseRecyclerAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadShowOpus();
            }
        });

        mOpusMyAdapter.setReloadListener(new BaseRecyclerAdapter.OnReloadListener() {
            @Override
            public void onReload() {
                refreshMyOpus(true);
            }
        });
        mOpusMyAdapter.setOnLoadMoreListener(new BaseRecyclerAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMyOpus();
            }
        });


        // Both adapters get the shared loading setup against the same RecyclerView, although only
        // one of them is attached below.
        AdapterUtil.buildCommonLoad(mOpusNoiceAdapter, mRecyclerView);
        AdapterUtil.buildCommonLoad(mOpusMyAdapter, mRecyclerView);


        // The empty view is inflated with the list's parent only for its layout params and is not
        // attached; it becomes the empty state of the user's list.
        View empty = UIUtil.inflate(R.layout.list_empty_opus_my, (ViewGroup) mRecyclerView.getParent(), false);
        empty.findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plays the click sound, then starts a new creation through FragmentDesign with
                // the arguments shown.
                SoundPoolUtil.getInstance(UIUtil.getContext()).play();
                new FragmentDesign().creation(false, 0, 0, "");
            }
        });
        mOpusMyAdapter.setLoadEmptyView(empty);


        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        // The mode is fixed when the view is built, so the adapter is chosen once here.
        if (mMeFlag) {
            mRecyclerView.setAdapter(mOpusMyAdapter);
        } else {
            mRecyclerView.setAdapter(mOpusNoiceAdapter);
        }
    }

    @Override
    protected void initEvent() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mMeFlag) {
                    refreshMyOpus(false);
                } else {
                    refreshShowOpus(false);
                }
            }
        });

        // A delete request from a row passes the item's "id" and its adapter position to
        // removeOpus.
        mOpusMyAdapter.setRemoveListener(new OpusMyAdapter.RemoveListener() {
            @Override
            public void removeItem(JSONObject data, int position) {
                removeOpus(JsonUtil.getString(data, "id"), position);
            }
        });
    }

    @Override
    protected void initData() {
        // The first page loads with mCurrentPage still at its initial value of 1.
        if (mMeFlag) {
            loadMyOpus();
        } else {
            loadShowOpus();
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The receiver is registered only in "me" mode; onDestroy unregisters it under the same
        // condition, so the two calls always pair up.
        if (mMeFlag) {
            // 登录成功，刷新列表
            getActivity().registerReceiver(mLoginReceiver, new IntentFilter("broadcast.task.user.login"));
        }
    }

    /**
     * The page is reset to 1 before the adapter is reloaded and fetched, so the first page is
     * requested again rather than the next one.
     */
    private void refreshShowOpus(boolean reload) {
        mCurrentPage = 1;
        mOpusNoiceAdapter.reload(reload);
        loadShowOpus();
    }

    private void refreshMyOpus(boolean reload) {
        mCurrentPage = 1;
        mOpusMyAdapter.reload(reload);
        loadMyOpus();
    }

    private void loadShowOpus() {
        ThreadUtil.run(new ThreadUtil.ThreadRunable() {
            @Override
            public Object runData() {
                // Runs on a background thread and sends whatever page number mCurrentPage holds at
                // that moment.
                return AppBridge.getCreationList(mCurrentPage, mDeviceId);
            }

            @Override
            public void runUI(Object data) {
                // The list may come back after the views are gone.
                if (mSwipeRefreshLayout == null) {
                    return;
                }
                mSwipeRefreshLayout.setRefreshing(false);
                JSONObject rspn = (JSONObject) data;
                // handleResponse updates the adapter from the response and returns the page
                // number, which is stored back for the next load-more.
                mCurrentPage = AdapterUtil.handleResponse(mOpusNoiceAdapter, rspn, mCurrentPage);
            }
        });
    }

    private void loadMyOpus() {
        ThreadUtil.run(new ThreadUtil.ThreadRunable() {
            @Override
            public Object runData() {
                return AppBridge.getMyCreationList(mCurrentPage, mDeviceId);
            }

            @Override
            public void runUI(Object data) {
                // The list may come back after the views are gone.
                if (mSwipeRefreshLayout == null) {
                    return;
                }
                mSwipeRefreshLayout.setRefreshing(false);
                JSONObject rspn = (JSONObject) data;
                mCurrentPage = AdapterUtil.handleResponse(mOpusMyAdapter, rspn, mCurrentPage);
            }
        });
    }

    /**
     * Asks for confirmation first, then deletes on a background thread. On success, the row at the
     * position captured when the user tapped is removed, and the custom empty view is shown if no
     * rows remain. On failure, the list is left unchanged.
     */
    public void removeOpus(final String creationId, final int position) {
        DialogUtil.showConfirmDialog("您确定要删除该作品吗？", "", new DialogUtil.ConfirmDialogListener() {
            @Override
            public void confirm(View view) {
                ThreadUtil.run(new ThreadUtil.ThreadRunable() {
                    @Override
                    public Object runData() {
                        return AppBridge.creationRemove(creationId);
                    }

                    @Override
                    public void runUI(Object data) {
                        JSONObject rspn = (JSONObject) data;
                        if (AppBridge.handleResponse(rspn) == AppConstant.RESULT_CODE_SUCCESS) {
                            mOpusMyAdapter.remove(position);
                            if (ToolUtil.isEmpty(mOpusMyAdapter.getAllData())) {
                                mOpusMyAdapter.loadEmpty();
                            }
                        }
                    }
                });
            }

            @Override
            public void cancel(View view) {
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only in "me" mode, the same condition used for registering, since
        // unregistering a receiver that was never registered would throw.
        if (mMeFlag) {
            getActivity().unregisterReceiver(mLoginReceiver);
        }
    }
}
