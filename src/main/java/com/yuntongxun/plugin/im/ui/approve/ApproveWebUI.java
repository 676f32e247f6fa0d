/*
 * Shows an approval web page in a WebView, starting from getRawUrl as rewritten by MiniAppHelper.
 * onCreate finishes at once when that URL is empty; otherwise initView builds the WebView, its
 * client, the download listener and a thin progress bar. ApproveWebViewClient keeps the shared
 * fields mRawUrl, aprvId and cacheFirstLoadImageUrl in step with navigation, routes most http(s)
 * links back through MiniAppHelper, and after the first finished page opens the approval detail
 * page for the given id. Back leaves the screen, and onDestroy clears the mini-app info.
 */
package com.yuntongxun.plugin.im.ui.approve;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.view.webview.BaseWebViewUI;
import com.yuntongxun.plugin.common.view.webview.YuntxHTML5WebView;
import com.yuntongxun.plugin.im.manager.MiniAppHelper;

import java.lang.reflect.Field;

public class ApproveWebUI extends BaseWebViewUI{
    private ProgressBar progressbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("RongXin.RongXinWebViewUI", "RongXinWebViewUI onCreate...");

        // Hardware acceleration is turned on for the window before any view is built.
        getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // aprvId is used by the first onPageFinished, not here.
        aprvId = getIntent().getStringExtra("extra_id");

        mRawUrl = getRawUrl();
        mTitle = getIntent().getStringExtra("com.yuntongxun.rongxin_title");

        // Without a raw URL the activity closes before initView runs, so no WebView is created.
        if (mRawUrl == null || mRawUrl.length() <= 0 ) {
            finish();
            return;
        }

        hideActionBar();
        initView();

