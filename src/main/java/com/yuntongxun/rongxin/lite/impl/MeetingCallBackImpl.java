/*
 * Supplies app-side data and screens to the voice, video and phone meeting plugins. Member
 * accounts are resolved to employee names and avatars through the local employee database. When a
 * member is added, MeetingSelectContacts opens with a meeting type, a size limit and the members
 * already present. Every add-member method starts the picker for a result and returns null, so
 * chosen members come back through the calling activity's result. Both meeting-end callbacks are
 * empty.
 */
package com.yuntongxun.rongxin.lite.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.phonemeeting.bean.Phone;
import com.yuntongxun.plugin.phonemeeting.conf.IPhoneMeetingCallBack;
import com.yuntongxun.plugin.rxcontacts.RXPhotoGlideHelper;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXEmployeeTools;
import com.yuntongxun.plugin.videomeeting.conf.IVideoMeetingCallBack;
import com.yuntongxun.plugin.videomeeting.conf.Video;
import com.yuntongxun.plugin.videomeeting.conf.VideoMeetingService;
import com.yuntongxun.plugin.voicemeeting.Voice;
import com.yuntongxun.plugin.voicemeeting.conf.IVoiceMeetingCallBack;
import com.yuntongxun.plugin.voicemeeting.conf.VoiceMeetingService;
import com.yuntongxun.rongxin.lite.ui.meeting.MeetingSelectContacts;

