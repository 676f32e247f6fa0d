package com.yuntongxun.plugin.im.manager;

import android.content.Context;

import com.yuntongxun.plugin.im.dao.bean.RXMessage;

/**
 * Uploads a message's file to the app's file server.
 */
public interface OnUplodeFileListener {

    void onUplodeFile(Context context, RXMessage message, OnMessageCallback callback);
}
