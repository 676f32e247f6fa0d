/*
 * Runs the common settings screen: each toggle row reflects a stored boolean preference, and a tap
 * flips it, saves it, and refreshes any rows that depend on it. Switches are re-read from shared
 * preferences on every resume and written back through updateSettingState. Logout is a two-stage
 * flow: the menu dialog records the chosen type in mExitType and starts the SDK logout, and the
 * result later arrives as a broadcast that handleReceiver routes to handleLogoutReceiver, which
 * reads mExitType. The contact refresh works the same way: a broadcast goes out, and the success
 * or failure broadcast re-enables the row.
 */
package com.yuntongxun.plugin.login.pcenter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.CASIntent;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.SDKCoreHelper;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.common.utils.ECPreferenceSettings;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.common.ui.SuperPresenterActivity;
import com.yuntongxun.plugin.common.view.SettingItem;
import com.yuntongxun.plugin.login.R;
import com.yuntongxun.plugin.login.common.IUserListener;
import com.yuntongxun.plugin.login.common.UserManager;

import java.io.InvalidClassException;

public class SettingCommonActivity extends SuperPresenterActivity {

    /**
     * 调用字体大小页面的requestCode
     */
    public static final int REQUEST_CODE_FONT_SIZE = 0xA;

    private static final String TAG = SettingCommonActivity.class.getSimpleName();
    /**
     * Values stored in mExitType; handleLogoutReceiver treats TYPE_EXIT as a full exit and
     * anything else as an account logout.
     */
    public static final int TYPE_LOGOUT = 0;
    public static final int TYPE_EXIT = 1;

    /**
     * Kept as a field so handleLogout can dismiss the menu before the logout starts.
     */
    private RXAlertDialog mLogoutDialog;

    /**
     * 新消息提醒
     */
    private SettingItem showNotifyItem;

    /**
     * 声音
     */
    private SettingItem audioItem;
    /**
     * 震动
     */
    private SettingItem vibrateItem;

    /**
     * Explanatory text under the notification-detail switch; it is hidden and shown together with
     * the notification sub-items.
     */
    private TextView showNotifyInfoDetail;
    /**
     * 显示通知详情
     */
    private SettingItem showNotifyInfoItem;

    /**
     * 耳机设置
     */
    private SettingItem headSetItem;

    /**
     * 更新联系人
     */
    private SettingItem updateContactItem;
    /**
     * 清空聊天
     */
    private SettingItem clearItem;

    /**
     * 退出
     */
    private TextView logoutBtn;

    /**
     * Set by the menu buttons before SDKCoreHelper.logout is called and read only when the logout
     * broadcast arrives, so the choice must be recorded before logout begins.
     */
    private int mExitType = TYPE_LOGOUT;

    /**
     * 切换语言
     */
    private SettingItem switchLanguageItem;

