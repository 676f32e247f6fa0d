package com.yuntongxun.plugin.fullconf.bean;

/**
 * 会议状态
 */
public class ConferenceState {
    /**
     * 未开始会议
     */
    public static final int NOT_START_STATE = 0;
    /**
     * 进行中
     */
    public static final int UNDER_WAY_STATE = 1;
    /**
     * 结束会议
     */
    public static final int LOCK_STATE = 2;

}
