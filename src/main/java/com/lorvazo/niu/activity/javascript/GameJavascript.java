/*
 * JavaScript bridge for pages shown in GameActivity. Three methods ask that activity to open video
 * 1, 2 or 3, and returnApp closes an activity through UIUtil. mContext is cast to GameActivity on
 * each video call, so the bridge must be initialised with that activity.
 */
package com.lorvazo.niu.activity.javascript;

import android.webkit.JavascriptInterface;

import com.lorvazo.core.base.BaseJavascriptInterface;
import com.lorvazo.core.util.UIUtil;
import com.lorvazo.niu.activity.GameActivity;

public class GameJavascript extends BaseJavascriptInterface {

    public GameJavascript() {

    }

    @JavascriptInterface
    public void openVideo1() {
        ((GameActivity) mContext).openVideo(1);
    }

    @JavascriptInterface
    public void openVideo2() {
        ((GameActivity) mContext).openVideo(2);
    }

    @JavascriptInterface
    public void openVideo3() {
        ((GameActivity) mContext).openVideo(3);
    }

    @JavascriptInterface
    public void returnApp() {
        UIUtil.closeActivity();
    }

}
