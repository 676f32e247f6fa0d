package com.yuntongxun.plugin.common.view.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Opens a web address in the app's web screen.
 */
public class WebOpenHelper {

    private static final String WEB_SCREEN = "com.yuntongxun.rongxin.lite.ui.work.pro.WorkShowWebView";

    public static void startOpenUrl(Context context, String url) {
        startOpenUrl(context, url, null, null);
    }

    public static void startOpenUrl(Context context, String url, String title) {
        startOpenUrl(context, url, title, null);
    }

    /**
     * @param title    the screen's title
     * @param subTitle the title a share of the page uses
     */
    public static void startOpenUrl(Context context, String url, String title, String subTitle) {
        Intent intent = new Intent();
        intent.setClassName(context, WEB_SCREEN);
        intent.putExtra(BaseWebViewUI.EXTRA_RAW_URL, url);
        intent.putExtra(BaseWebViewUI.EXTRA_TITLE, title);
        intent.putExtra(BaseWebViewUI.EXTRA_SUB_TITLE, subTitle);
        // an address as it is, not moved onto the work server as a work app's is
        intent.putExtra("com.yuntongxun.rongxin_authentication", false);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