import java.util.ArrayList;
import java.util.List;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MeetingCallBackImpl implements IVoiceMeetingCallBack,IVideoMeetingCallBack,IPhoneMeetingCallBack {

    /**
     * Log tag used by both bind-view methods.
     */
    private static String TAG =".MeetingCallBackImpl";

    private MeetingCallBackImpl(){}

    private static MeetingCallBackImpl instance;

    /**
     * Creates the instance on the first call without locking, and returns that same object on
     * later calls.
     */
    public static MeetingCallBackImpl getInstance(){
        if (instance==null){
           instance = new MeetingCallBackImpl();
        }

        return instance;
    }


    @Override
    public void onVoiceMeetingEnd(int reason, long startTime, long endTime, String conferenceName, String conferenceId) {

    }

    /**
     * Looks the account up in the local employee table and returns its name. If no employee
     * matches, it returns the fixed text 未知. context and userId are not used.
     */
    @Override
    public String getVoiceName(Context context, String userId, String account) {
        RXEmployee employee = DBRXEmployeeTools.getInstance().queryEmployeeByAccount(account);
        if(employee != null){
            return employee.getUnm();
        }
        return "未知";
    }

    @Override
    public void onVoiceMeetingBindView(Context context, String account, ImageView head, TextView name, String defaultName) {
        LogUtil.d(TAG,"onVoiceMeetingBindView "+account+" - "+head+" - "+name+" - "+defaultName);
        // The name view is handed to the photo helper together with the avatar view; defaultName
        // is only logged.
        RXPhotoGlideHelper.display(context,account,head,name,null);
    }

    @Override
    public List<Voice> onAddVoiceMeetingMemberClick(Activity context, int reqeustCode, List<Voice> exitsVoices, String conId) {
        // Collects the getMtel value of each existing member that has an employee record. Members
        // with no record are left out of the list.
        List<String> listMtel = new ArrayList<>();
        for(Voice v:exitsVoices){
            RXEmployee employee = DBRXEmployeeTools.getInstance().queryEmployeeByAccount(v.getAccount());
            if(employee != null){
                listMtel.add(employee.getMtel());
            }
        }
        // The intent is built with the application context but started through the caller's
        // startActivityForResult. The result therefore returns to that activity under reqeustCode.
        Intent intent = new Intent(RongXinApplicationContext.getContext(), MeetingSelectContacts.class);
        // The three add-member methods send meeting type 0 for voice, 1 for video and 2 for phone.
        intent.putExtra("flag_meeting_type", 0);
        intent.putExtra("flag_meeting_invite",true);
        intent.putExtra("max_limit_num", VoiceMeetingService.getMaxNum());
        intent.putExtra("max_limit_num", VoiceMeetingService.getMaxNum());
        // The collected values are joined with commas into a single string extra.
        intent.putExtra("always_select_contact",BackwardSupportUtil.listToString(listMtel,","));
        context.startActivityForResult(intent,reqeustCode);
        return null;
    }

    /**
     * Same lookup as getVoiceName, with 未知 as the fallback.
     */
    @Override
    public String getVideoName(Context context, String userId, String account) {
        RXEmployee employee = DBRXEmployeeTools.getInstance().queryEmployeeByAccount(account);
        if(employee != null){
            return employee.getUnm();
        }
        return "未知";
    }

    @Override
    public void onVideoMeetingEnd(int reason, long startTime, long endTime, String conferenceName, String conferenceId) {

    }

    @Override
    public void onVideoMeetingBindView(final Context context, final String account, final ImageView head, final TextView name, String defaultName) {
        // 先查询员工用户名再调用绑定
        LogUtil.d(TAG,"onVideoMeetingBindView "+account+" - "+head+" - "+name+" - "+defaultName);
        // The employee query runs on the io scheduler and the view updates run on the main thread,
        // so the database is not read on the UI thread. Single.just(null) only seeds the chain.
        Single.just(null).map(new Func1<Object, RXEmployee>() {
            @Override
            public RXEmployee call(Object o) {
                return DBRXEmployeeTools.getInstance().queryEmployeeByAccount(account);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<RXEmployee>() {
            @Override
            public void call(RXEmployee employee) {
                // If no employee is found, neither view is touched and both keep whatever they
                // showed before. head and name are each checked for null on their own.
                if(employee != null){
                    if(head != null){
                        RXPhotoGlideHelper.display(context,account,head);
                    }
                    if(name != null){
                        name.setText(employee.getUnm());
                    }
                }
            }
        });
    }

    /**
     * Works like the voice version, but sends type 1 and uses the video service's member limit.
     */
    @Override
    public List<Video> onAddVideoMeetingMemberClick(Activity context, int reqeustCode, List<Video> exitsAccounts, String conId) {
        List<String> listMtel = new ArrayList<>();
        for(Video account:exitsAccounts){
            RXEmployee employee = DBRXEmployeeTools.getInstance().queryEmployeeByAccount(account.getAccount());
            if(employee != null){
                listMtel.add(employee.getMtel());
            }
        }
        Intent intent = new Intent(RongXinApplicationContext.getContext(), MeetingSelectContacts.class);
        intent.putExtra("flag_meeting_type",1);
        intent.putExtra("flag_meeting_invite",true);
        intent.putExtra("max_limit_num", VideoMeetingService.getMaxNum());
        intent.putExtra("always_select_contact",BackwardSupportUtil.listToString(listMtel,","));
        context.startActivityForResult(intent,reqeustCode);
        return null;
    }

    /**
     * Only the avatar is loaded, using the application context; name and item are left as they
     * are.
     */
    @Override
    public void onPhoneBindView(String account, ImageView head, TextView name, TextView item) {
        RXPhotoGlideHelper.display(RongXinApplicationContext.getContext(), account, head);
    }

    /**
     * Phone members are passed by their account strings with no employee lookup. They go in as an
     * ArrayList extra rather than a joined string, with a fixed limit of 16.
     */
    @Override
    public List<Phone> onAddPhoneMeetingMemberClick(Activity context,int requestCode, List<Phone> phones) {
        ArrayList<String> listMtel = new ArrayList<>();
        for(Phone phone:phones){
            listMtel.add(phone.getAccount());
        }
        Intent intent = new Intent(RongXinApplicationContext.getContext(), MeetingSelectContacts.class);
        intent.putExtra("flag_meeting_type", 2);
        intent.putExtra("flag_meeting_invite",true);
        intent.putExtra("max_limit_num", 16);
        intent.putExtra("always_select_contact",listMtel);
        context.startActivityForResult(intent,requestCode);
        return null;
    }
}
