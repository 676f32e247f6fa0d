package com.yuntongxun.plugin.monitor;

import java.io.Serializable;

public class Monitor implements Serializable {
    private Long id;
    private String monitorId;
    private String monitorUrl;
    private String monitorTitle;
    private String monitorSubTitle;
    private String monitorContTitle;
    private String monitorSummary;
    private String sendTime;
    private String sender;
    private String receiver;
    private Integer isRead;
    private Integer historyId;

    public Monitor() {
    }

    public Monitor(Long id) {
        this.id = id;
    }

    public Monitor(Long id, String monitorId, String monitorUrl, String monitorTitle, String monitorSubTitle, String monitorContTitle, String monitorSummary, String sendTime, String sender, String receiver, Integer isRead) {
        this.id = id;
        this.monitorId = monitorId;
        this.monitorUrl = monitorUrl;
        this.monitorTitle = monitorTitle;
        this.monitorSubTitle = monitorSubTitle;
        this.monitorContTitle = monitorContTitle;
        this.monitorSummary = monitorSummary;
        this.sendTime = sendTime;
        this.sender = sender;
        this.receiver = receiver;
        this.isRead = isRead;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getHistoryId() {
        return historyId;
    }

    public void setHistoryId(Integer historyId) {
        this.historyId = historyId;
    }

    public String getMonitorId() {
        return monitorId;
    }

    public void setMonitorId(String monitorId) {
        this.monitorId = monitorId;
    }

    public String getMonitorUrl() {
        return monitorUrl;
    }

    public void setMonitorUrl(String monitorUrl) {
        this.monitorUrl = monitorUrl;
    }

    public String getMonitorTitle() {
        return monitorTitle;
    }

    public void setMonitorTitle(String monitorTitle) {
        this.monitorTitle = monitorTitle;
    }

    public String getMonitorSubTitle() {
        return monitorSubTitle;
    }

    public void setMonitorSubTitle(String monitorSubTitle) {
        this.monitorSubTitle = monitorSubTitle;
    }

    public String getMonitorContTitle() {
        return monitorContTitle;
    }

    public void setMonitorContTitle(String monitorContTitle) {
        this.monitorContTitle = monitorContTitle;
    }

    public String getMonitorSummary() {
        return monitorSummary;
    }

    public void setMonitorSummary(String monitorSummary) {
        this.monitorSummary = monitorSummary;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public Integer getIsRead() {
        return isRead;
    }

    public void setIsRead(Integer isRead) {
        this.isRead = isRead;
    }

    @Override
    public String toString() {
        return "Monitor{" +
                "id=" + id +
                ", monitorId='" + monitorId + '\'' +
                ", monitorUrl='" + monitorUrl + '\'' +
                ", monitorTitle='" + monitorTitle + '\'' +
                ", monitorSubTitle='" + monitorSubTitle + '\'' +
                ", monitorContTitle='" + monitorContTitle + '\'' +
                ", monitorSummary='" + monitorSummary + '\'' +
                ", sendTime='" + sendTime + '\'' +
                ", sender='" + sender + '\'' +
                ", receiver='" + receiver + '\'' +
                ", isRead=" + isRead +
                ", historyId=" + historyId +
                '}';
    }
}
