// Stand-in for the unserved Umeng share SDK (com.umeng.socialize): the share targets AppBridge.getShareList offers ("SHARE_MEDIA.<name>").
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, SINA
}
