/*
 * Front door of the SDK, built from static methods over one process-wide DispatchController.
 * initial stores the application context, starts ECClientService, builds the core through initCore
 * and attaches its dispatcher to the controller. Every other method looks the controller up from
 * that context, so until initial has run each one returns null or false or reports a default
 * result. login registers with the given parameters, and the manager getters hand out the feature
 * interfaces that the controller holds.
 */
package com.yuntongxun.ecsdk;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.yuntongxun.ecsdk.core.DispatchController;
import com.yuntongxun.ecsdk.core.debug.ECLogger;
import com.yuntongxun.ecsdk.core.network.IDispatcher;
import com.yuntongxun.ecsdk.core.platformtools.ECSDKUtils;
import com.yuntongxun.ecsdk.core.platformtools.YuntxApplicationContext;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;

/**
 * The SDK's entry: start it, sign in and out, and reach its managers. Results come back through
 * the listeners given, on the UI thread.
 */
public class ECDevice {

    private static final String TAG = ECLogger.getLogger(ECDevice.class);

    /**
     * Set only by initial; while it is null, controller() returns null and every method below
     * takes its not-started path.
     */
    private static Context sContext;

    /** The order is part of the connect broadcast: "0" success, "1" connecting. */
    public enum ECConnectState {
        CONNECT_SUCCESS, CONNECTING, CONNECT_FAILED
    }

    public enum NotifyMode {
        IN_NOTIFY, NOT_NOTIFY
    }

    public enum ECDeviceState {
        ONLINE, OFFLINE
    }

    public enum AndroidDeviceType {
        ANDROID_PHONE, ANDROID_PAD, ANDROID_LINE
    }

    public enum ECPresenceMode {
        ONLINE, AWAY, BUSY, OFFLINE
    }

    public interface InitListener {
        void onInitialized();

        void onError(Exception exception);
    }

    public interface OnECDeviceConnectListener {
        void onConnect();

        void onDisconnect(ECError error);

        void onConnectState(ECConnectState state, ECError error);
    }

    public interface OnLogoutListener {
        void onLogout();
    }

    public interface OnLogoutResultListener {
        void onLogout(int code, String msg);
    }

    public interface OnLogInfoListener {
        void onLogInfo(String msg);

        void onJAVALogInfo(String msg);
    }

    public interface OnSetDisturbListener {
        void onResult(ECError error);
    }

    public interface OnGetUsersStateListener {
        void onGetUsersState(ECError error, ECUserState... states);
    }

    public interface OnSetPersonInfoListener {
        void onSetPersonInfoComplete(ECError error, int version);
    }

    public interface OnGetPersonInfoListener {
        void onGetPersonInfoComplete(ECError error, PersonInfo personInfo);
    }

    public interface OnSetPresenceListener {
        void onSetPresence(ECError error);
    }

    public interface OnGetOnlineMultiDeviceListener {
        void onGetOnlineMultiDevice(ECError error, ECMultiDeviceState... states);
    }

    public interface OnSetPushDisplayCompleteListener {
        void onComplete(ECError error);
    }

    private static DispatchController controller() {
        return sContext == null ? null : DispatchController.getInstance(sContext);
    }

    /**
     * Starts the SDK service in this process and joins the client to it. The listener hears
     * onInitialized, or onError when the core could not start, on the UI thread.
     */
    public static void initial(Context context, final InitListener listener) {
        // The application context is kept rather than the one passed in, so the static field never
        // holds an Activity.
        sContext = context.getApplicationContext();
        YuntxApplicationContext.setContext(sContext);
        // startService can throw, for instance when Android refuses to start a service from the
        // background. The error is only logged, because initCore below builds the core in this
        // process either way.
        try {
            sContext.startService(new Intent(sContext, ECClientService.class));
        } catch (Exception e) {
            ECLogger.printErrStackTrace(TAG, e, "start ECClientService");
        }
        // Returns the dispatcher already built if the service's onCreate got there first.
        final IDispatcher dispatcher = ECClientService.initCore(sContext);
        final DispatchController dc = DispatchController.getInstance(sContext);
        // Ready if already initialized; otherwise the dispatcher is attached only when the
        // controller has none. On a first call where the dispatcher is available, this gives true,
        // and later calls get true through isInitialized. If a first attach finds the dispatcher
        // unavailable, the dispatcher stays set, so later calls get false without retrying.
        final boolean ready = isInitialized() || (dc.getDispatcher() == null && initController(dc, dispatcher));
        if (listener == null) {
            return;
        }
        // The result was worked out on the calling thread; the post only delivers it on the UI
        // thread.
        ECHandlerHelper.postRunnOnUI(new Runnable() {
            @Override
            public void run() {
                if (ready) {
                    listener.onInitialized();
                } else {
                    listener.onError(new Exception(dc.getInitDetailMessage()));
                }
            }
        });
    }

