/*
 * Lets a meeting participant invite one more person to an existing meeting by phone number, then
 * hand that number back to the screen that opened it. onCreate reads the meeting number from the
 * launching intent and closes at once if it is missing. The right button reads the typed number
 * and passes it to doInviteMobileMember, which shows a progress dialog and calls the SDK meeting
 * manager. The async callback closes the dialog and, on code 200, returns the number with
 * RESULT_OK; the left button returns RESULT_CANCELED.
 */
package com.yuntongxun.plugin.voicemeeting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMeetingManager;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;

/**
 * <p>Title:InviteByPhoneCall </p>
 * <p>Description: 邀请另一个人页面</p>
 */
public class InviteByPhoneCall extends MeetingBaseActivity {

    private static final String TAG = "RongXin.InviteByPhoneCall";

    private EditText mSayHiEdit;
    private String mMeetingNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invite_by_phone_call);

        mMeetingNo = getIntent().getStringExtra("com.ccp.phone.meeting_no");
        // Returning before initView means no view is wired when the number is absent, so no invite
        // can start without a meeting to invite into.
        if (TextUtils.isEmpty(mMeetingNo)) {
            finish();
            return;
        }
        initView();
    }

    private void initView() {
        mSayHiEdit = (EditText) findViewById(R.id.say_hi_content);
        View btnLeft = findViewById(R.id.btn_left);
        if (null != btnLeft) {
            btnLeft.setOnClickListener(this);
        }
        View btnRight = findViewById(R.id.btn_right);
        if (null != btnRight) {
            btnRight.setOnClickListener(this);
        }
        // Input past 20 characters is cut off as it is typed rather than rejected on send.
        InputFilter[] filters = {new InputFilter.LengthFilter(20)};//输入长度限制
        mSayHiEdit.setFilters(filters);
        mSayHiEdit.setInputType(InputType.TYPE_CLASS_PHONE);//电话号码输入
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_left) {
            hideSoftKeyboard();
            setResult(Activity.RESULT_CANCELED);
            finish();
        } else if (id == R.id.btn_right) {
            hideSoftKeyboard();
            String phoneNumber = mSayHiEdit.getText().toString();
            // Only emptiness is checked; otherwise the text is sent as typed, and the activity
            // stays open so the user can correct it.
            if (TextUtils.isEmpty(phoneNumber)) {
                ToastUtil.showMessage(R.string.regbymobile_reg_mobile_format_err_msg);
                return;
            }
            doInviteMobileMember(phoneNumber);

        }
    }

    /**
     * 根据手机号 邀请其他人加入会议
     */
    public void doInviteMobileMember(final String phoneNumber) {
        ECMeetingManager manager = ECDevice.getECMeetingManager();
        // With no manager the method returns before the dialog is shown, so no spinner is left
        // open.
        if (manager == null) {
            return;
        }
        showProcessDialog();
        /** 调用根据手机号邀请其他人加入会议API*/
        manager.inviteMembersJoinToMeeting
                (mMeetingNo, new String[]{phoneNumber},
                        true,//是否以落地方式呼叫
                        AppMgr.getPluginUser().getUserPhone(),
                        null,
                        null,
                        new ECMeetingManager.OnInviteMembersJoinToMeetingListener() {
                            @Override
                            public void onInviteMembersJoinToMeeting(ECError error, String meetingNo) {
                                dismissDialog();
                                // On failure the dialog is closed but the activity stays open, so
                                // the user can retry with the same or a different number.
                                if (200 == error.errorCode) {
                                    /**邀请成功后，返回给creater邀请的手机号*/
                                    Intent intent = new Intent();
                                    // The opening screen reads the invited number from the
                                    // "number" extra of the result intent.
                                    intent.putExtra("number", phoneNumber);
                                    setResult(Activity.RESULT_OK, intent);
                                    ToastUtil.showMessage("快速邀请成功");
                                    finish();
                                } else {
                                    ToastUtil.showMessage("邀请加入会议失败[" + error.errorCode + "]");
                                }
                            }
                        });

    }

    @Override
    public void onMeetingPermission(String string) {

    }
}