    private SettingItem fontSizeItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(R.string.str_common_setting);
        initView();
    }

    @Override
    protected String[] getReceiverAction() {
        // These actions are delivered to handleReceiver; the logout action string here must match
        // the literal compared there.
        return new String[]{"com.yuntongxun.RongXin_logout"
                , CASIntent.DOWNLOAD_ENTERPRISE_SUCCESS
                , CASIntent.DOWNLOAD_ENTERPRISE_FAILURE};
    }

    /**
     * Saves a switch value; if savePreference throws InvalidClassException the trace is printed,
     * the switch keeps its new on-screen state, and the stored value is unchanged until onResume
     * re-reads it.
     */
    public void updateSettingState(ECPreferenceSettings state, Object object) {
        try {
            ECPreferences.savePreference(state, object, true);
        } catch (InvalidClassException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reading on every resume makes the switches match values changed while this screen was
        // in the background.
        initSettings();
    }

    private void initSettings() {
        ECPreferenceSettings settings = ECPreferenceSettings.SETTINGS_USE_HEAD_SET;
        final SharedPreferences preference = ECPreferences.getSharedPreferences();
        // The enum default is cast to Boolean, so this setting must declare a Boolean default or
        // the cast throws.
        boolean isOpenHeadSetting = preference.getBoolean(settings.getId(), (Boolean) settings.getDefaultValue());
        headSetItem.setChecked(isOpenHeadSetting);
        // Continues with the notification group so both sections are refreshed together.
        initNewsNotifySettings();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_setting;
    }

    /**
     * Builds a new button-less dialog on each call whose content holds the two menu entries,
     * logout and exit, wired to the listeners below.
     */
    private void showLogoutDialog() {
        RXAlertDialog.Builder builder = new RXAlertDialog.Builder(this);
        View mContentView = View.inflate(this
                , R.layout.logout_menu_view, null);
        mContentView.findViewById(R.id.menu_logout).setOnClickListener(mLogoutClickListener);
        mContentView.findViewById(R.id.menu_exit).setOnClickListener(mExitClickListener);

        builder.setSubCustomView(mContentView).setShowButton(false);
        mLogoutDialog = builder.create();
        mLogoutDialog.show();

    }

    private final View.OnClickListener mExitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mExitType = TYPE_EXIT;
            handleLogout(mExitType);
        }
    };

    private final View.OnClickListener mLogoutClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mExitType = TYPE_LOGOUT;
            handleLogout(mExitType);
        }
    };

    /**
     * Dismisses the menu if it is still showing and shows a progress dialog; that dialog stays up
     * until handleReceiver dismisses it when the logout broadcast arrives.
     */
    private void handleLogout(int mExitType) {
        if (mLogoutDialog != null
                && mLogoutDialog.isShowing()) {
            mLogoutDialog.dismiss();
        }
        showPostingDialog(R.string.posting_logout);
        SDKCoreHelper.logout();
    }

    /**
     * Confirmation dialog for clearing all chat records; clearing only proceeds when a user
     * listener is registered, otherwise confirming does nothing.
     */
    private void showClearChatRecordDialog() {
        RXAlertDialog.Builder builder = new RXAlertDialog.Builder(this);
        builder.setMessage(R.string.fnt_del_all_contactmsg_confirm)
                .setPositiveButton(R.string.app_clear, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LogUtil.d(TAG, "[showClearChatRecordDialog][onClick] " + Thread.currentThread().getName());
                        if (UserManager.getUserListener() != null) {
                            // The progress dialog opened here is closed in onOver, after the
                            // listener reports completion.
                            showPostingDialog(R.string.clear_chat);
                            UserManager.getUserListener().onClearChatRecord(new IUserListener.UserClearChatRecordCallBack() {
                                @Override
                                public void onOver() {
                                    LogUtil.d(TAG, "[showClearChatRecordDialog][onClick][run][onOver] " + Thread.currentThread().getName());
                                    // Resets the monitor-display flag to false with a synchronous
                                    // commit once records are cleared.
                                    ECPreferences.getSharedPreferencesEditor().putBoolean(ECPreferenceSettings.SETTINGS_IS_SHOW_MONITOR.getId(), false).commit();
                                    ToastUtil.showMessage(R.string.clear_msg_success);
                                    dismissDialog();
                                }
                            });
                        }

                    }
                })
                .setNegativeButton(R.string.app_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create().show();
    }


    /**
     * Shows or hides the sub-items according to the master notify switch; for example, stored
     * notify=false hides sound, vibrate, detail switch and detail text and removes the divider,
     * while true shows all four with their stored values.
     */
    private void initNewsNotifySettings() {

        // Guard for calls made before initView has bound the rows.
        if (showNotifyItem == null) {
            return;
        }

        ECPreferenceSettings newNotify = ECPreferenceSettings.SETTINGS_SHOW_NOTIFY;
        SharedPreferences preference = ECPreferences.getSharedPreferences();
        boolean showNewNotify = preference.getBoolean(newNotify.getId(), (Boolean) newNotify.getDefaultValue());
        showNotifyItem.setChecked(showNewNotify);
        showNotifyItem.showDivider(true);
        if (!showNewNotify) {
            audioItem.setVisibility(View.GONE);
            vibrateItem.setVisibility(View.GONE);
            showNotifyInfoItem.setVisibility(View.GONE);
            showNotifyInfoDetail.setVisibility(View.GONE);
            // The divider is dropped when the master switch is the last visible row.
            showNotifyItem.showDivider(false);
        } else {
            newNotify = ECPreferenceSettings.SETTINGS_NEW_MSG_SOUND;
            boolean openSound = preference.getBoolean(newNotify.getId(), (Boolean) newNotify.getDefaultValue());
            audioItem.setChecked(openSound);
            audioItem.setVisibility(View.VISIBLE);

            newNotify = ECPreferenceSettings.SETTINGS_NEW_MSG_SHAKE;
            boolean isShake = preference.getBoolean(newNotify.getId(), (Boolean) newNotify.getDefaultValue());
            vibrateItem.setChecked(isShake);
            vibrateItem.setVisibility(View.VISIBLE);

            newNotify = ECPreferenceSettings.SETTINGS_SHOW_NOTIFY_INFO;
            boolean isShowNotifyInfoDetail = preference.getBoolean(newNotify.getId(), (Boolean) newNotify.getDefaultValue());
            showNotifyInfoItem.setChecked(isShowNotifyInfoDetail);
            showNotifyInfoItem.setVisibility(View.VISIBLE);
            showNotifyInfoDetail.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Re-reads the headset preference into its switch, so the switch shows what was stored.
     */
    private void initHeadSetting() {
        if (headSetItem == null) {
            return;
        }
        ECPreferenceSettings settings = ECPreferenceSettings.SETTINGS_USE_HEAD_SET;
        final SharedPreferences preference = ECPreferences.getSharedPreferences();
        boolean isOpenHeadSetting = preference.getBoolean(settings.getId(), (Boolean) settings.getDefaultValue());
        headSetItem.setChecked(isOpenHeadSetting);
    }

    /**
     * Becomes true once the logout broadcast arrives, so that contact-download results received
     * afterwards are not toasted.
     */
    private boolean isLogout = false;

    /**
     * Exit stores the fully-exit flag; logout blanks the user's sync time, marks registration
     * inactive and saves the account. Either way it returns to the launcher with CLEAR_TOP and
     * finishes. If a save throws, only the trace is printed and the screen stays open.
     */
    private void handleLogoutReceiver() {
        try {
            Intent intent = new Intent();
            intent.setClassName(this, "com.yuntongxun.rongxin.lite.ui.LauncherUI");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (mExitType == TYPE_EXIT) {
                ECPreferences.savePreference(ECPreferenceSettings.SETTINGS_FULLY_EXIT, true, true);
            } else {
                // Same "synctime" plus user id key that the contact refresh clears.
                ECPreferences.getSharedPreferencesEditor().putString("synctime" + AppMgr.getUserId(), "").commit();
                ECPreferences.savePreference(ECPreferenceSettings.SETTINGS_REGIST_ISACTIVE, false, true);

                AppMgr.saveAccount(AppMgr.getUserId());
            }
            startActivity(intent);
            finish();
        } catch (InvalidClassException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void handleReceiver(Context context, Intent intent) {
        super.handleReceiver(context, intent);
        dismissDialog();

        if ("com.yuntongxun.RongXin_logout".equals(intent.getAction())) {
            isLogout = true;
            handleLogoutReceiver();
        } else if (CASIntent.DOWNLOAD_ENTERPRISE_FAILURE.equals(intent.getAction())) {
            if (!isLogout)
                ToastUtil.showMessage(getString(R.string.tip_update_enterprise_address_book_failed));
            // Re-enables the row that was disabled when the download was requested.
            updateContactItem.setEnabled(true);
        } else if (CASIntent.DOWNLOAD_ENTERPRISE_SUCCESS.equals(intent.getAction())) {
            if (!isLogout)
                ToastUtil.showMessage(getString(R.string.tip_update_enterprise_address_book_success));
            updateContactItem.setEnabled(true);
        }
    }

    /**
     * Binds every row once in onCreate. Toggle listeners flip the switch, persist it and, where
     * other rows depend on it, redraw them.
     */
    private void initView() {
        showNotifyItem = (SettingItem) findViewById(R.id.show_notify);
        // The click is attached to the checked text view, not the whole row, so only taps on the
        // switch toggle it.
        showNotifyItem.getCheckedTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNotifyItem.toggle();
                updateSettingState(ECPreferenceSettings.SETTINGS_SHOW_NOTIFY, showNotifyItem.isChecked());
                // Redraws the sub-items so they appear or vanish with the new master value.
                initNewsNotifySettings();
            }
        });
        audioItem = (SettingItem) findViewById(R.id.audio);
        audioItem.getCheckedTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                audioItem.toggle();
                updateSettingState(ECPreferenceSettings.SETTINGS_NEW_MSG_SOUND, audioItem.isChecked());
            }
        });
        vibrateItem = (SettingItem) findViewById(R.id.vibrate);
        vibrateItem.getCheckedTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrateItem.toggle();
                updateSettingState(ECPreferenceSettings.SETTINGS_NEW_MSG_SHAKE, vibrateItem.isChecked());
            }
        });
        showNotifyInfoDetail = (TextView) findViewById(R.id.show_notify_info_detail);
        showNotifyInfoDetail.setText(getString(R.string.str_show_notify_info_detail, RXConfig.APP_NAME));

        showNotifyInfoItem = (SettingItem) findViewById(R.id.show_notify_info);
        showNotifyInfoItem.getCheckedTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNotifyInfoItem.toggle();
                updateSettingState(ECPreferenceSettings.SETTINGS_SHOW_NOTIFY_INFO, showNotifyInfoItem.isChecked());
                initNewsNotifySettings();
            }
        });

        headSetItem = (SettingItem) findViewById(R.id.headSet);
        headSetItem.getCheckedTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                headSetItem.toggle();
                updateSettingState(ECPreferenceSettings.SETTINGS_USE_HEAD_SET, headSetItem.isChecked());
                initHeadSetting();
            }
        });

        updateContactItem = (SettingItem) findViewById(R.id.updatecontact);
        updateContactItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row stays disabled until a DOWNLOAD_ENTERPRISE success or failure broadcast
                // arrives, preventing a second request in the meantime.
                showPostingDialog(R.string.tips_update_enterprise, true);
                updateContactItem.setEnabled(false);

                // 清空同步时间
                ECPreferences.getSharedPreferencesEditor().putString("synctime" + AppMgr.getUserId(), "").commit();
                // setPackage limits delivery to this app; clearing the sync time first makes the
                // download start from an empty sync time.
                Intent intent = new Intent("com.yuntongxun.action.intent.downloadenterprise");
                intent.setData(Uri.parse("download://com.yuntongxun.plugin.contacts/contacts?internal=true"));
                intent.setPackage(getPackageName());

                sendBroadcast(intent);
            }
        });

        clearItem = (SettingItem) findViewById(R.id.clear);
        clearItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClearChatRecordDialog();
            }
        });

        logoutBtn = (TextView) findViewById(R.id.red_btn);
        logoutBtn.setText(getString(R.string.settings_logout));
        logoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogoutDialog();
            }
        });

        switchLanguageItem = (SettingItem) findViewById(R.id.switchLanguageItem);
        switchLanguageItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingCommonActivity.this, LanguageActivity.class);
                startActivity(intent);
            }
        });
        fontSizeItem = (SettingItem) findViewById(R.id.fontSizeItem);
        fontSizeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingCommonActivity.this, SettingFontSizeActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public BasePresenter getPresenter() {
        // This screen uses no presenter.
        return null;
    }
}
