/*
 * Lets the host supply attendance messages for a time bound and the attendance app URL.
 */
package com.yuntongxun.plugin.workattendance;

import com.yuntongxun.ecsdk.ECMessage;

import java.util.List;

/**
 * 外部考勤对象
 */

public interface IAttendance {
    List<ECMessage> queryAttendanceMessage(long lastTime);

    String getAttenDanceAppUrl();
}
