/*
 * Shows a full-screen web page whose title and content come from the launching Intent's extras.
 * initView reads "title", "content" and "type", then loads the content either as a URL or as raw
 * page data. initEvent can inject a script and can create a bridge object from a class name given
 * in the extras, keeping it in mJavascriptInterface. The title-bar back button and the hardware
 * back key both step back through the page history first, and fall through to the default
 * behaviour only when there is no history. onDestroy releases the web view.
 */
package com.lorvazo.niu.activity;

import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.lorvazo.core.base.BaseJavascriptInterface;
import com.lorvazo.core.plug.X5WebView;
import com.lorvazo.core.util.StringUtil;
import com.lorvazo.niu.R;

/**
 * @title: X5 WebView使用toolbar标题, 配置Introduction("标题"，"URL地址"，"数据类型（DATA or URL）")
 */
public class X5WebActivity extends BaseFullActivity {

    /**
     * Filled by X5WebActivity_ViewBinding from the layout and handed to the web view as its
     * progress indicator in initView.
     */
    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;

    @BindView(R.id.plug_x5_web)
    X5WebView mWebView;

    /**
     * Set only when initEvent creates a BaseJavascriptInterface from the "javaScriptInterface"
     * extra; otherwise it stays null.
     */
    protected BaseJavascriptInterface mJavascriptInterface;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_x5_web;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks for a translucent window format and, on API level 11 (HONEYCOMB) and up,
        // window-level hardware acceleration. Any exception from parsing the SDK string or setting
        // the flags is ignored, so creation continues.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        try {
            if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void initView() {
        // With no extras, the title and content stay empty and the type stays "URL", so
        // loadBaseURL receives an empty string.
        Bundle data = getIntent().getExtras();
        String title = "";
        String content = "";
        String type = "URL";

        if (data != null) {
            title = StringUtil.toString(data.getString("title"));
            content = StringUtil.toString(data.getString("content"));
            type = StringUtil.toString(data.getString("type"));
        }
        setCommonTitleBar(title);
        mWebView.setProgressBar(mProgressBar);

        // The type is matched case-insensitively, so "url" and "Data" both work. Any other value
        // shows the title but loads nothing.
        if (type.equalsIgnoreCase("URL")) {
            mWebView.loadBaseURL(content);
        } else if (type.equalsIgnoreCase("DATA")) {
            mWebView.loadBaseData(content);
        }
    }

    @Override
    protected void initEvent() {
        Bundle data = getIntent().getExtras();
        // Without extras there is nothing to inject.
        if (data == null) {
            return;
        }
        String javascript = StringUtil.toString(data.getString("javaScript"));
        String javascriptInterface = StringUtil.toString(data.getString("javaScriptInterface"));

        try {
            //注入JS方法
            if (StringUtil.notEmpty(javascript)) {
                mWebView.setJavascript(javascript);
            }
            //注入BridgeJS接口
            if (StringUtil.notEmpty(javascriptInterface)) {
                // Class.forName plus newInstance needs a fully qualified class name with a public
                // no-argument constructor, such as the bridge classes in the javascript package.
                // An object that is not a BaseJavascriptInterface is dropped, and any exception is
                // ignored.
                Object instance = Class.forName(javascriptInterface).newInstance();
                if (instance instanceof BaseJavascriptInterface) {
                    BaseJavascriptInterface bridgeJavascript = ((BaseJavascriptInterface) instance);
                    // init runs before addJavascriptInterface so the bridge already holds this
                    // activity and the web view when page script first calls it. getNameSpace
                    // gives the global name the page uses.
                    bridgeJavascript.init(this, mWebView);
                    mWebView.addJavascriptInterface(bridgeJavascript, bridgeJavascript.getNameSpace());
                    mJavascriptInterface = bridgeJavascript;
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onLeftClick(View view) {
        if (mWebView != null && mWebView.canGoBack()) {
            // The page goes back one history entry, and the activity stays open.
            mWebView.goBack();
        } else {
            super.onLeftClick(view);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 监听返回键
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
                // Returning true consumes the back key, so the activity is not finished.
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // The web view is destroyed before super.onDestroy runs.
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
