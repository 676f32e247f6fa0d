/*
 * Passed to OnGetMemberListener so the picker knows which flow asked for members.
 */
package com.yuntongxun.plugin.fullconf.manager.inter;

/**
 * 选择成员的用途(即时会议/预约会议)
 */
public enum RETURN_TYPE {
    INSTANT_CONFERENCE, APPOINTMENT_CONFERENCE
}
