/*
 * A singleton that owns the mini call window plus static helpers that check connectivity before a
 * VoIP call. startCallAction shows a network error dialog and stops when no network is connected.
 * Otherwise it builds an intent with the call extras, and on a network other than Wi-Fi it shows a
 * warning whose text depends on whether the call is video or voice. getMiniWindow creates the mini
 * window on first use, and onCallRelease dismisses it and drops it on the UI thread.
 */
package com.yuntongxun.plugin.phonemeeting.conf.widget;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.ui.base.RXDialogMgr;
import com.yuntongxun.plugin.phonemeeting.R;

public class Voip {
    public static final String ACTION_CALL = "com.yuntongxun.rongxin.intent.ACTION_VOICE_CALL";

    /**
     * Extra keys that buildCallIntent writes into the call intent.
     */
    static final String EXTRA_CALL_NUMBER = "com.yuntongxun.rongxin.CALL_NUMBER";
    static final String EXTRA_CALL_BACK = "com.yuntongxun.rongxin.CALL_BACK";
    static final String EXTRA_CALL_SOURCE = "com.yuntongxun.rongxin.CALL_SOURCE";
    static final String EXTRA_OUT_CALL = "com.yuntongxun.rongxin.CALL_OUT";
    static final String EXTRA_PHONE_NUMBER = "com.yuntongxun.rongxin.CALL_PHONE_NUMBER";
    static final String EXTRA_USERNAME = "com.yuntongxun.rongxin.CALL_USERNAME";

    /**
     * Created eagerly; getVoipMgr builds a new instance only if this field has been set to null.
     */
    private  static Voip ourInstance = new Voip();

    private Voip() {
    }

    public static Voip getVoipMgr() {
        if (ourInstance == null) {
            ourInstance = new Voip();
        }
        return ourInstance;
    }
    /**
     * The null check is repeated inside the runnable because the field may be cleared between
     * posting and running, for example by a second release. Nulling it makes the next
     * getMiniWindow create a fresh window.
     */
    public void onCallRelease() {
        if (mVoipVoiceMiniManager != null) {
            ECHandlerHelper.postRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    if (mVoipVoiceMiniManager != null) {
                        mVoipVoiceMiniManager.dismiss();
                        mVoipVoiceMiniManager = null;
                    }
                }
            });
        }
    }
    /**
     * Shared by getMiniWindow, which creates it on demand, and onCallRelease, which dismisses and
     * clears it.
     */
    VoipVoiceMiniManager mVoipVoiceMiniManager;

    /**
     * Returns the same window on every call until onCallRelease clears it.
     */
    public static VoipVoiceMiniManager getMiniWindow() {
        if (ourInstance == null) {
            getVoipMgr();
        }
        if (getVoipMgr().mVoipVoiceMiniManager == null) {
            getVoipMgr().mVoipVoiceMiniManager = new VoipVoiceMiniManager();
        }
        return getVoipMgr().mVoipVoiceMiniManager;
    }

    /**
     * Connectivity is checked first, so no intent is built while offline.
     */
    public static void startCallAction(Context context, ECVoIPCallManager.CallType callType, String username,
                                       String callNumber, String source, String phoneNumber, boolean isCallback) {
        if (!isConnected(context)) {
            showNetworkUnavailable(context);
            return;
        }

        Intent intent = buildCallIntent(callType, username, callNumber, source, phoneNumber, isCallback);
        // The warning is chosen by call type: VIDEO uses the video message and every other type
        // uses the voice message.
        if (!isWifi(context)) {
            showVoIPWifiWarnning(context, intent, callType == ECVoIPCallManager.CallType.VIDEO);
        }
    }

    private static Intent buildCallIntent(ECVoIPCallManager.CallType callType, String username,
                                          String callNumber, String source, String phoneNumber, boolean isCallback) {
        Intent startIntent = new Intent();
        // The call type is stored under its own key, EXTRA_OUT_CALL is always true, and the phone
        // number extra is added only when BackwardSupportUtil.isNullOrNil rejects it as empty.
        startIntent.putExtra("com.ccp.phone.call_type", callType);
        startIntent.putExtra(EXTRA_USERNAME, username);
        if (!BackwardSupportUtil.isNullOrNil(phoneNumber)) {
            startIntent.putExtra(EXTRA_PHONE_NUMBER, phoneNumber);
        }
        startIntent.putExtra(EXTRA_CALL_SOURCE, source);
        startIntent.putExtra(EXTRA_CALL_NUMBER, callNumber);
        startIntent.putExtra(EXTRA_OUT_CALL, true);
        startIntent.putExtra(EXTRA_CALL_BACK, isCallback);

        return startIntent;
    }

    private static void showVoIPWifiWarnning(final Context context, final Intent startIntent, boolean isVideo) {
        int messageId = isVideo ? R.string.phone_not_wifi_warnning_message : R.string.phone_not_wifi_voice_warnning_message;
        RXAlertDialog dialog = RXDialogMgr.showDialog(context, R.string.app_tip, messageId, R.string.app_ok, null);
        if (dialog != null) {
            dialog.show();
        }
    }

    private static void showNetworkUnavailable(Context context) {
        RXAlertDialog dialog = RXDialogMgr.showDialog(context, R.string.app_tip, R.string.phone_load_failed_network, R.string.app_ok, null);
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * Returns false when there is no active network, and also when any exception occurs; the
     * exception's stack trace is printed first.
     */
    private static boolean isConnected(Context ctx) {
        try {
            NetworkInfo info = getNetworkInfo(ctx);
            if (info == null) {
                return false;
            }
            return info.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static ConnectivityManager getConnectivityManager(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private static NetworkInfo getNetworkInfo(Context context) {
        // getActiveNetworkInfo returns null when no network is active, which both callers check
        // for.
        return getConnectivityManager(context).getActiveNetworkInfo();
    }

    /**
     * True only when the active network has type TYPE_WIFI. A null context, a missing connectivity
     * service, no active network, or any other network type gives false.
     */
    public static boolean isWifi(Context context) {
        if(context == null || context.getSystemService(Context.CONNECTIVITY_SERVICE) == null) {
            return false;
        }
        NetworkInfo info = getNetworkInfo(context);
        if (info != null && (info.getType() == ConnectivityManager.TYPE_WIFI )) {
            return true;
        }
        return false;
    }

}
