// Stand-in for the unserved Umeng share SDK (com.umeng.socialize): keeps the platform keys BaseApplication sets, nothing is sent.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.Map;

/**
 * The app keys of the share platforms; ShareAction only shares to a platform that has one.
 */
public class PlatformConfig {

    private static final Map<SHARE_MEDIA, String> APP_KEYS = new EnumMap<>(SHARE_MEDIA.class);

    public static synchronized void setWeixin(String appId, String appSecret) {
        APP_KEYS.put(SHARE_MEDIA.WEIXIN, appId);
        APP_KEYS.put(SHARE_MEDIA.WEIXIN_CIRCLE, appId);
    }

    public static synchronized void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
        APP_KEYS.put(SHARE_MEDIA.SINA, appKey);
    }

    static synchronized boolean isConfigured(SHARE_MEDIA platform) {
        String appKey = APP_KEYS.get(platform);
        return appKey != null && !appKey.isEmpty();
    }
}
