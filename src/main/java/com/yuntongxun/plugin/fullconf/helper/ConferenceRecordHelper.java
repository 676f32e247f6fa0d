package com.yuntongxun.plugin.fullconf.helper;

import java.util.List;

/**
 * 生成多方会议记录
 * 
 */
public class ConferenceRecordHelper {
    /**
     * 添加成员
     *
     * @param conferenceId
     * @param id
     */
    public static void addRecordMember(String conferenceId, String id) {
    }

    /**
     * 添加成员
     *
     * @param conferenceId
     * @param ids
     */
    public static void addRecordMembers(String conferenceId, List<String> ids) {
    }
}
