/*
 * Shows the scenes of one classification as a page inside a view pager, with a refreshable
 * recycler list. initView reads the position and classification from the arguments and shapes the
 * list by classificationType: type 1 gets a header strip of sub-classifications and no gaps, and
 * type 2 gets 4dp gaps. initData fetches the classification through ThreadUtil and feeds the
 * adapter rows from "scenes" (type 1) or "children" (type 2). A swipe, an adapter reload or a
 * sub-classification tap all go through refresh, which resets the adapter and calls initData
 * again. Two functions registered with FunctionManager let other code start a share of a scene, or
 * run a lock check that either reloads the list or opens VideoActivity.
 */
package com.lorvazo.niu.fragment;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvazo.core.base.BaseRecyclerAdapter;
import com.lorvazo.core.base.BaseViewPagerFragmentR;
import com.lorvazo.core.plug.dialog.ShareDialog;
import com.lorvazo.core.plug.recycler.RecyclerDivider;
import com.lorvazo.core.tool.function.FunctionManager;
import com.lorvazo.core.tool.function.FunctionWithParamOnly;
import com.lorvazo.core.util.AdapterUtil;
import com.lorvazo.core.util.DialogUtil;
import com.lorvazo.core.util.DrawableUtil;
import com.lorvazo.core.util.GlideUtil;
import com.lorvazo.core.util.HttpUtil;
import com.lorvazo.core.util.JsonUtil;
import com.lorvazo.core.util.PermissionUtil;
import com.lorvazo.core.util.PhoneUtil;
import com.lorvazo.core.util.StringUtil;
import com.lorvazo.core.util.ThreadUtil;
import com.lorvazo.core.util.ToastUtil;
import com.lorvazo.core.util.ToolUtil;
import com.lorvazo.core.util.UIUtil;
import com.lorvazo.niu.AppConstant;
import com.lorvazo.niu.AppBridge;
import com.lorvazo.niu.R;
import com.lorvazo.niu.activity.NewsActivity;
import com.lorvazo.niu.activity.OpusSceneActivity;
import com.lorvazo.niu.activity.VideoActivity;
import com.lorvazo.niu.adapter.OpusSceneAdapter;

import java.util.List;

import org.json.JSONObject;

public class FragmentOpusScene extends BaseViewPagerFragmentR {

    /**
     * The key is the class name plus a suffix, so it does not clash with the same suffixes that
     * FragmentOpusScene2 registers.
     */
    public static String FUNC_NAME_HANDLE_LOCK = FragmentOpusScene.class.getName() + "_handleLock"; //处理模块业务逻辑
    public static String FUNC_NAME_HANDLE_UNLOCK = FragmentOpusScene.class.getName() + "_handleUnLock"; //处理模块业务逻辑

    /**
     * The page index from the arguments. Only page 0 asks the host activity to show its guide
     * after a type 2 load.
     */
    private int mPosition;
    private JSONObject mClassification;
    /**
     * Starts as the argument classification's id and is replaced when a sub-classification is
     * tapped, so every later load fetches that child.
     */
    private String mClassificationId;
    private View mHeaderView;
    private OpusSceneAdapter mAdapter;

    /**
     * Set by the lock function and by the share dialog choice. share() reads both, including when
     * it is retried after a permission grant.
     */
    private JSONObject mShareItem;
    private String mShareTo;

    /**
     * Makes initSub build the header strip only once per instance, so refreshes keep the strip and
     * its highlight.
     */
    private boolean mInitSub;

