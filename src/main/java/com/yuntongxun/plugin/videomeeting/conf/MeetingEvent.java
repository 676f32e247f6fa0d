/*
 * Holds meeting event codes as package-visible static ints, and every code after VAR_CAPTURE_STOP
 * is VAR_CAPTURE_START plus an offset, giving 13 distinct values with no gaps. The fields are not
 * final, so they cannot serve as switch case labels.
 */
package com.yuntongxun.plugin.videomeeting.conf;

/**
 * Codes run on from 18601: VAR_CUT is 18603, VAR_VIDEO_PERMISSION is 18612 and VAR_RE_INVITE
 * is 18613.
 */
class MeetingEvent {
    static int VAR_CAPTURE_START = 18601;

    static int VAR_CAPTURE_STOP = 18602;

    static int VAR_CUT = VAR_CAPTURE_START + 2;

    static int VAR_RE_INVITE = VAR_CAPTURE_START + 12;

    static int VAR_MEETING_INIT = VAR_CAPTURE_START + 3;

    static int VAR_JOIN = VAR_CAPTURE_START + 4;

    static int VAR_EXIT = VAR_CAPTURE_START + 5;

    static int VAR_DELETE = VAR_CAPTURE_START + 6;

    static int VAR_REMOVE_MEMBER = VAR_CAPTURE_START + 7;

    static int VAR_SPEAK_OPT = VAR_CAPTURE_START + 8;

    static int VAR_REJECT_INVITE = VAR_CAPTURE_START + 9;

    static int VAR_VIDEO_FRAME_ACTION = VAR_CAPTURE_START + 10;

    static int VAR_VIDEO_PERMISSION = VAR_CAPTURE_START + 11;

}
