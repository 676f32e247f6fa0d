/*
 * The work page's bridge is a pure pass-through. Each method the page can call forwards its string
 * arguments unchanged to one WorkMethodProvideImpl built for the given web view and returns
 * nothing, so any answer to the page comes from that implementation. On current Android versions
 * only methods annotated with JavascriptInterface are reachable from script, so a new bridge
 * method needs the annotation here and a matching method in WorkMethodProvide.
 */
package com.yuntongxun.rongxin.lite.ui.work.pro;

import android.webkit.JavascriptInterface;

/**
 * The bridge a work web app's page calls as "webkit": each call hands on to
 * {@link WorkMethodProvideImpl}, which answers the page through JKEventHandler.callBack.
 */
public class WorkWebviewJavascriptInterface implements WorkMethodProvide {

    /**
     * Built once per bridge, for the web view given to the constructor.
     */
    private final WorkMethodProvide provide;

    public WorkWebviewJavascriptInterface(WorkShowWebView webView) {
        provide = new WorkMethodProvideImpl(webView);
    }

    /**
     * WebView calls these methods on its own background thread, not the main thread, so the
     * forwarded calls reach the implementation on that thread as well.
     */
    @Override
    @JavascriptInterface
    public void setScreenCaptureStatus(String status, String data) {
        provide.setScreenCaptureStatus(status, data);
    }

    /**
     * Each method below has the same shape: annotated for script, declared in WorkMethodProvide,
     * and forwarded one to one. The Java method name is the name the page calls, so renaming one
     * breaks pages that use the old name.
     */
    @Override
    @JavascriptInterface
    public void openApp(String userData) {
        provide.openApp(userData);
    }

    @Override
    @JavascriptInterface
    public void getDeviceInfo(String deviceParams) {
        provide.getDeviceInfo(deviceParams);
    }

    @Override
    @JavascriptInterface
    public void getUserInfo(String deviceParams) {
        provide.getUserInfo(deviceParams);
    }

    @Override
    @JavascriptInterface
    public void getGeoPosition(String deviceParams, String geoParams) {
        provide.getGeoPosition(deviceParams, geoParams);
    }

    @Override
    @JavascriptInterface
    public void getNetworkStatus(String deviceParams) {
        provide.getNetworkStatus(deviceParams);
    }

    @Override
    @JavascriptInterface
    public void exitApp(String deviceParams) {
        provide.exitApp(deviceParams);
    }

    @Override
    @JavascriptInterface
    public void barcodeScan(String deviceParams) {
        provide.barcodeScan(deviceParams);
    }

    @Override
    @JavascriptInterface
    public void startFaceRecognition() {
        provide.startFaceRecognition();
    }

    @Override
    @JavascriptInterface
    public void startQrSacn() {
        provide.startQrSacn();
    }

    @Override
    @JavascriptInterface
    public void showCamera(String deviceParams, String mediaParams) {
        provide.showCamera(deviceParams, mediaParams);
    }

    @Override
    @JavascriptInterface
    public void getStatusBarInfo(String deviceParams) {
        provide.getStatusBarInfo(deviceParams);
    }

    @Override
    @JavascriptInterface
    public void startShowContacts(String startCall, String endCall) {
        provide.startShowContacts(startCall, endCall);
    }

    @Override
    @JavascriptInterface
    public void downLoadFile(String deviceParams) {
        provide.downLoadFile(deviceParams);
    }

    @Override
    @JavascriptInterface
    public void showFile(String filePath) {
        provide.showFile(filePath);
    }

    @Override
    @JavascriptInterface
    public void startShare(String deviceParams) {
        provide.startShare(deviceParams);
    }

    @Override
    @JavascriptInterface
    public void fileDelete(String filePaths, String params) {
        provide.fileDelete(filePaths, params);
    }

    @Override
    @JavascriptInterface
    public void fileSave(String filePaths, String params) {
        provide.fileSave(filePaths, params);
    }

    @Override
    @JavascriptInterface
    public void readBeijiaDevice(String filePaths, String params) {
        provide.readBeijiaDevice(filePaths, params);
    }

    @Override
    @JavascriptInterface
    public void setDeviceRotation(String deviceParams) {
        provide.setDeviceRotation(deviceParams);
    }
}
