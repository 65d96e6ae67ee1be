/*
 * Shows one plate of works as classification tabs, each tab backed by a page fragment, with an
 * optional catalog picker in the title bar. initView reads the launch extras and the guide
 * preference for the plate, initEvent connects the loader and the page listener, and initData
 * starts the first load. onLoad stores the plate response in mResult, and onResult builds the
 * catalog action and then the tabs from it. Picking a catalog in the dialog changes mCatalogId and
 * reloads, which rebuilds both. The static GUIDE_FLAG is shared with showGuide, which shows a
 * one-time overlay, then clears the flag and re-enables the tabs.
 */
package com.lorvazo.niu.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.lorvazo.core.plug.FlowLayout;
import com.lorvazo.core.plug.LoadLayout;
import com.lorvazo.core.plug.StrokeTextView;
import com.lorvazo.core.plug.XViewPager;
import com.lorvazo.core.plug.guide.core.Controller;
import com.lorvazo.core.plug.guide.listener.OnGuideChangedListener;
import com.lorvazo.core.plug.guide.listener.OnLayoutInflatedListener;
import com.lorvazo.core.plug.guide.listener.OnPageChangedListener;
import com.lorvazo.core.plug.guide.model.GuidePage;
import com.lorvazo.core.plug.guide.model.GuideRectF;
import com.lorvazo.core.plug.guide.model.HighLight;
import com.lorvazo.core.plug.guide.model.RelativeGuide;
import com.lorvazo.core.plug.guide.util.ViewUtil;
import com.lorvazo.core.plug.tab.GlueTabLayout;
import com.lorvazo.core.util.DialogUtil;
import com.lorvazo.core.util.DrawableUtil;
import com.lorvazo.core.util.FileUtil;
import com.lorvazo.core.util.GlideUtil;
import com.lorvazo.core.util.GuideUtil;
import com.lorvazo.core.util.HttpUtil;
import com.lorvazo.core.util.JsonUtil;
import com.lorvazo.core.util.MediaUtil;
import com.lorvazo.core.util.NumberUtil;
import com.lorvazo.core.util.PhoneUtil;
import com.lorvazo.core.util.PreferencesUtil;
import com.lorvazo.core.util.SoundPoolUtil;
import com.lorvazo.core.util.ToolUtil;
import com.lorvazo.core.util.UIUtil;
import com.lorvazo.niu.AppBridge;
import com.lorvazo.niu.AppConstant;
import com.lorvazo.niu.R;
import com.lorvazo.niu.adapter.OpusSceneAdapter;
import com.lorvazo.niu.adapter.OpusSceneViewPagerAdapter;
import com.lorvazo.niu.fragment.FragmentHome;
import com.lorvazo.niu.fragment.FragmentOpusScene2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 作品场景界面
 */
public class OpusSceneActivity extends BaseFullActivity implements LoadLayout.OnLoadLayoutListener {

    /**
     * Compared with mPlateId after NumberUtil.toInt to choose which guide preference, guide page
     * and guide sound apply; plates with other ids get none of them.
     */
    public static int PLATE_ID_2 = 2;
    public static int PLATE_ID_3 = 3;
    /**
     * True while a guide is pending: it makes the tabs unclickable and blocks the catalog dialog.
     * It is static, so every instance shares it, and onRemoved clears it.
     */
    public static boolean GUIDE_FLAG;

    @BindView(R.id.plug_load_layout)
    LoadLayout mLoadLayout;
    @BindView(R.id.tab_layout)
    GlueTabLayout mTabLayout;
    @BindView(R.id.view_pager)
    XViewPager mViewPager;

    /**
     * Kept as the raw extra string and converted with NumberUtil.toInt at each comparison.
     */
    private String mPlateId;
    /**
     * 0 means no catalog chosen, and buildCatalog then fills in the first child of the first
     * catalog; a click in the catalog dialog overwrites it before reloading.
     */
    private long mCatalogId;
    /**
     * Id of the classification whose tab opens first; matched against each classification's "id"
     * in buildChannel.
     */
    private long mClassificationParentId;
    /**
     * Passed unchanged to every page fragment as its default selection.
     */
    private long mClassificationId;
    private List<JSONObject> mCatalogs;
    private List<JSONObject> mClassifications;
    /**
     * Latest plate response, written by onLoad and read by onResult, both builders and the dialog
     * title.
     */
    private JSONObject mResult;
    /**
     * Keeps the click sound from playing on the first page selection.
     */
    private boolean mFirstIn = true;
    //******************************************************Override**************************************************************

