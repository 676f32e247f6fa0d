/*
 * Receives conference notifications pushed by the SDK and decides who handles each one. Registered
 * inner listeners are asked first, in list order, and the first one returning true consumes the
 * notification. Otherwise the notification's type picks the default handling: invites may open the
 * meeting page, show a prompt or be broadcast, reminders post a system notification, and other
 * types go to ConferenceService. The listener list lives on the shared singleton, which the static
 * add and remove methods always target.
 */
package com.yuntongxun.rongxin.lite.common;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.yuntongxun.ecsdk.ECAccountInfo;
import com.yuntongxun.ecsdk.OnConferenceListener;
import com.yuntongxun.ecsdk.conference.ECConferenceDeleteNotification;
import com.yuntongxun.ecsdk.conference.ECConferenceInviteNotification;
import com.yuntongxun.ecsdk.conference.ECConferenceNotification;
import com.yuntongxun.ecsdk.conference.ECConferenceRecomContactNotification;
import com.yuntongxun.ecsdk.conference.ECConferenceRemindBeforeNotification;
import com.yuntongxun.ecsdk.conference.ECConferenceUpdateNotification;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.NotifyUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.YHSettingUtils;
import com.yuntongxun.plugin.fullconf.conf.ConferenceService;
import com.yuntongxun.plugin.fullconf.helper.ConferenceHelper;
import com.yuntongxun.plugin.fullconf.manager.inter.MEMBER_TYPE;
import com.yuntongxun.plugin.voip.Voip;
import com.yuntongxun.rongxin.lite.R;
import com.yuntongxun.rongxin.lite.ui.interphone.InterPhoneHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * fullConf 会议通知回调
 */
public class FullConfCallback implements OnConferenceListener {

    private static final String TAG = LogUtil.getLogUtilsTag(FullConfCallback.class);

    /**
     * Truncating the current time to int gives a fixed request code for this instance's pending
     * intents. Every reminder therefore reuses the same PendingIntent slot.
     */
    private int requestCode = (int) System.currentTimeMillis();

    /**
     * Created eagerly when the class loads; getInstance returns this object, and the static
     * listener methods use its list.
     */
    private static FullConfCallback fullConfCallback = new FullConfCallback();

    public static FullConfCallback getInstance() {
        return fullConfCallback;
    }

    public FullConfCallback() {
    }

    /**
     * 添加会议监听
     *
     * @param listener
     */
    public static void addVoiceMeetingListener(OnInnerConferenceListener listener) {
        if ((getInstance().sObserver == null && getInstance().sObserver.isEmpty())) {
            return;
        }
        WeakReference<OnInnerConferenceListener> result = null;
        for (WeakReference<OnInnerConferenceListener> lo : getInstance().sObserver) {
            if (lo == null) {
                continue;
            }

            if (listener == lo.get()) {
                result = lo;
                break;
            }
        }
        if (result != null) {
            return;
        }
        getInstance().sObserver.add(new WeakReference<OnInnerConferenceListener>(listener));
    }

    /**
     * 移除指定监听
     *
     * @param listener
     */
    public static void removeVoiceMeetingListener(OnInnerConferenceListener listener) {
        if (getInstance().sObserver == null && getInstance().sObserver.isEmpty()) {
            return;
        }

        WeakReference<OnInnerConferenceListener> result = null;
        // Entries whose referent has been collected are skipped here, not removed.
        for (WeakReference<OnInnerConferenceListener> lo : getInstance().sObserver) {
            if (lo == null) {
                continue;
            }

            if (listener == lo.get()) {
                result = lo;
                break;
            }
        }
        if (result != null) {
            getInstance().sObserver.remove(result);
            LogUtil.d(TAG, "remove observer success , observer " + listener);
        }
    }

    /**
     * Copy-on-write iteration works on a snapshot, so a listener that adds or removes listeners
     * during dispatch does not break the loop.
     */
    private List<WeakReference<OnInnerConferenceListener>> sObserver = new CopyOnWriteArrayList<>();

