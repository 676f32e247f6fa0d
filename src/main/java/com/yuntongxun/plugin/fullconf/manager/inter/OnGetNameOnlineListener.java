/*
 * Receives a name together with the id of the conference it belongs to.
 */
package com.yuntongxun.plugin.fullconf.manager.inter;

/**
 * 在线取得成员名称
 */
public interface OnGetNameOnlineListener {
    void onGetNameOnline(String name, String conferenceId);
}
