/*
 * Lays out one classification as tabs of FragmentOpusSceneChild pages. setClassification and the
 * other setters must run before the view is created, because initView reads mClassification.
 * initData starts the LoadLayout cycle: onLoad fetches the classification into mResult and returns
 * a state, and onResult turns a success into a page list for initTab. Type 1 gives one page per
 * child, or the classification itself when it has none. Type 2 always gives one page and keeps the
 * tab strip hidden. A lock function registered in initEvent either shares the item or opens its
 * goods, and onDestroy removes it.
 */
package com.lorvazo.niu.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.lorvazo.core.base.BaseLazyFragment;
import com.lorvazo.core.base.BaseViewPagerFragmentAdapter;
import com.lorvazo.core.plug.LoadLayout;
import com.lorvazo.core.plug.dialog.ShareDialog;
import com.lorvazo.core.tool.function.Function;
import com.lorvazo.core.tool.function.FunctionManager;
import com.lorvazo.core.tool.function.FunctionWithParamOnly;
import com.lorvazo.core.util.DialogUtil;
import com.lorvazo.core.util.GlideUtil;
import com.lorvazo.core.util.HttpUtil;
import com.lorvazo.core.util.JsonUtil;
import com.lorvazo.core.util.PermissionUtil;
import com.lorvazo.core.util.SoundPoolUtil;
import com.lorvazo.core.util.ToastUtil;
import com.lorvazo.core.util.ToolUtil;
import com.lorvazo.core.util.UIUtil;
import com.lorvazo.niu.AppConstant;
import com.lorvazo.niu.AppBridge;
import com.lorvazo.niu.R;
import com.lorvazo.niu.activity.NewsActivity;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FragmentOpusScene2 extends BaseLazyFragment implements LoadLayout.OnLoadLayoutListener {

    public static String FUNC_NAME_HANDLE_LOCK = FragmentOpusScene2.class.getName() + "_handleLock"; //处理模块业务逻辑
    public static String FUNC_NAME_HANDLE_UNLOCK = FragmentOpusScene2.class.getName() + "_handleUnLock"; //处理模块业务逻辑
    public static String FUNC_NAME_HANDLE_REFRESH = FragmentOpusScene2.class.getName() + "_handleRefresh"; //处理模块业务逻辑

    @BindView(R.id.plug_load_layout)
    protected LoadLayout mLoadLayout;
    @BindView(R.id.tab_layout)
    protected TabLayout mTabLayout;
    @BindView(R.id.view_pager)
    protected ViewPager mViewPager;
    private JSONObject mClassification;
    /**
     * The id of the child tab to select first. It is compared as a long with each child's "id" in
     * initTab.
     */
    private long mDefaultClassificationId;
    private String mClassificationId;
    private int mClassificationType;
    private JSONObject mResult;
    private JSONObject mShareItem;
    private String mShareTo;
    /**
     * Forwarded to every child page that initTab creates.
     */
    private int mTabPosition;
    /**
     * Keeps the first onPageSelected silent. Every later page change plays the sound.
     */
    private boolean mFirstIn = true;
    /**
     * Holds the registered instance so onDestroy can remove exactly this function.
     */
    private Function mLockFunction;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_opus_scene;
    }

    @Override
    protected void initView() {
        mClassificationId = JsonUtil.getString(mClassification, "id");
        mClassificationType = JsonUtil.getInt(mClassification, "classificationType");
        // Type 2 has no sub-classification tabs, so the strip is hidden from the start.
        if (mClassificationType == 2) {
            mTabLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initEvent() {
        mLoadLayout.setOnLoadLayoutListener(this);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (!mFirstIn) {
                    SoundPoolUtil.getInstance(UIUtil.getContext()).play();
                }
                mFirstIn = false;
                // The page change also recolours the tab labels, so the selected tab turns orange.
                switchChannel(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        FunctionManager.getInstance().addFunction(mLockFunction = new FunctionWithParamOnly(FUNC_NAME_HANDLE_LOCK) {
            @Override
            public void function(Object... params) {
                mShareItem = (JSONObject) params[0];
                // If the item carries a non-empty "goods" object, its goods page opens by id
                // instead of the share dialog.
                JSONObject jsonObject = JsonUtil.getJsonObject(mShareItem, "goods");
                if (JsonUtil.isEmpty(jsonObject)) {
                    final ShareDialog.Builder builder = DialogUtil.showShareDialog(JsonUtil.toList(JsonUtil.getJsonArray(AppBridge.getShareList(), "dataList")));
                    builder.setSharelistener(new ShareDialog.Builder.Sharelistener() {
                        @Override
                        public void shareTo(JSONObject jsonObject) {
                            builder.dismiss();
                            mShareTo = JsonUtil.getString(jsonObject, "shareTo");
                            share();
                        }
                    });
                } else {
                    FragmentHome.goods(JsonUtil.getString(jsonObject, "id"));
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Starts LoadLayout's loading cycle, which this fragment serves as the listener through
        // onLoad and onResult.
        mLoadLayout.show(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the function stops the registry from calling into this fragment after it is
        // destroyed.
        FunctionManager.getInstance().removeFunction(mLockFunction);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] grantPermissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, grantPermissions, grantResults);
        if (PermissionUtil.handleGrantPermissions(grantPermissions, grantResults)) {
            switch (requestCode) {
                case 200:
                    share();
                    break;
            }
        } else {
            ToastUtil.showLong("请开启相应的授权");
        }
    }

    @Override
    public int onLoad() {
        // Without network no request is made and mResult keeps its previous value.
        if (!HttpUtil.checkNewWork()) {
            return LoadLayout.STATE_NO_NETWORK;
        }
        // The response is kept in mResult for onResult. Here only its result code is checked, and
        // AppBridge.handleError is left to the error branch of onResult.
        mResult = AppBridge.getClassification(mClassificationId);
        if (AppBridge.getResultCode(mResult) == AppConstant.RESULT_CODE_SUCCESS) {
            return LoadLayout.STATE_SUCCESS;
        }
        return LoadLayout.STATE_ERROR;
    }

    @Override
    public void onResult(int status) {
        if (status == LoadLayout.STATE_SUCCESS) {
            List<JSONObject> list = new ArrayList<>();
            // Examples: type 1 with children [A, B] gives two pages, type 1 with no children gives
            // one page for the classification itself, and type 2 gives one page. Any other type
            // leaves the list empty, so initTab just clears the pager and tabs.
            if (mClassificationType == 1) {
                list = JsonUtil.toList(JsonUtil.getJsonArray(mResult, "children"));
                if (ToolUtil.isEmpty(list)) {
                    list.add(mClassification);
                }
            } else if (mClassificationType == 2) {
                list.add(mClassification);
            }
            initTab(list);
        } else {
            AppBridge.handleError(mResult);
        }
    }

    private void initTab(List<JSONObject> list) {
        // The result can arrive after the fragment is detached. In that case the views are left
        // alone.
        if (!isAdded()) {
            return;
        }
        // Old pages and tabs are cleared before the new ones are built.
        mViewPager.removeAllViews();
        mTabLayout.removeAllTabs();
        if (ToolUtil.isEmpty(list)) {
            return;
        }
        BaseViewPagerFragmentAdapter baseViewPagerFragmentAdapter = new BaseViewPagerFragmentAdapter(this);
        for (int i = 0; i < list.size(); i++) {
            JSONObject jsonObject = list.get(i);
            FragmentOpusSceneChild fragmentOpusSceneChild = new FragmentOpusSceneChild();
            fragmentOpusSceneChild.setTabPosition(mTabPosition);
            fragmentOpusSceneChild.setClassificationType(mClassificationType);
            fragmentOpusSceneChild.setClassification(jsonObject);
            baseViewPagerFragmentAdapter.addFragment(fragmentOpusSceneChild);
        }
        mViewPager.setAdapter(baseViewPagerFragmentAdapter);
        // The offscreen limit equals the page count, so every child page stays alive while the
        // user switches tabs.
        mViewPager.setOffscreenPageLimit(list.size());
        mTabLayout.setupWithViewPager(mViewPager);
        int position = 0;
        // Custom tab views and a chosen start tab are only set for type 1 with more than one page.
        // The start tab is the last child whose id matches mDefaultClassificationId, or 0 if none
        // matches. For example, ids 11, 12, 13 with a default of 12 give position 1.
        if (mClassificationType == 1 && list.size() > 1) {
            mTabLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < list.size(); i++) {
                JSONObject jsonObject = list.get(i);
                View view = UIUtil.inflate(R.layout.item_opus_scene_sub_classification);
                ImageView imgIcon = view.findViewById(R.id.img_icon);
                TextView tvSubName = view.findViewById(R.id.tv_sub_name);
                tvSubName.setText(JsonUtil.getString(jsonObject, "classificationName"));
                GlideUtil.load(getActivity(), JsonUtil.getString(jsonObject, "classificationIcon"), imgIcon);
                mTabLayout.getTabAt(i).setCustomView(view);
                if (JsonUtil.getLong(jsonObject, "id") == mDefaultClassificationId) {
                    position = i;
                }
            }
            // The colours are set directly here, because selecting the page that is already
            // current does not fire onPageSelected.
            switchChannel(position);
            mViewPager.setCurrentItem(position);
        }
    }

    private void switchChannel(int position) {
        // Only type 1 tabs that are visible have the custom views with tv_sub_name, so every other
        // case returns before touching them.
        if (mClassificationType == 2
                || mTabLayout.getVisibility() == View.GONE) {
            return;
        }
        if (mClassificationType == 1) {
            int tabCount = mTabLayout.getTabCount();
            for (int i = 0; i < tabCount; i++) {
                // This relies on initTab having given every tab a custom view. Otherwise
                // getCustomView returns null.
                View view = mTabLayout.getTabAt(i).getCustomView();
                TextView tvSubName = view.findViewById(R.id.tv_sub_name);
                if (i == position) {
                    tvSubName.setTextColor(UIUtil.getColor(R.color.text_orange));
                } else {
                    tvSubName.setTextColor(UIUtil.getColor(R.color.text_blueness));
                }
            }
        }
    }

    private void share() {
        NewsActivity newsActivity = new NewsActivity();
        newsActivity.share(mShareTo, "", "", JsonUtil.getString(mShareItem, "id"));
    }

    /**
     * These setters must be called before the view is created, because initView and initTab read
     * the values they store.
     */
    public void setTabPosition(int mTabPosition) {
        this.mTabPosition = mTabPosition;
    }

    public void setClassification(JSONObject mClassification) {
        this.mClassification = mClassification;
    }

    public void setDefaultClassificationId(long mDefaultClassificationId) {
        this.mDefaultClassificationId = mDefaultClassificationId;
    }

}
