/*
 * A lazily created singleton that implements IAttendance. It reads stored messages for a given
 * time with the "rx4" argument and converts each to an ECMessage. It also returns a mini-app URL
 * from DBMiniAppTools, queried with 5.
 */
package com.yuntongxun.rongxin.lite.impl;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.workattendance.IAttendance;
import com.yuntongxun.plugin.workstore.dao.DBMiniAppTools;

import java.util.ArrayList;
import java.util.List;

public class AttendanceImpl implements IAttendance {

    /**
     * Declared volatile so the double-checked creation in getInstance publishes a fully built
     * instance.
     */
    private static volatile AttendanceImpl attendanceImpl;

    public static AttendanceImpl getInstance() {
        if(attendanceImpl == null) {
            synchronized (ChattingImpl.class) {
                if(attendanceImpl == null) {
                    attendanceImpl = new AttendanceImpl();
                }
            }
        }
        return attendanceImpl;
    }

    private AttendanceImpl(){}

    @Override
    public List<ECMessage> queryAttendanceMessage(long time) {
        List<RXMessage> list = DBECMessageTools.getInstance().getListMsg(time, true, "rx4");
        List<ECMessage> ecMessages = new ArrayList<>();
        // Keeps the query's order. An empty query result gives an empty list.
        for(RXMessage message : list) {
            ecMessages.add(message.toMessage());
        }
        return ecMessages;
    }

    @Override
    public String getAttenDanceAppUrl() {
        return DBMiniAppTools.getInstance().getMiniAppUrl(5);
    }
}
