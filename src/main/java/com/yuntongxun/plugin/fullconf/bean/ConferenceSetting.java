/*
 * Settings holder with dial-in numbers and member limits, filled through setters. Because it is
 * Serializable it is written out and read back as a whole, so every field added later must itself
 * be serializable.
 */
package com.yuntongxun.plugin.fullconf.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 会议应用设置(拨入号码、成员上下限), 序列化后缓存
 */
public class ConferenceSetting implements Serializable {

    private String appId;
    /**
     * The list is stored by reference, not copied, so serializing it needs a serializable list
     * type such as ArrayList.
     */
    private List<String> telNums;
    private int maxMember;
    private int minMember;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public List<String> getTelNums() {
        return telNums;
    }

    public void setTelNums(List<String> telNums) {
        this.telNums = telNums;
    }

    public void setMaxMember(int maxMember) {
        this.maxMember = maxMember;
    }

    public int getMinMember() {
        return minMember;
    }

    public void setMinMember(int minMember) {
        this.minMember = minMember;
    }
}
