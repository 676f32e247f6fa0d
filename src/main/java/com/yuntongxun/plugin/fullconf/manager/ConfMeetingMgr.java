/*
 * Serves as the process-wide entry point of the conference plugin: a lazily created singleton that
 * holds the application context, app setting and listeners, and hands meeting actions on to
 * ConferenceService. init copies listeners and the setting from a MeetingConfiguration, and it
 * must run before reservePhoneMeeting or getConfSetting, because those read ctx. Starting a
 * meeting passes through a chain of startPhoneMeeting overloads that fill in defaults, then checks
 * the network, the member list and its size before startConf hands off. Other listeners are
 * registered one by one through setters, and name/online listeners pile up in a list.
 */
package com.yuntongxun.plugin.fullconf.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.yuntongxun.plugin.R;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.common.utils.ConfToasty;
import com.yuntongxun.plugin.common.common.utils.DensityUtil;
import com.yuntongxun.plugin.common.common.utils.GlideHelper;
import com.yuntongxun.plugin.common.common.utils.NotifyUtil;
import com.yuntongxun.plugin.fullconf.bean.AppInfoSetting;
import com.yuntongxun.plugin.fullconf.bean.ConfMember;
import com.yuntongxun.plugin.fullconf.conf.ConferenceService;
import com.yuntongxun.plugin.fullconf.helper.ConferenceHelper;
import com.yuntongxun.plugin.fullconf.manager.inter.AVATAR_TYPE;
import com.yuntongxun.plugin.fullconf.manager.inter.OnConfAddContactListener;
import com.yuntongxun.plugin.fullconf.manager.inter.OnConfSettingListener;
import com.yuntongxun.plugin.fullconf.manager.inter.OnConfVoipNotification;
import com.yuntongxun.plugin.fullconf.manager.inter.OnConferBindViewListener;
import com.yuntongxun.plugin.fullconf.manager.inter.OnGetMemberListener;
import com.yuntongxun.plugin.fullconf.manager.inter.OnGetNameOnlineListener;
import com.yuntongxun.plugin.fullconf.manager.inter.OnReadConfListener;
import com.yuntongxun.plugin.fullconf.manager.inter.OnReserResultListener;
import com.yuntongxun.plugin.fullconf.manager.inter.OnSelfContactCallBack;
import com.yuntongxun.plugin.fullconf.manager.inter.OnWXShareClickListener;
import com.yuntongxun.plugin.fullconf.manager.inter.VOIP_TYPE;
import com.yuntongxun.plugin.fullconf.view.activity.NewConfDetailActivity;
import com.yuntongxun.plugin.fullconf.view.widget.Voip;

import java.util.ArrayList;
import java.util.List;

public class ConfMeetingMgr {

    private String TAG = "Conf." + ConfMeetingMgr.class.getSimpleName();

    public AppInfoSetting setting;

    public Context ctx;

    public OnConferBindViewListener onConferBindViewListener;
    public OnWXShareClickListener onWXShareClickListener;
    public OnGetMemberListener onGetMemberListener;
    public OnReadConfListener readConfListener;
    /**
     * setOnGetNameOnlineListener only appends to this list, so each registration stays here, and
     * registering the same listener twice adds it twice.
     */
    public List<OnGetNameOnlineListener> onlineListeners = new ArrayList<>();
    public OnConfAddContactListener contactListener;
    public OnConfVoipNotification voipNotification;

    public OnSelfContactCallBack selfContactCallBack;