    /**
     * Returning true consumes the notification: later listeners and all default handling are
     * skipped.
     */
    public interface OnInnerConferenceListener {

        /**
         * 会议回调
         *
         * @param notification
         * @return
         */
        boolean dispatchNotification(ECConferenceNotification notification);
    }

    /**
     * 当收到服务器推送的通知时会回调该函数
     *
     * @param conferenceNotification 通知、消息
     */
    @Override
    public void onReceivedConferenceNotification(ECConferenceNotification conferenceNotification) {

        // Locks on the class object, so notifications are handled one at a time, including
        // listener dispatch.
        synchronized (FullConfCallback.class) {
            LogUtil.e(TAG, "conferenceNotification:" + conferenceNotification.toString());
            boolean handle = false;
            for (WeakReference<OnInnerConferenceListener> wr : sObserver) {
                if (wr == null) {
                    continue;
                }

                OnInnerConferenceListener lo = wr.get();
                if (lo == null) {
                    continue;
                }
                // Dispatch order is registration order. For example, if the first live listener
                // returns true, the second one is never called.
                if (lo.dispatchNotification(conferenceNotification)) {
                    handle = true;
                    break;
                }
            }

            if (handle) {
                return;
            }

            if (conferenceNotification instanceof ECConferenceInviteNotification) {
//		 		收到会议邀请通知
                ECConferenceInviteNotification inviteNotification = (ECConferenceInviteNotification) conferenceNotification;

                // 无法处理超过24小时的会议通知
                if (System.currentTimeMillis() - inviteNotification.getInviteTime() > 24 * 3600 * 1000) {
                    return;
                }

                // Invites with media type 4 are handed only to InterPhoneHelper and skip every
                // meeting branch below.
                if (inviteNotification.mediaType == 4) {
                    InterPhoneHelper.popUpNotification(inviteNotification.conferenceId);
                    return;
                }
                // 非立即呼叫的邀请：刷新会议列表，并作为会议消息转发
                if (inviteNotification.callImmediately == 0) {
                    RongXinApplicationContext.sendBroadcast("com.yuntongxun.action.intent.refresh_conf_now_list");

                    buildIntent(inviteNotification);

                } else if (ConferenceService.isInMeeting() && !inviteNotification.getConferenceId().equals(ConferenceService.getInstance().mMeetingNo) && inviteNotification.reserveEnable == 1 && AppMgr.getUserId().equals(inviteNotification.creatorId)) {

                    Intent intent = new Intent();
                    intent.setAction("com.yuntongxun.action.intent.conf_self_reserve_conf_notify");
                    intent.putExtra("ECConferenceNotification", inviteNotification);
                    RongXinApplicationContext.sendBroadcast(intent);
                } else if (!ConferenceService.isInMeeting() && !inviteNotification.getConferenceId().equals(ConferenceService.getInstance().mMeetingNo)) {
                    // An active VoIP call is not dropped automatically; the user chooses in
                    // VoipNotificationDialog.
                    if (Voip.getCallService().isHoldingCall()) {
                        VoipNotificationDialog.showWarningDialog(RongXinApplicationContext.getContext(), inviteNotification);
                    } else {
                        ECAccountInfo eCAccountInfo = inviteNotification.getCreator();
                        // Creator name resolution: use the raw field when there is no account
                        // info, then the account user name, and finally a nickname looked up by
                        // account id.
                        String creatorName;
                        if (eCAccountInfo == null) {
                            creatorName = inviteNotification.creatorName;
                        } else if (!TextUtil.isEmpty(eCAccountInfo.getUserName())) {
                            creatorName = eCAccountInfo.getUserName();
                        } else {
                            creatorName = ConferenceHelper.getNickName(RongXinApplicationContext.getContext(), eCAccountInfo.getAccountId(), eCAccountInfo.getAccountId(), MEMBER_TYPE.MEMBER_APP_NUM);
                        }

                        // Stored on the service before navigating, so the meeting page can read
                        // who invited the user.
                        ConferenceService.getInstance().creatorName = creatorName;
                        ConferenceService.goToConfMeetingPage(inviteNotification.getConferenceId(), false, ConferenceHelper.getJoinState(ConferenceHelper.getSelfCloseVoice(), ConferenceHelper.getSelfCloseVideo()), null, true , 1);
                    }
                }
            } else if (conferenceNotification instanceof ECConferenceRecomContactNotification) {
                Intent intent = new Intent("com.yuntongxun.action.intent.contactRecommendReceiver");
                intent.setData(Uri.parse("download://com.yuntongxun.plugin.contact/recommend?internal=true"));
                // setPackage limits delivery to receivers in this app's own package.
                intent.setPackage(RongXinApplicationContext.getPackageName());
                intent.putExtra("ECConferenceNotification", conferenceNotification);
                RongXinApplicationContext.sendBroadcast(intent);
            } else if (conferenceNotification instanceof ECConferenceRemindBeforeNotification ) {
//               收到会议开始前提醒
                if(!YHSettingUtils.getConfNotify()){
                    return;
                }
                ECConferenceRemindBeforeNotification remindBeforeNotification = (ECConferenceRemindBeforeNotification ) conferenceNotification;
                Context context = RongXinApplicationContext.getContext();
                notify_normal_singLine(context, remindBeforeNotification);

                // Only the conference creator who is already in a meeting gets the extra
                // in-meeting reminder broadcast.
                if (ConferenceService.isInMeeting() && AppMgr.getUserId().equals(remindBeforeNotification.creator)) {
                    Intent intent = new Intent("com.yuntongxun.action.intent.conf_remind_before_notify");
                    RongXinApplicationContext.sendBroadcast(intent);
                }
            } else {
                // All remaining notification types go to the service; delete and update notices
                // are also forwarded as meeting news.
                ConferenceService.getInstance().handlerReceiveConfMsg(conferenceNotification);
                if (conferenceNotification instanceof ECConferenceDeleteNotification || conferenceNotification instanceof ECConferenceUpdateNotification) {
                    buildIntent(conferenceNotification);
                }
            }
        }
    }

