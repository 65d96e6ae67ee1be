/*
 * Starts an in-app payment through one of two third-party SDKs: WeChat Pay, built from
 * server-supplied JSON order fields, and Alipay, driven by a signed order string. Neither method
 * returns the outcome to its caller. The WeChat result is delivered later through the SDK, outside
 * this class. The Alipay result is handled here, and a success fires a function registered under a
 * name.
 */
package com.lorvazo.core.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.alipay.sdk.app.PayTask;
import com.lorvazo.core.tool.function.FunctionException;
import com.lorvazo.core.tool.function.FunctionManager;
import com.lorvazo.niu.activity.PurchaseOrderConfirmActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.json.JSONObject;

public class PaymentUtil {

	// 微信
	public static void wechatPay(Context context, JSONObject json) {
		String appId = JsonUtil.getString(json, "appid");
		IWXAPI api = WXAPIFactory.createWXAPI(context, null);
		api.registerApp(appId);
		// The app id is saved before the install and version checks, so it is stored even when the
		// method returns early.
		PreferencesUtil.putString("wechat_pay_app_id", appId);

		if (!api.isWXAppInstalled()) {
			ToastUtil.showLong("没有安装微信客户端");
			return;
		}

		if (api.getWXAppSupportAPI() < 570425345) {
			ToastUtil.showLong("当前微信版本过低,不支持微信支付，请安装或升级微信版本");
			return;
		}

		PayReq req = new PayReq();
		req.appId = appId;
		req.partnerId = JsonUtil.getString(json, "partnerid");
		req.prepayId = JsonUtil.getString(json, "prepayid");
		req.nonceStr = JsonUtil.getString(json, "noncestr");
		req.timeStamp = JsonUtil.getString(json, "timestamp");
		req.packageValue = JsonUtil.getString(json, "package");
		req.sign = JsonUtil.getString(json, "sign");
		req.extData = JsonUtil.getString(json, "extdata");
		// Each request field is read from the JSON key of the same lowercase name; sendReq only
		// hands the request to WeChat and does not wait for the payment to finish.
		api.sendReq(req);

	}

	public static void aliPay(final Activity activity,
			final String orderInfo) {
		// Both phone-state and storage permission must already be granted; otherwise no payment
		// starts and the permissions are requested with code 8, so the caller has to invoke aliPay
		// again after the grant.
		if (ContextCompat.checkSelfPermission(activity,
				Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
				&& ContextCompat
						.checkSelfPermission(
								activity,
								android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

			ThreadUtil.run(new ThreadUtil.ThreadRunable() {

				@Override
				public Object runData() {
					PayTask alipay = new PayTask(activity);
					Map<String, String> result = alipay.payV2(orderInfo, true);
					return result;
				}

				@Override
				public void runUI(Object object) {
					// runUI expects the result map returned by runData; status 9000 fires the
					// purchase-success function, 6001 shows a cancel toast, and any other value
					// shows a failure toast.
					Map<String, String> result = (Map<String, String>) object;
					String resultStatus = StringUtil.toString(result
							.get("resultStatus"));
					if (resultStatus.equals("9000")) {
						// 订单支付成功
						try {
							FunctionManager
									.getInstance()
									.invokeFunction(
											PurchaseOrderConfirmActivity.FUNC_NAME_PURCHASE_ORDER_PAY_SUCCESS);
						} catch (FunctionException e) {
							e.printStackTrace();
						}
					} else if (resultStatus.equals("6001")) {
						// 用户中途取消
						ToastUtil.showLong("支付取消");
					} else {
						// 其他错误
						ToastUtil.showLong("支付失败");
					}
				}

			});
		} else {
			PermissionUtil
					.requestPermission(
							activity,
							new String[] { Manifest.permission.READ_PHONE_STATE,
									android.Manifest.permission.WRITE_EXTERNAL_STORAGE },
							8);
		}

	}
}
