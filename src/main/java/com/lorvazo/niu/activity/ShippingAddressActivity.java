/*
 * Lets the user create or edit a consignee's shipping address and save it. initView reads the
 * address id from the intent, and initData loads the stored address in the background and fills
 * the fields on success. The area text view is the shared state: its plain tag holds a map of the
 * chosen province, city and area JSON objects, and its keyed tag holds the chosen area id. The
 * area dialog uses that map to preselect its wheels and writes the new choice back on confirm.
 * submit validates the fields, saves them, invokes the function named by
 * PurchaseOrderConfirmActivity's constant, then finishes.
 */
package com.lorvazo.niu.activity;

import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorvazo.core.plug.AreaView;
import com.lorvazo.core.plug.LoopView;
import com.lorvazo.core.plug.dialog.AreaDialog;
import com.lorvazo.core.tool.function.FunctionException;
import com.lorvazo.core.util.HttpUtil;
import com.lorvazo.core.util.JsonUtil;
import com.lorvazo.core.util.SoundPoolUtil;
import com.lorvazo.core.util.StringUtil;
import com.lorvazo.core.util.ThreadUtil;
import com.lorvazo.core.util.ToastUtil;
import com.lorvazo.core.util.ToolUtil;
import com.lorvazo.core.util.UIUtil;
import com.lorvazo.niu.AppConstant;
import com.lorvazo.niu.AppBridge;
import com.lorvazo.niu.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 配送地址
 *
 */
public class ShippingAddressActivity extends BaseFullActivity {

    @BindView(R.id.et_consignee_name)
    TextView mConsigneeNameView;
    @BindView(R.id.et_consignee_contact)
    TextView mConsigneeContactView;
    @BindView(R.id.et_consignee_address)
    TextView mConsigneeAddressView;
    /**
     * Carries two tags. The plain tag is the map of province, city and area objects. The tag keyed
     * by R.id.tage_code is the area id string, which is all that checkSubmit and submit look at.
     */
    @BindView(R.id.tv_consignee_area)
    TextView mConsigneeAreaView;

    @BindView(R.id.ll_consignee_area)
    LinearLayout mConsigneeAreaLayout;

    /**
     * Area tree used by the dialog's wheels: provinces, each with a "children" array of cities,
     * each with a "children" array of districts. It is fetched on the first province wheel load
     * and reused after that.
     */
    private List<JSONObject> mAreas;
    /**
     * Empty or null means a new address. The value is passed unchanged to both the load and the
     * save request.
     */
    private String mShippingAddressId;

    @Override
    protected void initView() {
        // getExtras() returns null when the intent has no extras, so the caller must put a bundle
        // even for a new address.
        mShippingAddressId = getIntent().getExtras().getString("shippingAddressId");
        // The title depends only on whether an id was passed: no id gives the new-address title,
        // any id gives the edit title.
        setCommonTitleBar(StringUtil.isEmpty(mShippingAddressId) ? "新建地址" : "修改地址");
    }

    @Override
    protected void initData() {
        ThreadUtil.run(new ThreadUtil.ThreadRunable() {
            @Override
            public Object runData() {
                // The load is requested even when the id is empty. The fields change only if
                // handleResponse reports success.
                return AppBridge.shippingAddress(mShippingAddressId);
            }

            @Override
            public void runUI(Object data) {
                JSONObject json = (JSONObject) data;
                if (AppBridge.handleResponse(json) == AppConstant.RESULT_CODE_SUCCESS) {
                    Map<String, Object> map = new HashMap<>();
                    JSONObject province = JsonUtil.getJsonObject(json, "province");
                    JSONObject city = JsonUtil.getJsonObject(json, "city");
                    JSONObject area = JsonUtil.getJsonObject(json, "area");
                    // Builds the area label from whichever parts exist. Province "A", city "B" and
                    // area "C" give "A B C". A response with only a province gives "A " with a
                    // trailing space.
                    StringBuffer sb = new StringBuffer();
                    if (!JsonUtil.isEmpty(province)) {
                        map.put("province", province);
                        sb.append(JsonUtil.getString(province, "areaName") + " ");
                    }
                    if (!JsonUtil.isEmpty(city)) {
                        map.put("city", city);
                        sb.append(JsonUtil.getString(city, "areaName") + " ");
                    }
                    if (!JsonUtil.isEmpty(area)) {
                        map.put("area", area);
                        sb.append(JsonUtil.getString(area, "areaName"));
                        // The area id is stored only when an area object came back. Without one
                        // the keyed tag stays unset, and checkSubmit asks the user to choose an
                        // area.
                        mConsigneeAreaView.setTag(R.id.tage_code, JsonUtil.getString(area, "id"));
                    }
                    mConsigneeAreaView.setText(sb.toString());
                    mConsigneeNameView.setText(JsonUtil.getString(json, "consigneeName"));
                    mConsigneeContactView.setText(JsonUtil.getString(json, "consigneeContact"));
                    mConsigneeAddressView.setText(JsonUtil.getString(json, "consigneeAddress"));
                    // The map is stored even when empty. The dialog then sees a non-null map, and
                    // each map.get returns null for the missing parts.
                    mConsigneeAreaView.setTag(map);
                }
            }
        });
    }

