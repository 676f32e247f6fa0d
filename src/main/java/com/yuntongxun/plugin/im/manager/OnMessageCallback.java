package com.yuntongxun.plugin.im.manager;

import com.yuntongxun.plugin.im.dao.bean.RXMessage;

/**
 * Hands back a message once the app has worked on it.
 */
public interface OnMessageCallback {

    void returnMessage(RXMessage message);
}
