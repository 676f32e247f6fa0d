package com.yuntongxun.plugin.im.manager;

/**
 * The user confirmed sending the previewed file.
 */
public interface OnSendFileMessageListener {

    void onSendFileMessage();
}
