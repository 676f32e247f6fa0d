/*
 * Copies the fields of ECCreateMeetingParams into final public fields at construction, so later
 * changes to the source object are not picked up.
 */
package com.yuntongxun.ecsdk.core.setup;

import com.yuntongxun.ecsdk.ECMeetingManager;

/**
 * A meeting to make, as the meeting service takes it.
 */
public class MeetingParams {

    public final String name;
    public final String password;
    public final boolean autoClose;
    public final boolean autoJoin;
    public final boolean autoDelete;
    public final int voiceMode;
    public final int square;
    public final String keywords;

    public MeetingParams(ECMeetingManager.ECCreateMeetingParams params) {
        name = params.getMeetingName();
        password = params.getMeetingPwd();
        autoClose = params.isAutoClose();
        autoJoin = params.isAutoJoin();
        autoDelete = params.isAutoDelete();
        // A null voice mode becomes 1. Otherwise the number is the enum constant's ordinal, so the
        // first constant gives 0, and reordering the enum changes the values sent.
        voiceMode = params.getVoiceMod() == null ? 1 : params.getVoiceMod().ordinal();
        square = params.getSquare();
        keywords = params.getKeywords();
    }
}
