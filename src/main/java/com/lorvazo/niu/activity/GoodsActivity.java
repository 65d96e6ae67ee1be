/*
 * Shows a goods page in the web-view activity, with an add-to-cart button labeled with the
 * passed-in price. Tapping the button plays a sound and sends a cart-add request for the goods id.
 * On a success code it opens PurchaseOrderConfirmActivity with the returned cart id.
 */
package com.lorvazo.niu.activity;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorvazo.core.util.JsonUtil;
import com.lorvazo.core.util.SoundPoolUtil;
import com.lorvazo.core.util.StringUtil;
import com.lorvazo.core.util.ThreadUtil;
import com.lorvazo.core.util.UIUtil;
import com.lorvazo.niu.AppConstant;
import com.lorvazo.niu.AppBridge;
import com.lorvazo.niu.R;

import org.json.JSONObject;

public class GoodsActivity extends X5WebActivity {

    @BindView(R.id.tv_add_cart)
    TextView mAddCartView;

    private String mGoodsId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goods;
    }

    @Override
    protected void initView() {
        super.initView();

        /***
         * 获取传递参数
         */
        Bundle bundle = getIntent().getExtras();
        mGoodsId = bundle.getString("goodsId");

        // The button's tag holds the label template; every %goodsPrice% in it is replaced by the
        // passed price, so a tag "Buy %goodsPrice%" with price "12" becomes "Buy 12".
        mAddCartView.setText(StringUtil.toString(mAddCartView.getTag()).replaceAll("%goodsPrice%", bundle
                .getString("goodsPrice")));
    }

    @OnClick(R.id.tv_add_cart)
    public void addCart() {
        SoundPoolUtil.getInstance(UIUtil.getContext()).play();

        ThreadUtil.run(new ThreadUtil.ThreadRunable() {
            @Override
            public Object runData() {
                return AppBridge.cartAdd(mGoodsId);
            }

            @Override
            public void runUI(Object object) {
                JSONObject jsonObject = (JSONObject) object;
                // Any other result code does nothing here; on success, the new cart's "id" field
                // becomes "cartId" for the confirm screen.
                if (AppBridge.handleResponse(jsonObject) == AppConstant.RESULT_CODE_SUCCESS) {
                    /***
                     * 页面跳转
                     */
                    Bundle bundle = new Bundle();
                    bundle.putString("cartId", JsonUtil.getString(jsonObject, "id"));
                    UIUtil.startActivity(true, PurchaseOrderConfirmActivity.class, bundle);
                }
            }
        });
    }
}
