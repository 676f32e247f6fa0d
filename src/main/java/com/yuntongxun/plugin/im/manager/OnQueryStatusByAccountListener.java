package com.yuntongxun.plugin.im.manager;

/**
 * Friendship and group membership of the user.
 */
public interface OnQueryStatusByAccountListener {

    boolean onQueryIsFriends(String account);

    boolean onQueryIsJoinGroup(String groupId);

    boolean onQueryIsHasGroup(String groupId);
}
