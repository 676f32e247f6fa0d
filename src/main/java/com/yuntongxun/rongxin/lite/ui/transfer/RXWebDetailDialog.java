/*
 * Shows a web page inside an RXAlertDialog hosted by a title-less activity, with the address taken
 * from the "com.yuntongxun.rongxin_rawUrl" intent extra. init creates the YuntxHTML5WebView in
 * code and turns on JavaScript, zoom, DOM storage and an 8 MB app cache. It then attaches a thin
 * progress bar, loads the page and shows the dialog. The activity owns the web view and the
 * dialog. A new intent, or onDestroy, dismisses the dialog and destroys the web view through
 * releaseWebView; after a new intent, init then builds both again.
 */
package com.yuntongxun.rongxin.lite.ui.transfer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.view.webview.YuntxHTML5WebView;
import com.yuntongxun.rongxin.lite.R;

public class RXWebDetailDialog extends Activity {
    private YuntxHTML5WebView mWebView;
    private ProgressBar progressbar;
    private String Url;
    public FrameLayout mWebViewLayout;
    private RXAlertDialog mAlertDialog;

    private void init(){
        Url  = getIntent().getStringExtra("com.yuntongxun.rongxin_rawUrl");
        RXAlertDialog.Builder builder = new RXAlertDialog.Builder(this);
        View contentView = View.inflate(this, R.layout.ytx_retransmit_web_detail_layout,null);
        mWebViewLayout = (FrameLayout) contentView.findViewById(R.id.container);
        // init creates a new web view on every call, so any earlier one has to be released first,
        // as onNewIntent does.
        mWebView = new YuntxHTML5WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setBuiltInZoomControls(true);// 设置显示缩放按钮
        mWebView.getSettings().setDomStorageEnabled(true);
        // A horizontal bar, full width and 3 pixels high, styled by progress_bar_states; the
        // AbsoluteLayout params place it at the top-left corner (0, 0).
        progressbar = new ProgressBar(this, null,
                android.R.attr.progressBarStyleHorizontal);
        AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 3, 0, 0);
        progressbar.setLayoutParams(lp);
        Drawable drawable = getResources().getDrawable(R.drawable.progress_bar_states);
        progressbar.setProgressDrawable(drawable);
        // 1024 * 1024 * 8 = 8,388,608 bytes of app cache, stored under the app's cache directory.
        mWebView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = getApplicationContext().getCacheDir()
                .getAbsolutePath();
        mWebView.getSettings().setAppCachePath(appCachePath);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setAppCacheEnabled(true);
        // A cached copy is used whenever one exists, even an expired one, and the network only
        // when nothing is cached.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of proceeding, so such a page
                // stays blank.
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        mWebView.getSettings().setBlockNetworkImage(false);
        //5.0之后支持http与https混合模式
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        String userAgent=mWebView.getSettings().getUserAgentString();
        // The default user agent is kept and the suffix is appended to it, so pages still see the
        // normal browser identity.
        mWebView.getSettings().setUserAgentString(userAgent+ ";appName.tianrunphone");
        mWebView.setWebViewProgressBar(progressbar);
        mWebView.loadUrl(Url);
        // The progress bar is added after the web view's layout, so the frame draws it above the
        // page.
        mWebViewLayout.addView(mWebView.getLayout());
        mWebViewLayout.addView(progressbar);
        ImageView imageView = (ImageView) contentView.findViewById(R.id.back_iv);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mAlertDialog && mAlertDialog.isShowing()) {
                    mAlertDialog.dismiss();
                    finish();
                }
            }
        });
        builder.setSubCustomView(contentView).setShowButton(false).setIsHasPadding(false).setLayoutParam(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1000));
        mAlertDialog = builder.create();
        mAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        mAlertDialog.show();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        init();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (null != mAlertDialog) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }
        releaseWebView();
        init();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity goes away, and then the web view is stopped
        // and destroyed.
        if (null != mAlertDialog) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }
        releaseWebView();
        super.onDestroy();
    }

    /**
     * Stops any load, destroys the view and clears the field, so a second call does nothing.
     */
    private void releaseWebView() {
        if (null != mWebView) {
            mWebView.stopLoading();
            mWebView.destroy();
            mWebView = null;
        }
    }
}
