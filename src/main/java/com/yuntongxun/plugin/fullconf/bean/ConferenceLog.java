/*
 * Log entry that cannot be changed after construction: the content and the time are fixed in the
 * constructor and are only read afterwards.
 */
package com.yuntongxun.plugin.fullconf.bean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 会议中的一条日志(内容与产生时间 HH:mm)
 */
public class ConferenceLog {

    private String logContent;
    private String logTime;

    public ConferenceLog(String content) {
        this.logContent = content;
        // The time is captured once, when the entry is built, as 24-hour HH:mm (for example
        // 14:05), and it is never refreshed.
        this.logTime = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
    }

    public String getLogContent() {
        return logContent;
    }

    public String getLogTime() {
        return logTime;
    }
}
