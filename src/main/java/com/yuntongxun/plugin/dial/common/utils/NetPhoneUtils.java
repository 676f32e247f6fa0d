/*
 * Starts outgoing calls and SMS screens for a phone number. doNetPhone rejects an empty number,
 * otherwise opens CallTypeChooseDialog and routes each choice to one of the static helpers. Direct
 * and free VoIP calls first check voice permissions and, when missing, only request them. Callback
 * and video calls go straight to Voip.startCallAction. The system-dialer path rewrites an
 * employee's account into their mobile number, stores a local call record and broadcasts so the
 * call log screen can reload.
 */
package com.yuntongxun.plugin.dial.common.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.common.utils.EasyPermissionsEx;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.ui.PermissionActivity;
import com.yuntongxun.plugin.dial.R;
import com.yuntongxun.plugin.dial.VoIPImpl;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.rxcontacts.RXContactHelper;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXEmployeeTools;
import com.yuntongxun.plugin.voip.Voip;
import com.yuntongxun.plugin.voip.dao.DBRXVoipCallTools;
import com.yuntongxun.plugin.voip.dao.bean.RXVoipCall;

public class NetPhoneUtils {

    private static final String TAG = LogUtil.getLogUtilsTag(NetPhoneUtils.class);
    private Context mActivity;
    private RXAlertDialog mDialog;

    private TextView backCall, directCall, freeCall, commonCall, chooseCallType;
    private LinearLayout ll_introduce;
    private boolean isExpand = false;

    /**
     * The context is handed on to the dialog, so it needs to be one that can show a window, such
     * as an Activity.
     */
    public NetPhoneUtils(Context activity) {
        mActivity = activity;
    }

    /**
     * An empty phone shows a toast and opens nothing; any exception while building or showing the
     * dialog is logged and swallowed.
     */
    public void doNetPhone(final String Phone, final String Sip, final String name) {
        if (TextUtil.isEmpty(Phone)) {
            ToastUtil.showMessage(R.string.input_filter);
            return;
        }
        try {
            if (TextUtil.isEmpty(Sip)) {

            }
            // Arguments go in the order phone, SIP, name because the dialog reads them
            // positionally as args[0], args[1] and args[2].
            showListButtonDialog(mActivity, Phone, Sip, name);

        } catch (Exception e) {
            LogUtil.e(e.toString());
        }

    }

    /**
     * 拨打电话选择界面
     */
    private void showListButtonDialog(Context mActivity, String... args) {
        CallTypeChooseDialog dialog = new CallTypeChooseDialog(mActivity, args);
        // Each dialog choice is forwarded unchanged to the matching static helper below.
        dialog.setOnSelectCallTypeListener(new CallTypeChooseDialog.OnSelectCallTypeListener() {
            @Override
            public void onBackCall(Context context, String phoneNum, String name) {
                backCall(context, phoneNum, name);
            }

            @Override
            public void onDirectCall(Context context, String phoneNum, String name) {
                directCall(context, phoneNum, name);
            }

            @Override
            public void onVOIPCall(Context context, String sip, String phoneNum, String name, String clientNum) {
                callVoip(context, sip, phoneNum, name, clientNum);
            }

            @Override
            public void onCommonCall(Context context, String phoneNum) {
                startSystemCalling(context, phoneNum);
            }
        });
        dialog.show();
    }

    private class OnCallTypeChooseListener implements View.OnClickListener {

        private String phoneNum;
        private String sip;
        private String name;

        public OnCallTypeChooseListener(String phoneNum, String sip, String name) {
            this.phoneNum = phoneNum;
            this.sip = sip;
            this.name = name;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.back_call) {
                backCall(mActivity, phoneNum, name);
                mDialog.dismiss();
            } else if (id == R.id.direct_call) {
                directCall(mActivity, phoneNum, name);
                mDialog.dismiss();
            } else if (id == R.id.free_call) {
                callVoip(mActivity, TextUtils.isEmpty(sip) ? phoneNum : sip, phoneNum, name, null);
                mDialog.dismiss();
            } else if (id == R.id.common_call) {
                startSystemCalling(mActivity, phoneNum);
                mDialog.dismiss();
            } else if (id == R.id.choosecalltype) {
                isExpand = !isExpand;
                ll_introduce.setVisibility(isExpand ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * If the number matches an employee, the employee's mobile is dialled instead. The record is
     * written before the intent starts, so it is stored even when startActivity fails. That
     * failure, such as a missing CALL_PHONE grant, is caught and turned into a toast.
     */
    public static void startSystemCalling(Context context, String Phone) {
        try {
            RXEmployee employee = RXContactHelper.getInstance().getRXEmployee(Phone);
            if (employee != null) {
                Phone = employee.getMtel();
            }
            //记录通话记录到本地库中并发送广播到通话记录界面更新
            insertCallRecord(Phone);
            Intent cmd = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Phone));
            // NEW_TASK lets this start from a non-Activity context such as the application.
            cmd.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(cmd);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showMessage(R.string.toast_call_phone_error);
        }
    }