    @Override
    protected int getLayoutId() {
        return R.layout.activity_opus_scene;
    }

    @Override
    protected void initView() {
        // The screen must be started with extras: getExtras returns null when there are none, and
        // the next line would then throw.
        Bundle arguments = getIntent().getExtras();
        mPlateId = arguments.getString("plateId");
        // The field's own value is the default, so a missing key leaves 0.
        mCatalogId = arguments.getLong("catalogId", mCatalogId);
        mClassificationParentId = arguments.getLong("classificationParentId", mClassificationParentId);
        mClassificationId = arguments.getLong("classificationId", mClassificationId);

        setCommonTitleBar(arguments.getString("plateName"));

        // The current static value is the fallback, so when the preference is absent, a value from
        // an earlier screen carries over.
        if (NumberUtil.toInt(mPlateId) == PLATE_ID_2) {
            GUIDE_FLAG = PreferencesUtil.getBoolean("GUIDE_CLASSIFICATION", GUIDE_FLAG);
        } else if (NumberUtil.toInt(mPlateId) == PLATE_ID_3) {
            GUIDE_FLAG = PreferencesUtil.getBoolean("GUIDE_CATALOG", GUIDE_FLAG);
        }

        mViewPager.setCanScroll(false);
        mTabLayout.setTabFixedIndicatorWidth(UIUtil.getDimens(R.dimen.width_25));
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
                // Later selections play the click sound; in every case the tabs are restyled for
                // the new position.
                if (!mFirstIn) {
                    SoundPoolUtil.getInstance(UIUtil.getContext()).play();
                }
                mFirstIn = false;
                switchChannel(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // Starts a load; the catalog dialog calls the same method to reload after a choice.
        mLoadLayout.show(true);
    }

    // Returns LoadLayout state codes: 5 = no network, 9 = loaded, 3 = error
    @Override
    public int onLoad() {
        // Checked first, so no request is made without a network.
        if (!HttpUtil.checkNewWork()) {
            return LoadLayout.STATE_NO_NETWORK;
        }
        // mCatalogId is 0 on the first load unless the extras gave one.
        mResult = AppBridge.getPlate(mPlateId, mCatalogId);
        if (AppBridge.getResultCode(mResult) == AppConstant.RESULT_CODE_SUCCESS) {
            return LoadLayout.STATE_SUCCESS;
        }
        return LoadLayout.STATE_ERROR;
    }

    @Override
    public void onResult(int stateCode) {
        // On success, rebuild the title-bar catalog action and the tabs from mResult; otherwise
        // the failed response goes to AppBridge.handleError.
        if (stateCode == LoadLayout.STATE_SUCCESS) {
            buildCatalog();
            buildChannel();
        } else {
            AppBridge.handleError(mResult);
        }
    }


    //******************************************************private**************************************************************

    private void buildChannel() {
        // Clears the previous pages and tabs so that a reload after a catalog change does not
        // stack duplicates.
        mViewPager.removeAllViews();
        mTabLayout.removeAllTabs();

        JSONArray classificationsArray = JsonUtil.getJsonArray(mResult, "classifications");
        mClassifications = JsonUtil.toList(classificationsArray);

        // A missing or empty list leaves the pager and tabs empty; switchChannel has the same
        // guard.
        if (ToolUtil.isEmpty(mClassifications)) {
            return;
        }

        // One fragment per classification, given its index, its JSON and the default
        // classification id.
        OpusSceneViewPagerAdapter pagerAdapter = new OpusSceneViewPagerAdapter(
                this);
        for (int i = 0; i < mClassifications.size(); i++) {
            JSONObject classification = mClassifications.get(i);

            FragmentOpusScene2 fragment = new FragmentOpusScene2();
            fragment.setTabPosition(i);
            fragment.setClassification(classification);
            fragment.setDefaultClassificationId(mClassificationId);
            pagerAdapter.addFragment(fragment);
        }
        mViewPager.setAdapter(pagerAdapter);
        // Keeps every page alive: with 4 classifications the limit is 3, so switching tabs never
        // destroys a page. With one classification the value 0 is below ViewPager's minimum, so
        // the pager uses 1.
        mViewPager.setOffscreenPageLimit(mClassifications.size() - 1);
        // Creates one tab per adapter page, so getTabAt(i) below exists for each index.
        mTabLayout.setupWithViewPager(mViewPager);

        int position = 0;
        for (int i = 0; i < mClassifications.size(); i++) {
            JSONObject classification = mClassifications.get(i);
            // Must be a StrokeTextView, because switchChannel casts each tab's custom view back to
            // that type.
            TextView tv = new StrokeTextView(UIUtil.getContext());
            tv.setPadding(UIUtil.getDimens(R.dimen.width_30), 0,
                    UIUtil.getDimens(R.dimen.width_30), 0);
            tv.setTextColor(UIUtil.getColor(R.color.text_gray));
            tv.setGravity(Gravity.CENTER);
            tv.setText(JsonUtil.getString(classification, "classificationName"));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIUtil.getDimens(R.dimen.text_size_16));
            tv.setTag(R.id.tage_code, classification);
            mTabLayout.getTabAt(i).setCustomView(tv);
            // Picks the tab to open. With ids 5, 7, 9 and a parent id of 7, position becomes 1.
            // With no match it stays 0, and if ids repeat, the last match wins.
            if (mClassificationParentId == JsonUtil.getLong(classification, "id")) {
                position = i;
            }
        }

        // The tabs stay unclickable until the guide's onRemoved turns them back on.
        if (GUIDE_FLAG) {
            PhoneUtil.setTabLayoutClickable(mTabLayout, false);
        }

        // Styled directly because asking for the item the pager already shows, such as 0, may not
        // trigger onPageSelected.
        switchChannel(position);
        mViewPager.setCurrentItem(position);
    }

