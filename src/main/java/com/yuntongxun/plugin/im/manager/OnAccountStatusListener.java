package com.yuntongxun.plugin.im.manager;

/**
 * Account states the server reports in chat; each ends the session.
 */
public interface OnAccountStatusListener {

    void onAccountFreeze(String account);

    void onUserDeparture(String account);

    void onAccountDel(String account);

    void onUpdatePassword(String account);
}