        // After recreation, the WebView restores its saved history and page from the bundle
        // written in onSaveInstanceState instead of loading the assembled URL again.
        if (savedInstanceState != null) {
            mWebView.restoreState(savedInstanceState);
        } else {
            mWebView.loadUrl(MiniAppHelper.getInstance().assembleUrl(mRawUrl));
        }
    }

    public void initView() {

        getIntent().getBooleanExtra("usePlugin", true);
        // Zoom and JavaScript stay on unless the caller passes false.
        boolean zoomFlag = getIntent().getBooleanExtra("zoom", true);
        boolean useJs = getIntent().getBooleanExtra("useJs", true);

        mWebViewLayout = (FrameLayout) findViewById(com.yuntongxun.plugin.common.R.id.container);
        mWebView = new YuntxHTML5WebView(this);
        mWebView.setIOpenFileChooser(new OnFileOpen());
        mWebView.getSettings().setJavaScriptEnabled(useJs);
        mWebView.getSettings().setBuiltInZoomControls(zoomFlag);
        // initBase must run after mWebView exists, because it sets the client and the download
        // listener on it.
        initBase();
        progressbar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        // The bar spans the full width, is 3 pixels high and is pinned at the top-left.
        AbsoluteLayout.LayoutParams ablp = new AbsoluteLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 3, 0, 0);
        progressbar.setLayoutParams(ablp);
        progressbar.setProgressDrawable(this.getResources().getDrawable(com.yuntongxun.plugin.common.R.drawable.progress_bar_states));

        mWebView.setWebViewProgressBar(progressbar);

        // The progress bar is added after the WebView layout, so it is drawn on top of it.
        mWebViewLayout.addView(mWebView.getLayout());
        mWebViewLayout.addView(progressbar);

        setActionBarTitle(TextUtils.isEmpty(mTitle) ? getString(com.yuntongxun.plugin.common.R.string.app_name) : mTitle);

        // The reflection below reaches a static config callback inside WebView internals and sets
        // its mWindowManager to the application-level WindowManager. Where those fields do not
        // exist, the exception is caught and only printed.
        WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        try {
            Field mWebViewCoreFiled = WebView.class.getDeclaredField("mWebViewCore");
            Field mBrowserFrameFiled = mWebViewCoreFiled.getType().getDeclaredField("mBrowserFrame");
            Field sConfigCallbackFiled = mBrowserFrameFiled.getType().getDeclaredField("sConfigCallback");
            sConfigCallbackFiled.setAccessible(true);
            Object sConfigCallback = sConfigCallbackFiled.get(null);

            if (sConfigCallback != null) {
                LogUtil.d(LogUtil.getLogUtilsTag(getClass()), "tryBindService");

                Field mWindowManagerField = sConfigCallbackFiled.getType().getDeclaredField("mWindowManager");
                mWindowManagerField.setAccessible(true);
                mWindowManagerField.set(sConfigCallback, windowManager);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initBase() {
        mWebView.setWebViewClient(new ApproveWebViewClient());
        mWebView.setDownloadListener(new MyDownloadStart());
        findViewById(com.yuntongxun.plugin.common.R.id.web_navigator).setVisibility(View.GONE);
    }


    @Override
    public void OnShareResult(String title, String desc, String link,
                              String image, String from) {
    }


    @Override
    public void onChangeTitle(String newTitle, boolean bSuccess) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mWebView.saveState(outState);
    }

    @Override
    public void OnConfigurationChanged() {
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mWebView != null) {
            mWebView.stopLoading();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press counts. It closes any fullscreen custom view and then calls
        // forceQuit instead of going back in the WebView's history, and the key is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if (mWebView.inCustomView()) {
                mWebView.hideCustomView();
            }
            forceQuit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public class ApproveWebViewClient extends WebViewClient {
        /**
         * Set to false by load errors or by non-http URLs, and reset to true when a page starts or
         * an http(s) link is followed; it decides whether the right-hand text is enabled.
         */
        private boolean isSuccess = true;

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // A title passed in the intent takes precedence over the page's own title.
            String title = TextUtils.isEmpty(mTitle) ? view.getTitle() : mTitle;
            if (!TextUtils.isEmpty(title)) {
                onChangeTitle(title, isSuccess);
            }
            // The right text is enabled only after a successful load whose current raw URL does
            // not contain the comment-page path.
            if (isSuccess && mRawUrl.indexOf("/pn/msgComment/vComPage/") == -1) {
                onControlRightText(true);
            } else {
                onControlRightText(false);
            }

            // On these hosts, script variables from the page are read with JavaScript and passed
            // to a window.codeboy bridge object.
            if (url.startsWith("http://mp.weixin.qq.com") || url.startsWith("https://mp.weixin.qq.com")) {
                loadUrlByWeb(view, "javascript:" + "window.codeboy.callme(JSON.stringify({" + "\"msg_title\":msg_title.toString()," + "\"msg_desc\":msg_desc.toString()," + "\"msg_link\":msg_link.toString()," + "\"msg_cdn_url\":msg_cdn_url.toString()" + "}))");
            } else if (url.startsWith("http://view.inews.qq.com") || url.startsWith("https://view.inews.qq.com")) {
                loadUrlByWeb(view, "javascript:" + "window.codeboy.shareTencentViews" + "(JSON.stringify(contentModel))");
            }

            // Example: with extra_id "42", the first finished page starts a load of the approval
            // info page with id=42. aprvId is then emptied, so later page finishes do not load
            // that page again.
            if(!TextUtil.isEmpty(aprvId)){
                loadUrlByWeb(view, "http://"+ RXConfig.APPROVE_IP+"/Index/info_approval?id="+aprvId);
                aprvId="";
            }
        }

        void loadUrlByWeb(final WebView view, final String url) {
            // Posting defers the load until the current callback has returned, and the right text
            // is turned off again before the new page loads.
            view.post(new Runnable() {
                @Override
                public void run() {
                    onControlRightText(false);
                    view.loadUrl(url);
                }
            });
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.e("RongXin.RongXinWebViewUI", "baseWebViewUi uri == " + url);
            // Store links set the base flag isLoadFail; the URL still goes through the checks
            // below.
            if (url.contains("market://details")) {
                isLoadFail = true;
            }

            // Only http(s) links are loaded in this WebView
            if (url.startsWith("http:") || url.startsWith("https:")) {
                isSuccess = true;
                onControlRightText(false);

                mRawUrl = url;
                // URLs containing this path are loaded unchanged; all others pass through
                // mateAddress and then assembleUrl.
                if(!mRawUrl.contains("/appstore/20170518")){
                    mRawUrl = MiniAppHelper.getInstance().mateAddress(mRawUrl);
                    mRawUrl = MiniAppHelper.getInstance().assembleUrl(mRawUrl);
                }
                view.loadUrl(mRawUrl);
                // Returning true stops the WebView from also loading the original URL.
                return true;
            }
            isSuccess = false;
            // Returning false lets the WebView handle non-http schemes itself, and marks the load
            // as failed for the right text.
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // mRawUrl follows the page being loaded, which is the URL the comment-page check in
            // onPageFinished tests.
            mRawUrl = url;
            cacheFirstLoadImageUrl = null;
            isSuccess = true;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            // Only the first .png or .jpg resource after each page start is kept, because
            // onPageStarted resets this field to null.
            if (cacheFirstLoadImageUrl == null && !TextUtils.isEmpty(url)) {
                if (url.contains(".png") || url.contains(".jpg")) {
                    cacheFirstLoadImageUrl = url;
                    LogUtil.d("RongXin.RongXinWebViewUI", "onLoadResource URL " + url);
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            onControlRightText(false);
            isSuccess = false;
        }

        @Override
        public void onReceivedSslError(WebView view,
                                       SslErrorHandler handler, SslError error) {
            // The default handling cancels the load on a certificate error.
            super.onReceivedSslError(view, handler, error);
        }

    }

    @Override
    public int getLayoutId() {
        return com.yuntongxun.plugin.im.R.layout.rx_webview;
    }

    public void clearWebViewCache() {
        CookieSyncManager.createInstance(this);      //Create a singleton CookieSyncManager within a context
        CookieSyncManager.getInstance().startSync(); // sync any cookie updates  managed by the CookieSyncManager between RAM and persistent storage.
        CookieManager cookieManager = CookieManager.getInstance(); // manages cookies for the WebKit
        cookieManager.removeAllCookie();
    }

    @Override
    public void onControlRightText(boolean right) {

    }

    @Override
    public void onExtractUrlResult(boolean success) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the mini-app info held by the MiniAppHelper singleton that assembled this
        // screen's URLs.
        MiniAppHelper.getInstance().cleanAppInfo();
    }
}
