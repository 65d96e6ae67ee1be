/*
 * Two-way bridge between OpusDesignActivity and its design page. Native callers use methods such
 * as addText or restore, and each one posts a "javascript:" URL to UIUtil.post so that a page
 * function runs. Results come back through the alert hook installed in init: the alert message
 * becomes the activity's canvas JSON, and a preview follows. showFontPop runs in the other
 * direction and forwards a page request to the function registered as
 * OpusDesignActivity.FUNC_NAME_SHOW_FONT.
 */
package com.lorvazo.niu.activity.javascript;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.lorvazo.core.base.BaseJavascriptInterface;
import com.lorvazo.core.plug.X5WebView;
import com.lorvazo.core.tool.function.FunctionException;
import com.lorvazo.core.tool.function.FunctionManager;
import com.lorvazo.core.util.StringUtil;
import com.lorvazo.core.util.ToastUtil;
import com.lorvazo.core.util.UIUtil;
import com.lorvazo.niu.activity.OpusDesignActivity;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

public class OpusJavascript extends BaseJavascriptInterface {

    public OpusJavascript() {

    }

    @Override
    public void init(Context context, X5WebView webView) {
        // super.init has to run first, because the listener below uses mWebView and mContext.
        super.init(context, webView);
        mWebView.setJsListener(new X5WebView.JsListener() {
            @Override
            public void onJsAlert(WebView webView, String url, String message) {
                // Empty alert messages are ignored. A non-empty message is stored as the canvas
                // JSON, and then preview is triggered on the activity, which must be an
                // OpusDesignActivity.
                if (StringUtil.notEmpty(message)) {
                    OpusDesignActivity activity = ((OpusDesignActivity) mContext);
                    activity.setCanvasJson(message);
                    activity.preview();
                }
            }

            @Override
            public void onJsConfirm(WebView webView, String url, String message) {

            }

            @Override
            public void onJsPrompt(WebView webView, String url, String message, String defaultValue) {
                // A page prompt only shows its message as a long toast. Confirm dialogs from the
                // page are not handled.
                ToastUtil.showLong(message);
            }
        });
    }

    @JavascriptInterface
    public void setSetBackground(final String imgPath) {
        // WebView calls are posted through UIUtil.post because @JavascriptInterface methods run on
        // the bridge's own thread, not on the main thread.
        UIUtil.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript:setBackgroundImage('" + imgPath + "')");
            }
        });
    }

    @JavascriptInterface
    public void addText(final String text, final String fontColor) {
        UIUtil.post(new Runnable() {
            @Override
            public void run() {
                // JSONObject.quote wraps each argument in double quotes and escapes it. For
                // example, the text He said "hi" becomes "He said \"hi\"", so it arrives as one
                // JavaScript string.
                mWebView.loadUrl("javascript:addText(" + JSONObject.quote(text) + "," + JSONObject.quote(fontColor) + ")");
            }
        });
    }

    @JavascriptInterface
    public void getParamValue(final String name, final String fontColor) {
    }

    @JavascriptInterface
    public void addImage(final String img) {
        UIUtil.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript:addImage('" + img + "')");
            }
        });
    }

    @JavascriptInterface
    public void preview(final long creationId) {
        UIUtil.post(new Runnable() {
            @Override
            public void run() {
                // The id is inserted as a numeric literal; for example, 42 gives
                // javascript:preview(42).
                mWebView.loadUrl("javascript:preview(" + creationId + ")");
            }
        });
    }

    @JavascriptInterface
    public void restore(final String jsonData) {
        UIUtil.post(new Runnable() {
            @Override
            public void run() {
                // The whole JSON text is passed as a single quoted string argument to the page's
                // restore function.
                mWebView.loadUrl("javascript:restore(" + JSONObject.quote(jsonData) + ")");
            }
        });
    }

    @JavascriptInterface
    public void showFontPop(final String activeId, final String fontFamily) {
        try {
            // This call is not posted, so the registered function runs on the thread that called
            // this method. A FunctionException is printed and then dropped.
            FunctionManager.getInstance().invokeFunction(OpusDesignActivity.FUNC_NAME_SHOW_FONT, activeId, fontFamily);
        } catch (FunctionException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void getActiveText() {
        UIUtil.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript:getActiveText()");
            }
        });
    }

    @JavascriptInterface
    public void testPrompt() {
        UIUtil.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript:testPrompt()");
            }
        });
    }
}
