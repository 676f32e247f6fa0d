/*
 * Names the same four display states as NetConference's int constants 1–4. ordinal() runs from 0
 * to 3, so it does not equal those ints.
 */
package com.yuntongxun.plugin.fullconf.bean;

/**
 * 会议事件
 */
public enum NetConferenceEnum {
    START_CONF,
    NO_START_CONF,
    OVER_CONF,
    CANCEL_CONF
}