    @Override
    protected void initView() {
        Bundle bundle = getArguments();
        // getArguments() must be non-null and carry "position" and "classification" before
        // initView runs, or this line throws.
        mPosition = bundle.getInt("position");
        mClassification = JsonUtil.toJsonObject(bundle.getString("classification"));
        mClassificationId = JsonUtil.getString(mClassification, "id");

        mSwipeRefreshLayout.setColorSchemeResources(R.color.swipe_refresh_color);
        // The header is inflated against the recycler's parent but not attached to it, because it
        // is handed to the adapter as a header view for type 1.
        mHeaderView = UIUtil.inflate(R.layout.header_opus_scene_sub_clalssification,
                (ViewGroup) mRecyclerView.getParent(), false);
        mAdapter = new OpusSceneAdapter(getActivity());
        mAdapter.setViewType(JsonUtil.getInt(mClassification, "classificationType"));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        RecyclerDivider divider = new RecyclerDivider(getActivity(), layoutManager, mAdapter);
        divider.setDividerColor(Color.TRANSPARENT);
        // Only type 1 gets the header, with zero spacing. Type 2 gets 4dp between rows. Any other
        // type keeps the divider's own default height.
        if (JsonUtil.getInt(mClassification, "classificationType") == 1) {
            mAdapter.addHeaderView(mHeaderView);
            divider.setDividerHeight(PhoneUtil.dip2px(0));
        } else if (JsonUtil.getInt(mClassification, "classificationType") == 2) {
            divider.setDividerHeight(PhoneUtil.dip2px(4));
        }
        AdapterUtil.buildCommonLoad(mAdapter, mRecyclerView);
        mRecyclerView.addItemDecoration(divider);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initEvent() {
        // An adapter reload passes true to refresh. A swipe passes false, because
        // SwipeRefreshLayout already shows its own spinner while the user pulls.
        mAdapter.setReloadListener(new BaseRecyclerAdapter.OnReloadListener() {
            @Override
            public void onReload() {
                refresh(true);
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh(false);
            }
        });
        FunctionManager.getInstance().addFunction(new FunctionWithParamOnly(FUNC_NAME_HANDLE_LOCK) {
            @Override
            public void function(Object... params) {
                // params[0] must be the scene JSONObject, or the cast throws. It is stored so
                // share() can read its "id" later.
                mShareItem = (JSONObject) params[0];
                // The dialog lists the entries of the "dataList" array returned by
                // AppBridge.getShareList().
                final ShareDialog.Builder builder = DialogUtil.showShareDialog(JsonUtil.toList(JsonUtil.getJsonArray(AppBridge.getShareList(), "dataList")));
                builder.setSharelistener(new ShareDialog.Builder.Sharelistener() {
                    @Override
                    public void shareTo(JSONObject jsonObject) {
                        builder.dismiss();
                        // The chosen entry's "shareTo" value is saved before share() runs, because
                        // share() reads it from the field.
                        mShareTo = JsonUtil.getString(jsonObject, "shareTo");
                        share();
                    }
                });
            }
        });
        FunctionManager.getInstance().addFunction(new FunctionWithParamOnly(FUNC_NAME_HANDLE_UNLOCK) {
            @Override
            public void function(Object... params) {
                // The item is captured so the runData and runUI callbacks can both read its
                // fields.
                final JSONObject item = (JSONObject) params[0];
                ThreadUtil.run(new ThreadUtil.ThreadRunable() {
                    @Override
                    public Object runData() {
                        return AppBridge.sceneLockCheck(JsonUtil.getString(item, "id"));
                    }

                    @Override
                    public void runUI(Object o) {
                        JSONObject jsonObject = (JSONObject) o;
                        // Only a code of 0 leads to an action. If lockFlag is true, the list is
                        // refreshed with the spinner turned on here, since refresh(false) does not
                        // show one. Otherwise VideoActivity opens with the scene's name, image, id
                        // and video.
                        if (AppBridge.handleResponse(jsonObject) == 0) {
                            if (JsonUtil.getBoolean(jsonObject, "lockFlag")) {
                                mSwipeRefreshLayout.setRefreshing(true);
                                refresh(false);
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString("sceneName", JsonUtil.getString(item, "sceneName"));
                                bundle.putString("videoImage", JsonUtil.getString(item, "videoImage"));
                                bundle.putString("sceneId", JsonUtil.getString(item, "id"));
                                bundle.putString("sceneVideo", JsonUtil.getString(item, "sceneVideo"));
                                UIUtil.startActivity(VideoActivity.class, bundle);
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void initData() {
        // With no network the adapter shows its no-network state and no request is made.
        if (!HttpUtil.checkNewWork()) {
            mAdapter.loadNoNetwork();
            return;
        }
        ThreadUtil.run(new ThreadUtil.ThreadRunable() {
            @Override
            public Object runData() {
                return AppBridge.getClassification(mClassificationId);
            }

            @Override
            public void runUI(Object o) {
                // The spinner is stopped before the result is checked, so it ends on both success
                // and failure.
                mSwipeRefreshLayout.setRefreshing(false);
                JSONObject jsonObject = (JSONObject) o;
                if (AppBridge.handleResponse(jsonObject) != AppConstant.RESULT_CODE_SUCCESS) {
                    // On failure, rows already on screen are kept and only a load-more failure is
                    // shown. With no rows, the whole list shows the error state.
                    if (mAdapter.getDataCount() > 0) {
                        mAdapter.loadMoreFailed();
                    } else {
                        mAdapter.loadError();
                    }
                    return;
                }
                // Type 1 first builds the sub-classification strip from the response's "children"
                // and then lists its "scenes". Type 2 lists the "children" themselves.
                if (JsonUtil.getInt(mClassification, "classificationType") == 1) {
                    initSub(jsonObject);
                    List<JSONObject> list = JsonUtil.toList(JsonUtil.getJsonArray(jsonObject, "scenes"));
                    mAdapter.addLoadData(list);
                } else if (JsonUtil.getInt(mClassification, "classificationType") == 2) {
                    List<JSONObject> list = JsonUtil.toList(JsonUtil.getJsonArray(jsonObject, "children"));
                    mAdapter.addLoadData(list);
                    // After a 200ms delay, and only on page 0, the host activity is asked for
                    // guide 0. The cast assumes the host is an OpusSceneActivity, and a detached
                    // fragment skips the call.
                    UIUtil.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mPosition == 0) {
                                OpusSceneActivity activity = (OpusSceneActivity) getActivity();
                                if (activity != null) {
                                    activity.showGuide(0);
                                }
                            }
                        }
                    }, 200);
                }
                // A successful load that leaves the adapter with no rows shows the empty state.
                if (mAdapter.getDataCount() == 0) {
                    mAdapter.loadEmpty();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] grantPermissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, grantPermissions, grantResults);
        // If every permission is granted and the request code is 200, the pending share is
        // retried. A denial only shows a toast. Other request codes with a grant do nothing.
        if(PermissionUtil.handleGrantPermissions(grantPermissions, grantResults)) {
            switch (requestCode) {
                case 200:
                    share();
                    break;
            }
        } else {
            ToastUtil.showLong("请开启相应的授权");
        }
    }

    /**
     * The adapter is reset before initData so the new response replaces the old rows instead of
     * stacking onto them.
     */
    private void refresh(boolean loading) {
        mAdapter.reload(loading);
        initData();
    }

    private void initSub(JSONObject jsonObject) {
        if (mInitSub) {
            return;
        }
        // The flag is set before building, so a later refresh started from a sub-classification
        // click returns early and keeps the strip.
        mInitSub = true;
        LinearLayout llSubClassification = mHeaderView.findViewById(R.id.ll_sub_classification);
        llSubClassification.removeAllViews();
        final List<JSONObject> list = JsonUtil.toList(JsonUtil.getJsonArray(jsonObject, "children"));
        if (!ToolUtil.isEmpty(list)) {
            llSubClassification.setBackgroundColor(Color.WHITE);
            // With children, the strip gets a white background, padding of 9dp on three sides and
            // 6dp at the bottom, and a 12dp-wide shape as its LinearLayout divider drawable.
            llSubClassification.setPadding(PhoneUtil.dip2px(9), PhoneUtil.dip2px(9), PhoneUtil.dip2px(9), PhoneUtil.dip2px(6));
            GradientDrawable gradientDrawable = DrawableUtil.createDrawable(GradientDrawable.RECTANGLE);
            DrawableUtil.setShapeSize(gradientDrawable, PhoneUtil.dip2px(12), -1);
            llSubClassification.setDividerDrawable(gradientDrawable);
            for (final JSONObject item : list) {
                final View view = UIUtil.inflate(R.layout.item_opus_scene_sub_classification);
                ImageView imgIcon = view.findViewById(R.id.img_icon);
                TextView tvSubName = view.findViewById(R.id.tv_sub_name);
                // The child's id goes in the tag, so switchSub can find the tapped item by
                // comparing tags.
                view.setTag(JsonUtil.getString(item, "id"));
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tapped child is highlighted, becomes the classification to fetch,
                        // and the list reloads with the spinner shown.
                        switchSub(JsonUtil.getString(item, "id"));
                        mClassificationId = JsonUtil.getString(item, "id");
                        mSwipeRefreshLayout.setRefreshing(true);
                        refresh(false);
                    }
                });
                tvSubName.setText(JsonUtil.getString(item, "classificationName"));
                GlideUtil.load(getActivity(), JsonUtil.getString(item, "classificationIcon"), imgIcon);
                llSubClassification.addView(view);
            }
            // On the first build the first child is highlighted, while mClassificationId still
            // holds the parent's id.
            switchSub(JsonUtil.getString(list.get(0), "id"));
        } else {
            // With no children the strip is transparent and gets only 1px of top and bottom
            // padding.
            llSubClassification.setBackgroundColor(Color.TRANSPARENT);
            llSubClassification.setPadding(0, 1, 0, 1);
        }
    }

    /**
     * Colours every strip item blue, except the one whose tag string equals id, which turns
     * orange. For example, with tags "5" and "7" and id "7", only the second item is orange.
     */
    private void switchSub(String id) {
        LinearLayout llSubClassification = mHeaderView.findViewById(R.id.ll_sub_classification);
        int childCount = llSubClassification.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = llSubClassification.getChildAt(i);
            TextView tvSubName = view.findViewById(R.id.tv_sub_name);
            if (StringUtil.toString(view.getTag()).equals(id)) {
                tvSubName.setTextColor(UIUtil.getColor(R.color.text_orange));
            } else {
                tvSubName.setTextColor(UIUtil.getColor(R.color.text_blueness));
            }
        }
    }

    /**
     * Shares the item stored by the lock function to the target chosen in the dialog. Both fields
     * must have been set first.
     */
    private void share() {
        NewsActivity newsActivity = new NewsActivity();
        newsActivity.share(mShareTo, "", "", JsonUtil.getString(mShareItem, "id"));
    }
}
