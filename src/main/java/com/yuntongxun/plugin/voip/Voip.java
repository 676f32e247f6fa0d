package com.yuntongxun.plugin.voip;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.NetWorkUtils;
import com.yuntongxun.plugin.common.ui.base.RXDialogMgr;

/**
 * Entry of voice and video calls: the one CallService, the voice call's floating window, and
 * starting a call after the network checks.
 */
public class Voip {

    /** Setting that turns on recording the call's sound to files. */
    public static final String SETTINGS_RECORD_MICROPHONE = "com.yuntongxun.rongxin.voip_record_microphone";

    private static CallService sCallService;
    private static VoipVoiceMiniManager sMiniWindow;

    public static synchronized CallService getCallService() {
        if (sCallService == null) {
            sCallService = new CallService();
        }
        return sCallService;
    }

    static synchronized VoipVoiceMiniManager getMiniWindow() {
        if (sMiniWindow == null) {
            sMiniWindow = new VoipVoiceMiniManager();
        }
        return sMiniWindow;
    }

    public static void startCallAction(Context context, ECVoIPCallManager.CallType callType, String userName,
                                       String callNumber, String phoneNumber, boolean callBack, IVoIPCallBack callback) {
        startCallAction(context, callType, userName, callNumber, phoneNumber, null, callBack, callback);
    }

    /**
     * Without a network only a notice shows; a call to someone else while one is held is refused
     * by the call service. Off Wi-Fi the call starts once the user agrees.
     */
    public static void startCallAction(Context context, ECVoIPCallManager.CallType callType, String userName,
                                       String callNumber, String phoneNumber, String source, boolean callBack,
                                       final IVoIPCallBack callback) {
        if (!NetWorkUtils.IsNetWorkEnable(context)) {
            RXDialogMgr.showDialog(context, R.string.app_tip, R.string.voip_network_unavailable, null);
            return;
        }
        if (!getCallService().checkCallOperation(AppMgr.getUserId(), callNumber, callType)) {
            return;
        }
        final Intent intent = new Intent();
        intent.putExtra("com.ccp.phone.call_type", callType);
        intent.putExtra("com.yuntongxun.rongxin.CALL_USERNAME", userName);
        intent.putExtra("com.yuntongxun.rongxin.CALL_NUMBER", callNumber);
        if (!BackwardSupportUtil.isNullOrNil(phoneNumber)) {
            intent.putExtra("com.yuntongxun.rongxin.CALL_PHONE_NUMBER", phoneNumber);
        }
        intent.putExtra("com.yuntongxun.rongxin.CALL_SOURCE", source);
        intent.putExtra("com.yuntongxun.rongxin.CALL_OUT", true);
        intent.putExtra("com.yuntongxun.rongxin.CALL_BACK", callBack);
        if (isWifi(context)) {
            getCallService().startCall(intent, callback);
            return;
        }
        RXDialogMgr.showDialog(context, R.string.app_tip, R.string.voip_not_wifi_warnning_message,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getCallService().startCall(intent, callback);
                    }
                }, null);
    }

    /**
     * Whether a call of this kind (video or voice) is held now.
     */
    public static boolean isCalling(boolean video) {
        return getCallService().isHoldingCall() && getCallService().isVideoCall() == video;
    }

    public static boolean isWifi(Context context) {
        return context != null && NetWorkUtils.getCurrentNetworkStatus(context) == NetWorkUtils.NETWORK_WIFI;
    }

    static boolean isOpenRecordMicrophone() {
        return AppMgr.getSharePreference().getBoolean(SETTINGS_RECORD_MICROPHONE, false);
    }
}
