/*
 * Bit flags for a conference member's state, meant to be ORed into one int and tested with a
 * bitwise AND. OFFLINE_STATE is zero, so it means "no flags set" and cannot be tested with AND.
 */
package com.yuntongxun.plugin.fullconf.bean;

public class ConferenceMemberState {

    public static final int OFFLINE_STATE = 0b0;
    public static final int ONLINE_STATE = 0b1;
    public static final int SPEAKING_STATE = 0b10;
    public static final int VIDEO_STATE = 0b100;
    public static final int SCREEN_SHARING  = 0b1000;

    public static final int WBSSSHARE_STATE = 0b10000;
    /**
     * Jumps from bit 4 to bit 6, leaving the 0b100000 bit unassigned.
     */
    public static final int AllOW_SPEAKING_STATE = 0b1000000;
    public static final int LISTEN_STATE = 0b10000000;
    public static final int MEDIA_ONLINE_STATE = 0b100000000;
    public static final int REFUSE_STATE = 0b1000000000;
    public static final int INVITE_ING = 0b10000000000;

    public static final int HANG_UP = 0b100000000000;
}
