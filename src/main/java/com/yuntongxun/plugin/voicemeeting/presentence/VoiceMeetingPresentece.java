/*
 * Presenter for a voice meeting screen: it forwards create, join, invite, member query, removal,
 * speak-permission and dismiss requests to VoiceMeetingHelper, then passes each SDK listener
 * result to the bound view, treating error code 200 as success. Loudspeaker and mute state are
 * read and written through the SDK setup manager, and accept, reject and release go through the
 * VoIP call manager; those methods do nothing when the manager is unavailable. A member list owned
 * by the caller is merged in place with incoming updates and then handed back to the view for
 * display.
 */
package com.yuntongxun.plugin.voicemeeting.presentence;

import android.app.Activity;
import android.content.Intent;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMeetingManager;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.ECVoIPSetupManager;
import com.yuntongxun.ecsdk.meeting.ECMeeting;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.voicemeeting.InviteByPhoneCall;
import com.yuntongxun.plugin.voicemeeting.VoiceMeetingHelper;
import com.yuntongxun.plugin.voicemeeting.VoiceMeetingMember;

import java.util.ArrayList;
import java.util.List;

public class VoiceMeetingPresentece extends BasePresenter<IVoiceMeetingView> {

    /**
     * The result returns to the activity's onActivityResult with the given requestCode; the
     * meeting number travels under the "com.ccp.phone.meeting_no" extra.
     */
    public void doInviteMobileUser(Activity activity, int requestCode, String meetingNo) {
        Intent intent = new Intent(activity, InviteByPhoneCall.class);
        intent.putExtra("com.ccp.phone.meeting_no", meetingNo);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 创建语音会议
     * @return  返回创建的会议信息
     */
    public ECMeeting createVoiceMeeting() {
        // 发起语音会议
        ECMeetingManager.ECCreateMeetingParams startMeeting = VoiceMeetingHelper.startVoiceMeeting(new ECMeetingManager.OnCreateOrJoinMeetingListener() {
            @Override
            public void onCreateOrJoinMeeting(ECError error, String meetingNo) {
                mView.onCreateOrJoinMeeting(error.errorCode == 200, error, meetingNo);
            }
        });
        // The returned object has no meeting number; that arrives only through
        // onCreateOrJoinMeeting. If the helper returns null params, the meeting carries just the
        // creator id.
        ECMeeting meeting = new ECMeeting();
        meeting.setCreator(AppMgr.getUserId());
        if (startMeeting != null) {
            meeting.setMeetingName(startMeeting.getMeetingName());
            meeting.setJoined(startMeeting.isAutoJoin() ? 1 : 0);
            meeting.setKeywords(startMeeting.getKeywords());
        }
        return meeting;
    }
    

    /**
     * 加入语音会议
     * 
     * @param number	会议ID
     */
    public void joinMeeting(String number, String permissions) {
        VoiceMeetingHelper.joinMeeting(number, permissions, new ECMeetingManager.OnCreateOrJoinMeetingListener() {
            @Override
            public void onCreateOrJoinMeeting(ECError error, String meetingId) {
                mView.onJoinMeeting(200 == error.errorCode, error, meetingId);
            }
        });
    }
    
    /**
     * 邀请其他用户加入会议
     * @param mList 需要邀请的用户列表 
     */
    public void doInviteMobileMember(String meetingNo, List<VoiceMeetingMember> mList) {
        // The view is passed down so the helper reports invite results to it directly.
        VoiceMeetingHelper.doInviteMobileMember(meetingNo, mList, mView);
    }
    
    /**
     * 切换扬声器或听筒
     */
    public void changeSpeakerOnMode() {
        changeSpeakerOnMode(null);
    }

    /**
     * 切换通话模式
     * @param mode
     */
    public void changeSpeakerOnMode(Boolean mode){
        ECVoIPSetupManager setupManager = ECDevice.getECVoIPSetupManager();
        if(setupManager == null) {
            return;
        }
        // A null mode toggles the current state; otherwise the given value is applied. For
        // example, with the speaker off, null calls enableLoudSpeaker(true).
        if(mode == null) {
            setupManager.enableLoudSpeaker(!setupManager.getLoudSpeakerStatus());
        } else {
            setupManager.enableLoudSpeaker(mode);
        }
        // The state is read back from the SDK rather than echoing the request, so the view shows
        // what the manager reports.
        boolean loudSpeakerStatus = setupManager.getLoudSpeakerStatus();
        mView.onSpeakerModeChanged(loudSpeakerStatus);
    }
    
    /**
     * 查询 meetingId 的成员和状态列表
     * 
     * @param meetingId		会议room
     */
    public void queryMeetingMembers(String meetingId) {
        VoiceMeetingHelper.queryMeetingMembers(meetingId, new ECMeetingManager.OnQueryMeetingMembersListener() {
            @Override
            public void onQueryMeetingMembers(ECError error, List list) {
                // This is the only callback here that checks for a detached view before using it.
                if (mView != null) {
                    mView.onQueryMeetingMembers(error.errorCode == 200, error, list);
                }
            }
        });
    }
    
    /**
     * 切换麦克风开关
     * 默认切换当前麦克风状态
     */
    public void changeMuteMode() {
        changeMuteMode(null);
    }

    /**
     * 切换麦克风开关
     */
    public void changeMuteMode(Boolean enable) {
        ECVoIPSetupManager setupManager = ECDevice.getECVoIPSetupManager();
        if(setupManager == null) {
            return;
        }
        // Null means toggle, as in changeSpeakerOnMode; the view then receives the mute state read
        // back from the manager.
        if(enable == null) {
            setupManager.setMute(!setupManager.getMuteStatus());
        } else {
            setupManager.setMute(enable);
        }
        boolean muteMode = setupManager.getMuteStatus();
        mView.onChangeMuteMode(muteMode);

    }
    
    /**
     * 解散会议
     * 
     * @param meetingNo		会议ID
     */
    public void dismissMeeting(String meetingNo) {
        VoiceMeetingHelper.disMeeting(meetingNo,  new ECMeetingManager.OnDeleteMeetingListener() {
			@Override
			public void onMeetingDismiss(ECError error, String meetingId) {
				mView.onMeetingDismiss(200 == error.errorCode, error, meetingId);
			}
        });
    }

    /**
     * 退出群聊
     * @param meetingNo	会议ID
     */
    public void exitChatroom(String meetingNo) {
        // The call is released only when both the meeting number and the call manager exist, but
        // the helper's exit step runs in every case.
        if(meetingNo != null && ECDevice.getECVoIPCallManager() != null) {
            ECDevice.getECVoIPCallManager().releaseCall(meetingNo);
        }
        VoiceMeetingHelper.exitMeeting();
    }

    /**
     * 拒绝会议邀请
     *
     * @param meetingNo
     */
    public void rejectMeeting(String meetingNo) {
        if (meetingNo != null && ECDevice.getECVoIPCallManager() != null) {
            ECDevice.getECVoIPCallManager().rejectCall(meetingNo, 3);
        }
    }

    /**
     * 接受会议邀请
     *
     * @param meetingNo
     */
    public void acceptMeeting(String meetingNo) {
        ECVoIPCallManager manager = ECDevice.getECVoIPCallManager();
        ECVoIPSetupManager setUpManager = ECDevice.getECVoIPSetupManager();
        if (meetingNo != null && manager != null) {
            // The loudspeaker is turned off before the call is accepted, so the meeting starts in
            // earpiece mode; this step is skipped if there is no setup manager.
            if(setUpManager != null) {
                setUpManager.enableLoudSpeaker(false);
            }
            manager.acceptCall(meetingNo);
        }
    }

    /**
     * 更新或添加会议成员列表
     *
     * @param memberArrayList
     * @param member
     */
    public void updateMembeSpeakerStatus(List<VoiceMeetingMember> memberArrayList, VoiceMeetingMember member) {
        // Matching relies on the list's equals-based contains and lastIndexOf, so the last equal
        // entry is the one updated and only its speakEnable flag is copied. An unmatched member is
        // appended, and the view then receives the whole list.
        if (memberArrayList.contains(member)) {
            VoiceMeetingMember orginarMember = memberArrayList.get(memberArrayList.lastIndexOf(member));
            orginarMember.setSpeakEnable(member.isSpeakEnable());
            memberArrayList.set(memberArrayList.lastIndexOf(member), orginarMember);
        } else {
            memberArrayList.add(member);
        }
        mView.setMeetingMemberAdapter(memberArrayList);
    }

    /**
     * 更新或添加单个会议成员
     *
     * @param memberArrayList
     * @param member
     */
    public void updateMemberListStatus(List<VoiceMeetingMember> memberArrayList, VoiceMeetingMember member) {
        // A null member is ignored without refreshing the view; otherwise the member is wrapped in
        // a one-element list and merged like a batch.
        if (member == null) {
            return;
        }
        List<VoiceMeetingMember> members = new ArrayList<VoiceMeetingMember>();
        members.add(member);
        updateMemberListStatus(memberArrayList, members);
    }
    /**
     * 更新或添加会议成员列表
     *
     * @param memberArrayList
     * @param meetingMembers
     */
    public void updateMemberListStatus(List<VoiceMeetingMember> memberArrayList, List<VoiceMeetingMember> meetingMembers) {
        // If either list is null, nothing is merged and the view is not refreshed.
        if (memberArrayList == null || meetingMembers == null) {
            return;
        }
        for(VoiceMeetingMember rs : meetingMembers) {
            // For an existing member, status and speakEnable are copied onto the last equal entry,
            // which keeps the list's own object. A new member is appended, so a second equal entry
            // later in the same batch updates the one just added.
            if (memberArrayList.contains(rs)) {
                VoiceMeetingMember agent = memberArrayList.get(memberArrayList.lastIndexOf(rs));
                agent.setMemberStatus(rs.getMemberStatus());
                agent.setSpeakEnable(rs.isSpeakEnable());
                memberArrayList.set(memberArrayList.lastIndexOf(rs), agent);
            } else {
                memberArrayList.add(rs);
            }
        }

        mView.setMeetingMemberAdapter(memberArrayList);
    }

    /**
     * 移除会议成员
     *
     * @param meetingNo
     * @param meetingMember
     */
    public void doRemoveMeetingMember(final String meetingNo, final VoiceMeetingMember meetingMember) {
        // The caller's member object is stamped with the meeting number, since the helper receives
        // only the member. The same object is handed back to the view in the callback.
        meetingMember.setMeetingNo(meetingNo);
        VoiceMeetingHelper.doRemoveMeetingMember(meetingMember, new ECMeetingManager.OnRemoveMemberFromMeetingListener() {
            @Override
            public void onRemoveMemberFromMeeting(ECError error, String id) {
                mView.onRemoveMemberFromMeeting(200 == error.errorCode, error, id, meetingMember);
            }
        });
    }

    /**
     * 修改会议成员的发言权限
     * @param meetingNo
     * @param meetingMember
     * @param enable
     */
    public void setMemberSpeakListen(final String meetingNo, final VoiceMeetingMember meetingMember, boolean enable) {
        meetingMember.setMeetingNo(meetingNo);
        VoiceMeetingHelper.setMemberSpeakListen(meetingMember, enable, new ECMeetingManager.OnSetMemberSpeakListenListener() {
            @Override
            public void onSetMemberSpeakListenResult(ECError error, String id) {
                // Only on success is the member's speakEnable flag inverted from its current
                // value; on failure it stays the same. The view receives the member in both cases.
                if (200 == error.errorCode) {
                    meetingMember.setSpeakEnable(meetingMember.isSpeakEnable() ? false : true);
                }
                mView.onSetMemberSpeakListenResult(200 == error.errorCode, error, id, meetingMember);
            }
        });
    }

}
