package com.yuntongxun.plugin.im.manager;

import android.content.Context;

import com.google.zxing.Result;

/**
 * Group QR codes: a scanned result, a sign-in code and joining a group by its code.
 */
public interface OnQRCodeListener {

    void onStartQRResultCode(Context context, Result result);

    void onQRCodeListener(String uuid);

    void onQRCodeCheckListener(Context context, String groupId, String result);

    void onQRCodeListener(Context context, String code, String groupId);
}
