/*
 * Wraps the X5 WebView so that page loads drive a parent LoadLayout's state, an optional progress
 * bar and caller listeners. The inner XWebViewClient tracks load state from onPageStarted through
 * onPageFinished or onReceivedError. It mirrors that state into the outer pageState field, which
 * getState reads. XWebChromeClient forwards progress and answers JS dialogs itself. loadBaseURL
 * and loadBaseData record what was loaded in view tags, so a LoadLayout retry through onResult can
 * reload the same URL or HTML. Requests whose last path segment was registered as an offline
 * resource are served from the app's offline asset folder instead of the network.
 */
package com.lorvazo.core.plug;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.ProgressBar;

import com.lorvazo.core.util.HttpUtil;
import com.lorvazo.core.util.StringUtil;
import com.lorvazo.core.util.UIUtil;
import com.lorvazo.niu.R;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashSet;
import java.util.Set;

/**
 * 说明： X5版
 */
public class X5WebView extends WebView {

    // <editor-fold defaultstate="collapsed" desc="变量">

    private XWebViewClient viewClient = new XWebViewClient(this);
    /**
     * Both clients are created by field initializers, which run before the constructor body. Only
     * the two-argument constructor installs them on the view.
     */
    private XWebChromeClient chromeClient = new XWebChromeClient();

    // 页面状态：2 加载中，3 失败/空，5 无网络，9 正常
    private int pageState = LoadLayout.STATE_LOADING;
    /**
     * Optional, and owned by the caller. When set, it is shown on page start, hidden on page
     * finish and given each progress value by the chrome client. While it is null no bar is
     * touched.
     */
    private ProgressBar progressBar;

    /**
     * Holds bare file names, each being the part of a URL after its last '/'.
     * shouldInterceptRequest compares each requested name against this set, and a match is served
     * from the assets path offline/<name>.
     */
    private Set<String> offlineResources = new HashSet<>();


