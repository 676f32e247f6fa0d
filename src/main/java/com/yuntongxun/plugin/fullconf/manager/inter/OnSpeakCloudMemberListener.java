/*
 * Single method, named the same as the interface, that takes one account string.
 */
package com.yuntongxun.plugin.fullconf.manager.inter;

/**
 * 正在发言的成员
 */
public interface OnSpeakCloudMemberListener {
    void OnSpeakCloudMemberListener(String account);
}
