package com.yuntongxun.plugin.im.manager;

/**
 * The steps of making a group chat with the chosen members.
 */
public interface OnCreateGroupStateListener {

    void onStart();

    void onCompleted(String groupId);

    void onFailed(int ecError);
}
