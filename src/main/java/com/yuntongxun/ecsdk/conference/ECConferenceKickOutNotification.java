package com.yuntongxun.ecsdk.conference;

import com.yuntongxun.ecsdk.ECConferenceMemberInfo;

import java.util.List;

/** Members were removed by the moderator. */
public class ECConferenceKickOutNotification extends ECConferenceNotification {

    public List<ECConferenceMemberInfo> kickedMembers;
}
