package com.yuntongxun.plugin.videomeeting.conf;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Hooks the host app gives a video meeting: members' names and avatars, the member picker and the
 * end of a meeting it started.
 */
public interface IVideoMeetingCallBack {

    String getVideoName(Context context, String extData, String account);

    /** A meeting this user started has ended after durationSec seconds. */
    void onVideoMeetingEnd(int durationSec, long startTime, long endTime, String userId, String extData);

    /** nickName may be null: then only the avatar is bound. */
    void onVideoMeetingBindView(Context context, String account, ImageView avatar, TextView nickName, String extData);

    /**
     * Picks members to add: returns them, or null and starts a picker for requestCode that answers
     * with a "list" of Video.
     */
    List<Video> onAddVideoMeetingMemberClick(Activity activity, int requestCode, List<Video> currMembers, String extData);
}
