/*
 * Base broadcast receiver that turns SDK broadcasts into typed callbacks for the app. onReceive
 * passes every non-null intent to receiveImp, which first checks for the connect-state action and
 * otherwise dispatches on the integer extra sdk_notify_option_type. Message broadcasts are split
 * further by sdk_notify_message_type into plain, custom, group-notice, notify, multi-device,
 * presence and raw-string callbacks. Subclasses must implement the three abstract callbacks and
 * may override the empty ones. Each dispatch reads its payload from intent extras and drops the
 * broadcast, with a log entry, when the expected extra is missing.
 */
package com.yuntongxun.ecsdk.booter;

import android.content.Context;
import android.content.Intent;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.ECMultiDeviceState;
import com.yuntongxun.ecsdk.ECUserState;
import com.yuntongxun.ecsdk.core.ECSDKController;
import com.yuntongxun.ecsdk.core.debug.ECLogger;
import com.yuntongxun.ecsdk.core.platformtools.YuntxApplicationContext;
import com.yuntongxun.ecsdk.im.ECMessageNotify;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;

import java.util.ArrayList;

public abstract class ECNotifyReceiver extends ECDeviceNotifyReceiver {

    private static final String TAG = ECLogger.getLogger(ECNotifyReceiver.class);

    public static final String NF_TYPE = "notification_type";
    public static final String NF_EXTRA_LAST_MSG_TYPE = "MainUI_User_Last_Msg_Type";
    public static final String NF_EXTRA_FROM_USERNAME = "Main_from_username";
    /**
     * This session key is read by onNotificationClick and passed on to onNotificationClicked.
     */
    public static final String NF_EXTRA_SESSION = "Main_Session";
    public static final String NF_EXTRA_FROM_USER_ID = "Main_from_userid";

    /**
     * This one extra key carries every message payload, whether a single parcelable, a parcelable
     * list or a plain string, depending on the sub-type.
     */
    public static final String EXTRA_MESSAGE = "sdk_im_message";

    public static final int NF_TYPE_MESSAGE = 33;

    /**
     * The values 17 to 23 of the sdk_notify_message_type extra each select one branch of
     * handlerMessageArrived.
     */
    public static final int OPTION_SUB_NORMAL = 17;

    public static final int OPTION_SUB_CUSTOM = 18;

    public static final int OPTION_SUB_GROUP = 19;

    public static final int OPTION_SUB_MESSAGE_NOTIFY = 20;

    public static final int OPTION_SUB_MULTI_DEVICE = 21;

    public static final int OPTION_SUB_USER_PRESENCE = 22;

    public static final int OPTION_SUB_MESSAGE_OTHER = 23;

    /**
     * Set only when a broadcast with a non-zero option type arrives, so getContext returns null
     * until then and afterwards the context of the latest such broadcast.
     */
    private Context mContext;

    /**
     * Returns an empty string when the controller has no context yet.
     */
    private static String getPackageName() {
        Context ctx = ECSDKController.getInstance().getContext();
        if (ctx == null) {
            return "";
        }
        return ctx.getPackageName();
    }

    public Context getContext() {
        return this.mContext;
    }