    /**
     * 处理会议Intent
     *
     * @param notification
     */
    private void buildIntent(ECConferenceNotification notification) {
        // Package-scoped broadcast carrying the whole notification as a serializable extra, for
        // the meeting-news receiver.
        Intent intent = new Intent("com.yuntongxun.action.intent.meetingNewsReceiver");
        intent.setData(Uri.parse("download://com.yuntongxun.plugin.meeting/news?internal=true"));
        intent.setPackage(RongXinApplicationContext.getPackageName());
        intent.putExtra("ECConferenceNotification", notification);
        RongXinApplicationContext.sendBroadcast(intent);
    }

    @Override
    public void onHandleThreeNotification(String s, int i, int i1) {
    }

    /**
     * 普通模式下的推送展示
     *
     * @param context
     * @param conferenceRemindBeforeNotification
     */
    private void notify_normal_singLine(Context context, ECConferenceRemindBeforeNotification conferenceRemindBeforeNotification) {
        // Opens the launcher activity with the conference id; SINGLE_TOP reuses an existing top
        // instance instead of stacking a new one.
        Intent intent = new Intent();
        intent.setClassName(context, "com.yuntongxun.rongxin.lite.ui.LauncherUI");
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("newConfDetailActivity_conference_id", conferenceRemindBeforeNotification.conferenceId);
        // Same request code plus FLAG_UPDATE_CURRENT means each reminder overwrites the extras of
        // the earlier PendingIntent. An older notification's tap then opens the latest conference
        // id.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        String content = "会议通知: " + conferenceRemindBeforeNotification.getConfName() + "即将开始,请提前做好准备";
        new NotifyUtil(context, 1).notify_normal_singline(pendingIntent, R.drawable.ytx_notification_small_icon, "您有一条新通知", "会议即将开始", content, YHSettingUtils.getSoundNotify(), YHSettingUtils.getVibrateNotify(), false);
    }

    @Override
    public void onReceiveSharePosition(String s) {
    }

}
