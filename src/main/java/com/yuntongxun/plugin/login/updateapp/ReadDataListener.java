package com.yuntongxun.plugin.login.updateapp;

/**
 * Told of a download's progress, its end, and its cancelling.
 */
public interface ReadDataListener {

    void notifyByteProgress(long totalByte, long readByte);

    void onComplete();

    void onCancle();
}