    /**
     * Marked volatile so that the double-checked creation in getManager gives other threads a
     * fully constructed instance.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile ConfMeetingMgr confMeetingMgr;

    private ConfMeetingMgr() {
    }

    public static ConfMeetingMgr getManager() {
        // The first check skips the lock once the instance exists; the second check, inside the
        // lock, stops two racing threads from each creating one.
        if (confMeetingMgr == null) {
            synchronized (ConfMeetingMgr.class) {
                if (confMeetingMgr == null) {
                    confMeetingMgr = new ConfMeetingMgr();
                }
            }
        }
        return confMeetingMgr;
    }

    public void init(MeetingConfiguration configuration) {
        // The context comes from RongXinApplicationContext, which the PhoneConfigBuilder
        // constructor sets, not from configuration.getCtx().
        this.ctx = RongXinApplicationContext.getContext();
        this.onConferBindViewListener = configuration.getOnConferBindViewListener();
        this.onGetMemberListener = configuration.getOnGetMemberListener();
        this.onWXShareClickListener = configuration.getOnWXShareClickListener();
        this.setting = configuration.getNumSetting();
    }

    public void startPhoneMeeting(final Context context, List<ConfMember> members, String topic) {
        // A join state of -1 is passed when the caller gives none.
        startPhoneMeeting(context, members, topic, -1);
    }

    /**
     * 创建手机会议
     */
    public void startPhoneMeeting(final Context context, List<ConfMember> members, String topic, int joinState) {
        // This overload defaults to a non-VoIP meeting.
        startPhoneMeeting(context, members, topic, joinState, false);
    }

    /**
     * 创建手机会议
     */
    public void startPhoneMeeting(final Context context, List<ConfMember> members, String topic, int joinState, boolean isVoip) {
        if (!Voip.isConnected(context)) {
            ConfToasty.error("网络未连接");
            return;
        }
        if (members == null) {
            ConfToasty.error("成员集合为空");
            return;
        }
        // At most getMaxNum()-1 members pass; with a maximum of 9, a list of 8 is accepted and a
        // list of 9 is rejected, while the toast shows 9.
        if (members.size() > ConferenceService.getMaxNum() - 1) {
            ConfToasty.error("会议人数最大为" + ConferenceService.getMaxNum() + "人");
            return;
        }
        startConf(context, members, topic, joinState, isVoip, null);
    }

    /**
     * voipId is null from the only caller shown here, startPhoneMeeting.
     */
    private void startConf(Context context, List<ConfMember> members, String topic, int joinState, boolean isVoip, String voipId) {
        // Plugin settings are requested with no listener before the meeting is handed to
        // ConferenceService.
        getManager().getConfSetting(null);
        ConferenceService.startPhoneMeeting(context, members, topic, joinState, isVoip, voipId);
    }

    public void reservePhoneMeeting(List<ConfMember> members, String topic, long startTime, int duration, OnReserResultListener listener) {
        // An interval of -1 is passed when the caller gives none.
        reservePhoneMeeting(members, topic, startTime, duration, -1, listener);
    }

    public void reservePhoneMeeting(List<ConfMember> members, String topic, long startTime, int duration, int interval, OnReserResultListener listener) {
        // This reads ctx set by init. Each failed check shows a toast and then reports code 400
        // with null to the listener, so the listener must not be null.
        if (!Voip.isConnected(ctx)) {
            ConfToasty.error("网络未连接");
            listener.onCreateResult(400, null);
            return;
        }
        if (members == null) {
            ConfToasty.error("成员集合为空");
            listener.onCreateResult(400, null);
            return;
        }
        // startTime is in epoch milliseconds, and a time equal to now is rejected as well as any
        // past time.
        if (startTime <= System.currentTimeMillis()) {
            ConfToasty.error("所选时间不能早于当前时间");
            listener.onCreateResult(400, null);
            return;
        }
        ConferenceService.reserveMeeting(members, topic, startTime, duration, interval, listener);
    }

    /**
     * 退出当前手机多方会议
     */
    public void quitCurrentMeeting(Context context) {
        // The meeting window and notification are torn down and the meeting is marked deleted
        // before the notifications of a NotifyUtil built with argument 1 are cleared.
        ConferenceService.getInstance().unInitWinAndNofity();
        ConferenceService.getInstance().markMeetingDel();
        NotifyUtil notifyUtil = new NotifyUtil(context, 1);
        notifyUtil.clear();
        return;
    }

    public void getConfSetting(final OnConfSettingListener listener) {
        ConferenceHelper.getPluginInfoSetting(ctx, listener, false);
    }


