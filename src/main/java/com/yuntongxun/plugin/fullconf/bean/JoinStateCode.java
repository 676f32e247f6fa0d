package com.yuntongxun.plugin.fullconf.bean;

/**
 * 交谈特权标识
 */
public class JoinStateCode {
    /**
     * 不能加入音视频会议
     */
    public static final int ALL_NO = 0b10000000;
    /**
     * 只能加入视频会议
     */
    public static final int JUST_VIDEO = 0b10000100;
    /**
     * 只能加入音频会议
     */
    public static final int JUST_VOICE = 0b11000000;
    /**
     * 都可以加入
     */
    public static final  int ALL_CAN = 0b11000100;

}