    private void switchChannel(int position) {
        if (ToolUtil.isEmpty(mClassifications)) {
            return;
        }
        // Every tab gets the same colour and size, so only the stroke and bottom margin mark the
        // selected tab.
        int count = mTabLayout.getTabCount();
        for (int i = 0; i < count; i++) {
            StrokeTextView tv = (StrokeTextView) mTabLayout.getTabAt(i).getCustomView();
            if (i == position) {
                tv.setTextColor(UIUtil.getColor(R.color.text_blueness));
                tv.setStrokeWidth(UIUtil.getDimens(R.dimen.stroke_width_2));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIUtil.getDimens(R.dimen.text_size_16));
                tv.setStrokeColor(UIUtil.getColor(R.color.white));
                LinearLayout.LayoutParams llparams = (LinearLayout.LayoutParams) tv.getLayoutParams();
                llparams.bottomMargin = UIUtil.getDimens(R.dimen.margin_3);
            } else {
                tv.setTextColor(UIUtil.getColor(R.color.text_blueness));
                tv.setStrokeWidth(0);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIUtil.getDimens(R.dimen.text_size_16));
                tv.setStrokeColor(UIUtil.getColor(R.color.text_blueness));
                LinearLayout.LayoutParams llparams = (LinearLayout.LayoutParams) tv.getLayoutParams();
                llparams.bottomMargin = PhoneUtil.dip2px(0);
            }
            // The bottom margin was changed on the existing LayoutParams, which takes effect only
            // after a new layout pass.
            tv.requestLayout();
        }
    }

    private void buildCatalog() {
        boolean catalogFlag = JsonUtil.getBoolean(mResult, "catalogFlag");
        // When the flag is false, the right side of the title bar is left as it was, and mCatalogs
        // keeps any earlier value.
        if (!catalogFlag) {
            return;
        }

        JSONArray catalogsArray = JsonUtil.getJsonArray(mResult, "catalogs");
        mCatalogs = JsonUtil.toList(catalogsArray);

        if (ToolUtil.isEmpty(mCatalogs)) {
            return;
        }

        String rightContent = "";
        // With a known id, search only the second level (each catalog's children). The labelled
        // break leaves both loops at the first match; with no match the title text stays empty.
        if (mCatalogId != 0) {
            A:
            for (JSONObject catalog : mCatalogs) {
                JSONArray childrenArray = JsonUtil.getJsonArray(catalog, "children");
                List<JSONObject> children = JsonUtil.toList(childrenArray);
                if (ToolUtil.isEmpty(children)) {
                    continue;
                }
                for (JSONObject child : children) {
                    if (mCatalogId == JsonUtil.getLong(child, "id")) {
                        rightContent = JsonUtil.getString(child, "catalogName");
                        break A;
                    }
                }
            }
        } else {
            // With no id, default to the first child of the first catalog: if
            // catalogs[0].children[0] has id 12, mCatalogId becomes 12. If that catalog has no
            // children, the id stays 0.
            JSONArray childrenArray = JsonUtil.getJsonArray(mCatalogs.get(0), "children");
            List<JSONObject> children = JsonUtil.toList(childrenArray);
            if (!ToolUtil.isEmpty(children)) {
                mCatalogId = JsonUtil.getLong(children.get(0), "id");
                rightContent = JsonUtil.getString(children.get(0), "catalogName");
            }
        }

        // The icon opens the picker unless a guide is pending.
        setRightImage(R.mipmap.ic_catalog, new RightActionListener() {

            @Override
            public void onRightClick(View v) {
                if (GUIDE_FLAG) {
                    return;
                }
                showGradeDialog();
            }
        });
        // mRightText, mRightImage and mRightLayout are inherited title-bar views.
        mRightText.setVisibility(View.VISIBLE);
        mRightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIUtil.getDimens(R.dimen.text_size_15));
        mRightText.setStrokeColor(Color.WHITE);
        mRightText.setStrokeWidth(UIUtil.getDimens(R.dimen.stroke_width_2));
        mRightText.setText(rightContent);
        mRightImage.getLayoutParams().width = UIUtil.getDimens(R.dimen.width_20);
        mRightImage.getLayoutParams().height = UIUtil.getDimens(R.dimen.height_17);
    }

    private void showGradeDialog() {
        if (ToolUtil.isEmpty(mCatalogs)) {
            return;
        }

        // The title bitmap's size is used only for its aspect ratio when the title image's height
        // is set below.
        Map<String, Integer> params = FileUtil.getBitmapWidthHeight(R.mipmap.bg_dialog_title_2);
        int titleWidth = params.get("width");
        int titleHeight = params.get("height");

        int screenWidth = PhoneUtil.getScreenWidth();
        // The dialog is 80% of the screen width: 1080 px gives 864.
        int width = (int) (screenWidth * 8.0 / 10);

        Dialog dialog = DialogUtil.getDialog(this, R.layout.dialog_scene_catalog);
        LinearLayout llCatalogs = dialog.findViewById(R.id.ll_catalogs);
        ImageView imgTitle = dialog.findViewById(R.id.img_title);
        TextView tvTitle = dialog.findViewById(R.id.tv_title);

        llCatalogs.setDividerDrawable(DrawableUtil.createDividerDrawable(0, Color.WHITE, PhoneUtil.dip2px(9)));

        tvTitle.setText(JsonUtil.getString(mResult, "catalogTitle"));
        GlideUtil.load(this, "2131492873", imgTitle);

        ImageView imgClose = (ImageView) dialog.findViewById(R.id.img_close);
        imgClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SoundPoolUtil.getInstance(UIUtil.getContext()).play();
                DialogUtil.closeDialog(dialog);
            }
        });

        // One row per top-level catalog: its name, then a flow of chips for its children. A
        // catalog without children shows only its name.
        for (JSONObject catalog : mCatalogs) {
            View itemView = UIUtil.inflate(R.layout.item_opus_scene_catalog);
            TextView tvTitle2 = (TextView) itemView.findViewById(R.id.tv_title);
            FlowLayout flowLayout = (FlowLayout) itemView.findViewById(R.id.plug_flow_layout);
            tvTitle2.setText(JsonUtil.getString(catalog, "catalogName"));
            // Each chip is 40% of the usable row width, so two fit per line. With width 864 and 64
            // px of combined padding, chips are (800 * 8) / 20 = 320 px. The paddings are read
            // before layout, so they are the values from the layout resources.
            int ww = (int) ((double) (width - flowLayout.getPaddingLeft() - flowLayout.getPaddingRight() - itemView.getPaddingLeft() - itemView.getPaddingRight()) * 8 / 20);
            JSONArray childrenArray = JsonUtil.getJsonArray(catalog, "children");
            List<JSONObject> children = JsonUtil.toList(childrenArray);
            if (!ToolUtil.isEmpty(children)) {
                // The two backgrounds are made once per row and shared by every chip in that row.
                GradientDrawable gd_press = DrawableUtil.createDrawable(PhoneUtil.dip2px(50), UIUtil.parseColor("#7EDAF3"));
                GradientDrawable gd_normal = DrawableUtil.createDrawable(PhoneUtil.dip2px(50),
                        UIUtil.parseColor("#E2EBF0"));
                for (final JSONObject child : children) {
                    final long childId = JsonUtil.getLong(child, "id");
                    final TextView tv = new TextView(this);
                    tv.setLayoutParams(new LinearLayout.LayoutParams(ww, ViewGroup.LayoutParams.WRAP_CONTENT));
                    // Vertical padding is 12 raw pixels, not dp.
                    tv.setPadding(0, 12, 0, 12);
                    tv.setText(JsonUtil.getString(child, "catalogName"));
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    tv.setGravity(Gravity.CENTER);
                    tv.setEllipsize(TextUtils.TruncateAt.END);
                    tv.setMaxLines(1);
                    tv.setTag(childId);
                    // The chip for the current catalog is highlighted.
                    if (mCatalogId == childId) {
                        tv.setBackground(gd_press);
                        tv.setTextColor(UIUtil.getColor(R.color.white));
                    } else {
                        tv.setBackground(gd_normal);
                        tv.setTextColor(UIUtil.getColor(R.color.text_dark));
                    }
                    // A centring wrapper takes the click for its chip.
                    LinearLayout item = new LinearLayout(this);
                    item.setGravity(Gravity.CENTER);
                    item.addView(tv);
                    item.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            SoundPoolUtil.getInstance(UIUtil.getContext()).play();
                            // Stores the chosen child's id, copies its name to the title bar,
                            // closes the dialog and reloads. On reload, buildCatalog finds the
                            // same name again through the nonzero id.
                            mCatalogId = JsonUtil.getLong(child, "id");
                            mRightText.setText(tv.getText());
                            DialogUtil.closeDialog(dialog);
                            mLoadLayout.show(true);
                        }
                    });
                    flowLayout.addView(item);
                }
            }
            llCatalogs.addView(itemView);
        }

        ViewGroup.LayoutParams imgParams = imgTitle.getLayoutParams();
        // Keeps the title bitmap's aspect ratio at the dialog width: a 600x200 bitmap at width 864
        // gives a height of 288.
        imgParams.height = (int) (1.0 * titleHeight / titleWidth * width);

        // Measuring with 0, 0 (UNSPECIFIED in both directions) gives the list's natural height.
        llCatalogs.measure(0, 0);
        int height = llCatalogs.getMeasuredHeight() + imgTitle.getLayoutParams().height;
        // The height is clamped to between 0.9 and 1.5 times the width: at width 864 the range is
        // 777 to 1296, so content 1500 px tall gets 1296.
        int minHeight = (int) (0.9 * width);
        int maxHeight = (int) (1.5 * width);
        if (height > maxHeight) {
            height = maxHeight;
        }
        if (height < minHeight) {
            height = minHeight;
        }

        dialog.getWindow().setLayout(width, height);
        dialog.show();
    }

    /**
     * Does nothing unless a guide is pending. Plate 2 gets a page highlighting the first scene,
     * plate 3 a page highlighting the catalog button, and any other plate an empty page list.
     * offset is the caller's vertical shift for the highlight.
     */
    public void showGuide(int offset) {
        if (!GUIDE_FLAG) {
            return;
        }

        List<GuidePage> guidePages = new ArrayList<>();
        // Created with null only to read its scene and item size parameters.
        final OpusSceneAdapter opusSceneAdapter = new OpusSceneAdapter(null);
        final Map<String, Integer> opusSceneParamMap = opusSceneAdapter.getSceneParam();

        ViewGroup v = (ViewGroup) findViewById(android.R.id.content);
        // The tab bar's bounds, measured relative to the content view, anchor the highlight's
        // bottom edge.
        Rect rect = ViewUtil.getLocationInView(v, mTabLayout);

        GuideRectF rectF = new GuideRectF();
        // The highlight starts at the pager's left plus an inset and is one scene wide. Its bottom
        // is tab bottom + offset + item height − item bottom padding, and its top is one scene
        // height above that. Tab bottom 200, offset 0, item height 400, padding 20 and scene
        // height 300 give bottom 580 and top 280.
        rectF.left = mViewPager.getLeft() + UIUtil.getDimens(R.dimen.height_6);
        rectF.right = rectF.left + opusSceneParamMap.get("width");
        rectF.bottom = rect.bottom + offset +
                opusSceneAdapter.getItemParam().get("height") - opusSceneAdapter.getItemPaddingBottom();
        rectF.top = rectF.bottom - opusSceneParamMap.get("height");

        GuidePage guidePage = GuideUtil.createGuidePage(new RelativeGuide(R.layout.guide_3, Gravity.BOTTOM, -60),
                rectF, new OnLayoutInflatedListener() {
                    @Override
                    public void onLayoutInflated(View view, Controller controller, HighLight highLight) {
                        ImageView imgfinger = view.findViewById(R.id.img_finger);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imgfinger.getLayoutParams();
                        // Centres the finger over the highlighted scene.
                        params.leftMargin = opusSceneParamMap.get("width") / 2 + opusSceneAdapter.getItemPaddingLeft() + PhoneUtil.dip2px(10);
                        params.bottomMargin = PhoneUtil.dip2px(20);

                        Map<String, Integer> params2 = FileUtil.getBitmapWidthHeight(R.mipmap.guide_3);
                        ImageView imgGuide = view.findViewById(R.id.img_guide);
                        FrameLayout.LayoutParams vParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                        LinearLayout.LayoutParams ivParams = (LinearLayout.LayoutParams) imgGuide.getLayoutParams();
                        // The guide image spans the screen minus the overlay's side margins, and
                        // its height follows the bitmap's aspect ratio.
                        ivParams.width = PhoneUtil.getScreenWidth() - vParams.leftMargin - vParams.rightMargin;
                        ivParams.height = (int) (1.0 * params2.get("height") / params2.get("width") * ivParams.width);
                    }
                }).setEverywhereCancelable(true);

        if (NumberUtil.toInt(mPlateId) == PLATE_ID_2) {
            guidePages.add(guidePage);
        }

        GuidePage catalogGuidePage = GuideUtil.createGuidePage(
                new RelativeGuide(R.layout.guide_15, Gravity.BOTTOM, -20), mRightLayout,
                PhoneUtil.dip2px(5), new OnLayoutInflatedListener() {
                    @Override
                    public void onLayoutInflated(View view, Controller controller, HighLight highLight) {
                        ImageView imgfinger = (ImageView) view.findViewById(R.id.img_finger);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imgfinger.getLayoutParams();
                        params.bottomMargin = PhoneUtil.dip2px(50);
                        // Puts the finger half the button's width in from the right edge.
                        params.rightMargin = mRightLayout.getWidth() / 2;

                        Map<String, Integer> params2 = FileUtil.getBitmapWidthHeight(R.mipmap.guide_15);
                        ImageView imgGuide = view.findViewById(R.id.img_guide);
                        FrameLayout.LayoutParams vParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                        LinearLayout.LayoutParams ivParams = (LinearLayout.LayoutParams) imgGuide.getLayoutParams();
                        ivParams.width = PhoneUtil.getScreenWidth() - vParams.leftMargin - vParams.rightMargin;
                        ivParams.height = (int) (1.0 * params2.get("height") / params2.get("width") * ivParams.width);
                    }
                }).setEverywhereCancelable(true);

        if (NumberUtil.toInt(mPlateId) == PLATE_ID_3) {
            guidePages.add(catalogGuidePage);
        }

        GuideUtil.showGuide(OpusSceneActivity.this, guidePages, new OnPageChangedListener() {
            @Override
            public void onPageChanged(int i) {
                // Plays the narration that matches the plate's guide.
                if (NumberUtil.toInt(mPlateId) == PLATE_ID_2) {
                    MediaUtil.play(R.raw.guide_3, OpusSceneActivity.this);
                }

                if (NumberUtil.toInt(mPlateId) == PLATE_ID_3) {
                    MediaUtil.play(R.raw.guide_15, OpusSceneActivity.this);
                }
            }
        }, new OnGuideChangedListener() {
            @Override
            public void onShowed(Controller controller) {
            }

            @Override
            public void onRemoved(Controller controller) {
                // When the guide closes: stop the narration, clear the shared flag, re-enable the
                // tabs and report the shown guide to FragmentHome so it can record it.
                MediaUtil.stop();
                GUIDE_FLAG = false;
                PhoneUtil.setTabLayoutClickable(mTabLayout, true);

                if (NumberUtil.toInt(mPlateId) == PLATE_ID_2) {
                    FragmentHome.guideUnshow(AppConstant.GUIDE_CLASSIFICATION);
                } else if (NumberUtil.toInt(mPlateId) == PLATE_ID_3) {
                    FragmentHome.guideUnshow(AppConstant.GUIDE_CATALOG);
                }
            }
        });
    }
}
