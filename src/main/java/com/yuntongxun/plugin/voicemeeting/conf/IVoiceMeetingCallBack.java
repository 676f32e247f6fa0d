package com.yuntongxun.plugin.voicemeeting.conf;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.plugin.voicemeeting.Voice;

import java.util.List;

/**
 * Hooks the host app gives a voice meeting: members' names and avatars, the member picker and the
 * end of a meeting it started.
 */
public interface IVoiceMeetingCallBack {

    /** A meeting this user started has ended after durationSec seconds. */
    void onVoiceMeetingEnd(int durationSec, long startTime, long endTime, String userId, String extData);

    String getVoiceName(Context context, String extData, String account);

    /** nickName may be null: then only the avatar is bound. */
    void onVoiceMeetingBindView(Context context, String account, ImageView avatar, TextView nickName, String extData);

    /**
     * Picks members to add: returns them, or null and starts a picker for requestCode that answers
     * with a "list" of Voice.
     */
    List<Voice> onAddVoiceMeetingMemberClick(Activity activity, int requestCode, List<Voice> currMembers, String extData);
}
