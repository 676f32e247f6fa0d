/*
 * Bridges a web page's JavaScript to native actions. Page script calls actionFromJs with a method
 * name and a data string. resolveData matches the name against fixed strings and forwards the call
 * to a WebViewMethodProvideImpl built from the owning ConferenceReservationWebviewUI. Names with
 * no match, and setIcon or setLeft, do nothing.
 */
package com.yuntongxun.rongxin.lite.ui.work.pro;

import android.webkit.JavascriptInterface;

public class ConferenceIterface {

    protected ConferenceReservationWebviewUI mContext;
    protected WebViewMethodProvide webMethodProvide;

    public ConferenceIterface(ConferenceReservationWebviewUI context) {
        this.mContext = context;
        // The provider gets the same screen instance, so every dispatched action works on that one
        // page.
        webMethodProvide = new WebViewMethodProvideImpl(mContext);
    }

    /**
     * The annotation lets page script call this method once the object is registered with
     * addJavascriptInterface. WebView runs such calls on its own background thread, not the UI
     * thread.
     */
    @JavascriptInterface
    public void actionFromJs(String methodName, String param_data) {
        resolveData(methodName, param_data);
    }

    /**
     * Matching is by exact, case-sensitive equality. close and goBack receive only the data
     * string, while the other handlers also receive the method name.
     */
    public void resolveData(String methodName, String param_data) {

        if (methodName.equals("showContacts")){
            webMethodProvide.startShowContacts(methodName, param_data);
        } else if (methodName.equals("rx.biz.navigation.close")){
            webMethodProvide.close(param_data);
        } else if (methodName.equals("rx.biz.navigation.goBack")){
            webMethodProvide.goBack(param_data);
        } else if (methodName.equals("rx.biz.navigation.setTitle")){
            webMethodProvide.setTitle(methodName, param_data);
        } else if (methodName.equals("rx.biz.navigation.setIcon") || methodName.equals("rx.biz.navigation.setLeft")){
            // setIcon and setLeft are ignored
        } else if (methodName.equals("rx.biz.navigation.setRight")){
            webMethodProvide.setRight(methodName, param_data);
        } else if (methodName.equals("rx.biz.telephone.call")){
            webMethodProvide.telephone(methodName, param_data);
        } else if (methodName.equals("rx.biz.telephone.showCallMenu")){
            webMethodProvide.ShowCallMenu(methodName, param_data);
        } else if (methodName.equals("rx.biz.chat.openSingleChat")){
            webMethodProvide.openSingleChat(methodName, param_data);
        }
    }

}