    private static boolean initController(DispatchController dc, IDispatcher dispatcher) {
        // Set before the availability check, so the controller keeps this dispatcher even when it
        // is unavailable and initController is skipped.
        dc.setDispatcher(dispatcher);
        if (!dc.isDispatcherAvailable()) {
            return false;
        }
        dc.initController();
        return true;
    }

    public static boolean isInitialized() {
        DispatchController dc = controller();
        return dc != null && dc.isDispatcherAvailable();
    }

    /**
     * Signs in with the params. false when they are not valid or the SDK is not started; the
     * result of the sign-in comes later on the connect listener.
     */
    public static boolean login(ECInitParams params) {
        DispatchController dc = controller();
        // Checks run in order (not started, no params, then params.validate()); any failure logs
        // and returns false without calling a listener.
        if (dc == null || params == null || !params.validate()) {
            ECLogger.e(TAG, "login params not valid or SDK not initialized");
            return false;
        }
        // Each listener is replaced only when params carry one, so a listener set earlier through
        // the setters below survives a login that has none.
        if (params.getOnDeviceConnectListener() != null) {
            dc.setOnDeviceConnectListener(params.getOnDeviceConnectListener());
        }
        if (params.getOnChatReceiveListener() != null) {
            dc.setOnChatReceiveListener(params.getOnChatReceiveListener());
        }
        if (params.getCallPendingIntent() != null) {
            dc.setPendingIntent(params.getCallPendingIntent());
        }
        // Returns whatever register returns for the auth parameters built from params.
        return dc.register(params.toAuthParameters());
    }

    public static void logout(NotifyMode mode, OnLogoutListener listener) {
        DispatchController dc = controller();
        // Before initial, the listener is called at once on the caller's thread, as though the
        // logout had finished.
        if (dc == null) {
            if (listener != null) {
                listener.onLogout();
            }
            return;
        }
        dc.logout(mode, listener);
    }

    public static boolean isOnline() {
        DispatchController dc = controller();
        // The dispatcher is checked before the controller is asked, so a controller without one
        // reads as offline.
        return dc != null && dc.getDispatcher() != null && dc.isOnline();
    }

    /**
     * Before initial these setters do nothing and the listener is dropped; set it again after
     * initial or pass it in ECInitParams.
     */
    public static void setOnDeviceConnectListener(OnECDeviceConnectListener listener) {
        DispatchController dc = controller();
        if (dc != null) {
            dc.setOnDeviceConnectListener(listener);
        }
    }

    public static void setOnChatReceiveListener(OnChatReceiveListener listener) {
        DispatchController dc = controller();
        if (dc != null) {
            dc.setOnChatReceiveListener(listener);
        }
    }

    public static void setPendingIntent(PendingIntent intent) {
        DispatchController dc = controller();
        if (dc != null) {
            dc.setPendingIntent(intent);
        }
    }

    public static void setPersonInfo(PersonInfo info, OnSetPersonInfoListener listener) {
        DispatchController dc = controller();
        if (dc == null) {
            if (listener != null) {
                // Before initial, the failure is reported at once on the caller's thread, with an
                // error built from a fixed code and version 0.
                listener.onSetPersonInfoComplete(ECSDKUtils.buildError(170003), 0);
            }
            return;
        }
        dc.setPersonInfo(info, listener);
    }

    public static ECChatManager getECChatManager() {
        DispatchController dc = controller();
        // Each manager getter returns null before initial, so callers must check the result.
        return dc == null ? null : dc.getECChatManager();
    }

    public static ECGroupManager getECGroupManager() {
        DispatchController dc = controller();
        return dc == null ? null : dc.getECGroupManager();
    }

    public static ECVoIPCallManager getECVoIPCallManager() {
        DispatchController dc = controller();
        return dc == null ? null : dc.getECVoIPCallManager();
    }

    public static ECVoIPSetupManager getECVoIPSetupManager() {
        DispatchController dc = controller();
        return dc == null ? null : dc.getECVoIPSetupManager();
    }

    public static ECMeetingManager getECMeetingManager() {
        DispatchController dc = controller();
        return dc == null ? null : dc.getECMeetingManager();
    }

    public static ECConferenceManager getECConferenceManager() {
        DispatchController dc = controller();
        // The conference manager comes from the controller's getECShareMeetingManager, not from
        // getECMeetingManager.
        return dc == null ? null : dc.getECShareMeetingManager();
    }

    public static ECLiveChatRoomManager getECLiveChatRoomManager() {
        DispatchController dc = controller();
        return dc == null ? null : dc.getECLiveChatRoomManager();
    }

    public static ECLiveStreamManager getLiveStreamManager() {
        DispatchController dc = controller();
        return dc == null ? null : dc.getLiveStreamManager();
    }
}
