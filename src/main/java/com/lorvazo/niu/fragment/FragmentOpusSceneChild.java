/*
 * Shows the scenes of one classification in a pull-to-refresh list, and opens a scene or reloads
 * the list when other code asks it to. The host must call setClassification, setClassificationType
 * and setTabPosition before the view is built, because initView reads the id and the type.
 * initData fetches the whole classification on a background thread and fills the adapter from
 * "scenes" for type 1 or from "children" for type 2. initEvent registers two named handlers with
 * FunctionManager, and onDestroy removes them again. Every refresh path resets the adapter and
 * then reruns initData.
 */
package com.lorvazo.niu.fragment;

import android.graphics.Color;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvazo.core.base.BaseRecyclerAdapter;
import com.lorvazo.core.base.BaseViewPagerFragmentR;
import com.lorvazo.core.plug.recycler.RecyclerDivider;
import com.lorvazo.core.tool.function.Function;
import com.lorvazo.core.tool.function.FunctionManager;
import com.lorvazo.core.tool.function.FunctionNoParamNoResult;
import com.lorvazo.core.tool.function.FunctionWithParamOnly;
import com.lorvazo.core.util.AdapterUtil;
import com.lorvazo.core.util.HttpUtil;
import com.lorvazo.core.util.JsonUtil;
import com.lorvazo.core.util.PhoneUtil;
import com.lorvazo.core.util.ThreadUtil;
import com.lorvazo.core.util.UIUtil;
import com.lorvazo.niu.AppConstant;
import com.lorvazo.niu.AppBridge;
import com.lorvazo.niu.R;
import com.lorvazo.niu.activity.OpusSceneActivity;
import com.lorvazo.niu.activity.VideoActivity;
import com.lorvazo.niu.adapter.OpusSceneAdapter;

import org.json.JSONObject;

public class FragmentOpusSceneChild extends BaseViewPagerFragmentR {

    /**
     * Source JSON for the page; only its "id" is read, once, in initView.
     */
    private JSONObject mClassification;
    /**
     * 1 or 2 picks the adapter view type, the divider height and the JSON array that is read. With
     * any other value the divider height is not set and a successful load adds no rows.
     */
    private int mClassificationType;
    private OpusSceneAdapter mAdapter;
    private String mClassificationId;
    /**
     * Also acts as a one-shot flag for the guide: when it is 0 the guide is shown and the value is
     * raised to 1, so later loads skip the guide unless setTabPosition resets it.
     */
    private int mTabPosition;
    /**
     * The handlers this page registered, removed again when it is destroyed.
     */
    private Function mUnlockFunction, mRefreshFunction;

