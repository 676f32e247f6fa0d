/*
 * Asks whether to leave the current VoIP call and join a conference that sent an immediate invite.
 * FullConfCallback starts it through showWarningDialog, which passes only the creator name and
 * conference id. init reads both from getIntent() each time the dialog is rebuilt, including after
 * onNewIntent. Yes releases the call, records it, broadcasts that the VoIP notification is
 * finished, and opens the meeting page. No rejects the conference invite.
 */
package com.yuntongxun.rongxin.lite.common;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.yuntongxun.ecsdk.conference.ECConferenceInviteNotification;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.ui.base.RXDialogMgr;
import com.yuntongxun.plugin.fullconf.conf.ConferenceService;
import com.yuntongxun.plugin.fullconf.helper.ConferenceHelper;
import com.yuntongxun.plugin.voip.Voip;
import com.yuntongxun.rongxin.lite.R;

public class VoipNotificationDialog extends Activity {

    public static final String TAG = "RongXin.LiveWarningDialog";

    private RXAlertDialog mAlertDialog;

    private void init() {
        // Captured as finals for the button listeners. They are re-read on each init, so a reused
        // activity acts on the newest invite.
        final String creatorName = getIntent().getStringExtra("creatorName");
        final String confereenceId = getIntent().getStringExtra("conferenceId");
        mAlertDialog = RXDialogMgr.showDialog(this, getResources().getString(R.string.ytx_conf_meeting_title),
                getString(R.string.ytx_conf_meeting_notification), getResources().getString(R.string.ytx_yes),
                getResources().getString(R.string.ytx_no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        // The call is released and logged before joining, so the conference starts
                        // without a live VoIP call alongside it.
                        Voip.getCallService().releaseCall();
                        Voip.getCallService().insertCallRecord();
                        // Plain broadcast with no package set, so any receiver registered for this
                        // action can react to the finished VoIP notification.
                        sendBroadcast(new Intent("com.yuntongxun.action.intent.ACTION_VOIP_NOTIFICATION_FINISH"));
                        ConferenceService.getInstance().creatorName = creatorName;
                        ConferenceService.goToConfMeetingPage(confereenceId, false, ConferenceHelper.getJoinState(ConferenceHelper.getSelfCloseVoice(), ConferenceHelper.getSelfCloseVideo()), null, true , 1);

                    }
                }, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        // The conference id is passed for both of the first two arguments.
                        ConferenceService.rejectMeeting(confereenceId, confereenceId, null);
                    }
                });
        if(mAlertDialog!=null){
            // Not cancelable, so back press or an outside touch cannot dismiss it without choosing
            // yes or no.
            mAlertDialog.setCancelable(false);
        }
    }

    public static void showWarningDialog(Context context , ECConferenceInviteNotification notification) {
        Intent dialog = new Intent(context, VoipNotificationDialog.class);
        // Uses the raw creatorName field, not the name FullConfCallback resolves from the
        // creator's account info.
        dialog.putExtra("creatorName", notification.creatorName);
        dialog.putExtra("conferenceId", notification.getConferenceId());
        // NEW_TASK allows starting from the application context. SINGLE_TOP sends a repeat invite
        // to onNewIntent when this activity is on top.
        dialog.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(dialog);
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
        // Without setIntent, init would rebuild the dialog from the first invite's extras.
        setIntent(intent);
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }
        init();
    }

}