    public void enterConfDetail(Context mContext, String confId) {
        Intent newActivityIntent = new Intent(mContext, NewConfDetailActivity.class);
        newActivityIntent.putExtra("newConfDetailActivity_conference_id", confId);
        mContext.startActivity(newActivityIntent);
    }

    /**
     * Only the dp values differ between branches: the current list uses radius 8 and size 20, the
     * running member 40 and 80, the control member 20 and 40, and any other type, null included,
     * 10 and 20. Each is converted to px, and the size is passed twice.
     */
    public Drawable getDefaultHeadByType(AVATAR_TYPE type, String account, String name) {
        int fontSize;
        int radius;
        if (type == AVATAR_TYPE.CONF_NOW_LIST) {
            radius = DensityUtil.dip2px(8.0F);
            fontSize = DensityUtil.dip2px(20.0F);
            return GlideHelper.getDefaultDrawable(account, name, radius, fontSize, fontSize);
        } else if (type == AVATAR_TYPE.CONF_RUNNING_MEMBER) {
            radius = DensityUtil.dip2px(40.0F);
            fontSize = DensityUtil.dip2px(80.0F);
            return GlideHelper.getDefaultDrawable(account, name, radius, fontSize, fontSize);
        } else if (type == AVATAR_TYPE.CONF_CONTROL_MEMBER) {
            radius = DensityUtil.dip2px(20.0F);
            fontSize = DensityUtil.dip2px(40.0F);
            return GlideHelper.getDefaultDrawable(account, name, radius, fontSize, fontSize);
        } else {
            radius = DensityUtil.dip2px(10.0F);
            fontSize = DensityUtil.dip2px(20.0F);
            return GlideHelper.getDefaultDrawable(account, name, radius, fontSize, fontSize);
        }
    }

    public boolean isSelfContact(String account) {
        // When no callback is registered, every account counts as a self contact.
        if (selfContactCallBack == null) {
            return true;
        }
        return selfContactCallBack.onSelfContact(account);
    }

    public void setOnSelfContactCallBack(OnSelfContactCallBack selfContactCallBack) {
        this.selfContactCallBack = selfContactCallBack;
    }

    /**
     * 点对点语音或者视频直接拉起多人会议。
     *
     * @param context  上下文
     * @param m        成员信息
     * @param title    会议主题
     * @param voipType 呼叫类型
     */
    public void startVoipConf(Context context, ConfMember m, String title, VOIP_TYPE voipType) {
        // A null member stops here with a toast, before any network or size check.
        if (m == null) {
            ConfToasty.error("成员错误");
            return;
        }
        List<ConfMember> members = new ArrayList<>();
        members.add(m);
        int joinState = getJoinState(voipType);
        // A single-member list is started with isVoip true, so the startPhoneMeeting checks still
        // apply.
        startPhoneMeeting(context, members, title, joinState, true);
    }

    /**
     * Voice maps to 192; video, any other type and null all map to 196.
     */
    private int getJoinState(VOIP_TYPE voipType) {
        if (voipType == VOIP_TYPE.VOIP_VOICE) {
            return 192;
        } else if (voipType == VOIP_TYPE.VOIP_VIDEO) {
            return 196;
        }
        return 196;
    }

    public void setOnReadConfListener(OnReadConfListener readConfListener) {
        this.readConfListener = readConfListener;
    }

    public void setOnGetNameOnlineListener(OnGetNameOnlineListener onGetNameOnlineListener) {
        onlineListeners.add(onGetNameOnlineListener);
    }

    public void setOnConfAddContactListener(OnConfAddContactListener contactListener) {
        this.contactListener = contactListener;
    }

    public void setOnConfVoipNotification(OnConfVoipNotification voipNotification) {
        this.voipNotification = voipNotification;
    }

    public void createRemindBeforeNotify(Context context) {
        // The reminder text and title are fixed, and the only button is the app's OK string.
        new RXAlertDialog.Builder(context).setMessage("您预约的会议三分钟以后即将开始，请提前安排好时间").setTitle("提示")
                .setPositiveText(R.string.app_ok)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                }).create().show();
    }
}
