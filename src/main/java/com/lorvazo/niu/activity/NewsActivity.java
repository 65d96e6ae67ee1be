/*
 * Shows a news page in the web activity with a share button in the title bar. The news JSON comes
 * from the intent extra "news", and its "id" is kept as the article id. Tapping share lists
 * targets from AppBridge.getShareList, and picking one runs share, which asks AppBridge for share
 * content and, on response code 0, opens ShareUtil with the title, image, link and description.
 * The last target and news id are kept in fields, so a permission grant for the share request code
 * can repeat the share.
 */
package com.lorvazo.niu.activity;

import android.content.Intent;
import android.view.View;

import com.lorvazo.core.plug.dialog.ShareDialog;
import com.lorvazo.core.util.ConstantUtil;
import com.lorvazo.core.util.DialogUtil;
import com.lorvazo.core.util.JsonUtil;
import com.lorvazo.core.util.PermissionUtil;
import com.lorvazo.core.util.ShareUtil;
import com.lorvazo.core.util.ThreadUtil;
import com.lorvazo.core.util.ToastUtil;
import com.lorvazo.core.util.UIUtil;
import com.lorvazo.niu.AppBridge;
import com.lorvazo.niu.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NewsActivity extends X5WebActivity{
    /**
     * Both are stored so onRequestPermissionsResult can repeat the last share; mShareTo is null
     * until a target is picked.
     */
    private String mNewsId;
    private String mShareTo;

    @Override
    protected void initView() {
        super.initView();
        // Requires extras containing a "news" JSON string; getExtras() returning null throws here.
        JSONObject news = JsonUtil.toJsonObject(getIntent().getExtras().getString("news"));
        mNewsId = JsonUtil.getString(news,"id");
        setRightImage(R.mipmap.ic_opus_share, new BaseFullActivity.RightActionListener() {
            @Override
            public void onRightClick(View view) {
                // The dialog lists the entries of the "dataList" array in the share-list JSON.
                final ShareDialog.Builder builder = DialogUtil.showShareDialog(JsonUtil.toList(JsonUtil.getJsonArray(AppBridge.getShareList(), "dataList")));
                builder.setSharelistener(new ShareDialog.Builder.Sharelistener() {
                    @Override
                    public void shareTo(JSONObject shareItem) {
                        builder.dismiss();
                        mShareTo = JsonUtil.getString(shareItem,"shareTo");
                        // Only the article id is sent; creation and scene ids are empty strings.
                        share(mShareTo,mNewsId,"","");
                    }
                });
            }
        });
    }

    public void share(final String shareTo,final String articleId,final String creationId,final String sceneId){
        ThreadUtil.run(new ThreadUtil.ThreadRunable() {
            @Override
            public Object runData() {
                // The JSONObject returned here is cast back in runUI.
                return AppBridge.share(articleId,creationId,sceneId);
            }

            @Override
            public void runUI(Object data) {
                JSONObject jsonObject = (JSONObject) data;
                int code = AppBridge.handleResponse(jsonObject);
                // Only code 0 opens the share sheet; any other code does nothing further here.
                if(code==0){
                    // Each map value is taken from the response field of the same name; the target
                    // comes from the chosen dialog item.
                    Map<String,Object> shareMap = new HashMap<>();
                    shareMap.put("shareTo",shareTo);
                    shareMap.put("shareTitle",JsonUtil.getString(jsonObject,"shareTitle"));
                    shareMap.put("shareImage",JsonUtil.getString(jsonObject,"shareImage"));
                    shareMap.put("shareLink",JsonUtil.getString(jsonObject,"shareLink"));
                    shareMap.put("shareDesc",JsonUtil.getString(jsonObject,"shareDesc"));
                    ShareUtil.shareTo(UIUtil.getActivity(),shareMap);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // After a grant, only REQUEST_CODE_UMENG_SHARE triggers a retry, reusing the saved target
        // and news id; grants for other codes do nothing.
        if(PermissionUtil.handleGrantPermissions(permissions,grantResults)){
            if(requestCode==ConstantUtil.REQUEST_CODE_UMENG_SHARE){
               share(mShareTo,mNewsId,"","");
            }
        }else{
            // Any denial shows a long toast asking the user to enable the permissions.
            ToastUtil.showLong("请开启相应的授权");
        }
    }
}
