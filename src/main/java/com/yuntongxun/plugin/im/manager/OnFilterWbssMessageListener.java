package com.yuntongxun.plugin.im.manager;

/**
 * Whiteboard invitations and hide notices found among the received messages (their user data).
 */
public interface OnFilterWbssMessageListener {

    void onStartWbss(String msg);

    void onHideWbss(String msg);
}
