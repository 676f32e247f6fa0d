/*
 * Answers synchronously with a boolean, so callers get the result inline.
 */
package com.yuntongxun.plugin.fullconf.manager.inter;

/**
 * 账号是否已是自己的联系人
 */
public interface OnSelfContactCallBack {
    boolean onSelfContact(String account);
}
