/*
 * Shows a bottom-anchored, full-width picker with up to four linked AreaView wheels for province,
 * city, district and town, and reports the result through AreaListener. AreaDialog itself only
 * sets up the window, binds views and wires the cancel button; the nested Builder holds the
 * per-level flags, labels, preset selections and the listener, and drives the wheels. Whenever a
 * level changes, Builder clears the lower wheels and calls AreaListener.selected with a target
 * wheel, the chosen item and a parent area id, while setXxxData loads a list into a wheel.
 * Builder.show() must come last: it applies visibility, attaches selection listeners, replays
 * presets and only then shows the dialog.
 */
package com.lorvazo.core.plug.dialog;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorvazo.core.plug.AreaView;
import com.lorvazo.core.plug.LoopView;
import com.lorvazo.core.util.JsonUtil;
import com.lorvazo.core.util.LanguageUtil;
import com.lorvazo.core.util.StringUtil;
import com.lorvazo.core.util.ToastUtil;
import com.lorvazo.core.util.ToolUtil;
import com.lorvazo.core.util.UIUtil;
import com.lorvazo.niu.R;

import java.util.List;

import org.json.JSONObject;

/**
 * @Description: 地区选择窗
 */
public class AreaDialog extends Dialog {

    /**
     * Cancel and confirm buttons plus one header label per level; the level labels keep their
     * layout visibility until Builder.show() turns on the ones whose level and showLabel flags are
     * set.
     */
    private TextView tv_cancle, tv_select, tv_province, tv_city, tv_district, tv_town;
    /**
     * One wheel per level, in province-to-town order; the confirm button reads getSelected() from
     * all four, including levels that are not shown.
     */
    private AreaView lv_province, lv_city, lv_district, lv_town;

    public AreaDialog(Context context) {
        this(context, R.style.BaseDialogStyle);
    }

    /**
     * Window setup runs before view binding because initView looks views up inside the content
     * that initDialog installs.
     */
    public AreaDialog(Context context, int themeResId) {
        super(context, themeResId);
        initDialog(context);
        initView();
    }

