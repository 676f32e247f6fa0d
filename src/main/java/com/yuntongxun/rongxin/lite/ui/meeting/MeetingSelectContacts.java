/*
 * Contact picker for meetings that turns the selected account strings into participants of the
 * kind requested by the starting intent. onCreate reads the meeting type, invite flag and
 * conference flag, then writes the picker's list attribute and flag type before the base onCreate
 * runs. handle converts the selection by meeting type (0 voice, 1 video or conference, 2 phone or
 * dial-out conference). In invite mode the members are returned, either through setResult or
 * through the ConfMeetingImpl callback; otherwise a new meeting is started. showMobileContacts and
 * filtrateMobile both depend only on whether the type is 2.
 */
package com.yuntongxun.rongxin.lite.ui.meeting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.fullconf.bean.ConfMember;
import com.yuntongxun.plugin.fullconf.manager.ConfMeetingMgr;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.phonemeeting.bean.Phone;
import com.yuntongxun.plugin.phonemeeting.conf.PhoneMeetingService;
import com.yuntongxun.plugin.rxcontacts.HFContactSelectUI;
import com.yuntongxun.plugin.rxcontacts.RXContactHelper;
import com.yuntongxun.plugin.rxcontacts.SelectFlag;
import com.yuntongxun.plugin.videomeeting.conf.Video;
import com.yuntongxun.plugin.videomeeting.conf.VideoMeetingService;
import com.yuntongxun.plugin.voicemeeting.Voice;
import com.yuntongxun.plugin.voicemeeting.conf.VoiceMeetingService;
import com.yuntongxun.rongxin.lite.impl.ConfMeetingImpl;
import com.yuntongxun.rongxin.lite.impl.MeetingCallBackImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * 会议联系人选择UI
 */

public class MeetingSelectContacts extends HFContactSelectUI {
    private static final String TAG = MeetingSelectContacts.class.getSimpleName();

    /**
     * Intent extra keys that the starting code uses to choose the meeting type, invite mode and
     * conference mode.
     */
    public static final String FLAG_MEETING_TYPE = "flag_meeting_type";

    public static final String FLAG_MEETING_INVITE = "flag_meeting_invite";

    public static final String FLAG_MEETING_CONF = "flag_meeting_conf";

    /**
     * When the extra is missing the default 0 sends handle down the voice-meeting branch.
     */
    private int meetingType = 0;
    private boolean isInvite = false;
    private boolean isConfMeeting = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        meetingType = getIntent().getIntExtra(FLAG_MEETING_TYPE, 0);
        isInvite = getIntent().getBooleanExtra(FLAG_MEETING_INVITE, false);
        isConfMeeting = getIntent().getBooleanExtra(FLAG_MEETING_CONF, false);
        // These extras are put on the intent before super.onCreate is called, so they are already
        // present when the base class's onCreate runs; type 2 selects the land list attribute and
        // every other type selects the network one.
        getIntent().putExtra("list_attr", filtrateMobile() ? SelectFlag.TYPE_MEETING_LAND :SelectFlag.TYPE_MEETING_NETWORK);
        getIntent().putExtra("flag_type", 3);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean showGroupEntrance() {
        return false;
    }


    @Override
    protected boolean showMobileContacts() {
        LogUtil.e(TAG, "showMobileContacts" + " " + meetingType);
        // Phone contacts are offered only for phone meetings, for example type 2 gives true and
        // type 0 or 1 gives false.
        return meetingType == 2;
    }

