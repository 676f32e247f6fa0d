/*
 * A process-wide holder for the call mini-window manager, plus static helpers used when starting a
 * call. The single Voip instance lazily creates one VoipVoiceMiniManager through getMiniWindow.
 * onCallRelease tears that manager down on the UI thread, so the next getMiniWindow call builds a
 * fresh one. startCallAction checks connectivity, packs the call details into an Intent through
 * buildCallIntent, and shows a warning dialog when the active network is not Wi-Fi. The
 * connectivity helpers read the active network from ConnectivityManager.
 */
package com.yuntongxun.plugin.fullconf.view.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;
import com.yuntongxun.plugin.R;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;

public class Voip {
    private static Voip ourInstance = new Voip();
    VoipVoiceMiniManager mVoipVoiceMiniManager;

    public static Voip getVoipMgr() {
        if(ourInstance == null){
            ourInstance = new Voip();
        }
        return ourInstance;
    }

    /**
     * Builds the manager on the first call and hands back the same one until onCallRelease clears
     * it.
     */
    public static VoipVoiceMiniManager getMiniWindow() {
        if(ourInstance == null){
            getVoipMgr();
        }
        if(getVoipMgr().mVoipVoiceMiniManager == null){
            getVoipMgr().mVoipVoiceMiniManager = new VoipVoiceMiniManager();
        }
        return getVoipMgr().mVoipVoiceMiniManager;
    }

    /**
     * The dismiss and the reset to null are posted together to the UI thread, because dismiss
     * removes a view from WindowManager. Clearing the field makes the next getMiniWindow call
     * create a new manager.
     */
    public void onCallRelease(){
        if(mVoipVoiceMiniManager != null){
            ECHandlerHelper.postRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    mVoipVoiceMiniManager.dismiss();
                    mVoipVoiceMiniManager = null;
                }
            });
        }
    }

    private Voip() {
    }

    /**
     * Intent action and extra keys; buildCallIntent fills in the extras.
     */
    public static final String ACTION_CALL = "com.yuntongxun.rongxin.intent.ACTION_VOICE_CALL";

    static final String EXTRA_PHONE_NUMBER = "com.yuntongxun.rongxin.CALL_PHONE_NUMBER";
    static final String EXTRA_CALL_SOURCE = "com.yuntongxun.rongxin.CALL_SOURCE";
    static final String EXTRA_USERNAME = "com.yuntongxun.rongxin.CALL_USERNAME";
    static final String EXTRA_OUT_CALL = "com.yuntongxun.rongxin.CALL_OUT";
    static final String EXTRA_CALL_NUMBER = "com.yuntongxun.rongxin.CALL_NUMBER";
    static final String EXTRA_CALL_BACK = "com.yuntongxun.rongxin.CALL_BACK";

    public static void startCallAction(Context context, ECVoIPCallManager.CallType callType, String userName,
                                       String callNumber, String session, String phoneNumber,
                                       boolean callBack) {
        // With no connected active network, the user sees the network-failure dialog and the
        // method returns.
        if (!isConnected(context)) {
            showNetworkUnavailable(context);
            return;
        }

        Intent intent = buildCallIntent(callType, userName, callNumber, session, phoneNumber, callBack);

        // Only a non-Wi-Fi network leads to the warning dialog, whose message picks the video or
        // voice wording from callType.
        if(!isWifi(context)) {
            showVoIPWifiWarnning(context, intent, callType == ECVoIPCallManager.CallType.VIDEO);
        }
    }


    private static Intent buildCallIntent(ECVoIPCallManager.CallType callType, String userName, String callNumber, String session,
                                          String phoneNumber, boolean isBack) {

        Intent intent = new Intent();
        // The call type goes under its own literal key rather than one of the EXTRA_ constants.
        // EXTRA_PHONE_NUMBER is added only when isNullOrNil returns false for phoneNumber, while
        // EXTRA_OUT_CALL is always true.
        intent.putExtra("com.ccp.phone.call_type", callType);
        intent.putExtra(EXTRA_USERNAME, userName);
        if(!BackwardSupportUtil.isNullOrNil(phoneNumber)) {
            intent.putExtra(EXTRA_PHONE_NUMBER, phoneNumber);
        }
        intent.putExtra(EXTRA_CALL_SOURCE, session);
        intent.putExtra(EXTRA_CALL_NUMBER, callNumber);
        intent.putExtra(EXTRA_OUT_CALL, true);
        intent.putExtra(EXTRA_CALL_BACK, isBack);
          return intent;
    }


    /**
     * The OK button dismisses the dialog; the Cancel button is given no listener.
     */
    private static void showVoIPWifiWarnning(final Context context, final Intent intent, boolean video) {
        new RXAlertDialog.Builder(context).setTitle(R.string.app_tip)
                .setMessage(video  ? R.string.phone_not_wifi_warnning_message :R.string.phone_not_wifi_voice_warnning_message)
                .setPositiveButton(R.string.app_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.app_cancel, null).create().show();
    }

    public static void showNetworkUnavailable(final Context context) {
        new RXAlertDialog.Builder(context).setTitle(R.string.app_tip)
                .setMessage(R.string.phone_load_failed_network)
                .setPositiveButton(R.string.app_ok, null).create().show();
    }
    /**
     * Any exception from the lookup, such as the NullPointerException a null context causes, is
     * logged and reported as not connected.
     */
    public static boolean isConnected(final Context context){
        try {
            NetworkInfo network = getNetworkInfo(context) ;
            if(network == null) {
                return false ;
            }
            return network.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false ;
    }
    private static ConnectivityManager getConnectivityManager(final Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }
    private static NetworkInfo getNetworkInfo(final Context context) {
        return getConnectivityManager(context).getActiveNetworkInfo();
    }
    /**
     * Short-circuits on a null context or a missing service before asking for the active network,
     * which it fetches twice. Returns false for mobile data and for no network.
     */
    public static boolean isWifi(Context context) {
        return context != null && context.getSystemService(Context.CONNECTIVITY_SERVICE) != null
                && getNetworkInfo(context) != null && getNetworkInfo(context).getType() == ConnectivityManager.TYPE_WIFI;

    }
}
