/*
 * Shows a non-cancelable accept/release prompt for an incoming VoIP call while the user is in a
 * conference. A caller starts it with showWarningDialog, which copies the incoming call's extras
 * into this activity. onCreate, and onNewIntent when the activity is reused, rebuild the dialog
 * from getIntent(). Accepting leaves the current meeting and starts the call from those extras.
 * Releasing rejects the call by its call id.
 */
package com.yuntongxun.rongxin.lite.common;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.ui.base.RXDialogMgr;
import com.yuntongxun.plugin.dial.VoIPImpl;
import com.yuntongxun.plugin.fullconf.conf.ConferenceService;
import com.yuntongxun.plugin.voip.Voip;
import com.yuntongxun.rongxin.lite.R;

public class ConfNotificationDialog extends Activity {

    public static final String TAG = "RongXin.LiveWarningDialog";

    private RXAlertDialog mAlertDialog;

    /**
     * Points to the most recently created instance so other code can reach it; onDestroy clears it
     * only while it still refers to that instance.
     */
    public static ConfNotificationDialog notificationDialog;

    /**
     * Builds the dialog from whatever getIntent() currently holds, so it must run again after
     * setIntent in onNewIntent.
     */
    private void init() {
        mAlertDialog = RXDialogMgr.showDialog(this, getResources().getString(R.string.ytx_voip_title),
                getResources().getString(R.string.ytx_voip_notification), getResources().getString(R.string.ytx_accept),
                getResources().getString(R.string.ytx_release), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 结束当前会议后接听来电
                        finish();
                        // The meeting is exited before the call starts, so the conference and the
                        // VoIP call never hold the line at the same time.
                        ConferenceService.exitMeeting(true);
                        Voip.getCallService().startCall(getIntent(), VoIPImpl.getInstance());
                    }
                }, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        // If the call manager is unavailable, the activity has already finished
                        // and the call is left unrejected, with only a log entry.
                        ECVoIPCallManager cknManager = ECDevice.getECVoIPCallManager();
                        if (cknManager == null) {
                            LogUtil.e("ConfMeetingImpl.class", "reject call error : ECVoIPCallManager null");
                            return;
                        }
                        // The call id comes from the extras that showWarningDialog copied from the
                        // original incoming-call intent.
                        String callId = getIntent().getStringExtra("com.ccp.phone.callId");
                        cknManager.rejectCall(callId, 3);
                    }
                });
        if(mAlertDialog!=null){
            // Back press and outside touches cannot dismiss the prompt, so a choice must come from
            // one of the two buttons.
            mAlertDialog.setCancelable(false);
        }
    }

    public static void showWarningDialog(Context context , Intent intent) {
        Intent dialog = new Intent(context , ConfNotificationDialog.class);
        dialog.putExtras(intent);
        // NEW_TASK lets a non-activity context start it. SINGLE_TOP routes a second call to
        // onNewIntent when this activity is already on top.
        dialog.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(dialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        notificationDialog = this;
        init();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so init reads the new call's extras instead of the first
        // call's.
        setIntent(intent);
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }
        init();
    }

    @Override
    protected void onDestroy() {
        // A newer instance may already have replaced the static reference, so it is cleared only
        // when it still points here.
        if (notificationDialog == this) {
            notificationDialog = null;
        }
        super.onDestroy();
    }

}
