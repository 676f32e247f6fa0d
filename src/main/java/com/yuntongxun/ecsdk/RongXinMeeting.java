package com.yuntongxun.ecsdk;

/**
 * The meetings of the app, as the meeting controller offers them.
 */
public interface RongXinMeeting extends ECMeetingManager {
}
