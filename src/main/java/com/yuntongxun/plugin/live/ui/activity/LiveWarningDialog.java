/*
 * Activity that exists only to show one alert asking the user to allow drawing over other apps.
 * showWarningDialog starts it with the prompt text under "warning_content", and init builds the
 * dialog from that extra, both in onCreate and in onNewIntent when a running instance is reused.
 * The negative button stores false for the SETTINGS_DRAW_OTHER_APPS_TIPS preference, and the
 * positive button opens the overlay settings through SettingsCompat. Both then finish the
 * activity.
 */
package com.yuntongxun.plugin.live.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;

import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.R;
import com.yuntongxun.plugin.common.common.SettingsCompat;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.common.utils.ECPreferenceSettings;
import com.yuntongxun.plugin.common.common.utils.LogUtil;

/**
 * 悬浮窗权限提示对话框
 */
public class LiveWarningDialog extends Activity {

    public static final String TAG = "RongXin.LiveWarningDialog";
    /**
     * Kept so onNewIntent can dismiss the current dialog before building a new one.
     */
    private RXAlertDialog mAlertDialog;


    /**
     * If the intent or its extras are missing, it logs and returns without showing anything, and
     * the activity stays open.
     */
    private void init() {

        if (getIntent() == null) {
            LogUtil.e(TAG, "Intent is null");
            return;
        }
        Bundle bundle = getIntent().getExtras();

        if (bundle == null) {
            LogUtil.e(TAG, "invalid params");
            return;
        }

        RXAlertDialog.Builder builder = new RXAlertDialog.Builder(this);
        builder.setTitle(R.string.voip_warning_dialog_tips_title);
        builder.setMessage(bundle.getString("warning_content"));

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                finish();
            }
        });
        builder.setNegativeButton(R.string.app_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                SharedPreferences sharedPreferences = AppMgr.getSharePreference();
                // With no preferences available, the click returns before finish and the activity
                // stays open.
                if (sharedPreferences == null) {
                    return;
                }
                sharedPreferences.edit().putBoolean(ECPreferenceSettings.SETTINGS_DRAW_OTHER_APPS_TIPS.getId(), false).apply();
                finish();
            }
        });
        builder.setPositiveButton(R.string.voip_open_small_setting, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SettingsCompat.manageDrawOverlays(LiveWarningDialog.this);
                finish();
            }
        });

        mAlertDialog = builder.create();
        // Outside touches do not close the dialog; only the buttons or back do.
        mAlertDialog.setCanceledOnTouchOutside(false);
        mAlertDialog.show();
    }

    public static void showWarningDialog(Activity activity) {

        Intent intent = new Intent(activity, LiveWarningDialog.class);
        intent.putExtra("warning_content", activity.getString(R.string.voip_warning_dialog_tips));
        // SINGLE_TOP makes a repeat call, while this activity is on top, go to onNewIntent instead
        // of opening a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        init();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes init read the new extras, and the old dialog is dismissed first so two
        // alerts never stack.
        setIntent(intent);
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }

        init();


    }
}