    @Override
    protected boolean handle(Context mContext, List<String> contacts) {
        // A null or empty selection returns true at once, with no meeting started, no result set
        // and no finish call.
        if(contacts == null || contacts.size() <= 0){
            return true;
        }

        LogUtil.d(TAG, "会议联系人选择完毕-" + contacts.size() + "--" + meetingType);
        if (meetingType == 0) {
            ArrayList<Voice> voices = new ArrayList<>();
            for (int i = 0; i < contacts.size(); i++){
                Voice voice = new Voice();
                voice.setAccount(contacts.get(i));
                voice.setOutCall(false);
                voices.add(voice);
            }

            // In invite mode the voices go back to the caller under the "list" key with RESULT_OK;
            // this branch calls neither finish nor the conference callback.
            if(isInvite) {
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("list", voices);
                setResult(Activity.RESULT_OK, intent);
            }else{
                // The list has one entry per contact, so after the empty check above it is never
                // empty at this point.
                if(voices.size() != 0) {
                    VoiceMeetingService.startVoiceMeeting(this, voices, null, MeetingCallBackImpl.getInstance());
                }
            }
        }else if(meetingType == 1){
            // Conference members here are internal accounts with out-call off; a new conference is
            // titled with the user name followed by "的会议".
            if(isConfMeeting){
                ArrayList<ConfMember> members = new ArrayList<>();
                for (int i = 0; i < contacts.size(); i++){
                    ConfMember member = new ConfMember();
                    member.setAccount(contacts.get(i));
                    member.setOutCall(false);
                    members.add(member);
                }
                if(isInvite) {
                    ConfMeetingImpl.getInstance().getOnReturnMemberCallback().returnMembers(members);
                }else{
                    if(members.size() != 0) {
                        ConfMeetingMgr.getManager().startPhoneMeeting(mContext, members, AppMgr.getUserName() + "的会议");
                    }
                }
                // Only the conference branches call finish themselves, after either returning the
                // members or starting the meeting.
                finish();
            }else{
                ArrayList<Video> videos = new ArrayList<>();
                for (int i = 0; i < contacts.size(); i++){
                    Video video = new Video();
                    video.setAccount(contacts.get(i));
                    video.setOutCall(false);
                    videos.add(video);
                }
                if(isInvite) {
                    Intent intent = new Intent();
                    intent.putParcelableArrayListExtra("list", videos);
                    setResult(Activity.RESULT_OK, intent);
                }else{
                    if(videos.size() != 0) {
                        VideoMeetingService.startVideoMeeting(this, videos, null, MeetingCallBackImpl.getInstance());
                    }
                }
            }
        }else if(meetingType == 2){
            if(isConfMeeting){
                ArrayList<ConfMember> members = new ArrayList<>();
                for (int i = 0; i < contacts.size(); i++){
                    ConfMember member = new ConfMember();
                    member.setAccount(contacts.get(i));
                    // For phone conferences the account string doubles as the number to dial, and
                    // out-call is set to true.
                    member.setPhoneNum(contacts.get(i));
                    member.setOutCall(true);
                    members.add(member);
                }
                if(isInvite) {
                    ConfMeetingImpl.getInstance().getOnReturnMemberCallback().returnMembers(members);
                }else{
                    if(members.size() != 0) {
                        ConfMeetingMgr.getManager().startPhoneMeeting(mContext, members, AppMgr.getUserName() + "的会议");
                    }
                }
                finish();
            }else{
                ArrayList<Phone> voices = new ArrayList<>();
                for (int i = 0; i < contacts.size(); i++){
                    // Each display name comes from the employee record, and falls back to the raw
                    // account when no employee is found or its name is empty; for example, account
                    // "1380000" with no employee gets the name "1380000".
                    RXEmployee employee = RXContactHelper.getInstance().getRXEmployee(contacts.get(i), true);
                    Phone voice = new Phone();
                    voice.setAccount(contacts.get(i));
                    voice.setName(employee == null || TextUtil.isEmpty(employee.getUnm()) ? contacts.get(i) : employee.getUnm());
                    voice.setOutCall(false);
                    voices.add(voice);
                }
                if(isInvite) {
                    Intent intent = new Intent();
                    intent.putParcelableArrayListExtra("list", voices);
                    setResult(Activity.RESULT_OK, intent);
                }else{
                    if(voices.size() != 0) {
                        // Unlike the voice and video starts, the phone meeting start takes no
                        // extra null argument.
                        PhoneMeetingService.startPhoneMeeting(this, voices, MeetingCallBackImpl.getInstance());
                    }
                }
            }
        }
        // True is returned for every meeting type; any type other than 0, 1 or 2 passes through
        // all branches and does nothing.
        return true;
    }

    /**
     * 是否过滤手机联系人
     */
    public boolean filtrateMobile(){
        // Only type 2 filters the list to mobile contacts, which makes onCreate choose the land
        // list attribute.
        if(meetingType == 2){
            return true;
        }
        return false;
    }
}
