/*
 * Drives the SDK from start to sign-in and keeps the connection state the app reads. init starts
 * the SDK once; login then registers the connection listener, applies the chat and conference
 * listeners and signs in with the stored user. The SDK's state callback records each state,
 * reapplies the listeners and sets up red packets on success, and broadcasts every change inside
 * the app. init runs under the class lock and uses sInitializing and sConnectState to drop calls
 * while a start or sign-in is under way. Listeners are held statically so they can be set before
 * the SDK is up.
 */
package com.yuntongxun.plugin.common;

import android.content.Context;
import android.content.Intent;

import com.yuntongxun.ecsdk.ECConferenceManager;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECInitParams;
import com.yuntongxun.ecsdk.OnChatReceiveListener;
import com.yuntongxun.ecsdk.OnConferenceListener;
import com.yuntongxun.plugin.common.common.utils.ECPreferenceSettings;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;
import com.yuntongxun.plugin.common.common.utils.LogUtil;

/**
 * Owns the SDK's life in the app: starts it and signs in with the signed-in account, tells the
 * app of the connection by broadcast, and hands the app's listeners to the SDK.
 */
public class SDKCoreHelper {

    private static final String TAG = LogUtil.getLogUtilsTag(SDKCoreHelper.class);

    public static final String ACTION_SDK_CONNECT = "com.yuntongxun.Intent_Action_SDK_CONNECT";
    public static final String ACTION_KICK_OFF = "com.yuntongxun.Intent_ACTION_KICK_OFF";
    public static final String ACTION_LOGOUT = "com.yuntongxun.RongXin_logout";

    /** The SDK's code for a sign-in on another device. */
    private static final int ERROR_KICK_OFF = 175004;

    /**
     * Starts as failed, so the first init goes ahead; login sets it to CONNECTING, then the SDK's
     * callback sets it.
     */
    private static ECDevice.ECConnectState sConnectState = ECDevice.ECConnectState.CONNECT_FAILED;
    /**
     * True from ECDevice.initial until one of its callbacks, so another init in that window
     * returns at once.
     */
    private static boolean sInitializing;
    /**
     * Held here so they can be set before the SDK starts; they are applied at sign-in and again on
     * each successful connect.
     */
    private static OnChatReceiveListener sChatListener;
    private static OnConferenceListener sConferenceListener;

    private static final ECDevice.OnECDeviceConnectListener CONNECT_LISTENER = new ECDevice.OnECDeviceConnectListener() {
        @Override
        public void onConnect() {
        }

        @Override
        public void onDisconnect(ECError error) {
        }

        @Override
        public void onConnectState(ECDevice.ECConnectState state, ECError error) {
            sConnectState = state;
            LogUtil.d(TAG, "connect state " + state + " code " + error.errorCode);
            if (state == ECDevice.ECConnectState.CONNECT_SUCCESS) {
                // The listeners are set again on each successful connect, not only at sign-in.
                applyListeners();
                RedPacketManager.getInstance().initRedPacket(getContext());
            }
            Intent intent = new Intent(ACTION_SDK_CONNECT);
            // Receivers find the SDK error code in the "error" extra; a kick-off gets its own
            // broadcast after this one.
            intent.putExtra("error", error.errorCode);
            RongXinApplicationContext.sendBroadcast(intent);
            if (error.errorCode == ERROR_KICK_OFF) {
                RongXinApplicationContext.sendBroadcast(ACTION_KICK_OFF);
            }
        }
    };

    /**
     * Starts the SDK if needed and signs in with the signed-in account. Calling it again while
     * connecting or connected changes nothing; without a signed-in account it does nothing.
     */
    public static synchronized void init(Context context) {
        // Set only when empty, so an earlier application context is kept.
        if (RongXinApplicationContext.getContext() == null) {
            RongXinApplicationContext.setContext(context);
        }
        // Returns early with no signed-in user, or while a start or sign-in is under way or done;
        // a failed state lets the call through.
        if (AppMgr.getUserId().length() == 0 || sInitializing
                || sConnectState == ECDevice.ECConnectState.CONNECT_SUCCESS
                || sConnectState == ECDevice.ECConnectState.CONNECTING) {
            return;
        }
        // An SDK that is already started skips straight to sign-in.
        if (ECDevice.isInitialized()) {
            login();
            return;
        }
        // Set before the call, so other init calls return until a callback clears it.
        sInitializing = true;
        ECDevice.initial(context, new ECDevice.InitListener() {
            @Override
            public void onInitialized() {
                // The callback may run outside init's lock, so it takes the class lock to clear
                // the flag.
                synchronized (SDKCoreHelper.class) {
                    sInitializing = false;
                }
                login();
            }

            @Override
            public void onError(Exception exception) {
                synchronized (SDKCoreHelper.class) {
                    sInitializing = false;
                }
                // On failure sConnectState is left as it was, so the next init tries a fresh
                // start.
                LogUtil.e(TAG, "SDK start failed: " + exception.getMessage());
            }
        });
    }

