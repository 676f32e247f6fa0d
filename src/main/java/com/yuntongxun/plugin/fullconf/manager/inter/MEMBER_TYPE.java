/*
 * Passed to each host binding call to tell app accounts from phone numbers.
 */
package com.yuntongxun.plugin.fullconf.manager.inter;

/**
 * 成员类型(应用账号/手机号)
 */
public enum MEMBER_TYPE {
    MEMBER_APP_NUM, MEMBER_PHONE_NUM
}
