package com.lorvazo.core.util;

import android.app.Activity;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * 友盟分享
 *
 * shareMap holds shareTo (a SHARE_MEDIA name such as "SHARE_MEDIA.WEIXIN"), shareTitle,
 * shareImage, shareLink and shareDesc.
 */
public class ShareUtil {

    /**
     * Without the storage grant the request goes out under ConstantUtil.REQUEST_CODE_UMENG_SHARE
     * and nothing is shared; the activity shares again once it is granted.
     */
    public static void shareTo(Activity activity, Map<String, Object> shareMap) {
        if (!PermissionUtil.requestUMSharePermissions(activity, ConstantUtil.REQUEST_CODE_UMENG_SHARE)) {
            return;
        }
        String shareTo = StringUtil.toString(shareMap.get("shareTo"));
        new ShareAction(activity)
                .setPlatform(SHARE_MEDIA.valueOf(shareTo.substring(shareTo.lastIndexOf('.') + 1)))
                .withTitle(StringUtil.toString(shareMap.get("shareTitle")))
                .withImage(StringUtil.toString(shareMap.get("shareImage")))
                .withLink(StringUtil.toString(shareMap.get("shareLink")))
                .withText(StringUtil.toString(shareMap.get("shareDesc")))
                .share();
    }
}
