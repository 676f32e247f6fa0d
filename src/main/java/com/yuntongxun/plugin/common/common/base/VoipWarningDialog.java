/*
 * A screen with no layout of its own that hosts the permission alert and finishes when the alert
 * closes, whichever way it closes. Cancel, back key and either button all call finish, so no empty
 * screen is left behind. Only the decline button writes the preference, and it writes false.
 */
package com.yuntongxun.plugin.common.common.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.R;
import com.yuntongxun.plugin.common.common.SettingsCompat;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.common.utils.ECPreferenceSettings;

/**
 * A dialog-only screen telling that the call's small window needs the "draw over other apps"
 * permission, with a way to the setting. Declining records that the tip was refused.
 */
public class VoipWarningDialog extends Activity {

    /**
     * Can be called from any Context, such as a service; FLAG_ACTIVITY_NEW_TASK is required to
     * start an activity from outside an Activity.
     */
    public static void showWarningDialog(Context context) {
        Intent intent = new Intent(context, VoipWarningDialog.class);
        // SINGLE_TOP means a repeat call while this screen is on top reuses it rather than
        // stacking a second alert.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before any content is set; the screen sets none, so only the dialog is
        // seen.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        RXAlertDialog dialog = new RXAlertDialog.Builder(this)
                .setTitle(R.string.voip_warning_dialog_tips_title)
                .setMessage(R.string.voip_warning_dialog_tips)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // The back key cancels by default, and this closes the screen with it.
                        finish();
                    }
                })
                .setNegativeButton(R.string.common_dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Records false under the draw-over-apps tip setting. The button then
                        // dismisses the dialog, and finish closes the screen.
                        AppMgr.getSharePreferenceEditor()
                                .putBoolean(ECPreferenceSettings.SETTINGS_DRAW_OTHER_APPS_TIPS.getId(), false).apply();
                        finish();
                    }
                })
                .setPositiveButton(R.string.voip_open_small_setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the system permission screen in its own task, then closes this
                        // one.
                        SettingsCompat.manageDrawOverlays(VoipWarningDialog.this);
                        finish();
                    }
                })
                .create();
        // Taps outside do nothing, so the screen closes only through the back key or a button.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
