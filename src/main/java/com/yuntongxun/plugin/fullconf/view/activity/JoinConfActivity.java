/*
 * Screen where a user enters a meeting number and display name, sets mute and camera-off switches,
 * and joins a conference through ConferenceService.goToConfMeetingPage. onCreate reads the visitor
 * flag from the launching intent. initView then prefills the name from shared preferences and
 * wires watchers that enable the join button only while the meeting number is non-empty. onClick
 * checks the network, the name and the current meeting state. A visitor whose SDK is not connected
 * goes through login instead, which stores the visitor identity and registers InternalReceiver for
 * the SDK connect broadcast. On a successful connection, the receiver unregisters itself and
 * repeats the join steps with the confId and nick saved by onClick.
 */
package com.yuntongxun.plugin.fullconf.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECVoIPSetupManager;
import com.yuntongxun.plugin.R;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.SDKCoreHelper;
import com.yuntongxun.plugin.common.common.utils.CheckUtil;
import com.yuntongxun.plugin.common.common.utils.ConfToasty;
import com.yuntongxun.plugin.common.common.utils.DeviceUtils;
import com.yuntongxun.plugin.common.common.utils.EasyPermissionsEx;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.ui.AbsRongXinActivity;
import com.yuntongxun.plugin.common.ui.tools.SystemBarHelper;
import com.yuntongxun.plugin.fullconf.conf.ConferenceService;
import com.yuntongxun.plugin.fullconf.helper.ConferenceHelper;
import com.yuntongxun.plugin.fullconf.view.widget.ConfSettingItem;
import com.yuntongxun.plugin.fullconf.view.widget.Voip;

/**
 * 加入会议界面
 */
public class JoinConfActivity extends AbsRongXinActivity implements View.OnClickListener {

    /**
     * Boolean intent extra key. When true, the name is prefilled from the stored visitor name, and
     * an SDK connection is required before joining.
     */
    public static final String IS_VISTOR = "JoinConfActivity_is_vistor";

    private static final String TAG = JoinConfActivity.class.getSimpleName();

    private ImageView back;

    private EditText enter_id;

    private EditText enter_name;

    private ConfSettingItem enter_mute;

    private ConfSettingItem enter_video;

    private Button join_enter;

    /**
     * Holds 1 while loginStatereceiver is registered and 0 otherwise. login, onDestroy and the
     * receiver all check it, so the receiver is registered at most once and unregistered only
     * while registered. unregisterReceiver throws IllegalArgumentException for a receiver that is
     * not registered.
     */
    private int registerState;
    private InternalReceiver loginStatereceiver = new InternalReceiver();

