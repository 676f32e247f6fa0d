package com.yuntongxun.plugin.linkshare.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Keeps the shared page's links in the page's own view. */
public class RXWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
