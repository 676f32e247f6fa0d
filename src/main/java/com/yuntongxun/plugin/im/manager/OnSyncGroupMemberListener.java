package com.yuntongxun.plugin.im.manager;

import java.util.List;

/**
 * Fetches the profiles of group members.
 */
public interface OnSyncGroupMemberListener {

    void onSyncGroupMemberInfo(String account);

    void onSyncGroupMembersInfo(List<String> accounts);
}
