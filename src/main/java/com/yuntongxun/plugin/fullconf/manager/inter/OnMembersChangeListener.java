/*
 * Receives an integer event type with the list of SDK accounts it affects.
 */
package com.yuntongxun.plugin.fullconf.manager.inter;

import com.yuntongxun.ecsdk.ECAccountInfo;

import java.util.List;

/**
 * 会议成员变化(加入、退出、移除、发言等)
 */
public interface OnMembersChangeListener {
    void onMembersChange(int eventType, List<ECAccountInfo> accounts);
}
