/*
 * Confirm-order screen for one cart. It loads an order preview for the cart id from the intent,
 * shows the address, goods, payable amount and payment choices, then creates the order and starts
 * payment. LoadLayout drives loading: onLoad fetches mData and returns a state, and onResult fills
 * the views from it. Submitting creates the purchase order once and keeps its id.
 * purchaseOrderPaid then asks for payment parameters and hands them to PaymentUtil. Two functions
 * are registered by name in mFunctionManager; one reloads the screen and the other shows the
 * payment-success dialog.
 */
package com.lorvazo.niu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorvazo.core.plug.LoadLayout;
import com.lorvazo.core.plug.dialog.AlertDialog2;
import com.lorvazo.core.tool.function.FunctionException;
import com.lorvazo.core.tool.function.FunctionNoParamNoResult;
import com.lorvazo.core.util.GlideUtil;
import com.lorvazo.core.util.HttpUtil;
import com.lorvazo.core.util.JsonUtil;
import com.lorvazo.core.util.PaymentUtil;
import com.lorvazo.core.util.PermissionUtil;
import com.lorvazo.core.util.SoundPoolUtil;
import com.lorvazo.core.util.StringUtil;
import com.lorvazo.core.util.ThreadUtil;
import com.lorvazo.core.util.ToastUtil;
import com.lorvazo.core.util.ToolUtil;
import com.lorvazo.core.util.UIUtil;
import com.lorvazo.niu.AppBridge;
import com.lorvazo.niu.R;
import com.lorvazo.niu.fragment.FragmentOpusScene2;

import java.util.List;

import org.json.JSONObject;

