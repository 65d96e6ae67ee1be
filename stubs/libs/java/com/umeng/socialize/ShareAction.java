// Stand-in for the unserved Umeng share SDK (com.umeng.socialize): takes what ShareUtil shares, posts nothing and reports the outcome.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * One web-link share to one platform. share() reports once, on the main thread after it returns:
 * onError without an activity, a platform, that platform's key from PlatformConfig or a link;
 * otherwise onResult.
 */
public class ShareAction {

    private final Activity mActivity;
    private SHARE_MEDIA mPlatform;
    private String mTitle;
    private String mImageUrl;
    private String mLink;
    private String mText;
    private UMShareListener mListener;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction withTitle(String title) {
        mTitle = title;
        return this;
    }

    public ShareAction withImage(String imageUrl) {
        mImageUrl = imageUrl;
        return this;
    }

    public ShareAction withLink(String link) {
        mLink = link;
        return this;
    }

    public ShareAction withText(String text) {
        mText = text;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    public void share() {
        final String error = mActivity == null ? "no activity"
                : mPlatform == null ? "no platform"
                : !PlatformConfig.isConfigured(mPlatform) ? mPlatform + " has no app key"
                : TextUtils.isEmpty(mLink) ? "nothing to share: empty link"
                : null;
        if (mListener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    mListener.onResult(mPlatform);
                } else {
                    mListener.onError(mPlatform, new IllegalStateException(error));
                }
            }
        });
    }
}
