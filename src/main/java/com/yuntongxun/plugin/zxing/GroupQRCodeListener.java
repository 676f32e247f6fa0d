package com.yuntongxun.plugin.zxing;

import android.content.Context;

/**
 * What the host does with a scanned code: join a group, or confirm a sign-in code.
 */
public interface GroupQRCodeListener {

    /** Reads a code out of the picture at the path. */
    void onStartScanQRCode(Context context, String promt, OnScanQRCodeListener callback);

    /** A group's code: {"groupId":…,"code":…}. */
    void onQRCodeCheckListener(Context context, String groupId, String result);

    /** Any other code, sent to the server as a sign-in code. */
    void onQRCodeListener(String uuid);
}
