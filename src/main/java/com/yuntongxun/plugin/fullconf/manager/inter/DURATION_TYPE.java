/*
 * Four fixed conference lengths, from half an hour to two hours.
 */
package com.yuntongxun.plugin.fullconf.manager.inter;

/**
 * 会议时长
 */
public enum DURATION_TYPE {
    HALF_AN_HOUR, AN_HOUR, ONE_AND_HALF_HOURS, TWO_HOURS
}