    @OnClick(R.id.ll_consignee_area)
    public void cosigneeArea() {
        SoundPoolUtil.getInstance(UIUtil.getContext()).play();
        // These are static fields on LoopView, so setting them here changes the keys for every
        // LoopView. They must be set before the dialog is built, because the wheels and the
        // lookups below read them.
        LoopView.DATA_CODE = "id";
        LoopView.DATA_NAME = "areaName";
        // The map is null until initData has loaded successfully. In that case the dialog opens
        // with no preselection.
        final Map<String, Object> areaMap = (Map<String, Object>) mConsigneeAreaView.getTag();
        AreaDialog.Builder builder = new AreaDialog.Builder(this);
        builder.setShowLabel(false);
        if (areaMap != null) {
            builder.setProvinceSelected((JSONObject) areaMap.get("province"));
            builder.setCitySelected((JSONObject) areaMap.get("city"));
            builder.setDistrictSelected((JSONObject) areaMap.get("area"));
        }
        builder.setAreaListener(new AreaDialog.AreaListener() {
            @Override
            public void confirm(JSONObject province, JSONObject city, JSONObject district, JSONObject street) {
                // The choice is written into the existing map. If no map was ever set, the plain
                // tag stays null and only the id tag and the label are updated. The street
                // argument is ignored.
                Map<String, Object> tag = (Map<String, Object>) mConsigneeAreaView.getTag();
                if (tag != null) {
                    tag.put("province", province);
                    tag.put("city", city);
                    tag.put("area", district);
                }
                mConsigneeAreaView.setTag(tag);
                // The district's id becomes the area that submit sends.
                mConsigneeAreaView.setTag(R.id.tage_code, JsonUtil.getString(district, "id"));
                // For province "A", city "B" and district "C" the label reads "A B C". Unlike
                // initData, this joins all three parts without checking for empty ones.
                mConsigneeAreaView.setText(JsonUtil.getString(province, LoopView.DATA_NAME) + " "
                        + JsonUtil.getString(city, LoopView.DATA_NAME) + " " + JsonUtil.getString(district, LoopView.DATA_NAME));
            }

            @Override
            public void selected(final AreaView target, final JSONObject selected, String parentAreaId) {
                if (target == null) {
                    return;
                }
                // Each wheel is marked as loading before its data is looked up or fetched.
                target.setLoading(true);
                // 省
                if (target.getId() == R.id.plug_province) {
                    // Only the first call goes to the network. Later calls return the cached
                    // mAreas, which is why runUI checks the cache again to tell the two cases
                    // apart.
                    ThreadUtil.run(new ThreadUtil.ThreadRunable(500) {
                        @Override
                        public Object runData() {
                            if (ToolUtil.isEmpty(mAreas)) {
                                return AppBridge.getAreaList(true);
                            }
                            return mAreas;
                        }

                        @Override
                        public void runUI(Object data) {
                            // firstLoad is true only when the cache was empty before this run. If
                            // the fetch fails, mAreas stays empty, the wheel gets that empty data,
                            // and the next province load tries the fetch again.
                            boolean firstLoad = false;
                            if (ToolUtil.isEmpty(mAreas)) {
                                firstLoad = true;
                                JSONObject json = (JSONObject) data;
                                if (AppBridge.handleResponse(json) == AppConstant.RESULT_CODE_SUCCESS) {
                                    mAreas = JsonUtil.toList(JsonUtil.getJsonArray(json, "dataList"));
                                }
                            }
                            target.setData(mAreas);
                            target.setSelected(selected);
                            if (firstLoad) {
                                // The selection is performed programmatically only after a fresh
                                // fetch. Loads served from the cache set data and selection
                                // without it.
                                target.performSelect();
                            }
                        }
                    });
                }
                // 市
                else if (target.getId() == R.id.plug_city) {
                    if (ToolUtil.isEmpty(mAreas)) {
                        // With no area tree yet there is nothing to show, so the city wheel is
                        // cleared.
                        target.setData(null);
                        return;
                    }
                    // Takes the first province whose id equals parentAreaId. If none matches, the wheel
                    // keeps its current data.
                    for (JSONObject province : mAreas) {
                        if (JsonUtil.getString(province, LoopView.DATA_CODE).equals(parentAreaId)) {
                            target.setData(JsonUtil.toList(JsonUtil.getJsonArray(province, "children")));
                            if (areaMap != null) {
                                // Preselects the saved city and performs the selection. The
                                // district branch below sets its selection without performing it.
                                target.setSelected((JSONObject) areaMap.get("city"));
                                target.performSelect();
                            }
                            return;
                        }
                    }
                }
                // 区
                else if (target.getId() == R.id.plug_district) {
                    if (ToolUtil.isEmpty(mAreas)) {
                        target.setData(null);
                        return;
                    }
                    // Searches every province's cities for the id in parentAreaId, skipping provinces
                    // without children. The found flag stops the outer loop at the first match.
                    for (JSONObject province : mAreas) {
                        // Each province's cities are parsed from its "children" array on every
                        // call. Nothing is cached per province.
                        List<JSONObject> cities = JsonUtil.toList(JsonUtil.getJsonArray(province, "children"));
                        if (ToolUtil.isEmpty(cities)) {
                            continue;
                        }
                        boolean found = false;
                        for (JSONObject city : cities) {
                            if (JsonUtil.getString(city, LoopView.DATA_CODE).equals(parentAreaId)) {
                                target.setData(JsonUtil.toList(JsonUtil.getJsonArray(city, "children")));
                                if (areaMap != null) {
                                    target.setSelected((JSONObject) areaMap.get("area"));
                                }
                                found = true;
                                break;
                            }
                        }
                        if (found) {
                            break;
                        }
                    }
                }
            }
        });
        // The dialog's wheels then call selected() to fill themselves from mAreas.
        builder.show();
    }

