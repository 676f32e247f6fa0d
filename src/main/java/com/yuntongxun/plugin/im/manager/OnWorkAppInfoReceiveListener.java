package com.yuntongxun.plugin.im.manager;

/**
 * Work-app messages received (their user data).
 */
public interface OnWorkAppInfoReceiveListener {

    void onReceiveWorkAppMsg(String userData);
}