    /**
     * @Description: 初始化窗体
     */
    private void initDialog(Context context) {
        // The no-title feature has to be requested before setContentView, since Android refuses
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_area);
        setCancelable(true);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);

        // The width is forced to the display width in pixels, e.g. 1080 on a 1080-pixel-wide
        // screen, so the bottom sheet spans edge to edge.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = dm.widthPixels;
        window.setAttributes(wl);
    }

    /**
     * @Description: 初始化控件
     */
    private void initView() {
        tv_cancle = (TextView) findViewById(R.id.tv_cancle);
        tv_select = (TextView) findViewById(R.id.tv_submit);
        tv_province = (TextView) findViewById(R.id.tv_province);
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_district = (TextView) findViewById(R.id.tv_district);
        tv_town = (TextView) findViewById(R.id.tv_town);
        lv_province = (AreaView) findViewById(R.id.plug_province);
        lv_city = (AreaView) findViewById(R.id.plug_city);
        lv_district = (AreaView) findViewById(R.id.plug_district);
        lv_town = (AreaView) findViewById(R.id.plug_town);

        // Button captions go through LanguageUtil.map, so they follow its language mapping rather
        // than the raw string resources.
        tv_cancle.setText(LanguageUtil.map(UIUtil.getString(R.string.date_picker_cancle)));
        tv_select.setText(LanguageUtil.map(UIUtil.getString(R.string.date_picker_submit)));

        // 取消选择
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // Cancel only dismisses; no AreaListener callback fires, unlike the confirm button
                // that Builder wires.
                dismiss();
            }
        });
    }

    /**
     * Creates its AreaDialog immediately in the constructor, so every setter acts on that one
     * instance; flags, labels and presets are only stored until show() applies them.
     */
    public static class Builder {
        private AreaDialog mDialog;
        private AreaListener mAreaListener;

        public Builder(Context context) {
            this(context, R.style.BaseDialogStyle);
        }

        public Builder(Context context, int themeResId) {
            mDialog = new AreaDialog(context, themeResId);
            // Confirm reports the current item of every wheel, hidden levels included, then
            // dismisses; with no listener set it simply closes.
            mDialog.tv_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (mAreaListener != null) {
                        mAreaListener.confirm(mDialog.lv_province.getSelected(), mDialog.lv_city.getSelected(),
                                mDialog.lv_district.getSelected(), mDialog.lv_town.getSelected());
                    }
                    if (mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                }
            });
        }

        public Builder setCancelable(Boolean cancelable) {
            mDialog.setCancelable(cancelable);
            return this;
        }

        public Builder setProvinceData(List<JSONObject> data) {
            // The show flag is read at call time, so setShowXxx must come before this call to have
            // an effect; empty data leaves the wheel untouched. The middle item is preselected,
            // e.g. 7 items select index 3 and 1 item selects index 0.
            if (showProvince && !ToolUtil.isEmpty(data)) {
                mDialog.lv_province.setData(data);
                mDialog.lv_province.setSelected(data.size() / 2); // 默认选择中间位置
            }
            return this;
        }

        public Builder setCityData(List<JSONObject> data) {
            if (showCity && !ToolUtil.isEmpty(data)) {
                mDialog.lv_city.setData(data);
                mDialog.lv_city.setSelected(data.size() / 2);
            }
            return this;
        }

        public Builder setDistrictData(List<JSONObject> data) {
            if (showDistrict && !ToolUtil.isEmpty(data)) {
                mDialog.lv_district.setData(data);
                mDialog.lv_district.setSelected(data.size() / 2);
            }
            return this;
        }

        public Builder setTownData(List<JSONObject> data) {
            if (showTown && !ToolUtil.isEmpty(data)) {
                mDialog.lv_town.setData(data);
                mDialog.lv_town.setSelected(data.size() / 2);
            }
            return this;
        }

        /**
         * Defaults show province, city and district with labels and hide town; setting these after
         * show() changes nothing already applied.
         */
        private boolean showProvince = true;
        private boolean showCity = true;
        private boolean showDistrict = true;
        private boolean showTown = false;
        private String provinceLabel = "省";
        private String cityLabel = "市";
        private String districtLabel = "区";
        private String townLabel = "镇";
        private boolean showLabel = true;

        /**
         * @Description: 设置默认选中的地址
         */
        private JSONObject selectedProvince, selectedCity, selectedDistrict, selectedTown;

        /**
         * @Description: 省
         */
        public Builder setProvinceSelected(JSONObject selectedProvince) {
            this.selectedProvince = selectedProvince;
            return this;
        }

        /**
         * @Description: 市
         */
        public Builder setCitySelected(JSONObject selectedCity) {
            this.selectedCity = selectedCity;
            return this;
        }

        /**
         * @Description: 区
         */
        public Builder setDistrictSelected(JSONObject selectedDistrict) {
            this.selectedDistrict = selectedDistrict;
            return this;
        }

        /**
         * @Description: 镇
         */
        public Builder setTownSelected(JSONObject selectedTown) {
            this.selectedTown = selectedTown;
            return this;
        }

        /**
         * Overrides the BOTTOM gravity that initDialog sets.
         */
        public Builder setGravity(int gravity) {
            mDialog.getWindow().setGravity(gravity);
            return this;
        }

        // 设置是否显示标签
        public Builder setShowLabel(boolean showLabel) {
            this.showLabel = showLabel;
            return this;
        }

        // 设置是否显示省
        public Builder setShowProvince(boolean showProvince) {
            this.showProvince = showProvince;
            return this;
        }

        // 设置是否显示市
        public Builder setShowCity(boolean showCity) {
            this.showCity = showCity;
            return this;
        }

        // 设置是否显示区
        public Builder setShowDistrict(boolean showDistrict) {
            this.showDistrict = showDistrict;
            return this;
        }

        // 设置是否显示镇
        public Builder setShowTown(boolean showTown) {
            this.showTown = showTown;
            return this;
        }

        // 设置省的标签
        public Builder setProvinceLabel(String provinceLabel) {
            this.provinceLabel = provinceLabel;
            return this;
        }

        // 设置市的标签
        public Builder setCityLabel(String cityLabel) {
            this.cityLabel = cityLabel;
            return this;
        }

        // 设置区的标签
        public Builder setDistrictLabel(String districtLabel) {
            this.districtLabel = districtLabel;
            return this;
        }

        // 设置镇的标签
        public Builder setTownLabel(String townLabel) {
            this.townLabel = townLabel;
            return this;
        }

        /**
         * Both LoopView.DATA_CODE and DATA_NAME must be non-empty, because codes are read from
         * items by that key; otherwise only a short toast appears and the dialog is returned
         * unshown. The order matters: listeners are attached before presets are replayed, and the
         * listener must already be set so that the replay reaches AreaListener.selected.
         */
        public AreaDialog show() {
            if (!StringUtil.isEmpty(LoopView.DATA_CODE) && !StringUtil.isEmpty(LoopView.DATA_NAME)) {
                initArea();
                initListener();
                parseSelectedArea();
                mDialog.show();
            } else {
                ToastUtil.showShort("请设置地区的取值属性：DATA_CODE与DATA_NAME");
            }
            return mDialog;
        }

        /**
         * @Description: 初始化地区
         */
        private void initArea() {
            // Only turns views on and never hides them, so a level whose flag is off keeps
            // whatever visibility the layout gives it.
            if (showProvince) {
                if (showLabel) {
                    mDialog.tv_province.setText(provinceLabel);
                    mDialog.tv_province.setVisibility(View.VISIBLE);
                    // The shared label row becomes visible only when labels are on and at least
                    // one level is shown.
                    mDialog.findViewById(R.id.ll_label).setVisibility(View.VISIBLE);
                }
                mDialog.lv_province.setVisibility(View.VISIBLE);
            }
            if (showCity) {
                if (showLabel) {
                    mDialog.tv_city.setText(cityLabel);
                    mDialog.tv_city.setVisibility(View.VISIBLE);
                    mDialog.findViewById(R.id.ll_label).setVisibility(View.VISIBLE);
                }
                mDialog.lv_city.setVisibility(View.VISIBLE);
            }
            if (showDistrict) {
                if (showLabel) {
                    mDialog.tv_district.setText(districtLabel);
                    mDialog.tv_district.setVisibility(View.VISIBLE);
                    mDialog.findViewById(R.id.ll_label).setVisibility(View.VISIBLE);
                }
                mDialog.lv_district.setVisibility(View.VISIBLE);
            }
            if (showTown) {
                if (showLabel) {
                    mDialog.tv_town.setText(townLabel);
                    mDialog.tv_town.setVisibility(View.VISIBLE);
                    mDialog.findViewById(R.id.ll_label).setVisibility(View.VISIBLE);
                }
                mDialog.lv_town.setVisibility(View.VISIBLE);
            }
        }

        // 当前选择的地区id
        private String selectedAreaId = "";

        // 上一级的地区id
        private String parentAreaId = "";

        /**
         * 初始化监听器
         */
        private void initListener() {
            // Each wheel gets a listener only if its level is shown; every listener overwrites the
            // shared selectedAreaId and parentAreaId with the chosen item's code.
            if (showProvince) {
                // 省级地区的监听
                mDialog.lv_province.setOnSelectListener(new LoopView.onSelectListener() {
                    @Override
                    public void onSelect(JSONObject info) {
                        selectedAreaId = JsonUtil.getString(info, LoopView.DATA_CODE);
                        parentAreaId = selectedAreaId;
                        // Hidden levels are skipped: with city hidden and district shown, a
                        // province pick targets lv_district, and with all lower levels hidden
                        // nothing is cleared or reported.
                        if (showCity) {
                            provinceChange(mDialog.lv_city, info, parentAreaId);
                        } else if (showDistrict) {
                            provinceChange(mDialog.lv_district, info, parentAreaId);
                        } else if (showTown) {
                            provinceChange(mDialog.lv_town, info, parentAreaId);
                        }
                    }
                });
            }

            if (showCity) {
                // 市级地区的监听
                mDialog.lv_city.setOnSelectListener(new LoopView.onSelectListener() {
                    @Override
                    public void onSelect(JSONObject info) {
                        selectedAreaId = JsonUtil.getString(info, LoopView.DATA_CODE);
                        parentAreaId = selectedAreaId;
                        if (showDistrict) {
                            cityChange(mDialog.lv_district, info, parentAreaId);
                        } else if (showTown) {
                            cityChange(mDialog.lv_town, info, parentAreaId);
                        }
                    }
                });
            }

            if (showDistrict) {
                // 区级地区的监听
                mDialog.lv_district.setOnSelectListener(new LoopView.onSelectListener() {
                    @Override
                    public void onSelect(JSONObject info) {
                        selectedAreaId = JsonUtil.getString(info, LoopView.DATA_CODE);
                        parentAreaId = selectedAreaId;
                        if (showTown) {
                            districtChange(mDialog.lv_town, info, parentAreaId);
                        } else {
                            // With town hidden the district is the last level, so the listener is
                            // still told of the pick but receives a null wheel to fill.
                            districtChange(null, info, parentAreaId);
                        }
                    }
                });
            }

            if (showTown) {
                // 镇级地区的监听
                mDialog.lv_town.setOnSelectListener(new LoopView.onSelectListener() {
                    @Override
                    public void onSelect(JSONObject info) {
                        selectedAreaId = JsonUtil.getString(info, LoopView.DATA_CODE);
                        parentAreaId = selectedAreaId;
                        // Town is always the last level, so the target wheel passed on is null.
                        townChange(null, info, parentAreaId);
                    }
                });
            }
        }

        /**
         * 初始化默认选择的地区
         */
        private void parseSelectedArea() {
            // Replays the presets top-down, each call receiving the code of the preset above it.
            // For example, a province preset coded A and a city preset coded B call
            // selected(lv_province, province, "") and then selected(lv_city, city, "A"). Unlike
            // the wheel listeners, each preset passes its own level's wheel, and every step clears
            // the levels below it again.
            boolean change = false;
            if (selectedProvince != null && showProvince) {
                selectedAreaId = JsonUtil.getString(selectedProvince, LoopView.DATA_CODE);
                provinceChange(mDialog.lv_province, selectedProvince, parentAreaId);
                // Updated after the change call so the next level receives this level's code as
                // its parent id.
                parentAreaId = selectedAreaId;
                change = true;
            }
            if (selectedCity != null && showCity) {
                selectedAreaId = JsonUtil.getString(selectedCity, LoopView.DATA_CODE);
                cityChange(mDialog.lv_city, selectedCity, parentAreaId);
                parentAreaId = selectedAreaId;
                change = true;
            }
            if (selectedDistrict != null && showDistrict) {
                selectedAreaId = JsonUtil.getString(selectedDistrict, LoopView.DATA_CODE);
                districtChange(mDialog.lv_district, selectedDistrict, parentAreaId);
                parentAreaId = selectedAreaId;
                change = true;
            }
            if (selectedTown != null && showTown) {
                selectedAreaId = JsonUtil.getString(selectedTown, LoopView.DATA_CODE);
                townChange(mDialog.lv_town, selectedTown, parentAreaId);
                parentAreaId = selectedAreaId;
                change = true;
            }
            // With no usable preset, the topmost shown level is reported with a null item and an
            // empty parent id, which is the start signal for the first wheel.
            if (!change) {
                if (showProvince) {
                    provinceChange(mDialog.lv_province, selectedProvince, parentAreaId);
                } else if (showCity) {
                    cityChange(mDialog.lv_city, selectedCity, parentAreaId);
                } else if (showDistrict) {
                    districtChange(mDialog.lv_district, selectedDistrict, parentAreaId);
                } else if (showTown) {
                    townChange(mDialog.lv_town, selectedTown, parentAreaId);
                }
            }
        }

        /**
         * @Description: 省发生变化时，清空市区数据的选择
         */
        private void provinceChange(AreaView areaView, JSONObject info, String parentAreaId) {
            // Clears every shown wheel below province, flashes each one, then notifies the
            // listener; clearing comes first so stale lower choices are never visible next to new
            // data.
            if (showCity) {
                mDialog.lv_city.setData(null);
                executeAnimator(mDialog.lv_city);
            }
            if (showDistrict) {
                mDialog.lv_district.setData(null);
                executeAnimator(mDialog.lv_district);
            }
            if (showTown) {
                mDialog.lv_town.setData(null);
                executeAnimator(mDialog.lv_town);
            }
            if (mAreaListener != null) {
                mAreaListener.selected(areaView, info, parentAreaId);
            }
        }

        /**
         * @Description: 市发生变化时，清空区镇的数据选择
         */
        private void cityChange(AreaView areaView, JSONObject info, String parentAreaId) {
            // Same as provinceChange but only clears district and town.
            if (showDistrict) {
                mDialog.lv_district.setData(null);
                executeAnimator(mDialog.lv_district);
            }
            if (showTown) {
                mDialog.lv_town.setData(null);
                executeAnimator(mDialog.lv_town);
            }
            if (mAreaListener != null) {
                mAreaListener.selected(areaView, info, parentAreaId);
            }
        }

        /**
         * @Description: 区发生变化时，清空镇的数据选择
         */
        private void districtChange(AreaView areaView, JSONObject info, String parentAreaId) {
            if (showTown) {
                mDialog.lv_town.setData(null);
                executeAnimator(mDialog.lv_town);
            }
            if (mAreaListener != null) {
                mAreaListener.selected(areaView, info, parentAreaId);
            }
        }

        /**
         * @Description: 镇发生变化时
         */
        private void townChange(AreaView areaView, JSONObject info, String parentAreaId) {
            // Nothing sits below town, so only the listener is notified.
            if (mAreaListener != null) {
                mAreaListener.selected(areaView, info, parentAreaId);
            }
        }

        /**
         * @Description: 地区变动的动画
         */
        private void executeAnimator(View view) {
            // A 200 ms pulse: alpha runs 1 to 0 to 1 while both scales run 1 to 1.3 to 1, so each
            // cleared wheel ends at its original look.
            ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("alpha", 1, 0, 1),
                    PropertyValuesHolder.ofFloat("scaleX", 1, 1.3f, 1),
                    PropertyValuesHolder.ofFloat("scaleY", 1, 1.3f, 1))
                    .setDuration(200).start();
        }

        /**
         * Returns void, so it cannot be chained; call it before show() or the preset replay
         * reports nothing.
         */
        public void setAreaListener(AreaListener mAreaListener) {
            this.mAreaListener = mAreaListener;
        }
    }

    /**
     * Callback contract: confirm gets one item per level, and selected gets the wheel to fill
     * (null after the last shown level), the chosen item, which may be null, and the parent area
     * id.
     */
    public interface AreaListener {

        /**
         * @Description: 确定地区时的监听
         */
        void confirm(JSONObject province, JSONObject city, JSONObject district, JSONObject town);

        /**
         * @Description: 选择地区时的监听
         */
        void selected(AreaView areaView, JSONObject info, String parentAreaId);
    }
}
