/*
 * Receives the result code and the SDK ECConferenceInfo of the conference.
 */
package com.yuntongxun.plugin.fullconf.manager.inter;

import com.yuntongxun.ecsdk.ECConferenceInfo;

/**
 * 创建/预约会议的结果
 */
public interface OnReserResultListener {
    void onCreateResult(int code, ECConferenceInfo conference);
}
