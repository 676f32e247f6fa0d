package com.yuntongxun.ecsdk.meeting.intercom;

import com.yuntongxun.ecsdk.meeting.ECMeetingMember;

/**
 * A member of an intercom, where one member at a time holds the microphone.
 */
public class ECInterPhoneMeetingMember extends ECMeetingMember {
}