    @Override
    protected void initView() {

        // The id is cached here and used by every initData call, so mClassification must already
        // be set when the view is created.
        mClassificationId = JsonUtil.getString(mClassification, "id");

        mSwipeRefreshLayout.setColorSchemeResources(R.color.swipe_refresh_color);

        mAdapter = new OpusSceneAdapter(getActivity());
        mAdapter.setViewType(mClassificationType);
        // The adapter's reload request goes through refresh(true), which passes the flag on to
        // adapter.reload before fetching again.
        mAdapter.setReloadListener(new BaseRecyclerAdapter.OnReloadListener() {
            @Override
            public void onReload() {
                refresh(true);
            }
        });


        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        RecyclerDivider divider = new RecyclerDivider(getActivity(), manager, mAdapter);
        divider.setDividerColor(Color.TRANSPARENT);
        // The divider is transparent, so it only adds spacing: 0 dip between rows for type 1 and 4
        // dip for type 2.
        if (mClassificationType == 1) {
            divider.setDividerHeight(PhoneUtil.dip2px(0));
        } else if (mClassificationType == 2) {
            divider.setDividerHeight(PhoneUtil.dip2px(4));
        }

        AdapterUtil.buildCommonLoad(mAdapter, mRecyclerView);
        mRecyclerView.addItemDecoration(divider);
        mRecyclerView.setLayoutManager(manager);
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


        // Registered globally under the FragmentOpusScene2 unlock name. params[0] must be the
        // scene's JSONObject. The instance is kept in a field so that onDestroy can remove exactly
        // this handler.
        FunctionManager.getInstance().addFunction(mUnlockFunction = new FunctionWithParamOnly(FragmentOpusScene2.FUNC_NAME_HANDLE_UNLOCK) {
            @Override
            public void function(Object... params) {
                final JSONObject item = (JSONObject) params[0];
                ThreadUtil.run(new ThreadUtil.ThreadRunable() {
                    @Override
                    public Object runData() {
                        // The lock check is a network call, so it runs in runData, off the UI
                        // thread; its result is handled in runUI.
                        return AppBridge.sceneLockCheck(JsonUtil.getString(item, "id"));
                    }

                    @Override
                    public void runUI(Object data) {
                        JSONObject rspn = (JSONObject) data;
                        // lockFlag is examined only when handleResponse returns 0; any other
                        // result does nothing here.
                        if (AppBridge.handleResponse(rspn) == 0) {
                            // A true lockFlag shows the spinner and reloads the list; false opens
                            // VideoActivity with the same scene item.
                            if (JsonUtil.getBoolean(rspn, "lockFlag")) {
                                mSwipeRefreshLayout.setRefreshing(true);
                                refresh(false);
                            } else {
                                VideoActivity.startActivity(item);
                            }
                        }
                    }
                });
            }
        });

        // A second global handler with no parameters: it shows the spinner and reloads this page's
        // list.
        FunctionManager.getInstance().addFunction(mRefreshFunction = new FunctionNoParamNoResult(FragmentOpusScene2.FUNC_NAME_HANDLE_REFRESH) {
            @Override
            public void function() {
                mSwipeRefreshLayout.setRefreshing(true);
                refresh(false);
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // removeFunction returns the manager, which allows the chained call; after this a
        // destroyed page no longer receives unlock or refresh calls.
        FunctionManager.getInstance().removeFunction(mUnlockFunction).removeFunction(mRefreshFunction);
    }

    @Override
    protected void initData() {
        // When there is no network, the adapter shows its no-network state and no request is made.
        if (!HttpUtil.checkNewWork()) {
            mAdapter.loadNoNetwork();
        } else {
            ThreadUtil.run(new ThreadUtil.ThreadRunable() {
                @Override
                public Object runData() {
                    return AppBridge.getClassification(mClassificationId);
                }

                @Override
                public void runUI(Object data) {
                    // The reply can arrive after the page's views are gone; without this return,
                    // the lines below would touch the views anyway.
                    if (mSwipeRefreshLayout == null) {
                        return;
                    }
                    // The spinner is cleared whatever the result, so a failed refresh does not
                    // keep spinning.
                    mSwipeRefreshLayout.setRefreshing(false);
                    JSONObject rspn = (JSONObject) data;
                    if (AppBridge.handleResponse(rspn) == AppConstant.RESULT_CODE_SUCCESS) {
                        if (mClassificationType == 1) {
                            mAdapter.addLoadData(JsonUtil.toList(JsonUtil.getJsonArray(rspn, "scenes")));
                        } else if (mClassificationType == 2) {
                            mAdapter.addLoadData(JsonUtil.toList(JsonUtil.getJsonArray(rspn, "children")));
                            // 引导第一项场景
                            UIUtil.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (mTabPosition == 0) {
                                        mTabPosition++;
                                        // The cast assumes the host is OpusSceneActivity; the null
                                        // check covers a page that was detached during the 100 ms
                                        // delay.
                                        OpusSceneActivity activity = (OpusSceneActivity) getActivity();
                                        if (activity != null) {
                                            activity.showGuide(0);
                                        }
                                    }
                                }
                            }, 100);
                        }
                        // A success that leaves no rows shows the empty state instead of a blank
                        // list.
                        if (mAdapter.getDataCount() == 0) {
                            mAdapter.loadEmpty();
                        }
                    } else {
                        // On failure, rows already shown are kept and only marked as a failed
                        // load-more; with no rows, the full error state is shown.
                        if (mAdapter.getDataCount() > 0) {
                            mAdapter.loadMoreFailed();
                        } else {
                            mAdapter.loadError();
                        }
                    }
                }
            });
        }
    }

    /**
     * There is no paging here: reload(reload) resets the adapter, and initData fetches the whole
     * classification again.
     */
    private void refresh(boolean reload) {
        mAdapter.reload(reload);
        initData();
    }

    /**
     * Must be called before the first load, because the guide check in initData reads this value.
     */
    public void setTabPosition(int position) {
        this.mTabPosition = position;
    }

    /**
     * Must be called before initView, which reads the type for the view type and the divider.
     */
    public void setClassificationType(int classificationType) {
        this.mClassificationType = classificationType;
    }

    /**
     * Must be called before initView, which reads the "id" from this object.
     */
    public void setClassification(JSONObject classification) {
        this.mClassification = classification;
    }
}
