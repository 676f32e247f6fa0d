package com.yuntongxun.plugin.common.view.webview;

import android.app.Activity;

/**
 * The object a web page reaches through addJavascriptInterface; it keeps the screen it serves.
 */
public class JavaScriptObject {

    protected final Activity mActivity;

    public JavaScriptObject(Activity activity) {
        mActivity = activity;
    }
}
