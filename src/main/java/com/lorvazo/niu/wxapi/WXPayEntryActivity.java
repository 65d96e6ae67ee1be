package com.lorvazo.niu.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.lorvazo.core.tool.function.FunctionException;
import com.lorvazo.core.tool.function.FunctionManager;
import com.lorvazo.core.util.PreferencesUtil;
import com.lorvazo.core.util.ToastUtil;
import com.lorvazo.niu.activity.PurchaseOrderConfirmActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat starts this screen with its answer to the payment request PaymentUtil.wechatPay sent. The
 * answer is reported as PaymentUtil.aliPay reports Alipay's, then the screen closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app id PaymentUtil.wechatPay stored before sending the request.
        IWXAPI api = WXAPIFactory.createWXAPI(this, PreferencesUtil.getString("wechat_pay_app_id", ""));
        // handleIntent calls onResp before it returns.
        api.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            // 订单支付成功
            try {
                FunctionManager.getInstance().invokeFunction(
                        PurchaseOrderConfirmActivity.FUNC_NAME_PURCHASE_ORDER_PAY_SUCCESS);
            } catch (FunctionException e) {
                e.printStackTrace();
            }
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            // 用户中途取消
            ToastUtil.showLong("支付取消");
        } else {
            // 其他错误
            ToastUtil.showLong("支付失败");
        }
    }
}
