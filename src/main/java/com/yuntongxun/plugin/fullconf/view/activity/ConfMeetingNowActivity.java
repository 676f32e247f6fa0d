/*
 * Builds the screen for starting an instant conference: the topic field is prefilled from the
 * current user's name, capped at 20 characters and filtered for emoji, and two switches start from
 * values given by ConferenceHelper. Tapping create checks that the name is not empty and that the
 * join permissions are granted. It then asks the manager's member listener to pick phone members.
 * When that callback returns, it starts the phone meeting with the name and the join state built
 * from the two switches, then closes. After any permission result the VoIP device is
 * reinitialised.
 */
package com.yuntongxun.plugin.fullconf.view.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECVoIPSetupManager;
import com.yuntongxun.plugin.R;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.utils.CheckUtil;
import com.yuntongxun.plugin.common.common.utils.ConfToasty;
import com.yuntongxun.plugin.common.common.utils.EasyPermissionsEx;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.ui.AbsRongXinActivity;
import com.yuntongxun.plugin.common.ui.tools.SystemBarHelper;
import com.yuntongxun.plugin.fullconf.bean.ConfMember;
import com.yuntongxun.plugin.fullconf.helper.ConferenceHelper;
import com.yuntongxun.plugin.fullconf.manager.ConfMeetingMgr;
import com.yuntongxun.plugin.fullconf.manager.inter.OnReturnMemberCallback;
import com.yuntongxun.plugin.fullconf.manager.inter.RETURN_TYPE;
import com.yuntongxun.plugin.fullconf.view.widget.ConfEditText;
import com.yuntongxun.plugin.fullconf.view.widget.ConfSettingItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建即刻会议界面
 */

public class ConfMeetingNowActivity extends AbsRongXinActivity implements View.OnClickListener {

    private Toolbar mToolbar;
    /**
     * Mute and video switches; their checked states are combined by ConferenceHelper.getJoinState
     * when the meeting starts.
     */
    private ConfSettingItem meeting_mute;
    private ConfSettingItem meeting_video;
    private ConfEditText conf_name;
    private Button create_meeting;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_now);
        initView();
    }


    private void initView() {
        initToolBar();
        meeting_mute = (ConfSettingItem) findViewById(R.id.enter_conf_mute);
        meeting_video = (ConfSettingItem) findViewById(R.id.enter_conf_video);
        // Final so the touch listener below can hide this icon on the first touch of the name
        // field.
        final ImageView edit_Input = (ImageView) findViewById(R.id.edit_input);
        conf_name = (ConfEditText) findViewById(R.id.conf_meeting_name);
        conf_name.setText(getString(R.string.ytx_conference_name, AppMgr.getUserName()));
        conf_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: pasting text that makes the field 25 characters long cuts it to the
                // first 20; setText fires this watcher again with length 20, which passes, so it
                // does not loop, and the cursor is moved to the end because setText resets it.
                if (s.length() > 20) {
                    ConfToasty.error("最大为20个字符");
                    conf_name.setText(s.subSequence(0, 20));
                    conf_name.setSelection(conf_name.getText().toString().length());
                }
            }
        });
        //表情过滤
        conf_name.setFilters(new InputFilter[]{CheckUtil.getNoEmoFilter()});
        // Returns false so the field still handles the touch itself, taking focus and placing the
        // cursor.
        conf_name.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (edit_Input.getVisibility() == View.VISIBLE) {
                    edit_Input.setVisibility(View.GONE);
                }
                return false;
            }
        });
        create_meeting = (Button) findViewById(R.id.create_meeting_now);
        create_meeting.setOnClickListener(this);

        // Switches show the values ConferenceHelper returns, not fixed defaults.
        meeting_mute.setCheck(ConferenceHelper.getOtherCloseVoice());
        meeting_video.setCheck(ConferenceHelper.getOtherCloseVideo());

    }

    private void initToolBar() {
        mToolbar = (Toolbar) findViewById(R.id.conf_meeting_now_toolbar);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.yh_common_back_black);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Empty title so nothing is drawn beside the back icon.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        SystemBarHelper.immersiveStatusBar(this, 0);
        // Toolbar height and padding are adjusted after the status bar goes immersive, so the
        // toolbar content is not drawn under the status bar.
        SystemBarHelper.setHeightAndPadding(this, mToolbar);
        SystemBarHelper.setStatusBarDarkMode(this);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.create_meeting_now) {
            final String name = conf_name.getText().toString();// 获取会议主题名称
            if (TextUtil.isEmpty(name)) {
                ConfToasty.error("会议名字不可为空");
                return;
            }
            // If permissions are missing, the request uses code 25 and this click ends;
            // onRequestPermissionsResult does not resume creation, so the user must tap create
            // again after granting.
            if (!EasyPermissionsEx.hasPermissions(ConfMeetingNowActivity.this, needPermissionsJoin)) {
                EasyPermissionsEx.requestPermissions(ConfMeetingNowActivity.this, getString(R.string.rationaleJoin),
                        25, needPermissionsJoin);
                return;
            }
            // Passed as an empty list of initial invitees.
            ArrayList<ConfMember> inviteMembers = new ArrayList<>();
            // Member selection is handed to the listener held by the manager; the meeting starts
            // only inside the callback, so if returnMembers is never called, no meeting starts and
            // this screen stays open.
            ConfMeetingMgr.getManager().onGetMemberListener.onGetPhoneMember(this, RETURN_TYPE.INSTANT_CONFERENCE,
                    new OnReturnMemberCallback() {
                        @Override
                        public void returnMembers(List<ConfMember> members) {
                            ConfMeetingMgr.getManager().startPhoneMeeting(ConfMeetingNowActivity.this, members, name,
                                    ConferenceHelper.getJoinState(meeting_mute.isChecked(), meeting_video.isChecked()));
                            finish();
                        }
                    }, inviteMembers, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Runs for every request code and every grant result; the device is reinitialised only
        // when the SDK returns a setup manager.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ECVoIPSetupManager ecVoIPSetupManager = ECDevice.getECVoIPSetupManager();
        if (ecVoIPSetupManager != null) {
            ecVoIPSetupManager.initDeviceInApp();
        }
    }
}