    /**
     * The employee lookup matches the number as an account or as a mobile. The SIP account field
     * gets the employee's mobile when found, otherwise the raw number. The date is the current
     * epoch milliseconds as text and the duration is "0". The broadcast lets the call log screen
     * reload after the insert.
     */
    public static void insertCallRecord(String phone) {
        RXEmployee em = DBRXEmployeeTools.getInstance().queryEmployeeByAccountOrMTel(phone);
        RXVoipCall voipCall = new RXVoipCall();
        voipCall.setSipAccount(em != null ? em.getMtel() : phone);
        voipCall.setPhoneNumber(phone);
        voipCall.setDate(System.currentTimeMillis() + "");
        voipCall.setCallType(2);
        voipCall.setVoipType(4);
        voipCall.setDuration("0");
        DBRXVoipCallTools.getInstance().insert(voipCall,false);
        RongXinApplicationContext.sendBroadcast("com.yuntongxun.laidian.intent.CASIntent.ACTION_CALL_LOG_INIT");
    }

    /**
     * 直拨
     *
     * @param context
     * @param phoneNum
     * @param name
     */
    public static void directCall(Context context, String phoneNum, String name) {
        // Without the voice permissions nothing is dialled; permissions are requested with code 20
        // and the user has to pick the call again once granted.
        if (EasyPermissionsEx.hasPermissions(context, PermissionActivity.needPermissionsVoiceExternal)) {
            Voip.startCallAction(context, ECVoIPCallManager.CallType.DIRECT, name, phoneNum, phoneNum, false, VoIPImpl.getInstance());
        } else {
            EasyPermissionsEx.requestPermissions(context, context.getString(R.string.rationaleVoiceExternal), 20, PermissionActivity.needPermissionsVoiceExternal);
        }
    }

    /**
     * 回拨
     *
     * @param context
     * @param phoneNum
     * @param name
     */
    public static void backCall(Context context, String phoneNum, String name) {
        // Differs from callVoip in passing true for the boolean flag and in skipping the
        // permission check; the phone number is passed in both number slots.
        Voip.startCallAction(context, ECVoIPCallManager.CallType.VOICE, name, phoneNum, phoneNum, true, VoIPImpl.getInstance());
    }

    /**
     * voip 免费通话
     *
     * @param mActivity
     * @param Sip
     * @param Phone
     * @param name
     * @param cliNum
     */
    public static void callVoip(Context mActivity, String Sip, String Phone, String name
            , String cliNum) {
        // Same permission gate and request code as directCall; the SIP account and phone number go
        // in separate slots, followed by the client number, which may be null.
        if (EasyPermissionsEx.hasPermissions(mActivity, PermissionActivity.needPermissionsVoiceExternal)) {
            Voip.startCallAction(mActivity, ECVoIPCallManager.CallType.VOICE, name, Sip, Phone, cliNum, false, VoIPImpl.getInstance());
        } else {
            EasyPermissionsEx.requestPermissions(mActivity, mActivity.getString(R.string.rationaleVoiceExternal), 20, PermissionActivity.needPermissionsVoiceExternal);
        }
    }

    public static void callVideo(Context mActivity, String Phone, String name
            , String cliNum) {
        // The video call is launched unconditionally; the camera permission is only requested
        // afterwards, with code 19, when it is missing.
        Voip.startCallAction(mActivity, ECVoIPCallManager.CallType.VIDEO, name, Phone, Phone, cliNum, false, VoIPImpl.getInstance());
        //请求摄像头权限
        if (!EasyPermissionsEx.hasPermissions(mActivity, PermissionActivity.needPermissionsCameraExternal)) {
            EasyPermissionsEx.requestPermissions(mActivity, mActivity.getString(R.string.rationaleCameraExternal), 19, PermissionActivity.needPermissionsCameraExternal);
        }
    }

    /**
     * 进入系统短信发送界面
     *
     * @param context 上下文
     * @param phone   电话号码
     */
    public static void startSystemMessage(Context context, String phone) {
        // A null body skips the sms_body extra, leaving the SMS screen empty.
        startSystemMessage(context, phone, null);
    }

    /**
     * 进入系统短信发送界面
     *
     * @param context   上下文
     * @param phone     电话号码
     * @param smsBodyCh 短信内容
     */
    public static void startSystemMessage(Context context, String phone, String smsBodyCh) {
        try {
            Uri uri = Uri.parse("smsto:" + phone);
            final Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            // Only a non-empty body is attached, so "" behaves like null.
            if (!TextUtils.isEmpty(smsBodyCh)) {
                intent.putExtra("sms_body", smsBodyCh);
            }
            // Starting an activity from a non-Activity context needs NEW_TASK; an Activity context
            // keeps the current task.
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // With no app able to handle smsto, or a SecurityException, the call returns silently
            // with no feedback.
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        } catch (SecurityException e) {

        }
    }

}
