package com.yuntongxun.plugin.common;

/**
 * Broadcast actions sent when the enterprise address book download ends.
 */
public class CASIntent {

    public static final String DOWNLOAD_ENTERPRISE_SUCCESS = "com.yuntongxun.intent.action.DOWNLOAD_ENTERPRISE_SUCCESS";
    public static final String DOWNLOAD_ENTERPRISE_FAILURE = "com.yuntongxun.intent.action.DOWNLOAD_ENTERPRISE_FAILURE";
}
