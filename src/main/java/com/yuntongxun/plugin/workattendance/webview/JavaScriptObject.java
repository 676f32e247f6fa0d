/*
 * Bridge object handed to the attendance web view so page JavaScript can call into Android; it
 * keeps the screen it was built with for its callbacks.
 */
package com.yuntongxun.plugin.workattendance.webview;

import android.webkit.JavascriptInterface;

/**
 * Android 与 Js交互接口实现
 *
 */
public class JavaScriptObject {

    /**
     * Screen passed in at construction; subclasses can reach it.
     */
    protected AttenDanceWebviewUI mContext;


    public JavaScriptObject(com.yuntongxun.plugin.workattendance.webview.AttenDanceWebviewUI AttenDanceWebviewUI) {
        this.mContext = AttenDanceWebviewUI;
    }


    @SuppressWarnings("unused")
    @JavascriptInterface
    public void appDkDate(int year) {

    }
}
