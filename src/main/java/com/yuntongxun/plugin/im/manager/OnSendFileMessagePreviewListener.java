package com.yuntongxun.plugin.im.manager;

import android.content.Context;

import java.io.File;

/**
 * Shows a file before it is sent.
 */
public interface OnSendFileMessagePreviewListener {

    void previewFileMessage(Context context, File file, String sessionId, boolean isFile, OnSendFileMessageListener callback);
}
