/*
 * Receives SDK callbacks for incoming messages, group notices, message notifications, calls,
 * server-defined pushes, multi-device state and presence. Message and call events are packed into
 * an intent that carries an operation code and, for messages, a sub-type. That intent goes to the
 * nested NotifyService, which makes sure the SDK is initialised and then routes messages to
 * IMChattingHelper and calls to the VoIP layer or a meeting warning dialog. Conference calls are
 * diverted to the voice or video meeting services before they reach NotifyService. Server pushes,
 * device state and presence are handled directly in the receiver.
 */
package com.yuntongxun.rongxin.lite.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Parcelable;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.ECMultiDeviceState;
import com.yuntongxun.ecsdk.ECUserState;
import com.yuntongxun.ecsdk.booter.ECNotifyReceiver;
import com.yuntongxun.ecsdk.im.ECMessageNotify;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;
import com.yuntongxun.plugin.circle.helper.CirclePushHelper;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.NotificationUtil;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.SDKCoreHelper;
import com.yuntongxun.plugin.common.common.helper.AuthTagHelper;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.dial.VoIPImpl;
import com.yuntongxun.plugin.fullconf.conf.ConferenceService;
import com.yuntongxun.plugin.im.ui.chatting.helper.IMChattingHelper;
import com.yuntongxun.plugin.login.common.UserManager;
import com.yuntongxun.plugin.officialaccount.manager.OfficialAccountManager;
import com.yuntongxun.plugin.videomeeting.conf.VideoMeetingService;
import com.yuntongxun.plugin.voicemeeting.conf.VoiceMeetingService;
import com.yuntongxun.plugin.voip.Voip;
import com.yuntongxun.rongxin.lite.common.ConfNotificationDialog;
import com.yuntongxun.rongxin.lite.impl.MeetingCallBackImpl;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class YuntxNotifyReceiver extends ECNotifyReceiver {

    private static final String TAG = ".YuntxNotifyReceiver";
    /**
     * Operation codes stored under SERVICE_OPT_CODE. NotifyService treats 0, the default when the
     * extra is missing, as invalid, so any code must be non-zero.
     */
    public static final int EVENT_TYPE_CALL = 0x01;
    public static final int EVENT_TYPE_MESSAGE = 0x02;
    /**
     * Prefix of the entry in the call's remote string array that marks a conference call.
     */
    private static final String KEY_CONFIG_TYPE = "conftype";


    public static final String SERVICE_OPT_CODE = "service_opt_code";
    public static final String MESSAGE_SUB_TYPE = "message_type";

    /**
     * Every forwarded event targets NotifyService, whose receiveImp switches on the code put here.
     */
    public Intent buildServiceAction(int optCode) {
        Intent service = new Intent(getContext(), NotifyService.class);
        service.putExtra(SERVICE_OPT_CODE, optCode);
        return service;
    }

    /**
     * The sub-types OPTION_SUB_NORMAL, OPTION_SUB_GROUP and OPTION_SUB_MESSAGE_NOTIFY must match
     * the cases in dispatchOnReceiveMessage. A missing sub-type (-1) is dropped.
     */
    public Intent buildMessageServiceAction(int messageType) {
        Intent service = buildServiceAction(EVENT_TYPE_MESSAGE);
        service.putExtra(MESSAGE_SUB_TYPE, messageType);
        return service;
    }

    @Override
    public void onReceivedMessage(Context context, ECMessage message) {
        LogUtil.e(TAG, "接收消息 onReceivedMessage");
        // On Android O and later the service is started as a foreground service. That obliges
        // NotifyService to call startForeground soon after starting, which its onStartCommand does
        // before any other work.
        Intent service = buildMessageServiceAction(OPTION_SUB_NORMAL);
        service.putExtra("sdk_im_message", message);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(service);
        } else {
            context.startService(service);
        }
    }


    @Override
    public void onCallArrived(Context context, Intent intent) {
        LogUtil.e(TAG, "接收到通话");

        // Conference calls are handed to the meeting services inside isMeetingCall and never reach
        // NotifyService.
        if (isMeetingCall(intent)) {
            return;
        }
        Intent service = buildServiceAction(EVENT_TYPE_CALL);
        // All call extras are copied, so the intent that NotifyService passes to startCall carries
        // the original call data.
        service.putExtras(intent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(service);
        } else {
            context.startService(service);
        }
    }


    @Override
    public void onReceiveGroupNoticeMessage(Context context, ECGroupNoticeMessage message) {
        LogUtil.e(TAG, "接收消息 onReceiveGroupNoticeMessage");
        Intent service = buildMessageServiceAction(OPTION_SUB_GROUP);
        // The cast to Parcelable selects the putExtra overload that NotifyService reads back with
        // getParcelableExtra under the same key.
        service.putExtra("sdk_im_message", (Parcelable) message);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(service);
        } else {
            context.startService(service);
        }

    }

    @Override
    public void onNotificationClicked(Context context, int notifyType, String param) {
        LogUtil.d(TAG, "onNotificationClicked notifyType " + notifyType + " ,sender " + param);
    }

    @Override
    public void onReceiveMessageNotify(Context context, ECMessageNotify msgNotify) {
        Intent service = buildMessageServiceAction(OPTION_SUB_MESSAGE_NOTIFY);
        service.putExtra("sdk_im_message", (Parcelable) msgNotify);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(service);
        } else {
            context.startService(service);
        }
    }

    @Override
    public void onReceiveServerUndefineMessage(Context context, String message) {

        // The payload must be a JSON object with an integer msgType. A non-JSON string or a
        // non-integer msgType throws JSONException, which is caught and only printed.
        super.onReceiveServerUndefineMessage(context, message);
        LogUtil.e("sdk广播=onReceiveServerUndefineMessage===" + message);

        if (TextUtils.isEmpty(message)) {
            return;
        }

        try {
            JSONObject messageObj = new JSONObject(message);
            if (!messageObj.has("msgType")) {
                return;
            }
            int msgType = messageObj.getInt("msgType");
            switch (msgType) {
                case 30: // 朋友圈消息推送
                    // Moment pushes are dropped when AppMgr.isOuter() is true.
                    if (AppMgr.isOuter()) {
                        return;
                    }
                    CirclePushHelper.parseCirclePushMessage(context, message);
                    break;

                case 31:
                    // Official account pushes are parsed only when the auth tags allow official
                    // accounts; any other msgType is ignored.
                    if (AuthTagHelper.getInstance().isSupportOfficialAccount()) {
                        OfficialAccountManager.getInstance()
                                .parseOfficialAccountPushMessage(message);
                    }

                    break;

                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceiveMultiDeviceState(Context context, ECMultiDeviceState... states) {
        super.onReceiveMultiDeviceState(context, states);
        // Only a state-change broadcast is sent; the states themselves are not attached.
        context.sendBroadcast(new Intent("com.yuntongxun.action.intent.ACTION_MULTI_DEVICE_STATE"));
    }

    @Override
    public void onReceiveFriendsPublishPresence(Context context, ECUserState... userStates) {
        super.onReceiveFriendsPublishPresence(context, userStates);
        Intent intent = new Intent("com.yuntongxun.action.intent.ACTION_USER_STATE");
        // Copies the varargs into an ArrayList because the Bundle stores parcelables as an
        // ArrayList. A null or empty array still produces a broadcast, carrying an empty list.
        ArrayList<ECUserState> infos = new ArrayList<ECUserState>();
        if (userStates != null && userStates.length != 0) {
            int length = userStates.length;
            for (int i = 0; i < length; i++) {
                infos.add(userStates[i]);
            }
        }
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("user_state_subscribe", infos);
        intent.putExtras(bundle);
        context.sendBroadcast(intent);
    }

    /**
     * Returns true when the call is a conference call, after handing it to the matching meeting
     * service. The SDK is initialised first unless SDKCoreHelper reports the UI as showing. The
     * first entry of the "com.ccp.phone.remote" array that starts with "conftype" decides the
     * kind: "conftype1" ends with "1" and goes to the voice meeting service, while "conftype2"
     * goes to video. If that service is busy the call is not passed on, yet true is still
     * returned, so the caller drops the call. A missing array or no matching entry returns false.
     */
    private boolean isMeetingCall(Intent intent) {
        String[] result = null;
        if (!SDKCoreHelper.isUIShowing()) {
            SDKCoreHelper.init(RongXinApplicationContext.getContext());
        } else {
            LogUtil.d(TAG, "SDKCoreHelper is  showing, gona do nothing");
        }
        try {
            // A failed read is caught and leaves result null, so the call is treated as an
            // ordinary call.
            result = intent.getStringArrayExtra("com.ccp.phone.remote");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (result != null && result.length > 0) {
            int length = result.length;
            for (int i = 0; i < length; i++) {
                String str = result[i];
                LogUtil.e(TAG, "str==" + str);
                if (str.startsWith(KEY_CONFIG_TYPE)) {
                    if (str.endsWith("1")) {
                        //语音会议
                        if (!VoiceMeetingService.isBusy()) {
                            VoiceMeetingService.setInComingVoiceMeeting(intent, MeetingCallBackImpl.getInstance());
                        }
                    } else {
                        //视频会议
                        if (!VideoMeetingService.isBusy()) {
                            VideoMeetingService.setInComingVideoMeeting(intent, MeetingCallBackImpl.getInstance());
                        }
                    }
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Started by the receiver for each forwarded event. It handles each intent synchronously on
     * the main thread in receiveImp.
     */
    public static class NotifyService extends Service {

        public static final String TAG = "YuntxNotifyReceiver.NotifyService";

        @Override
        public void onStart(Intent intent, int startId) {
            super.onStart(intent, startId);
            // The default onStartCommand calls onStart, so without this version check each intent
            // would be handled twice. onStart handles the intent only on platforms older than
            // ECLAIR, where onStartCommand is not called.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR) {
                receiveImp(intent);
            }
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            LogUtil.v(TAG, String.format("onStartCommand flags :%d startId :%d intent %s", flags, startId, intent));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Meets the foreground requirement that startForegroundService in the receiver
                // imposes, using notification id 2.
                startForeground(2, NotificationUtil.getChannelNotification(this));
            }
            receiveImp(intent);
            // With the default return value, the system can restart the service after killing it
            // and deliver a null intent; receiveImp logs and returns on null.
            return super.onStartCommand(intent, flags, startId);
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        private void receiveImp(Intent intent) {
            if (intent == null) {
                LogUtil.e(TAG, "receiveImp receiveIntent == null");
                return;
            }
            LogUtil.i(TAG, "intent:action " + intent.getAction() + "=SDK状态=" + SDKCoreHelper.isUIShowing());
            int optCode = intent.getIntExtra(SERVICE_OPT_CODE, 0);
            if (optCode == 0) {
                LogUtil.e(TAG, "receiveImp invalid opcode.");
                return;
            }

            // When SDKCoreHelper reports the UI as not showing, local client info is loaded and
            // IMChattingHelper is registered as the chat listener before SDK init. This puts a
            // listener in place for the messages dispatched below.
            if (!SDKCoreHelper.isUIShowing()) {
                // 加载本地ClientInfo
                UserManager.getClientInfo(false);
                SDKCoreHelper.setOnChatReceiveListener(IMChattingHelper.getInstance());
                SDKCoreHelper.init(RongXinApplicationContext.getContext());
            } else {
                LogUtil.d(TAG, "SDKCoreHelper is  showing, gona do nothing");
            }

            switch (optCode) {
                case EVENT_TYPE_MESSAGE:
                    // 检查SDK是否在初始化中 如果未初始化 则SDK初始化
                    if (!ECDevice.isInitialized()) {
                        SDKCoreHelper.init(RongXinApplicationContext.getContext());
                    }
                    dispatchOnReceiveMessage(intent);
                    break;

                case EVENT_TYPE_CALL:
                    LogUtil.d(TAG, "receive call event ");
                    // A call goes to the VoIP service only when no conference is active. Otherwise
                    // a warning dialog is shown with the call intent.
                    if (!ConferenceService.getMeeting() && !ConferenceService.isInMeeting()) {
                        Voip.getCallService().startCall(intent, VoIPImpl.getInstance());
                    } else {
                        ConfNotificationDialog.showWarningDialog(this, intent);
                    }
                    break;
                default:
                    break;
            }
        }


        private void dispatchOnReceiveMessage(Intent intent) {
            if (intent == null) {
                LogUtil.e(TAG, "dispatch receive message fail.");
                return;
            }

            // The sub-type decides which SDK type the "sdk_im_message" extra is cast to. A value
            // that disagrees with the object the receiver stored makes the cast throw.
            int messageType = intent.getIntExtra(MESSAGE_SUB_TYPE, -1);
            if (messageType == -1) {
                return;
            }
            switch (messageType) {
                case OPTION_SUB_NORMAL:
                    ECMessage message = (ECMessage) intent.getParcelableExtra("sdk_im_message");
                    IMChattingHelper.getInstance().OnReceivedMessage(message);
                    break;
                case OPTION_SUB_GROUP:
                    ECGroupNoticeMessage groupNotice = (ECGroupNoticeMessage) intent.getParcelableExtra("sdk_im_message");
                    IMChattingHelper.getInstance().OnReceiveGroupNoticeMessage(groupNotice);
                    break;
                case OPTION_SUB_MESSAGE_NOTIFY:
                    ECMessageNotify messageNotify = (ECMessageNotify) intent.getParcelableExtra("sdk_im_message");
                    IMChattingHelper.getInstance().onReceiveMessageNotify(messageNotify);
                    break;
                default:
                    break;
            }
        }
    }
}
