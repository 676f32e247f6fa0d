package com.yuntongxun.rongxin.lite.ui.work.pro;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.yuntongxun.plugin.common.view.webview.BaseWebViewUI;
import com.yuntongxun.plugin.common.view.webview.YuntxHTML5WebView;
import com.yuntongxun.plugin.workstore.utils.WorkAssistUtils;

import java.util.Map;

/**
 * The page client of the work web views: links stay in the view (signed with the work headers
 * when the app asks for authentication), other schemes go to the phone's apps; a finished page
 * hands its title and cookie on, and an expired sign-in (401) asks for the password again.
 */
public class WorkShowWebClient extends WebViewClient {

    private final BaseWebViewUI activity;
    private final YuntxHTML5WebView webView;
    private final WebClientCallBack callBack;
    private final boolean isAuthentication;

    public WorkShowWebClient(BaseWebViewUI activity, YuntxHTML5WebView webView, WebClientCallBack callBack, boolean isAuthentication) {
        this.activity = activity;
        this.webView = webView;
        this.callBack = callBack;
        this.isAuthentication = isAuthentication;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (!url.startsWith("http:") && !url.startsWith("https:")) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                // nothing on the phone opens it
            }
            return true;
        }
        if (isAuthentication) {
            Map<String, String> headers = WorkAssistUtils.getInstance().getHeaderMap(url);
            webView.loadUrl(WorkAssistUtils.getInstance().mateAddress(url, null), headers);
        } else {
            webView.loadUrl(url);
        }
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (!TextUtils.isEmpty(view.getTitle()) && !url.contains(view.getTitle())) {
            activity.onChangeTitle(view.getTitle(), false);
        }
        callBack.endLoading(CookieManager.getInstance().getCookie(url));
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        if (request.isForMainFrame() && errorResponse.getStatusCode() == 401) {
            callBack.flushToken();
        }
    }
}