    private static void login() {
        // Registered before the sign-in call, so its first state change is heard.
        ECDevice.setOnDeviceConnectListener(CONNECT_LISTENER);
        applyListeners();
        ECInitParams params = ECInitParams.createParams();
        params.setUserid(AppMgr.getUserId());
        PluginUser user = AppMgr.getPluginUser();
        String appKey = user == null ? null : user.getAppKey();
        // A stored app key is used; a null or empty one falls back to RXConfig.APP_ID.
        params.setAppKey(appKey == null || appKey.length() == 0 ? RXConfig.APP_ID : appKey);
        params.setToken(RXConfig.APP_TOKEN);
        params.setAuthType(ECInitParams.LoginAuthType.NORMAL_AUTH);
        params.setMode(ECInitParams.LoginMode.AUTO);
        // Marked CONNECTING before the call, so an init during sign-in returns early; a refused
        // call resets it to failed, so init can try again.
        sConnectState = ECDevice.ECConnectState.CONNECTING;
        if (!ECDevice.login(params)) {
            sConnectState = ECDevice.ECConnectState.CONNECT_FAILED;
            LogUtil.e(TAG, "SDK login refused its params");
        }
    }

    private static void applyListeners() {
        if (sChatListener != null) {
            ECDevice.setOnChatReceiveListener(sChatListener);
        }
        ECConferenceManager conferenceManager = ECDevice.getECConferenceManager();
        // With no conference manager yet, the conference listener waits for the next apply.
        if (sConferenceListener != null && conferenceManager != null) {
            conferenceManager.setOnConferenceListener(sConferenceListener);
        }
    }

    public static void setOnChatReceiveListener(OnChatReceiveListener listener) {
        sChatListener = listener;
        // Applied now only if the SDK is started; otherwise login applies it.
        if (ECDevice.isInitialized()) {
            applyListeners();
        }
    }

    public static void setOnConferenceListener(OnConferenceListener listener) {
        sConferenceListener = listener;
        // Same as for the chat listener: applied now only once the SDK is started.
        if (ECDevice.isInitialized()) {
            applyListeners();
        }
    }

    public static boolean isConnected() {
        return sConnectState == ECDevice.ECConnectState.CONNECT_SUCCESS;
    }

    public static ECDevice.ECConnectState getConnectState() {
        return sConnectState;
    }

    /**
     * Whether one of the app's screens is started.
     */
    public static boolean isUIShowing() {
        return !AppMgr.isAppBackground();
    }

    public static Context getContext() {
        return RongXinApplicationContext.getContext();
    }

    /**
     * Signs out of the SDK; the app hears it by the logout broadcast.
     */
    public static void logout() {
        ECDevice.logout(ECDevice.NotifyMode.NOT_NOTIFY, new ECDevice.OnLogoutListener() {
            @Override
            public void onLogout() {
                // The state is reset only when the SDK confirms the sign-out; until then
                // isConnected keeps its old value.
                sConnectState = ECDevice.ECConnectState.CONNECT_FAILED;
                RongXinApplicationContext.sendBroadcast(ACTION_LOGOUT);
            }
        });
    }

    /**
     * 1: video is fitted or cropped as the user's aspect setting says.
     */
    public static int getVideoMode() {
        return 1;
    }

    /**
     * The camera calls start with: the back one (0) when the user switched, else the front one (1).
     */
    public static int getLocalCameraIndex() {
        boolean switched = ECPreferences.getSharedPreferences().getBoolean(ECPreferenceSettings.SETTINGS_VIDEO_SWITCH_CAMERA.getId(),
                (Boolean) ECPreferenceSettings.SETTINGS_VIDEO_SWITCH_CAMERA.getDefaultValue());
        return switched ? 0 : 1;
    }
}