    /**
     * vistor comes from the IS_VISTOR extra. joinName is the name prefilled for a signed-in user
     * and stays null in visitor mode; onClick compares against it before saving the name.
     */
    private boolean vistor;
    private String joinName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_conf);
        SystemBarHelper.immersiveStatusBar(this, 0);
        // Must be read before initView, which picks the name prefill source from it.
        vistor = getIntent().getBooleanExtra(IS_VISTOR, false);
        initView();
        initPermissions();
    }

    private void initPermissions() {
        // Asks for the join permissions on entry. onClick checks again and re-requests before it
        // joins.
        if (!EasyPermissionsEx.hasPermissions(this, needPermissionsJoin)) {
            EasyPermissionsEx.requestPermissions(this, getString(R.string.rationaleJoin), 25, needPermissionsJoin);
        }
    }


    /**
     * Hint icons shown beside the ID and name fields while each field is empty. The text watchers
     * and the name touch listener toggle them.
     */
    private ImageView edit_id;
    private ImageView edit_name;

    private void initView() {
        back = (ImageView) findViewById(R.id.join_conf_back);
        enter_id = (EditText) findViewById(R.id.ytx_join_conf_mobile);
        enter_name = (EditText) findViewById(R.id.ytx_join_conf_name);
        enter_mute = (ConfSettingItem) findViewById(R.id.enter_conf_mute);
        enter_video = (ConfSettingItem) findViewById(R.id.enter_conf_video);
        final FrameLayout btn_view = (FrameLayout) findViewById(R.id.btn_view);
        edit_id = (ImageView) findViewById(R.id.edit_input_confid);
        edit_name = (ImageView) findViewById(R.id.edit_input_name);
        enter_id.setFocusable(true);
        enter_id.setFocusableInTouchMode(true);
        enter_id.requestFocus();
        // Keeps the soft keyboard open on entry, so the focused meeting-number field can be typed
        // into at once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        enter_name.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Hides the name hint as soon as the field is touched. Returning false lets the
                // EditText still handle the touch and place the cursor.
                if(edit_name.getVisibility()==View.VISIBLE){
                    edit_name.setVisibility(View.GONE);
                }
                return false;
            }
        });
        join_enter = (Button) findViewById(R.id.ytx_join_conf_enter);
        join_enter.setOnClickListener(this);
        back.setOnClickListener(this);
        if (vistor) {
            // Visitors get the name that login stored on their last attempt.
            String vistorName = AppMgr.getSharePreference().getString("visitorname", "");
            enter_name.setText(TextUtil.isEmpty(vistorName) ? "" : vistorName);
        } else {
            // Signed-in users get the name saved under their user ID on the last join. If none is
            // saved, the account user name is used, and if that is empty too, an empty string.
            joinName = AppMgr.getSharePreference().getString(AppMgr.getUserId() + "yh_conf_join_name", "");
            if (TextUtil.isEmpty(joinName)) {
                if (!TextUtil.isEmpty(AppMgr.getUserName())) {
                    joinName = AppMgr.getUserName();
                } else {
                    joinName = "";
                }
            }
            enter_name.setText(joinName);
        }

        // The switches start from ConferenceHelper's stored self mute and camera-off settings.
        enter_mute.setCheck(ConferenceHelper.getSelfCloseVoice());
        enter_video.setCheck(ConferenceHelper.getSelfCloseVideo());

        // setFilters replaces any filters already on the field, leaving only the no-emoji filter.
        enter_name.setFilters(new InputFilter[]{CheckUtil.getNoEmoFilter()});

        enter_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    edit_name.setVisibility(View.GONE);
                } else {
                    edit_name.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        enter_id.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    edit_id.setVisibility(View.GONE);
                } else {
                    edit_id.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enables and restyles the join button once the meeting number has any character.
                // Clearing the field disables it again.
                if (s.toString().length() > 0) {
                    btn_view.setBackgroundResource(com.yuntongxun.plugin.login.R.drawable.yh_blue_btn_pro);
                    join_enter.setBackgroundResource(com.yuntongxun.plugin.login.R.drawable.yh_blue_tbn_style);
                    join_enter.setEnabled(true);
                } else {
                    btn_view.setBackgroundResource(com.yuntongxun.plugin.login.R.drawable.yh_common_no_enable_shape);
                    join_enter.setBackgroundResource(com.yuntongxun.plugin.login.R.drawable.yh_common_no_enable);
                    join_enter.setEnabled(false);
                }
            }
        });

    }

    /**
     * Both are set in onClick before login runs. InternalReceiver reads them later to join after
     * the visitor connection succeeds.
     */
    private String confId;
    private String nick;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.join_conf_back) {
            hideSoftKeyboard();
            // The back arrow and the system back key both return RESULT_OK to the caller.
            setResult(RESULT_OK);
            finish();
        } else if (id == R.id.ytx_join_conf_enter) {

            // The network check comes first, so nothing is read or stored while offline.
            if (!Voip.isConnected(this)) {
                ConfToasty.error(getString(R.string.ytx_error_network));
                return;
            }
            confId = enter_id.getText().toString();
            nick = enter_name.getText().toString();
            if (TextUtil.isEmpty(nick)) {
                ConfToasty.error("名字为空");
                return;
            }
            // Counts the characters in the name field. A 13-character name is rejected, and a
            // 12-character name passes.
            if (enter_name.length() > 12) {
                ConfToasty.error("长度为1-12");
                return;
            }
            // A visitor without an SDK connection stops here. The join resumes in InternalReceiver
            // once a successful connect broadcast arrives.
            if (vistor) {
                if (!SDKCoreHelper.isConnected()) {
                    login();
                    return;
                }
            }
            // Saves the entered name under the user-ID key so the next visit prefills it. The
            // write is skipped when the name equals the prefilled joinName.
            if (!nick.equals(joinName)) {
                AppMgr.getSharePreferenceEditor().putString(AppMgr.getUserId() + "yh_conf_join_name", nick).commit();
            }
            // Blocks the join while ConferenceService has a meeting number and a small call
            // window. InternalReceiver repeats this check.
            if (!TextUtil.isEmpty(ConferenceService.getInstance().mMeetingNo) && ConferenceService.getInstance().mVoipSmallWindow != null) {
                ConfToasty.error("当前已在会议中");
                return;
            }
            hideSoftKeyboard();
            // If permissions are still missing, the join stops here. The user must tap join again
            // after granting, because onRequestPermissionsResult does not start it.
            if (!EasyPermissionsEx.hasPermissions(this, needPermissionsJoin)) {
                EasyPermissionsEx.requestPermissions(this, getString(R.string.rationaleJoin), 25, needPermissionsJoin);
                return;
            }
            // getJoinState merges the mute and camera-off switches into one join state, passed
            // along with the meeting number and name.
            ConferenceService.goToConfMeetingPage(confId, false,
                    ConferenceHelper.getJoinState(enter_mute.isChecked(), enter_video.isChecked()), nick, false, 2);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // After any permission result, asks the VoIP setup manager, when one exists, to initialise
        // its devices again.
        ECVoIPSetupManager ecVoIPSetupManager = ECDevice.getECVoIPSetupManager();
        if (ecVoIPSetupManager != null) {
            ecVoIPSetupManager.initDeviceInApp();
        }
    }

    private void login() {
        // Reuses the stored visitor ID, or creates one from the device ID and stores it. A device
        // therefore keeps the same visitor ID across visits.
        String visitorId = AppMgr.getSharePreference().getString("visitorId", "");
        if (TextUtil.isEmpty(visitorId)) {
            visitorId = DeviceUtils.getDeviceId(this);
            AppMgr.getSharePreferenceEditor().putString("visitorId", visitorId).commit();
        }
        // Stores the entered name so initView prefills it in visitor mode next time.
        AppMgr.getSharePreferenceEditor().putString("visitorname", nick).commit();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.yuntongxun.Intent_Action_SDK_CONNECT");
        // Repeated taps while waiting for the connection do not register the receiver a second
        // time.
        if (registerState != 1) {
            registerReceiver(loginStatereceiver, filter);
            registerState = 1;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only if login registered the receiver and the receiver has not already
        // unregistered itself after a successful connection.
        if (registerState == 1) {
            registerState = 0;
            unregisterReceiver(loginStatereceiver);
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    private class InternalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == intent || null == intent.getAction()) {
                return;
            }
            String action = intent.getAction();
            if (action.equals("com.yuntongxun.Intent_Action_SDK_CONNECT")) {
                // A broadcast without the error extra reads as -1.
                int errorCode = intent.getIntExtra("error", -1);
                // Only a CONNECT_SUCCESS state together with code 200 continues the join.
                if (SDKCoreHelper.getConnectState() == ECDevice.ECConnectState.CONNECT_SUCCESS && errorCode == 200) {
                    LogUtil.e(TAG, "登入成功[" + errorCode + "]");
                    // Unregisters at once, so later connect broadcasts cannot start another join.
                    if (registerState == 1) {
                        registerState = 0;
                        unregisterReceiver(loginStatereceiver);
                    }
                    if (!TextUtil.isEmpty(ConferenceService.getInstance().mMeetingNo) && ConferenceService.getInstance().mVoipSmallWindow != null) {
                        ConfToasty.error("当前已在会议中");
                        return;
                    }
                    hideSoftKeyboard();
                    if (!EasyPermissionsEx.hasPermissions(JoinConfActivity.this, needPermissionsJoin)) {
                        EasyPermissionsEx.requestPermissions(JoinConfActivity.this, getString(R.string.rationaleJoin), 25, needPermissionsJoin);
                        return;
                    }

                    ConferenceService.goToConfMeetingPage(confId, false,
                            ConferenceHelper.getJoinState(enter_mute.isChecked(), enter_video.isChecked()), nick, false, 2);
                } else if (errorCode != 100 && errorCode != 200) {
                    LogUtil.e(TAG, "登入失败[" + errorCode + "]");
                    ConfToasty.error("登入失败");
                }
            }
        }
    }
}
