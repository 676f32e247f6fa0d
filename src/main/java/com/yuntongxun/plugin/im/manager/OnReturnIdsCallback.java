package com.yuntongxun.plugin.im.manager;

/**
 * The ids (contacts, groups) chosen on a picking screen.
 */
public interface OnReturnIdsCallback {

    void returnIds(String... value);
}
