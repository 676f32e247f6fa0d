package com.yuntongxun.plugin.im.manager;

/**
 * Whether the level rules let the user chat with the account.
 */
public interface OnCanChatListener {

    boolean canChat(String account);
}