    /**
     * Stored under the web_view_type tag. onResult reloads by URL when the tag equals this value,
     * ignoring case, and loads the content as HTML data otherwise.
     */
    public static final String WEB_VIEW_URL = "URL";
    public static final String WEB_VIEW_DATA = "DATA";

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="构造">

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This is the constructor Android uses when inflating from XML. Installing both clients
        // here is what connects load state, progress, the offline interception and the JS dialog
        // handling to this view.
        this.setWebViewClient(viewClient);
        this.setWebChromeClient(chromeClient);
        this.initWebViewSettings();
        this.getView().setClickable(true);
        this.getView().setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    }

    public X5WebView(Context context) {
        super(context);
        // Sets only a background colour. The clients are not installed and initWebViewSettings is
        // not called.
        this.setBackgroundColor(85621);
    }

    private void initWebViewSettings() {
        // Called once from the XML constructor. It enables JavaScript, zoom, a wide viewport, DOM
        // storage, the app cache and geolocation, and extends the user agent.
        WebSettings settings = this.getSettings();

        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // This uses the platform WebSettings constant for the cache mode, so pages are loaded
        // without using the HTTP cache.
        settings.setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
        // The suffix is appended with no separator, so pages can detect this view by the user
        // agent ending in "X5Lorvazo".
        settings.setUserAgentString(settings.getUserAgentString() + "X5Lorvazo");
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="公共方法">

    public void setJavascript(String javascript) {
        // The script runs as a javascript: URL after each page finish, so it must be set before
        // the load it should apply to. A null or empty script is skipped.
        this.viewClient.setJavascript(javascript);
    }

    /**
     * 设置 Web View 的进度条变化监听器
     *
     * @param listener 要设置的监听器
     */
    public void setProgressChangeListener(ProgressChangeListener listener) {
        if (this.chromeClient != null) {
            this.chromeClient.setChangeListener(listener);
        }
    }

    /**
     * 设置JS 各种对话框的监听器
     *
     * @param listener 要设置的监听器
     */
    public void setJsListener(JsListener listener) {
        if (this.chromeClient != null) {
            this.chromeClient.setJsListener(listener);
        }
    }

    public void setWebClientListener(WebClientListener listener) {
        if (this.viewClient != null) {
            this.viewClient.setWebClientListener(listener);
        }
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="附加功能">
    public int getState() {
        // Returns the state last mirrored here. That is STATE_LOADING initially and on each page
        // start, STATE_SUCCESS after a finished load, and STATE_ERROR or STATE_NO_NETWORK after a
        // load error. An empty URL or empty data also gives STATE_ERROR.
        return this.pageState;
    }


    /**
     * Web View 客户端回调接口
     */
    public interface WebClientListener {
        /**
         * Called after pageState has already been set to the error kind.
         */
        void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

        /**
         * Called after the progress bar is shown and the LoadLayout has been switched to loading.
         */
        void onPageStarted(WebView view, String url, Bitmap favicon);

        /**
         * Called 500 ms after the page finishes, and only if initFlag was true at that finish.
         */
        void onPageFinished(WebView view, String url);
    }

    /**
     * Web Chrome 客户端进度发生回调接口
     */
    public interface ProgressChangeListener {
        /**
         * Web Chrome 客户端进度发生回调方法
         *
         * @param webView  触发该事件的 WebView
         * @param progress 当前加载进度
         */
        void onProgressChanged(WebView webView, int progress);
    }

    /**
     * JS 对话框监听器
     */
    public interface JsListener {
        /**
         * 警告对话框接口
         *
         * @param webView WebView 触发对象
         * @param url     加载的 URL
         * @param message JS 消息内容
         */
        void onJsAlert(WebView webView, String url, String message);

        /**
         * 确认对话框接口
         *
         * @param webView WebView 触发对象
         * @param url     加载的 URL
         * @param message JS 消息内容
         */
        void onJsConfirm(WebView webView, String url, String message);

        /**
         * 输入对话框接口
         *
         * @param webView      WebView 触发对象
         * @param url          加载的 URL
         * @param message      JS 消息内容
         * @param defaultValue 默认值
         */
        void onJsPrompt(WebView webView, String url, String message, String defaultValue);
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="子类">

    /**
     * Web View 客户端
     */
    class XWebViewClient extends WebViewClient implements LoadLayout.OnLoadLayoutListener {
        /**
         * Load state of the current page. It is copied into pageState each time it changes, so the
         * outer getState sees it.
         */
        int state = LoadLayout.STATE_LOADING;
        /**
         * Cleared by shouldOverrideUrlLoading and set again by onPageStarted. onPageFinished
         * settles the state and notifies the listener only while it is true.
         */
        boolean initFlag = true;
        /**
         * The owning X5WebView. It runs the stored script and supplies the reload tags read in
         * onResult.
         */
        WebView webView;
        WebClientListener webClientListener;

        String javascript;

        public XWebViewClient(WebView webView) {
            this.webView = webView;
        }

        /**
         * 加载出错
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // If HttpUtil.checkNewWork() returns true the failure is recorded as STATE_ERROR,
            // otherwise as STATE_NO_NETWORK.
            this.state = HttpUtil.checkNewWork() ? LoadLayout.STATE_ERROR : LoadLayout.STATE_NO_NETWORK;
            pageState = state;
            if (webClientListener != null) {
                webClientListener.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        /**
         * 开始加载页面
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            super.onPageStarted(view, url, favicon);
            // Reset on every start, so the finish of this load is handled even if a link click
            // cleared the flag earlier.
            this.initFlag = true;
            state = LoadLayout.STATE_LOADING;
            pageState = state;
            LoadLayout loadLayout = getLoadLayout(view);
            if (loadLayout != null) {
                // The layout's listener is registered again on each start. A retry from the layout
                // therefore calls onLoad and onResult on this client.
                loadLayout.setOnLoadLayoutListener(this);
                loadLayout.setState(state);
            }
            if (webClientListener != null) {
                webClientListener.onPageStarted(view, url, favicon);
            }
        }

        /**
         * 表示是否在 WebView 内加载新页面
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            this.initFlag = false;
            // Every link is loaded in this same view. Returning true tells the WebView not to
            // handle the URL itself.
            view.loadUrl(url);
            return true;
        }

        /**
         * 完成页面加载
         */
        @Override
        public void onPageFinished(final WebView view, final String url) {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            super.onPageFinished(view, url);
            //执行JavaScript
            this.invokeJavaScript();
            // Records the finished URL as a URL-type reload target. This replaces any data tags
            // set by loadBaseData, so a later retry reloads by this URL.
            view.setTag(R.id.web_view_type, WEB_VIEW_URL);
            view.setTag(R.id.web_view_content, url);
            if (initFlag) {
                // Only a still-loading state becomes success. An error reported before the finish
                // is kept, so the LoadLayout shows the error.
                if (state == LoadLayout.STATE_LOADING) {
                    state = LoadLayout.STATE_SUCCESS;
                    pageState = state;
                }
                // The state field is read when the runnable runs, not when it is posted. An error
                // arriving within the 500 ms delay is therefore the state that gets shown.
                UIUtil.postDelayed(new Runnable() {
                    public void run() {
                        LoadLayout loadLayout = getLoadLayout(view);
                        if(loadLayout != null) {//保证网络不畅通时，也能显示正常
                            loadLayout.setState(state);
                        }
                        if (webClientListener != null) {
                            webClientListener.onPageFinished(view, url);
                        }
                    }
                }, 500);
            }
        }

        private void invokeJavaScript() {
            if(this.webView != null && StringUtil.notEmpty(this.javascript)) {
                this.webView.loadUrl("javascript:" + this.javascript);
            }
        }

        @Override
        public int onLoad() {
            // Called by the LoadLayout. It reports STATE_SUCCESS when HttpUtil.checkNewWork() is
            // true and STATE_NO_NETWORK otherwise.
            return HttpUtil.checkNewWork() ? LoadLayout.STATE_SUCCESS : LoadLayout.STATE_NO_NETWORK;
        }

        @Override
        public void onResult(int result) {
            // Only a success result triggers a reload. Any tag other than WEB_VIEW_URL, including
            // a missing one, takes the HTML data path.
            if (result == LoadLayout.STATE_SUCCESS) {
                String type = StringUtil.toString(webView.getTag(R.id.web_view_type));
                String content = StringUtil.toString(webView.getTag(R.id.web_view_content));
                if (type.equalsIgnoreCase(WEB_VIEW_URL)) {
                    loadBaseURL(content);
                } else {
                    loadBaseData(content);
                }
            }
        }

        // </editor-fold>

        public void setJavascript(String javascript) {
            this.javascript = javascript;
        }

        public void setWebClientListener(WebClientListener listener) {
            this.webClientListener = listener;
        }

        // <editor-fold defaultstate="collapsed" desc="拦截网络请求">
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            int idx = url.lastIndexOf("/");
            if (idx != -1) {
                String fileName = url.substring(idx + 1);
                if (offlineResources.contains(fileName)) {
                    // Any matched name not ending in .js or .css is served as text/html.
                    String mimeType = "text/html";
                    if (fileName.endsWith(".js")) {
                        mimeType = "application/x-javascript";
                    } else if (fileName.endsWith(".css")) {
                        mimeType = "text/css";
                    }
                    // If the asset cannot be opened, the exception is only printed and the request
                    // falls through to the normal path.
                    try {
                        return new WebResourceResponse(mimeType, "UTF-8", getResources().getAssets().open("offline/" + fileName));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
            return super.shouldInterceptRequest(view, url);
        }
        // </editor-fold>
    }

    public void setProgressBar(ProgressBar progressBar) {
        // The bar is not added to any layout here. This view only changes its visibility and
        // progress.
        this.progressBar = progressBar;
    }

    /**
     * Web Chrome 客户端
     */
    class XWebChromeClient extends WebChromeClient {
        ProgressChangeListener changeListener;
        JsListener jsListener;

        /**
         * 设置 Web View 进度条变化监听器
         *
         * @param changeListener 要设置的监听器
         */
        public void setChangeListener(ProgressChangeListener changeListener) {
            this.changeListener = changeListener;
        }

        public void setJsListener(JsListener listener) {
            this.jsListener = listener;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (progressBar != null) {
                progressBar.setProgress(newProgress);
            }
            if (changeListener != null) {
                this.changeListener.onProgressChanged(view, newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        // <editor-fold defaultstate="collapsed" desc="JS 对话框">
        @Override
        public boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
            if (this.jsListener != null) {
                this.jsListener.onJsAlert(webView, url, message);
            }
            // Every alert is confirmed at once and true suppresses the default dialog. The page's
            // alert call returns immediately, and the listener is only notified.
            result.confirm();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView webView, String url, String message, JsResult result) {
            if (this.jsListener != null) {
                this.jsListener.onJsConfirm(webView, url, message);
            }
            // Always answered as OK, so page code receives true whatever the listener does.
            result.confirm();
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult result) {
            if (this.jsListener != null) {
                this.jsListener.onJsPrompt(webView, url, message, defaultValue);
            }
            // Answered with confirm() and no text. The listener has no way to supply the prompt's
            // value.
            result.confirm();
            return true;
        }
        // </editor-fold>

    }

    /**
     * 根据 URL 加载并显示内容
     *
     * @param url 要加载的 URL 地址
     */
    public void loadBaseURL(String url) {
        // The tags are written before the URL check, so even an empty URL leaves a reload target
        // for a LoadLayout retry.
        this.setTag(R.id.web_view_type, WEB_VIEW_URL);
        this.setTag(R.id.web_view_content, url);
        if (StringUtil.notEmpty(url)) {
            this.loadUrl(url);
        } else {
            // No load starts for an empty URL, so the client callbacks never run. The state is set
            // here, and the layout is switched to error after the same 500 ms delay that
            // onPageFinished uses.
            pageState = LoadLayout.STATE_ERROR;
            UIUtil.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LoadLayout loadLayout = getLoadLayout(X5WebView.this);
                    if (loadLayout != null) {
                        loadLayout.setState(LoadLayout.STATE_ERROR);
                    }
                }
            }, 500);
        }
    }

    /**
     * 根据字符串直接加载显示内容
     *
     * @param data 要加载显示的内容
     */
    public void loadBaseData(String data) {
        this.setTag(R.id.web_view_type, WEB_VIEW_DATA);
        this.setTag(R.id.web_view_content, data);
        if (StringUtil.notEmpty(data)) {
            // The data is loaded as UTF-8 HTML with an empty base URL and a null history URL.
            this.loadDataWithBaseURL("", data, "text/html", "UTF-8", null);
        } else {
            pageState = LoadLayout.STATE_ERROR;
            UIUtil.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LoadLayout loadLayout = getLoadLayout(X5WebView.this);
                    if (loadLayout != null) {
                        loadLayout.setState(LoadLayout.STATE_ERROR);
                    }
                }
            }, 500);
        }
    }

    private static LoadLayout getLoadLayout(WebView webView) {
        ViewParent parent = webView.getParent();
        // Only the direct parent is checked. A LoadLayout higher up is not found, and every caller
        // then skips the layout update.
        return parent != null && parent instanceof LoadLayout ? (LoadLayout) parent : null;
    }

    // <editor-fold defaultstate="collapsed" desc="拦截资源请求">

    public void addOfflineResources(String fileName) {
        // Null and empty names are ignored. Duplicates collapse in the set.
        if (fileName != null && fileName.length() != 0) {
            this.offlineResources.add(fileName);
        }
    }

    public void addOfflineResources(Set<String> offlineResources) {
        // Entries are added as given, without the per-name empty check that the single-name
        // overload applies.
        if (offlineResources != null && offlineResources.size() != 0) {
            this.offlineResources.addAll(offlineResources);
        }
    }
    // </editor-fold>

}
