/*
 * Turns each app action into a form-style request to a remote server and returns the reply as a
 * JSONObject. Almost every public method fills a new HashMap with its arguments and passes it to
 * baseRequest together with a path under HTTP_PATH; voiceUpload uses uploadFile instead. Both
 * baseRequest and uploadFile add accessCode and the stored access token before the HTTP call. Two
 * methods answer from memory without any network call: getShareList and getAreaList(long). A
 * caller then passes the reply to handleResponse, which reads resultCode and either shows the
 * message as a toast or, through handleError, shows a dialog and may open the login, main or
 * settings flow.
 */
package com.lorvazo.niu;

import android.os.Bundle;

import com.lorvazo.core.plug.dialog.AlertDialog;
import com.lorvazo.core.tool.ActivityManager;
import com.lorvazo.core.util.CoderUtil;
import com.lorvazo.core.util.DialogUtil;
import com.lorvazo.core.util.HttpUtil;
import com.lorvazo.core.util.JsonUtil;
import com.lorvazo.core.util.PreferencesUtil;
import com.lorvazo.core.util.StringUtil;
import com.lorvazo.core.util.ToastUtil;
import com.lorvazo.core.util.UIUtil;
import com.lorvazo.niu.activity.LoginActivity;
import com.lorvazo.niu.activity.MainActivity;
import com.lorvazo.niu.activity.SettingActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppBridge {
    public static final String HTTP_PATH = System.getProperty("niu.bridge.url", "https://app.sample-bridge.example/");

    /**
     * 系统版本
     */
    public static JSONObject getVersion() {
        // Passes null as the parameter map; baseRequest replaces it with a new map, so the request
        // still carries accessCode and accessToken.
        return baseRequest(HTTP_PATH + "bridge/system_version.htm", null);
    }

    /**
     * 系统配置
     */
    public static JSONObject systemConfig(String deviceId) {
        // Each call builds its own map because baseRequest adds its two access keys to this same
        // map; the map therefore has to be mutable and must not be shared between concurrent
        // requests.
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("deviceId", deviceId);
        return baseRequest(HTTP_PATH + "bridge/system_config.htm", paramMap);
    }

    /**
     * 验证码发送
     */
    public static JSONObject sendMobileCode(String userMobile) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("userMobile", userMobile);
        return baseRequest(HTTP_PATH + "bridge/mobile_code_send.htm", paramMap);
    }

    /**
     * 首页数据
     */
    public static JSONObject getSiteIndex(String deviceId) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("deviceId", deviceId);
        return baseRequest(HTTP_PATH + "bridge/index.htm", paramMap);
    }

    /**
     * 用户基本信息
     */
    public static JSONObject getBasicInfo() {
        // Sends only the access keys, so which user's data comes back depends entirely on the
        // stored token; before a token is saved, the accessToken sent is the empty string.
        return baseRequest(HTTP_PATH + "bridge/buyer/info.htm", null);
    }

    /**
     * 用户登陆
     */
    public static JSONObject login(String userMobile, String userPassword) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("userMobile", userMobile);
        paramMap.put("userPassword", userPassword);
        // The reply is returned untouched and nothing here writes "access_token"; the token must
        // be saved to preferences under that key before baseRequest will send it.
        return baseRequest(HTTP_PATH + "bridge/user_login.htm", paramMap);
    }

    /**
     * 用户注销
     */
    public static JSONObject logout() {
        // Sends the current token; nothing in this method clears the stored "access_token", so
        // later requests keep sending it until it is removed from preferences.
        return baseRequest(HTTP_PATH + "bridge/user_logout.htm", null);
    }

    /**
     * 用户密码找回
     */
    public static JSONObject findPassword(String userMobile, String mobileCode, String userPassword) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("userMobile", userMobile);
        paramMap.put("mobileCode", mobileCode);
        paramMap.put("userPassword", userPassword);
        return baseRequest(HTTP_PATH + "bridge/user_password.htm", paramMap);
    }

    /**
     * 用户修改密码
     */
    public static JSONObject modifyPassword(String oldPassword, String userPassword) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("oldPassword", oldPassword);
        paramMap.put("userPassword", userPassword);
        // Posts to the same path as findPassword; only the parameter set differs, with oldPassword
        // here in place of userMobile and mobileCode.
        return baseRequest(HTTP_PATH + "bridge/user_password.htm", paramMap);
    }

    /**
     * 用户注册
     */
    public static JSONObject userRegister(String userMobile, String userPassword, String mobileCode, String activeCode) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("userMobile", userMobile);
        paramMap.put("userPassword", userPassword);
        paramMap.put("mobileCode", mobileCode);
        paramMap.put("activeCode", activeCode);
        return baseRequest(HTTP_PATH + "bridge/user_register.htm", paramMap);
    }

    /**
     * 用户激活
     */
    public static JSONObject userActive(String activeCode) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("activeCode", activeCode);
        return baseRequest(HTTP_PATH + "bridge/user_active.htm", paramMap);
    }

    /**
     * 用户协议
     */
    public static JSONObject getUserAgreement() {
        return baseRequest(HTTP_PATH + "bridge/user_agreement.htm", null);
    }

    /**
     * 指南不再显示
     */
    public static JSONObject guideUnshow(String deviceId, int guideKey) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("deviceId", deviceId);
        // guideKey is an int and is autoboxed to Integer in the Object-valued map; long and
        // boolean arguments elsewhere are boxed the same way, for example districtFlag becomes a
        // Boolean.
        paramMap.put("guideKey", guideKey);
        return baseRequest(HTTP_PATH + "bridge/guide_unshow.htm", paramMap);
    }

    /**
     * 名师邀请码验证
     */
    public static JSONObject teacherVerify(String teacherCode) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("teacherCode", teacherCode);
        return baseRequest(HTTP_PATH + "bridge/teacher_verify.htm", paramMap);
    }

    /**
     * 问题反馈
     */
    public static JSONObject feedBack(String feedbackInfo, String feedbackContact) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("feedbackInfo", feedbackInfo);
        paramMap.put("feedbackContact", feedbackContact);
        return baseRequest(HTTP_PATH + "bridge/feedback.htm", paramMap);
    }

    /**
     * 修改昵称
     */
    public static JSONObject modifyNickName(String trueName) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("trueName", trueName);
        // The new nickname is sent under the key trueName, to the info_true_name path.
        return baseRequest(HTTP_PATH + "bridge/buyer/info_true_name.htm", paramMap);
    }

    /**
     * 修改性别
     */
    public static JSONObject modifySex(String sexFlag) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("sexFlag", sexFlag);
        return baseRequest(HTTP_PATH + "bridge/buyer/info_sex_flag.htm", paramMap);
    }

    /**
     * 修改生日
     */
    public static JSONObject modifyBirthDate(String birthDate) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("birthDate", birthDate);
        return baseRequest(HTTP_PATH + "bridge/buyer/info_birth_date.htm", paramMap);
    }

    /**
     * 修改区域
     */
    public static JSONObject modifyArea(String areaId) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("areaId", areaId);
        return baseRequest(HTTP_PATH + "bridge/buyer/info_area.htm", paramMap);
    }

    /**
     * 上传头像
     */
    public static JSONObject uploadAvatar(String userPhoto, String imageType) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        // The photo goes out as an ordinary string parameter next to imageType, not as a file
        // upload through uploadFile.
        paramMap.put("userPhoto", userPhoto);
        paramMap.put("imageType", imageType);
        return baseRequest(HTTP_PATH + "bridge/buyer/info_user_photo.htm", paramMap);
    }

    /**
     * 字体颜色列表
     */
    public static JSONObject getFontColorList() {
        return baseRequest(HTTP_PATH + "bridge/font_colors.htm", null);
    }

    /**
     * 地区数据
     */
    public static JSONObject getAreaList() {
        // Delegates with false. Overloads matter here: getAreaList(0) with an int literal widens
        // to long and reaches the local table version, not this one. Only a boolean argument
        // reaches the server.
        return getAreaList(false);
    }

    /**
     * 地区数据
     */
    public static JSONObject getAreaList(boolean districtFlag) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("districtFlag", districtFlag);
        return baseRequest(HTTP_PATH + "bridge/area_list.htm", paramMap);
    }

    /**
     * 板块数据
     */
    public static JSONObject getPlate(String plateId, long catalogId) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("plateId", plateId);
        paramMap.put("catalogId", catalogId);
        return baseRequest(HTTP_PATH + "bridge/plate.htm", paramMap);
    }

    /**
     * 分类数据
     */
    public static JSONObject getClassification(String classificationId) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("classificationId", classificationId);
        return baseRequest(HTTP_PATH + "bridge/classification.htm", paramMap);
    }

    /**
     * 声音列表
     */
    public static JSONObject getVoiceList(int currentPage, long creationId) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        // currentPage is passed through as given; this method adds no default and no bounds check.
        paramMap.put("currentPage", currentPage);
        paramMap.put("creationId", creationId);
        return baseRequest(HTTP_PATH + "bridge/voice_list.htm", paramMap);
    }

    /**
     * 上传声音
     */
    public static JSONObject voiceUpload(String voiceFile, long sceneId) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        // Only sceneId goes into the map. The voice file itself is handed to uploadFile as a local
        // path, with "voiceFile" as its form field name.
        paramMap.put("sceneId", sceneId);
        return uploadFile(HTTP_PATH + "bridge/voice_upload.htm", voiceFile, "voiceFile", paramMap);
    }

    /**
     * 删除声音
     */
    public static JSONObject voiceRemove(long voiceId) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("voiceId", voiceId);
        return baseRequest(HTTP_PATH + "bridge/voice_remove.htm", paramMap);
    }

    /**
     * 场景是否锁定
     */
    public static JSONObject sceneLockCheck(String sceneId) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("sceneId", sceneId);
        return baseRequest(HTTP_PATH + "bridge/scene_lock_check.htm", paramMap);
    }

    /**
     * 场景数据
     */
    public static JSONObject getGame(String sceneId) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("sceneId", sceneId);
        return baseRequest(HTTP_PATH + "bridge/game.htm", paramMap);
    }

    /**
     * [创作处理]
     */
    public static JSONObject creation(long sceneId, long creationId) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("sceneId", sceneId);
        paramMap.put("creationId", creationId);
        return baseRequest(HTTP_PATH + "bridge/creation.htm", paramMap);
    }

    /**
     * 创作详情
     */
    public static JSONObject creationDetail(String creationId, String deviceId) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("creationId", creationId);
        paramMap.put("deviceId", deviceId);
        return baseRequest(HTTP_PATH + "bridge/creation_detail.htm", paramMap);
    }

    /**
     * 创作查看
     */
    public static JSONObject creationView(long creationId, String creationElement, String creationImage, long voiceId) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("creationId", creationId);
        paramMap.put("creationElement", creationElement);
        paramMap.put("creationImage", creationImage);
        paramMap.put("voiceId", voiceId);
        return baseRequest(HTTP_PATH + "bridge/creation_view.htm", paramMap);
    }

    /**
     * 创作保存
     */
    public static JSONObject creationSave(long creationId, String creationName) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("creationId", creationId);
        paramMap.put("creationName", creationName);
        return baseRequest(HTTP_PATH + "bridge/creation_save.htm", paramMap);
    }

    /**
     * 删除创作
     */
    public static JSONObject creationRemove(String creationId) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("creationId", creationId);
        return baseRequest(HTTP_PATH + "bridge/buyer/creation_remove.htm", paramMap);
    }

    /**
     * 创作列表
     */
    public static JSONObject getCreationList(int currentPage, String deviceId) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("currentPage", currentPage);
        paramMap.put("deviceId", deviceId);
        return baseRequest(HTTP_PATH + "bridge/creation_list.htm", paramMap);
    }

    /**
     * 我的创作
     */
    public static JSONObject getMyCreationList(int currentPage, String deviceId) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("currentPage", currentPage);
        paramMap.put("deviceId", deviceId);
        // Takes the same parameters as getCreationList; only the path differs,
        // bridge/buyer/creation_list.htm instead of bridge/creation_list.htm.
        return baseRequest(HTTP_PATH + "bridge/buyer/creation_list.htm", paramMap);
    }

    /**
     * 素材列表
     */
    public static JSONObject getMaterialList(int currentPage, int materialCategory, long sceneId, boolean customFlag) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("currentPage", currentPage);
        paramMap.put("materialCategory", materialCategory);
        paramMap.put("sceneId", sceneId);
        paramMap.put("customFlag", customFlag);
        return baseRequest(HTTP_PATH + "bridge/material_list.htm", paramMap);
    }

    /**
     * 上传素材
     */
    public static JSONObject uploadMaterial(String materialImage, String imageType, long sceneId, int materialCategory) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        // As with uploadAvatar, the image travels as a string parameter in the form map, with
        // imageType, sceneId and materialCategory beside it.
        paramMap.put("materialImage", materialImage);
        paramMap.put("imageType", imageType);
        paramMap.put("sceneId", sceneId);
        paramMap.put("materialCategory", materialCategory);
        return baseRequest(HTTP_PATH + "bridge/material_upload.htm", paramMap);
    }

    /**
     * 删除素材
     */
    public static JSONObject removeMaterial(String materialId) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("materialId", materialId);
        return baseRequest(HTTP_PATH + "bridge/material_remove.htm", paramMap);
    }

    /**
     * 分享列表
     */
    public static JSONObject getShareList() {
        // Built entirely in memory: no request is made and no access keys are added. Entries are
        // appended in a fixed order, so index 0 is the first block below, 1 the second and 2 the
        // third.
        List<JSONObject> dataList = new ArrayList<>();

        {
            /**
             * 微信好友
             */
            JSONObject shareData = new JSONObject();
            JsonUtil.put(shareData, "shareName", "微信好友");
            // shareImage holds an int resource id from R.mipmap, not a URL or a bitmap.
            JsonUtil.put(shareData, "shareImage", R.mipmap.ic_share_wx);
            // shareTo is a plain string that spells out a constant name. Nothing here converts it
            // to an enum, so a consumer has to match this exact text.
            JsonUtil.put(shareData, "shareTo", "SHARE_MEDIA.WEIXIN");
            dataList.add(shareData);
        }
        {
            /**
             * 朋友圈
             */
            JSONObject shareData = new JSONObject();
            JsonUtil.put(shareData, "shareName", "朋友圈");
            JsonUtil.put(shareData, "shareImage", R.mipmap.ic_share_pyq);
            JsonUtil.put(shareData, "shareTo", "SHARE_MEDIA.WEIXIN_CIRCLE");
            dataList.add(shareData);
        }
        {
            /**
             * 微博
             */
            JSONObject shareData = new JSONObject();
            JsonUtil.put(shareData, "shareName", "微博");
            JsonUtil.put(shareData, "shareImage", R.mipmap.ic_share_weibo);
            JsonUtil.put(shareData, "shareTo", "SHARE_MEDIA.SINA");
            dataList.add(shareData);
        }

        JSONObject jsonResult = new JSONObject();
        JsonUtil.put(jsonResult, "dataList", JsonUtil.toJsonArray(dataList));
        // Setting the success code lets handleResponse treat this local result like a server
        // reply. No resultMessage key is added.
        JsonUtil.put(jsonResult, "resultCode", AppConstant.RESULT_CODE_SUCCESS);
        return jsonResult;
    }

    /**
     * 分享处理
     */
    public static JSONObject share(String articleId, String creationId, String sceneId) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("articleId", articleId);
        paramMap.put("creationId", creationId);
        paramMap.put("sceneId", sceneId);
        return baseRequest(HTTP_PATH + "bridge/share.htm", paramMap);
    }

    /**
     * 评论数据
     */
    public static JSONObject comment(String creationId) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("creationId", creationId);
        return baseRequest(HTTP_PATH + "bridge/comment.htm", paramMap);
    }

    /**
     * 评论处理
     */
    public static JSONObject commentDo(String creationId, int commentPoint, String commentInfo) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("creationId", creationId);
        paramMap.put("commentPoint", commentPoint);
        paramMap.put("commentInfo", commentInfo);
        return baseRequest(HTTP_PATH + "bridge/comment_do.htm", paramMap);
    }

    /**
     * 点赞评论
     */
    public static JSONObject praiseEvaluation(String commentId) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("commentId", commentId);
        return baseRequest(HTTP_PATH + "bridge/comment_praise.htm", paramMap);
    }

    /**
     * 点赞作品
     */
    public static JSONObject praiseCreation(String creationId) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("creationId", creationId);
        return baseRequest(HTTP_PATH + "bridge/creation_praise.htm", paramMap);
    }

    /**
     * 删除评论
     */
    public static JSONObject removeComment(String commentId) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("commentId", commentId);
        return baseRequest(HTTP_PATH + "bridge/comment_remove.htm", paramMap);
    }

    /**
     * 获取资讯列表
     */
    public static JSONObject getTvList(int currentPage) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("currentPage", currentPage);
        return baseRequest(HTTP_PATH + "bridge/information_list.htm", paramMap);
    }

    /**
     * 商品数据
     */
    public static JSONObject goods(String goodsId) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("goodsId", goodsId);
        return baseRequest(HTTP_PATH + "bridge/goods.htm", paramMap);
    }

    /**
     * 加入购物车
     */
    public static JSONObject cartAdd(String goodsId) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("goodsId", goodsId);
        return baseRequest(HTTP_PATH + "bridge/cart_add.htm", paramMap);
    }

    /**
     * 购物车订单确认
     */
    public static JSONObject purchaseOrderConfirm(String cartId) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("cartId", cartId);
        return baseRequest(HTTP_PATH + "bridge/purchase_order_confirm.htm", paramMap);
    }

    /**
     * 购物车订单提交
     */
    public static JSONObject purchaseOrderSubmit(String cartId, String shippingAddressId) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("cartId", cartId);
        paramMap.put("shippingAddressId", shippingAddressId);
        return baseRequest(HTTP_PATH + "bridge/purchase_order_submit.htm", paramMap);
    }

    /**
     * 购物车支付完成
     */
    public static JSONObject purchaseOrderPaid(String purchaseOrderId, String paymentId) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("purchaseOrderId", purchaseOrderId);
        paramMap.put("paymentId", paymentId);
        return baseRequest(HTTP_PATH + "bridge/purchase_order_paid.htm", paramMap);
    }

    /**
     * 收货地址
     */
    public static JSONObject shippingAddress(String shippingAddressId) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("shippingAddressId", shippingAddressId);
        return baseRequest(HTTP_PATH + "bridge/buyer/shipping_address.htm", paramMap);
    }

    /**
     * 收货地址保存
     */
    public static JSONObject shippingAddressDo(String shippingAddressId, String consigneeName, String consigneeContact, String areaId, String consigneeAddress) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("shippingAddressId", shippingAddressId);
        paramMap.put("consigneeName", consigneeName);
        paramMap.put("consigneeContact", consigneeContact);
        paramMap.put("areaId", areaId);
        paramMap.put("consigneeAddress", consigneeAddress);
        return baseRequest(HTTP_PATH + "bridge/buyer/shipping_address_do.htm", paramMap);
    }

    /**
     * 网络请求
     */
    public static JSONObject baseRequest(String url, Map<String, Object> paramMap) {
        // Null means the endpoint takes no parameters; a new map is made so the access keys below
        // can still be added. A map supplied by the caller is changed in place and still holds the
        // two keys after the call.
        if (paramMap == null) {
            paramMap = new HashMap<String, Object>();
        }
        // These are put after the caller's values, so a caller key named accessCode or accessToken
        // is overwritten. getAccessCode is called again for every request.
        paramMap.put("accessCode", CoderUtil.getAccessCode());
        // Read from preferences on every call, so a token saved after login is sent with the very
        // next request; while no token is stored, the empty default is sent.
        paramMap.put("accessToken", PreferencesUtil.getString("access_token", ""));
        String jsonResult = HttpUtil.httpMapUrlContent(url, paramMap);
        // The whole response body arrives as one string and is parsed here. getResultCode reports
        // -1 for any result that JsonUtil.isEmpty treats as empty.
        return JsonUtil.toJsonObject(jsonResult);
    }

    /**
     * 结果编码
     */
    public static int getResultCode(JSONObject jsonResult) {
        // An empty reply yields -1 without reading any key, so a missing or unparsed response
        // never reaches getInt.
        if (!JsonUtil.isEmpty(jsonResult)) {
            return JsonUtil.getInt(jsonResult, "resultCode");
        }
        // Because handleError also returns early on an empty reply, handleResponse gives such a
        // reply no dialog and no toast; it just returns -1.
        return -1;
    }

    /**
     * 结果处理
     */
    public static int handleResponse(JSONObject jsonResult) {
        // Only the success constant leads to handleSuccess. Every other code, including -1, goes
        // to handleError. The code is returned so the caller can branch on it once the UI feedback
        // has been started.
        int resultCode = getResultCode(jsonResult);
        if (resultCode == AppConstant.RESULT_CODE_SUCCESS) {
            handleSuccess(jsonResult);
        } else {
            handleError(jsonResult);
        }
        return resultCode;
    }

    /**
     * A success reply may still carry a message, which is shown as a short toast; when
     * StringUtil.notEmpty rejects the message, nothing is shown.
     */
    public static void handleSuccess(JSONObject jsonResult) {
        String resultMessage = JsonUtil.getString(jsonResult, "resultMessage");

        // 提示信息
        if (StringUtil.notEmpty(resultMessage)) {
            ToastUtil.showShort(resultMessage);
        }
    }

    /**
     * 错误处理
     */
    public static void handleError(JSONObject jsonResult) {
        // Six codes get a reaction, each in its own branch. Any other non-success code falls
        // through every branch and the user sees nothing, and an empty reply skips the block
        // entirely.
        if (!JsonUtil.isEmpty(jsonResult)) {
            String resultMessage = JsonUtil.getString(jsonResult, "resultMessage");
            int resultCode = JsonUtil.getInt(jsonResult, "resultCode");

            // 提示信息
            if (resultCode == AppConstant.RESULT_CODE_ERROR) {
                // For the plain error code, and likewise for the authorize code below, the message
                // appears in a dialog that cannot be cancelled. With no message nothing happens,
                // and neither branch navigates anywhere.
                if (StringUtil.notEmpty(resultMessage)) {
                    DialogUtil.showAlertDialog(resultMessage).setCancelable(false);
                }
            } else if (resultCode == AppConstant.RESULT_CODE_ERROR_AUTHORIZE) {
                if (StringUtil.notEmpty(resultMessage)) {
                    DialogUtil.showAlertDialog(resultMessage).setCancelable(false);
                }
            } else if (resultCode == AppConstant.RESULT_CODE_ERROR_USER_LOGIN) {
                if (StringUtil.notEmpty(resultMessage)) {
                    // The login screen is opened from the dismiss listener, so the screen change
                    // waits until the user closes the dialog. When there is no message, the else
                    // branch opens it immediately.
                    DialogUtil.showAlertDialog(resultMessage, new AlertDialog.Builder.DismissListener() {
                        @Override
                        public void dismiss() {
                            UIUtil.startActivity(LoginActivity.class);
                        }
                    }).setCancelable(false);
                } else {
                    UIUtil.startActivity(LoginActivity.class);
                }
            } else if (resultCode == AppConstant.RESULT_CODE_ERROR_INDEX) {
                if (StringUtil.notEmpty(resultMessage)) {
                    DialogUtil.showAlertDialog(resultMessage, new AlertDialog.Builder.DismissListener() {
                        @Override
                        public void dismiss() {
                            // finishAll is called first and MainActivity is started after it, both
                            // inside the listener, so the activity stack is left alone until the
                            // dialog is closed.
                            ActivityManager.getInstance().finishAll();
                            UIUtil.startActivity(MainActivity.class);
                        }
                    }).setCancelable(false);
                } else {
                    // Same sequence as in the listener, run at once because there was no message
                    // to show first.
                    ActivityManager.getInstance().finishAll();
                    UIUtil.startActivity(MainActivity.class);
                }
            } else if (resultCode == AppConstant.RESULT_CODE_ERROR_BUYER_INDEX) {
                if (StringUtil.notEmpty(resultMessage)) {
                    DialogUtil.showAlertDialog(resultMessage, new AlertDialog.Builder.DismissListener() {
                        @Override
                        public void dismiss() {
                            ActivityManager.getInstance().finishAll();
                            Bundle bundle = new Bundle();
                            // Handled exactly like the index code, except that the Bundle carries
                            // fragmentIndex 3 for MainActivity to read.
                            bundle.putInt("fragmentIndex", 3);
                            UIUtil.startActivity(MainActivity.class, bundle);
                        }
                    }).setCancelable(false);
                } else {
                    ActivityManager.getInstance().finishAll();
                    Bundle bundle = new Bundle();
                    bundle.putInt("fragmentIndex", 3);
                    UIUtil.startActivity(MainActivity.class, bundle);
                }
            } else if (resultCode == AppConstant.RESULT_CODE_ERROR_TEACHER_VERIFY) {
                if (StringUtil.notEmpty(resultMessage)) {
                    // The verify prompt is started from the dismiss listener, so it appears only
                    // after the message dialog has been closed.
                    DialogUtil.showAlertDialog(resultMessage, new AlertDialog.Builder.DismissListener() {
                        @Override
                        public void dismiss() {
                            // verify receives the current activity from UIUtil and updates its
                            // views when it is a SettingActivity. The empty string and the prompt
                            // text are its other two arguments.
                            new SettingActivity().verify(UIUtil.getActivity(), "", "请输入名师邀请码");
                        }
                    });
                } else {
                    // With no message, verify runs right away. It is reached through a new
                    // SettingActivity instance and works on whichever activity UIUtil.getActivity
                    // returns.
                    new SettingActivity().verify(UIUtil.getActivity(), "", "请输入名师邀请码");
                }
            }
        }
    }

    /**
     * 地区数据
     */
    public static JSONObject getAreaList(long parentId) {
        // Answers from a fixed table in memory instead of calling the server, in the same shape as
        // a server reply: dataList plus the success resultCode. The ids form three levels.
        // parentId 0 gives provinces 1 and 2; province 1 gives cities 11 to 15; province 2 gives
        // cities 21 to 25; and each city gives three districts.
        JSONArray jsonArray = new JSONArray();
        if (parentId == 0) {
            // The loop index picks both the id and the name, and ids are i + 1, so the two
            // provinces get 1 and 2.
            for (int i = 0; i < 2; i++) {
                JSONObject areaData = new JSONObject();
                JsonUtil.put(areaData, "id", i + 1);
                if (i == 0) JsonUtil.put(areaData, "areaName", "江苏");
                if (i == 1) JsonUtil.put(areaData, "areaName", "安徽");
                jsonArray.put(areaData);
            }
        } else if (parentId == 1) {
            for (int i = 0; i < 5; i++) {
                JSONObject areaData = new JSONObject();
                // Cities under province 1 get ids i + 1 + 10, that is 11 to 15. These are exactly
                // the parentId values handled further down, so passing a returned city id back in
                // lists its districts.
                JsonUtil.put(areaData, "id", i + 1 + 10);
                if (i == 0) JsonUtil.put(areaData, "areaName", "南京");
                if (i == 1) JsonUtil.put(areaData, "areaName", "苏州");
                if (i == 2) JsonUtil.put(areaData, "areaName", "无锡");
                if (i == 3) JsonUtil.put(areaData, "areaName", "常州");
                if (i == 4) JsonUtil.put(areaData, "areaName", "镇江");
                jsonArray.put(areaData);
            }
        } else if (parentId == 2) {
            // The same scheme with an offset of 20 gives the cities under province 2 the ids 21 to
            // 25.
            for (int i = 0; i < 5; i++) {
                JSONObject areaData = new JSONObject();
                JsonUtil.put(areaData, "id", i + 1 + 20);
                if (i == 0) JsonUtil.put(areaData, "areaName", "合肥");
                if (i == 1) JsonUtil.put(areaData, "areaName", "芜湖");
                if (i == 2) JsonUtil.put(areaData, "areaName", "滁州");
                if (i == 3) JsonUtil.put(areaData, "areaName", "六安");
                if (i == 4) JsonUtil.put(areaData, "areaName", "蚌埠");
                jsonArray.put(areaData);
            }
        } else if (parentId == 11) {
            for (int i = 0; i < 3; i++) {
                JSONObject areaData = new JSONObject();
                // District offsets step by ten per city. City 11 uses 50, giving districts 51, 52
                // and 53; city 15 uses 90 (91 to 93); city 21 uses 100; city 25 uses 140 (141 to
                // 143). None of these ids equals a handled parentId, so asking for a district's
                // children returns an empty list.
                JsonUtil.put(areaData, "id", i + 1 + 50);
                if (i == 0) JsonUtil.put(areaData, "areaName", "江北新区");
                if (i == 1) JsonUtil.put(areaData, "areaName", "玄武区");
                if (i == 2) JsonUtil.put(areaData, "areaName", "鼓楼区");
                jsonArray.put(areaData);
            }
        } else if (parentId == 12) {
            for (int i = 0; i < 3; i++) {
                JSONObject areaData = new JSONObject();
                JsonUtil.put(areaData, "id", i + 1 + 60);
                if (i == 0) JsonUtil.put(areaData, "areaName", "工业园区");
                if (i == 1) JsonUtil.put(areaData, "areaName", "吴中区");
                if (i == 2) JsonUtil.put(areaData, "areaName", "相城区");
                jsonArray.put(areaData);
            }
        } else if (parentId == 13) {
            for (int i = 0; i < 3; i++) {
                JSONObject areaData = new JSONObject();
                JsonUtil.put(areaData, "id", i + 1 + 70);
                if (i == 0) JsonUtil.put(areaData, "areaName", "锡山区");
                if (i == 1) JsonUtil.put(areaData, "areaName", "滨湖区");
                if (i == 2) JsonUtil.put(areaData, "areaName", "梁溪区");
                jsonArray.put(areaData);
            }
        } else if (parentId == 14) {
            for (int i = 0; i < 3; i++) {
                JSONObject areaData = new JSONObject();
                JsonUtil.put(areaData, "id", i + 1 + 80);
                if (i == 0) JsonUtil.put(areaData, "areaName", "天宁区");
                if (i == 1) JsonUtil.put(areaData, "areaName", "新北区");
                if (i == 2) JsonUtil.put(areaData, "areaName", "武进区");
                jsonArray.put(areaData);
            }
        } else if (parentId == 15) {
            for (int i = 0; i < 3; i++) {
                JSONObject areaData = new JSONObject();
                JsonUtil.put(areaData, "id", i + 1 + 90);
                if (i == 0) JsonUtil.put(areaData, "areaName", "京口区");
                if (i == 1) JsonUtil.put(areaData, "areaName", "润州区");
                if (i == 2) JsonUtil.put(areaData, "areaName", "丹徒区");
                jsonArray.put(areaData);
            }
        } else if (parentId == 21) {
            for (int i = 0; i < 3; i++) {
                JSONObject areaData = new JSONObject();
                JsonUtil.put(areaData, "id", i + 1 + 100);
                if (i == 0) JsonUtil.put(areaData, "areaName", "瑶海区");
                if (i == 1) JsonUtil.put(areaData, "areaName", "庐阳区");
                if (i == 2) JsonUtil.put(areaData, "areaName", "包河区");
                jsonArray.put(areaData);
            }
        } else if (parentId == 22) {
            for (int i = 0; i < 3; i++) {
                JSONObject areaData = new JSONObject();
                JsonUtil.put(areaData, "id", i + 1 + 110);
                if (i == 0) JsonUtil.put(areaData, "areaName", "镜湖区");
                if (i == 1) JsonUtil.put(areaData, "areaName", "弋江区");
                if (i == 2) JsonUtil.put(areaData, "areaName", "鸠江区");
                jsonArray.put(areaData);
            }
        } else if (parentId == 23) {
            for (int i = 0; i < 3; i++) {
                JSONObject areaData = new JSONObject();
                JsonUtil.put(areaData, "id", i + 1 + 120);
                if (i == 0) JsonUtil.put(areaData, "areaName", "琅琊区");
                if (i == 1) JsonUtil.put(areaData, "areaName", "南谯区");
                if (i == 2) JsonUtil.put(areaData, "areaName", "新区");
                jsonArray.put(areaData);
            }
        } else if (parentId == 24) {
            for (int i = 0; i < 3; i++) {
                JSONObject areaData = new JSONObject();
                JsonUtil.put(areaData, "id", i + 1 + 130);
                if (i == 0) JsonUtil.put(areaData, "areaName", "金安区");
                if (i == 1) JsonUtil.put(areaData, "areaName", "裕安区");
                if (i == 2) JsonUtil.put(areaData, "areaName", "叶集区");
                jsonArray.put(areaData);
            }
        } else if (parentId == 25) {
            for (int i = 0; i < 3; i++) {
                JSONObject areaData = new JSONObject();
                JsonUtil.put(areaData, "id", i + 1 + 140);
                if (i == 0) JsonUtil.put(areaData, "areaName", "花山区");
                if (i == 1) JsonUtil.put(areaData, "areaName", "雨山区");
                if (i == 2) JsonUtil.put(areaData, "areaName", "博望区");
                jsonArray.put(areaData);
            }
        }
        // Reached by every branch. A negative parentId, a district id or any other unlisted value
        // arrives here with jsonArray still empty, and is still marked success.
        JSONObject jsonData = new JSONObject();
        JsonUtil.put(jsonData, "dataList", jsonArray);
        JsonUtil.put(jsonData, "resultCode", AppConstant.RESULT_CODE_SUCCESS);

        return jsonData;
    }

    /**
     * 上传文件
     */
    public static JSONObject uploadFile(String httpUrl, String filePath, String fileName, Map<String, Object> paramMap) {
        // Handles the access keys the same way baseRequest does, including the in-place change to
        // a map the caller supplied.
        if (paramMap == null) {
            paramMap = new HashMap<String, Object>();
        }
        paramMap.put("accessCode", CoderUtil.getAccessCode());
        paramMap.put("accessToken", PreferencesUtil.getString("access_token", ""));
        // filePath is the local file to send and fileName is the form field it is sent under;
        // voiceUpload, for example, passes its voice path with "voiceFile". The other values in
        // paramMap travel with the file.
        String data = HttpUtil.uploadByHttp(httpUrl, filePath, fileName, paramMap, null);
        // The reply is parsed the same way as in baseRequest, so the result works with
        // getResultCode and handleResponse.
        return JsonUtil.toJsonObject(data);
    }
}
