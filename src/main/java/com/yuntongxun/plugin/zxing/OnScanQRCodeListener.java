package com.yuntongxun.plugin.zxing;

import com.google.zxing.Result;

/**
 * The answer of a QR code read from a picture.
 */
public interface OnScanQRCodeListener {

    void onScanStart();

    /** The code found, or null when the picture holds none. */
    void onScanResult(Result result);

    void onScanError(Throwable e);
}
