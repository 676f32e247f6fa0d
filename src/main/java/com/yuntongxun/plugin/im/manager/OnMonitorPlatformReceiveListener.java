package com.yuntongxun.plugin.im.manager;

import com.yuntongxun.plugin.im.dao.bean.RXMessage;

/**
 * Messages of the monitor platform session (rx2) as they are received.
 */
public interface OnMonitorPlatformReceiveListener {

    void onReceiveMainMsg(RXMessage message);
}
