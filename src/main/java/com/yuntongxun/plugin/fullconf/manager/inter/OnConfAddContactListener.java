/*
 * Hook for the host, called with the account to add as a contact.
 */
package com.yuntongxun.plugin.fullconf.manager.inter;

/**
 * 把账号加为联系人
 */
public interface OnConfAddContactListener {
    void onConfAddContact(String account);
}