public class PurchaseOrderConfirmActivity extends BaseFullActivity implements LoadLayout.OnLoadLayoutListener {
    /**
     * Both names are prefixed with the class name so they differ from function names registered by
     * other screens.
     */
    public static final String FUNC_NAME_PURCHASE_ORDER_SHIPPING_ADDRESS = PurchaseOrderConfirmActivity.class.getName()
            + "_SHIPPING_ADDRESS";
    public static final String FUNC_NAME_PURCHASE_ORDER_PAY_SUCCESS      = PurchaseOrderConfirmActivity.class.getName()
            + "_PAY_SUCCESS";
    @BindView(R.id.plug_load_layout)
    LoadLayout   mLoadLayout;
    @BindView(R.id.ll_shipping)
    LinearLayout mShippingLayout;
    @BindView(R.id.ll_shipping_address)
    LinearLayout mShippingAddressLayout;
    @BindView(R.id.ll_goods)
    LinearLayout mGoodsLayout;
    @BindView(R.id.tv_add_shipping)
    TextView     mAddShippingView;
    @BindView(R.id.tv_consignee_name)
    TextView     mConsigneeNameView;
    @BindView(R.id.tv_consignee_contact)
    TextView     mConsigneeContactView;
    @BindView(R.id.tv_consignee_address)
    TextView     mConsigneeAddressView;
    @BindView(R.id.img_goods)
    ImageView    mGoodsImageView;
    @BindView(R.id.tv_goods_name)
    TextView     mGoodsNameView;
    @BindView(R.id.tv_goods_brief)
    TextView     mGoodsBriefView;
    @BindView(R.id.tv_goods_price)
    TextView     mGoodsPriceView;
    @BindView(R.id.tv_payable_amount)
    TextView     mPayableAmountView;
    @BindView(R.id.ll_payment)
    LinearLayout mPaymentLayout;
    @BindView(R.id.ll_shipping_way)
    LinearLayout mShippingWayLayout;
    /**
     * The confirm response, written by onLoad and read by onResult.
     */
    private JSONObject mData;
    /**
     * The Alipay sign string, kept so the permission callback can start Alipay again with the same
     * data.
     */
    private String     mOrderInfo;
    /**
     * The id of the selected payment row, set by onPaymentChecked; checkSubmit blocks submission
     * while it is empty.
     */
    private String     mPaymentId;
    private String     mCartId;
    /**
     * Set after the first successful submit; while it is non-empty, submit skips order creation
     * and only requests payment.
     */
    private String     mPurchaseOrderId;
    /**
     * Taken from the response; it decides whether the address blocks are shown and whether
     * checkSubmit demands an address.
     */
    private boolean    mShippingFlag;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_purchase_order_confirm;
    }

    @Override
    protected void initView() {
        setCommonTitleBar("确认订单");

        // The extras must carry "cartId"; it is sent with both the confirm and the submit
        // requests.
        mCartId = getIntent().getExtras().getString("cartId");

        mGoodsImageView.getLayoutParams().width = UIUtil.getDimens(R.dimen.width_110);
        // Height copies the width, which makes the goods thumbnail square.
        mGoodsImageView.getLayoutParams().height = mGoodsImageView.getLayoutParams().width;
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mFunctionManager.addFunction(new FunctionNoParamNoResult(FUNC_NAME_PURCHASE_ORDER_SHIPPING_ADDRESS) {
            @Override
            public void function() {
                // Re-runs onLoad and onResult through the load layout, so the address section
                // reflects the current address.
                mLoadLayout.show(false);
            }
        });
        mFunctionManager.addFunction(new FunctionNoParamNoResult(FUNC_NAME_PURCHASE_ORDER_PAY_SUCCESS) {
            @Override
            public void function() {
                // Confirming the dialog plays the sound, refreshes FragmentOpusScene2, then closes
                // this screen. The refresh is only registered once a scene list has been opened;
                // without it the exception is printed and the screen still closes.
                AlertDialog2.Builder builder = new AlertDialog2.Builder(UIUtil.getActivity());
                builder.setTitle("订单支付成功");
                builder.setPositiveButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            SoundPoolUtil.getInstance(UIUtil.getContext()).play();
                            mFunctionManager.invokeFunction(FragmentOpusScene2.FUNC_NAME_HANDLE_REFRESH);
                        } catch (FunctionException e) {
                            e.printStackTrace();
                        } finally {
                            UIUtil.closeActivity();
                        }
                    }
                });
                builder.show();
            }
        });
        mLoadLayout.setOnLoadLayoutListener(this);
        // Starts the first load; LoadLayout then calls onLoad and passes its returned state to
        // onResult.
        mLoadLayout.show(true);
    }

    // Load states: 5 = no network, 9 = success, 3 = error
    @Override
    public int onLoad() {
        // Offline returns the no-network state without sending a request. Otherwise any result
        // code other than 0 maps to the error state.
        if (!HttpUtil.checkNewWork()) {
            return LoadLayout.STATE_NO_NETWORK;
        }
        mData = AppBridge.purchaseOrderConfirm(mCartId);
        return AppBridge.getResultCode(mData) == 0 ? LoadLayout.STATE_SUCCESS : LoadLayout.STATE_ERROR;
    }

    @Override
    public void onResult(int state) {
        // On success every section is rebuilt from mData; any other state passes mData to
        // AppBridge.handleError.
        if (state == LoadLayout.STATE_SUCCESS) {
            mShippingFlag = JsonUtil.getBoolean(mData, "shippingFlag");
            if (mShippingFlag) {
                JSONObject shippingAddress = JsonUtil.getJsonObject(mData, "shippingAddress");
                mShippingLayout.setVisibility(View.VISIBLE);
                mShippingWayLayout.setVisibility(View.VISIBLE);
                // With no address, clearing the tag drops an id left from an earlier load, and the
                // add-address prompt replaces the address block.
                if (JsonUtil.isEmpty(shippingAddress)) {
                    ToastUtil.showShort("请添加您的收货地址!");
                    mShippingLayout.setTag(null);
                    mShippingAddressLayout.setVisibility(View.GONE);
                    mAddShippingView.setVisibility(View.VISIBLE);
                } else {
                    mShippingAddressLayout.setVisibility(View.VISIBLE);
                    mAddShippingView.setVisibility(View.GONE);
                    // The address id is stored as the tag of mShippingLayout. Submit and the
                    // address picker read it back from there. Without an address it is cleared.
                    mShippingLayout.setTag(JsonUtil.getString(shippingAddress, "id"));
                    mConsigneeNameView.setText(JsonUtil.getString(shippingAddress, "consigneeName"));
                    mConsigneeContactView.setText(JsonUtil.getString(shippingAddress, "consigneeContact"));
                    mConsigneeAddressView.setText(JsonUtil.getString(shippingAddress, "consigneeAddress"));
                }
            } else {
                mShippingLayout.setVisibility(View.GONE);
                mShippingWayLayout.setVisibility(View.GONE);
            }
            // Only the first cart item's goods are shown, and that goods object is also stored as
            // the tag of mGoodsLayout.
            List<JSONObject> cartItems = JsonUtil.toList(JsonUtil.getJsonArray(mData, "cartItems"));
            JSONObject goods = JsonUtil.getJsonObject(cartItems.get(0), "goods");
            mGoodsNameView.setText(JsonUtil.getString(goods, "goodsName"));
            mGoodsBriefView.setText(JsonUtil.getString(goods, "goodsBrief"));
            mGoodsPriceView.setText(JsonUtil.getMoneyCNY(goods, "goodsPrice"));
            GlideUtil.load(UIUtil.getContext(), JsonUtil.getString(goods, "goodsImage"), mGoodsImageView);
            mPayableAmountView.setText(JsonUtil.getMoneyCNY(mData, "payableAmount"));
            // Payment rows are rebuilt on each successful load, and buildPayment preselects the
            // first one.
            buildPayment(JsonUtil.toList(JsonUtil.getJsonArray(mData, "payments")));
            mGoodsLayout.setTag(goods);
        } else {
            AppBridge.handleError(mData);
        }
    }

    @OnClick(R.id.ll_shipping)
    public void shippingAddress(View view) {
        SoundPoolUtil.getInstance(UIUtil.getContext()).play();
        Bundle bundle = new Bundle();
        // The current address id is read back from the tag and passed as "shippingAddressId".
        bundle.putString("shippingAddressId", StringUtil.toString(mShippingLayout.getTag()));
        UIUtil.startActivity(ShippingAddressActivity.class, bundle);
    }

    @OnClick(R.id.ll_goods)
    public void goods(View view) {

    }

    @OnClick(R.id.tv_submit)
    public void submit(View view) {
        // Fast repeated taps return before any sound or request, so a double tap does not send two
        // submit requests.
        if (ToolUtil.isFastClick()) {
            return;
        }
        SoundPoolUtil.getInstance(UIUtil.getContext()).play();
        if (!checkSubmit()) return;
        // An order created by an earlier tap is not submitted again. Only payment is retried, with
        // the stored id and the current payment choice.
        if (StringUtil.notEmpty(mPurchaseOrderId)) {
            purchaseOrderPaid();
            return;
        }
        // ThreadUtil runs runData for the submit request and hands its return value to runUI. Only
        // result code 0 stores the order id and goes on to payment.
        ThreadUtil.run(new ThreadUtil.ThreadRunable() {
            @Override
            public Object runData() {
                return AppBridge.purchaseOrderSubmit(mCartId,
                        StringUtil.toString(mShippingLayout.getTag()));
            }

            @Override
            public void runUI(Object object) {
                JSONObject jsonObject = (JSONObject) object;
                int resultCode = AppBridge.handleResponse(jsonObject);
                switch (resultCode) {
                    case 0:
                        mPurchaseOrderId = JsonUtil.getString(jsonObject, "id");
                        purchaseOrderPaid();
                        break;

                    default:
                        break;
                }
            }
        });
    }

    private void buildPayment(List<JSONObject> paymentList) {
        // An empty list returns early, which leaves any rows from a previous load in place.
        if (ToolUtil.isEmpty(paymentList)) {
            return;
        }
        mPaymentLayout.removeAllViews();
        for (JSONObject item : paymentList) {
            View viewItem = buildPaymentItem(item);
            mPaymentLayout.addView(viewItem);
        }
        // The first row's checkmark is passed to onPaymentChecked, so a payment is selected as
        // soon as rows exist.
        onPaymentChecked(mPaymentLayout.getChildAt(0).findViewById(R.id.img_payment_selected));
    }

    private View buildPaymentItem(JSONObject payment) {
        View view = UIUtil.inflate(R.layout.item_payment);
        ImageView imgPaymentIcon = view.findViewById(R.id.img_payment_icon);
        TextView tvPaymentName = view.findViewById(R.id.tv_payment_name);
        ImageView imgPaymentSelected = view.findViewById(R.id.img_payment_selected);
        // The payment id lives on the checkmark view under R.id.tage_id; onPaymentChecked compares
        // these tags to find the chosen row.
        imgPaymentSelected.setTag(R.id.tage_id, JsonUtil.getString(payment, "id"));
        tvPaymentName.setText(JsonUtil.getString(payment, "paymentName"));
        GlideUtil.load(this, JsonUtil.getString(payment, "paymentIcon"), imgPaymentIcon, true);
        // The whole row takes the tap, but it passes on the row's checkmark, because that view
        // carries the id tag.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundPoolUtil.getInstance(UIUtil.getContext()).play();
                onPaymentChecked(imgPaymentSelected);
            }
        });
        return view;
    }

    public void onPaymentChecked(View view) {
        // Every row is compared with the tapped view's tag. The matching checkmark gets the
        // selected image and the others get the unselected one. For example, with rows tagged "11"
        // and "12", tapping the second marks it, unmarks the first and sets mPaymentId to "12".
        int count = mPaymentLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            ImageView imgPaymentSelected = mPaymentLayout.getChildAt(i).findViewById(
                    R.id.img_payment_selected);
            if (StringUtil.toString(imgPaymentSelected.getTag(R.id.tage_id)).equals(
                    StringUtil.toString(view.getTag(R.id.tage_id)))) {
                GlideUtil.load(this, "2131493012", imgPaymentSelected);
            } else {
                GlideUtil.load(this, "2131493013", imgPaymentSelected);
            }
        }
        mPaymentId = StringUtil.toString(view.getTag(R.id.tage_id));
    }

    private boolean checkSubmit() {
        // The checks run in order: address only when shipping is required, then payment choice,
        // then network. The first failure shows its toast and stops the submit.
        String shippingAddressId = StringUtil.toString(mShippingLayout.getTag());
        if (mShippingFlag && shippingAddressId.equals("")) {
            ToastUtil.showShort("请添加您的收货地址!");
            return false;
        }
        if (StringUtil.isEmpty(mPaymentId)) {
            ToastUtil.showShort("请选择支付方式!");
            return false;
        }
        if (!HttpUtil.checkNewWork()) {
            ToastUtil.showNoNetwork();
            return false;
        }
        return true;
    }

    private void purchaseOrderPaid() {
        // Requests payment parameters for the stored order id and the chosen payment. With result
        // code 0, errorFlag in paymentParams decides between a failure toast and calling
        // PaymentUtil. A payment id matching neither branch does nothing.
        ThreadUtil.run(new ThreadUtil.ThreadRunable() {
            @Override
            public Object runData() {
                return AppBridge.purchaseOrderPaid(mPurchaseOrderId,
                        mPaymentId);
            }

            @Override
            public void runUI(Object object) {
                JSONObject jsonObject = (JSONObject) object;
                int resultCode = AppBridge.handleResponse(jsonObject);
                switch (resultCode) {
                    case 0:
                        boolean errorPay = JsonUtil.getBoolean(
                                JsonUtil.getJsonObject(jsonObject, "paymentParams"), "errorFlag");
                        // "12" is WeChat Pay, "11" is Alipay
                        if (mPaymentId.equals("12")) {
                            if (errorPay) {
                                ToastUtil.showShort("发起微信支付失败");
                            } else {
                                PaymentUtil.wechatPay(PurchaseOrderConfirmActivity.this, JsonUtil.getJsonObject(
                                        jsonObject, "paymentParams"));
                            }
                        } else if (mPaymentId.equals("11")) {
                            if (errorPay) {
                                ToastUtil.showShort("发起支付宝支付失败");
                            } else {
                                // The sign is kept in mOrderInfo so the permission callback can
                                // repeat the Alipay call.
                                mOrderInfo = JsonUtil.getString(JsonUtil.getJsonObject(jsonObject,
                                        "paymentParams"), "sign");
                                PaymentUtil.aliPay(PurchaseOrderConfirmActivity.this, mOrderInfo);
                            }
                        }
                        break;

                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // When the permissions are granted, only request code 8 acts: it starts Alipay again with
        // the kept mOrderInfo. Any refusal shows a toast.
        if (PermissionUtil.handleGrantPermissions(permissions, grantResults)) {
            switch (requestCode) {
                case 8:
                    PaymentUtil.aliPay(PurchaseOrderConfirmActivity.this, mOrderInfo);
                    break;

                default:
                    break;
            }
        } else {
            ToastUtil.showShort("请开启相应的授权");
        }

    }
}
