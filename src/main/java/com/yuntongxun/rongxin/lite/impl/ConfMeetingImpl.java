/*
 * A singleton adapter for several conference-plugin listener interfaces. It supplies member names
 * and avatars and opens contact details when an avatar is tapped. It starts or rejects VoIP calls
 * from accept/release actions and launches pickers when the conference asks for members.
 * onGetPhoneMember stores the supplied OnReturnMemberCallback in a static field before deciding
 * anything. That value stays readable through getOnReturnMemberCallback until the next request
 * replaces it. onConfAddContact and onReadConf do nothing, and onSelfContact always returns false.
 */
package com.yuntongxun.rongxin.lite.impl;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.dial.VoIPImpl;
import com.yuntongxun.plugin.fullconf.bean.ConfMember;
import com.yuntongxun.plugin.fullconf.conf.ConferenceService;
import com.yuntongxun.plugin.fullconf.manager.inter.AVATAR_TYPE;
import com.yuntongxun.plugin.fullconf.manager.inter.MEMBER_TYPE;
import com.yuntongxun.plugin.fullconf.manager.inter.OnConfAddContactListener;
import com.yuntongxun.plugin.fullconf.manager.inter.OnConfVoipNotification;
import com.yuntongxun.plugin.fullconf.manager.inter.OnConferBindViewListener;
import com.yuntongxun.plugin.fullconf.manager.inter.OnGetMemberListener;
import com.yuntongxun.plugin.fullconf.manager.inter.OnReadConfListener;
import com.yuntongxun.plugin.fullconf.manager.inter.OnReturnMemberCallback;
import com.yuntongxun.plugin.fullconf.manager.inter.OnSelfContactCallBack;
import com.yuntongxun.plugin.fullconf.manager.inter.RETURN_TYPE;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.rxcontacts.RXContactHelper;
import com.yuntongxun.plugin.rxcontacts.RXPhotoGlideHelper;
import com.yuntongxun.plugin.rxcontacts.common.EnterpriseManager;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXEmployeeTools;
import com.yuntongxun.plugin.voip.Voip;
import com.yuntongxun.rongxin.lite.ui.meeting.InvitePhoneActivity;
import com.yuntongxun.rongxin.lite.ui.meeting.MeetingSelectContacts;

import java.util.ArrayList;
import java.util.List;

public class ConfMeetingImpl implements OnConferBindViewListener,OnGetMemberListener,OnSelfContactCallBack,OnReadConfListener,OnConfAddContactListener,OnConfVoipNotification {

    private static ConfMeetingImpl instance;

    public static ConfMeetingImpl getInstance() {
        if(instance == null) {
            synchronized (ConfMeetingImpl.class) {
                if(instance == null) {
                    instance = new ConfMeetingImpl();

                }
            }
        }
        return instance;
    }

    /**
     * Names are resolved in this order. An empty account is returned as is. A "just_remark" source
     * yields null. The current user's account gives AppMgr.getUserName(). MEMBER_APP_NUM members
     * are looked up in contacts. Anything left unresolved falls back to the account; for example,
     * an app-number member with no contact name shows its account string.
     */
    @Override
    public String onBindNickName(Context context, String from, String account, MEMBER_TYPE member_type) {
        if(TextUtil.isEmpty(account)) {
            return account;
        }
        if("just_remark".equals(from)) {
            return null;
        }

        if(account.equals(AppMgr.getUserId())) {
            return AppMgr.getUserName();
        }

        String name = "";
        if(member_type == MEMBER_TYPE.MEMBER_APP_NUM) {
            name = RXContactHelper.getInstance().getUserName(account);
        }
        return BackwardSupportUtil.isNullOrNil(name) ? account : name;
    }

    @Override
    public void onBindAvatar(Context context, ImageView imageView, AVATAR_TYPE avatar_type, String account, MEMBER_TYPE member_type) {
        // The avatar type and member type are ignored; the image is always loaded by account.
        RXPhotoGlideHelper.display(context, account, imageView);
    }

    @Override
    public void onConfAddContact(String s) {

    }

    @Override
    public void OnAvatarClickListener(Context context,String account, MEMBER_TYPE member_type) {
        // With no employee record for the account, the tap does nothing.
        RXEmployee rxEmployee = RXContactHelper.getInstance().getRXEmployee(account);
        if(rxEmployee != null) {
            EnterpriseManager.doViewContactDetail(context, rxEmployee);
        }
    }

    @Override
    public void onGetPhoneMember(Context context, RETURN_TYPE return_type, OnReturnMemberCallback onReturnMemberCallback,List<ConfMember> mItems,int meetingType) {
        // Stored before the type check, so it is replaced even when the return type is neither
        // conference type and no screen opens.
        ConfMeetingImpl.onReturnMemberCallback = onReturnMemberCallback;
        if(return_type == RETURN_TYPE.APPOINTMENT_CONFERENCE || return_type == RETURN_TYPE.INSTANT_CONFERENCE) {
            // For meetingType 3, InvitePhoneActivity opens with no extras and the member list is
            // not built.
            if(meetingType == 3) {
                Intent intent = new Intent(context, InvitePhoneActivity.class);
                context.startActivity(intent);
                return;
            }
            // The list starts with the current user, then adds one account per existing member.
            // The employee-table account is used when a record exists. For example, 2 members give
            // a list of 3.
            ArrayList<String> list = new ArrayList<>();
            list.add(AppMgr.getUserId());
            for(ConfMember member : mItems) {
                RXEmployee employee = DBRXEmployeeTools.getInstance().queryEmployeeByAccount(member.getAccount());
                if(employee != null) {
                    list.add(employee.getAccount());
                }else {
                    list.add(member.getAccount());
                }
            }
            Intent intent = new Intent(context, MeetingSelectContacts.class);
            intent.putExtra("flag_meeting_type",meetingType);
            intent.putExtra("flag_meeting_invite",true);
            // The remaining capacity is the service maximum minus the accounts already listed. For
            // example, 10 − 3 = 7. A full list passes 0 or less.
            intent.putExtra("max_limit_num", ConferenceService.getMaxNum() - list.size());
            // Already-present accounts are joined with commas into one string.
            intent.putExtra("always_select_contact", BackwardSupportUtil.listToString(list, ","));
            intent.putExtra("flag_meeting_conf",true);
            context.startActivity(intent);
        }
    }

    /**
     * Static, so all users of this class share a single callback slot.
     */
    public static OnReturnMemberCallback onReturnMemberCallback;

    public OnReturnMemberCallback getOnReturnMemberCallback() {
        return onReturnMemberCallback;
    }

    @Override
    public void onAcceptClickListener(Intent intent) {
        // Starts the call described by the intent, with the VoIPImpl singleton passed as the
        // second argument.
        Voip.getCallService().startCall(intent, VoIPImpl.getInstance());
    }

    @Override
    public void onReadConf(String s) {

    }

    @Override
    public boolean onSelfContact(String s) {
        return false;
    }

    @Override
    public void onReleaseClickListener(Intent intent) {
        ECVoIPCallManager manager = ECDevice.getECVoIPCallManager();
        // Without a VoIP call manager, the rejection is logged and skipped.
        if (manager == null) {
            LogUtil.e("ConfMeetingImpl.class","reject call error : ECVoIPCallManager null");
            return;
        }
        // The call to reject is identified by the "com.ccp.phone.callId" extra, and 3 is passed as
        // the second argument.
        manager.rejectCall(intent.getStringExtra("com.ccp.phone.callId"), 3);

    }
}
