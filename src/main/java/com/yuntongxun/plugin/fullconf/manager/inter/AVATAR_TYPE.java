/*
 * Passed to onBindAvatar so the host knows where an avatar appears.
 */
package com.yuntongxun.plugin.fullconf.manager.inter;

/**
 * 头像显示的位置
 */
public enum AVATAR_TYPE {
    CONF_NOW_LIST, CONF_RUNNING_MEMBER, CONF_CONTROL_MEMBER
}
