// Stand-in for the unserved Umeng share SDK (com.umeng.socialize): the outcome callback of ShareAction, for ShareUtil.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Told once, on the main thread, how a share ended.
 */
public interface UMShareListener {

    void onResult(SHARE_MEDIA platform);

    void onError(SHARE_MEDIA platform, Throwable t);
}