    /**
     * Declared final so that subclasses cannot skip the dispatch. A broadcast flagged
     * intent_from_shoot_key is rewritten to option type 3 and so reaches onServicePersonVersion.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        if (intent.getBooleanExtra("intent_from_shoot_key", false)) {
            intent.putExtra("sdk_notify_option_type", 3);
        }
        receiveImp(context, intent);
    }

    public void onBind(Context context) {
    }

    public void onUnbind(Context context) {
    }

    public void onConnectState(Context context, ECDevice.ECConnectState state, ECError error) {
    }

    public void onCallArrived(Context context, Intent intent) {
    }

    public void onServicePersonVersion(Context context, int version) {
    }

    public abstract void onReceivedMessage(Context context, ECMessage msg);

    public void onReceiveDeskMessage(Context context, ECMessage msg) {
    }

    public abstract void onReceiveGroupNoticeMessage(Context context, ECGroupNoticeMessage notice);

    public void onReceiveMessageNotify(Context context, ECMessageNotify notify) {
    }

    public void onSoftVersion(Context context, String version, String desc, boolean isforce) {
    }

    public abstract void onNotificationClicked(Context context, int notifyId, String session);

    public void onReceiveServerUndefineMessage(Context context, String msg) {
    }

    private void receiveImp(Context context, Intent receiveIntent) {
        if (receiveIntent == null) {
            ECLogger.e(TAG, "receiveImp receiveIntent == null");
            return;
        }

        ECLogger.i(TAG, "intent:action " + receiveIntent.getAction());
        // The action is built from the app package name on each call, as
        // <package>.action.CONNECT_STATE, and compared without regard to case.
        final String CONNECT_STATE = YuntxApplicationContext.getPackageName() + ".action.CONNECT_STATE";
        if (CONNECT_STATE.equalsIgnoreCase(receiveIntent.getAction())) {
            ECLogger.d(TAG, "receive connect state broadcast");
            ECError error = new ECError();
            String code = receiveIntent.getStringExtra("code");
            String msg = receiveIntent.getStringExtra("msg");
            // The code arrives as a string and is parsed to an int, so "0" becomes errorCode 0.
            error.errorCode = Integer.valueOf(code);
            error.errorMsg = msg;
            onConnectState(context, getState(receiveIntent.getStringExtra("connect")), error);
            return;
        }
        final int optionType = receiveIntent.getIntExtra("sdk_notify_option_type", 0);
        // 0 is the default when the extra is absent, so a broadcast without an option type is
        // rejected before mContext is set.
        if (optionType == 0) {
            ECLogger.e(TAG, "receiveImp invalid opcode.");
            return;
        }
        mContext = context;
        // Option types: 3 is person version, 1 is an incoming call, 2 and 5 are messages, 4 is
        // software version and 7 is a notification click; 8 is accepted and ignored, and any other
        // value is only logged.
        switch (optionType) {
            case 3:
                ECLogger.d(TAG, "receive person version event");
                int version = receiveIntent.getIntExtra("sdk_person_version", 0);
                onServicePersonVersion(context, version);
                break;
            case 1:
                ECLogger.d(TAG, "receive call event ");
                onCallArrived(context, receiveIntent);
                break;
            case 2:
            case 5:
                // History broadcasts carry a list and skip the sub-type switch entirely.
                boolean history = receiveIntent.getBooleanExtra("sdk_im_history_message", false);
                if (history) {
                    handlerHistoryMessage(context, receiveIntent);
                    return;
                }
                handlerMessageArrived(context, receiveIntent);
                break;
            case 4:
                handlerSoftVersion(context, receiveIntent);
                break;
            case 7:
                onNotificationClick(context, receiveIntent);
                break;
            case 8:
                break;
            default:
                ECLogger
                        .d(TAG, "Not defined opcode %d ", optionType);
                break;

        }
    }

    private void handlerHistoryMessage(Context context, Intent receiveIntent) {
        if (receiveIntent == null) {
            return;
        }
        ArrayList<ECMessage> msgs = receiveIntent.getParcelableArrayListExtra("sdk_im_message");
        if (msgs == null) {
            return;
        }
        // Every history entry, whatever its kind, goes to onReceivedMessage in list order; a
        // missing list ends the call silently.
        for (ECMessage msg : msgs) {
            onReceivedMessage(context, msg);
        }
    }

    private void handlerMessageArrived(Context context, Intent receiveIntent) {
        // -1 is the default for a missing sub-type; a value that is present but unknown falls to
        // the empty default branch and is ignored.
        final int msgSubType = receiveIntent.getIntExtra("sdk_notify_message_type", -1);
        if (msgSubType == -1) {
            ECLogger.e(TAG, "receive invalid msgSubType %d ", msgSubType);
            return;
        }
        switch (msgSubType) {
            case OPTION_SUB_CUSTOM:
            case OPTION_SUB_NORMAL:
                ECLogger.d(TAG, "receive message arrived event");
                ECMessage msg = receiveIntent.getParcelableExtra(EXTRA_MESSAGE);
                if (msg == null) {
                    ECLogger.e(TAG, "receive message error , msg null");
                    return;
                }
                // Both sub-types share the parcelable read: 17 goes to onReceivedMessage and 18 to
                // onReceiveDeskMessage.
                if (msgSubType == OPTION_SUB_NORMAL) {
                    onReceivedMessage(context, msg);
                } else {
                    onReceiveDeskMessage(context, msg);
                }
                break;
            case OPTION_SUB_GROUP:
                ECLogger.d(TAG, "receive group notice arrived event");
                ECGroupNoticeMessage noticeMessage = receiveIntent.getParcelableExtra(EXTRA_MESSAGE);
                if (noticeMessage == null) {
                    ECLogger.e(TAG, "receive group notice message error , msg null");
                    return;
                }
                onReceiveGroupNoticeMessage(context, noticeMessage);
                break;
            case OPTION_SUB_MESSAGE_NOTIFY:
                ECLogger.d(TAG, "receive notify message");
                ECMessageNotify notify = receiveIntent.getParcelableExtra(EXTRA_MESSAGE);
                if (notify == null) {
                    ECLogger.e(TAG, "receive notify message error , msg null");
                    return;
                }
                onReceiveMessageNotify(context, notify);
                break;
            case OPTION_SUB_MULTI_DEVICE:
                ECLogger.d(TAG, "receive multi device notify message");
                final ArrayList<ECMultiDeviceState> list = receiveIntent.getParcelableArrayListExtra(EXTRA_MESSAGE);
                if (list == null) {
                    ECLogger.e(TAG, "receive multi device notify message error , ECMultiDeviceState null");
                    return;
                }
                // The list is copied into an array of the same size for the callback inherited
                // from ECDeviceNotifyReceiver.
                onReceiveMultiDeviceState(context, list.toArray(new ECMultiDeviceState[list.size()]));
                break;
            case OPTION_SUB_USER_PRESENCE:
                ECLogger.d(TAG, "receive user presence notify message");
                final ArrayList<ECUserState> users = receiveIntent.getParcelableArrayListExtra(EXTRA_MESSAGE);
                if (users == null) {
                    ECLogger.e(TAG, "receive user presence notify message error , ECUserState null");
                    return;
                }
                onReceiveFriendsPublishPresence(context, users.toArray(new ECUserState[users.size()]));
                break;
            case OPTION_SUB_MESSAGE_OTHER:
                ECLogger.d(TAG, "receive user other notify message");
                // There is no null check here, so a missing string reaches
                // onReceiveServerUndefineMessage as null.
                final String other = receiveIntent.getStringExtra(EXTRA_MESSAGE);
                onReceiveServerUndefineMessage(context, other);
                break;
            default:
        }

    }

    /**
     * Protected, so a subclass can change how clicks are read. The default always reports
     * NF_TYPE_MESSAGE (33) with the session extra, which may be null.
     */
    protected void onNotificationClick(Context context, Intent receiveIntent) {
        if (receiveIntent == null) {
            return;
        }
        ECLogger.d(TAG, "receive notification click %s ", receiveIntent.getAction());
        receiveIntent.getStringExtra(NF_EXTRA_FROM_USER_ID);
        final String from = receiveIntent.getStringExtra(NF_EXTRA_SESSION);
        onNotificationClicked(context, NF_TYPE_MESSAGE, from);
    }

    private void handlerSoftVersion(Context context, Intent receiveIntent) {
        ECLogger.d(TAG, "receive softVersion arrived event");
        String version = receiveIntent.getStringExtra("sdk_softVersion_code");
        // Only the value 2 marks a forced update: 2 gives isforce true, while 1 or a missing extra
        // (0) gives false; version and desc may be null.
        int force = receiveIntent.getIntExtra("sdk_softVersion", 0);
        final String desc = receiveIntent.getStringExtra("sdk_soft_desc");
        onSoftVersion(context, version, desc, force == 2);
    }

    /**
     * "0" maps to CONNECT_SUCCESS and "1" to CONNECTING; anything else, null included, maps to
     * CONNECT_FAILED.
     */
    private ECDevice.ECConnectState getState(String connectStr) {
        if ("0".equalsIgnoreCase(connectStr)) {
            return ECDevice.ECConnectState.CONNECT_SUCCESS;
        } else if ("1".equalsIgnoreCase(connectStr)) {
            return ECDevice.ECConnectState.CONNECTING;
        } else {
            return ECDevice.ECConnectState.CONNECT_FAILED;
        }
    }
}
