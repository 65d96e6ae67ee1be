/*
 * Base for objects exposed to page scripts: holds the context and X5WebView given to init, and a
 * namespace, "AppBridge" by default, that subclasses may change.
 */
package com.lorvazo.core.base;

import android.content.Context;

import com.lorvazo.core.plug.X5WebView;

/**
 * 描述：js供Android调用封装类
 */
public class BaseJavascriptInterface {
    protected String mNameSpace;
    protected Context mContext;
    protected X5WebView mWebView;

    public BaseJavascriptInterface() {
        mNameSpace = "AppBridge";
    }


    public void init(Context context, X5WebView webView) {
        mContext = context;
        mWebView = webView;
    }

    public String getNameSpace() {
        return mNameSpace;
    }


}