    @OnClick(R.id.tv_submit)
    public void submit() {
        SoundPoolUtil.getInstance(UIUtil.getContext()).play();
        // Stops at the first failing check. checkSubmit has already shown the toast for it.
        if (!checkSubmit()) {
            return;
        }
        // All four values are read on the calling thread and captured as finals, so runData does
        // not touch the views.
        final String cosigneeName = mConsigneeNameView.getText().toString();
        final String cosigneeContact = mConsigneeContactView.getText().toString();
        // The area sent is the id held in the keyed tag, not the label text.
        final String cosigneeArea = StringUtil.toString(mConsigneeAreaView.getTag(R.id.tage_code));
        final String cosigneeAddress = mConsigneeAddressView.getText().toString();
        ThreadUtil.run(new ThreadUtil.ThreadRunable() {
            @Override
            public Object runData() {
                return AppBridge.shippingAddressDo(mShippingAddressId,
                                               cosigneeName,
                                               cosigneeContact,
                                               cosigneeArea,
                                               cosigneeAddress);
            }

            @Override
            public void runUI(Object data) {
                JSONObject json = (JSONObject) data;
                if (AppBridge.handleResponse(json) == AppConstant.RESULT_CODE_SUCCESS) {
                    try {
                        // Notifies the purchase order confirm screen through the named function. A
                        // FunctionException is only printed, and the activity still finishes.
                        mFunctionManager.invokeFunction(PurchaseOrderConfirmActivity.FUNC_NAME_PURCHASE_ORDER_SHIPPING_ADDRESS);
                    } catch (FunctionException e) {
                        e.printStackTrace();
                    }
                    // The activity finishes only on success. A failed save leaves the form open
                    // with its input intact.
                    finish();
                }
            }
        });
    }

    // 校验提交数据
    private boolean checkSubmit() {
        // Checks run in order: name, contact, area id, detail address, then network. The first
        // failure shows its toast and returns false. For example, a filled name with an empty
        // contact shows the phone-number prompt. Only emptiness is tested, never format.
        if (mConsigneeNameView.getText().toString().equals("")) {
            ToastUtil.showShort("请输入收件人姓名");
            return false;
        }
        if (mConsigneeContactView.getText().toString().equals("")) {
            ToastUtil.showShort("请输入手机号码");
            return false;
        }
        // An area counts as chosen only through the keyed id tag, which initData or the dialog's
        // confirm sets.
        if (StringUtil.toString(mConsigneeAreaView.getTag(R.id.tage_code)).equals("")) {
            ToastUtil.showShort("请选择所在地区");
            return false;
        }
        if (mConsigneeAddressView.getText().toString().equals("")) {
            ToastUtil.showShort("请输入详细地址");
            return false;
        }
        if (!HttpUtil.checkNewWork()) {
            ToastUtil.showNoNetwork();
            return false;
        }
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shipping_address;
    }
}
