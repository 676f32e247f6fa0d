package com.yuntongxun.plugin.fullconf.bean;

/**
 * 返回错误码
 */

public class ConfErrorCode {

    /**
     * 会议号无效
     */
    public static final int CONF_NOT_EXIST = 814006;
    /**
     * 不在会议中
     */
    public static final int NOT_IN_CONF = 814008;
    /**
     * 会议成员数量已达上限
     */
    public static final int CONF_MEMBERS_COUNT_MAX = 814011;
    /**
     * 预约时间错误
     */
    public static final int RESER_TIME_ERROR = 814015;

}
