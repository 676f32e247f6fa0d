/*
 * Shared base for the voice-meeting screens. Each activity registers itself as a meeting callback
 * and voice-meeting message listener in onCreate and unregisters in onDestroy, so callbacks reach
 * it only while it exists. It supplies empty default handlers for subclasses to override and shows
 * a toast for request errors. It also builds the intent that opens VoiceMeetingActivity with the
 * meeting, an optional password, the call-in flag and an optional list. The instance field follows
 * the same lifetime and gates the progress dialog.
 */
package com.yuntongxun.plugin.voicemeeting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.meeting.ECMeeting;
import com.yuntongxun.ecsdk.meeting.ECMeetingMember;
import com.yuntongxun.ecsdk.meeting.intercom.ECInterPhoneMeetingMsg;
import com.yuntongxun.ecsdk.meeting.voice.ECVoiceMeetingMsg;
import com.yuntongxun.plugin.common.common.bar.StatusBarCompat;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.ui.AbsRongXinActivity;

import java.io.Serializable;
import java.util.List;

public abstract class MeetingBaseActivity extends AbsRongXinActivity
        implements VoiceMeetingHelper.OnMeetingCallback, View.OnClickListener, MeetingMsgReceiver.OnVoiceMeetingMsgReceive, ECGroupManager.OnCreateGroupListener {
    /**
     * Intent extra keys under which doStartMeetingActivity stores the meeting, the password and
     * the call-in flag.
     */
    public static final String EXTRA_MEETING = "com.yuntongxun.rongxin.Meeting";
    public static final String EXTRA_MEETING_PASS = "com.yuntongxun.rongxin.Meeting_Pass";
    public static final String EXTRA_CALL_IN = "com.yuntongxun.rongxin.Meeting_Join";

    /**
     * Set in onCreate and cleared in onDestroy; showProcessDialog treats null as a destroyed
     * activity and skips the dialog.
     */
    MeetingBaseActivity instance;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.setStatusBarColor(this,getResources().getColor(R.color.action_bar_color));
        VoiceMeetingHelper.addInterPhoneCallback(this);
        MeetingMsgReceiver.addVoiceMeetingListener(this);
        instance = this;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the registration in onCreate, so the helper and receiver keep
        // no reference to a destroyed activity.
        VoiceMeetingHelper.removeInterPhoneCallback(this);
        MeetingMsgReceiver.removeVoiceMeetingListener(this);
        instance = null;
    }

    @Override
    public void onMeetings(List<ECMeeting> meetings) {

    }

    @Override
    public void onCreateGroupComplete(ECError error, ECGroup group) {

    }

    @Override
    public void onError(int id, ECError error) {
        ToastUtil.showMessage(getMsg(error.errorCode));
    }

    /**
     * Code 175480 gives an empty string; any other code gives a message with the code in brackets,
     * e.g. 500 gives 请求错误[500].
     */
    private String getMsg(int errorCode) {
        switch (errorCode) {
            case 175480:
                return "";
            default:
                return "请求错误[" + errorCode + "]";
        }
    }

    @Override
    public void onMeetingMembers(List<? extends ECMeetingMember> members) {

    }

    @Override
    public void onMeetingDismiss(String meetingNo) {

    }

    @Override
    public void onMeetingStart(String meetingNo) {

    }

    @Override
    public void onReceiveVoiceMeetingMsg(ECVoiceMeetingMsg voiceMeetingMsg) {

        LogUtil.d(".MeetingBaseActivity", "onReceiveVoiceMeetingMsg msg.getMsgType() " + voiceMeetingMsg.getMsgType());
    }

    @Override
    public void onReceiveInterPhoneMeetingMsg(ECInterPhoneMeetingMsg msg) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_left) {
            hideSoftKeyboard();
            finish();
        }
    }


    /**
     * Sets callIn to true and, through the three-argument form, passes no list.
     */
    protected void doStartMeetingActivity(ECMeeting voiceMeeting, String password) {
        doStartMeetingActivity(voiceMeeting, password, true);
    }

    protected void doStartMeetingActivity(ECMeeting voiceMeeting, String password, boolean callIn, List<Object> lisByScanResult) {
        Intent intent = new Intent(this, VoiceMeetingActivity.class);
        intent.putExtra(EXTRA_MEETING, voiceMeeting);
        if (null != lisByScanResult) {
            for (Object item : lisByScanResult) {
                if (item instanceof Parcelable) {
                    intent.putExtra("list", (Serializable) lisByScanResult);
                }
            }
            // Whenever the list is non-null, the whole list is stored under "list"; the cast needs
            // the list's runtime type to be Serializable, or it throws ClassCastException.
            intent.putExtra("list", (Serializable) lisByScanResult);
        }
        // A null or empty password is left out, so the started activity finds no
        // EXTRA_MEETING_PASS extra rather than an empty one.
        if (!TextUtils.isEmpty(password)) {
            intent.putExtra(EXTRA_MEETING_PASS, password);
        }
        intent.putExtra(EXTRA_CALL_IN, callIn);
        startActivity(intent);
    }

    protected void doStartMeetingActivity(ECMeeting voiceMeeting, String password, boolean callIn) {
        doStartMeetingActivity(voiceMeeting, password, callIn, null);
    }

    protected void showProcessDialog() {
        // Once onDestroy has cleared instance, the call is only logged and no dialog is shown.
        if (instance == null) {
            LogUtil.e(getClass().getName(), "instance null");
            return;
        }
        showPostingDialog();
    }
}
