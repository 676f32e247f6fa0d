/*
 * Callbacks from the conference logic to the in-meeting screen: results of creating, joining and
 * leaving, member and video-source events, raw video frames, logs and messages, mute and
 * hands-free state, and a progress dialog. getContext gives the caller a Context reached through
 * the view.
 */
package com.yuntongxun.plugin.fullconf.view.port;

import android.content.Context;
import android.support.annotation.StringRes;

import com.yuntongxun.ecsdk.ECAccountInfo;
import com.yuntongxun.ecsdk.ECConferenceMemberInfo;
import com.yuntongxun.ecsdk.ECDeviceType;
import com.yuntongxun.ecsdk.voip.video.ECCaptureTextureView;
import com.yuntongxun.plugin.fullconf.bean.ConferenceLog;
import com.yuntongxun.plugin.fullconf.bean.NetMeetingMember;

import java.util.List;

/**
 * 会议进行中的界面, ConferenceService 通过它通知界面
 */
public interface IConferenceView {

    Context getContext();

    void setCaptureView(ECCaptureTextureView view);

    void onPrepareCreate();

    void onCreateConference(boolean succ);

    void onJoinMeeting(boolean success);

    void onConferenceEvent(int type, ECAccountInfo... account);

    void onConferenceEvent(int type, String tag, ECAccountInfo... account);

    void onRemoteSourceChanged(boolean on, NetMeetingMember member);

    void obtainVideoFrameChange(boolean on, boolean screen, NetMeetingMember member);

    void onConferenceNotify(String tag);

    /**
     * Frames arrive as a byte array with a width, a height and an offset into the array; the
     * remote variant also gives the sender's device type.
     */
    void onSelfVideoFrameEvent(String caller, byte[] video, int width, int height, int offset);

    void onRemoteVideoFrameEvent(String caller, ECDeviceType type, byte[] video, int width, int height, int offset);

    void onMeetingMsg(String msg);

    void onUpdateConfLog(ConferenceLog log);

    void onUpdataMeetingMembers(boolean success, List<ECConferenceMemberInfo> members, boolean isReset);

    void onUpdateAllMute(boolean mute);

    void onDisPostingDialog();

    /**
     * Shows a progress dialog whose text comes from a string resource, with a cancel flag; it is
     * paired with onDisPostingDialog.
     */
    void onShowPostingDialog(@StringRes int postinId, boolean cancel);

    void onUpdateHandFree(boolean handFree);

    void onExitMeeting();
}
