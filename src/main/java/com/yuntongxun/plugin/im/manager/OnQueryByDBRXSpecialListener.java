package com.yuntongxun.plugin.im.manager;

/**
 * Whether the contact is one of the specially followed.
 */
public interface OnQueryByDBRXSpecialListener {

    boolean onSpecialFocusQuery(String contact);
}
