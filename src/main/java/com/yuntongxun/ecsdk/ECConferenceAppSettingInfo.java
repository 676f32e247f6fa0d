/*
 * Holds the application's conference settings: the app id, a list of phone numbers, and the
 * largest and smallest member counts, all fixed at construction with no setters.
 */
package com.yuntongxun.ecsdk;

import java.util.List;

/**
 * The application's conference settings.
 */
public class ECConferenceAppSettingInfo {

    private String appId;
    private List<String> telNums;
    private int maxMember;
    private int minMember;

    public ECConferenceAppSettingInfo(String appId, List<String> telNums, int maxMember, int minMember) {
        this.appId = appId;
        // The list is kept by reference, so later changes made by the caller show through
        // getTelNums.
        this.telNums = telNums;
        this.maxMember = maxMember;
        this.minMember = minMember;
    }

    public String getAppId() {
        return appId;
    }

    public List<String> getTelNums() {
        return telNums;
    }

    public int getMaxMember() {
        return maxMember;
    }

    public int getMinMember() {
        return minMember;
    }
}
