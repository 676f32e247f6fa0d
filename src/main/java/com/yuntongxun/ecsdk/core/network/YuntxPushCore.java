/*
 * Keeps, in static fields, the state that the SDK service's code shares: the application context,
 * the auto-auth object, the client's service callback, device state and modes, the call intent,
 * audio helpers, per-user video renderers and one stub per feature service. Setup code stores each
 * piece through its setter, and other code reads it back through the matching getter. Until its
 * setter runs, a getter returns null or the field's default. destroy() resets the per-session
 * part, and a new session must store its callback and stubs again. Only the renderer map and the
 * ring player's lazy creation use locks; the other fields are plain static reads and writes.
 */
package com.yuntongxun.ecsdk.core.network;

import android.app.PendingIntent;
import android.content.Context;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.core.CustomerServiceStub;
import com.yuntongxun.ecsdk.core.base.im.AudioRecordManager;
import com.yuntongxun.ecsdk.core.base.sound.RingPlayer;
import com.yuntongxun.ecsdk.core.debug.ECLogger;
import com.yuntongxun.ecsdk.core.service.CallSetupServiceStub;
import com.yuntongxun.ecsdk.core.service.ChatServiceStub;
import com.yuntongxun.ecsdk.core.service.CooperServiceStub;
import com.yuntongxun.ecsdk.core.service.GroupServiceStub;
import com.yuntongxun.ecsdk.core.service.LiveServiceRPC;
import com.yuntongxun.ecsdk.core.service.LiveStreamServiceStub;
import com.yuntongxun.ecsdk.core.service.MeetingServiceStub;
import com.yuntongxun.ecsdk.core.service.ShareMeetingProxyImpl;
import com.yuntongxun.ecsdk.core.service.VideoCaptureStub;
import com.yuntongxun.ecsdk.core.service.VoIPServiceStub;
import com.yuntongxun.ecsdk.core.storage.ConfigFileStorage;
import com.yuntongxun.ecsdk.core.voip.ViESurfaceRenderer;

import java.util.HashMap;
import java.util.Map;

/**
 * The service side's registry: its context, the dispatcher, the feature stubs, the client's
 * callback and the device state.
 */
public class YuntxPushCore {

    /**
     * Logger tag; setDeviceState uses it for every state change.
     */
    private static final String TAG = ECLogger.getLogger(YuntxPushCore.class);

    /**
     * Public and writable from anywhere; it starts at 0, and nothing in this class changes it or
     * resets it in destroy().
     */
    public static int connectCode = 0;
    /** true while the client runs in another process than this service. */
    public static boolean mRemote = false;

    /**
     * Read by getPackageName, initRemote and the first getRingPlayer call, so setContext has to
     * run before any of them for their results to be meaningful.
     */
    private static Context sContext;
    private static YuntxAutoAuth sAutoAuth;
    private static IServiceCallback sServiceCallback;
    /**
     * Starts at OFFLINE and goes back there in destroy(). isOnline compares only against ONLINE,
     * so every other state counts as offline.
     */
    private static ECDevice.ECDeviceState sDeviceState = ECDevice.ECDeviceState.OFFLINE;
    private static boolean sNotifyMode = false;
    private static boolean sPullAllVersionRule = false;
    /**
     * Starts as the string "1" and holds whatever setCurrentDeviceType last stored; destroy()
     * leaves it unchanged.
     */
    private static String sCurrentDeviceType = "1";
    private static int sMode = 0;
    private static PendingIntent sCallIntent;
    /**
     * Built on first use by getRingPlayer and never cleared here, so one player serves every
     * session.
     */
    private static RingPlayer sRingPlayer;
    private static AudioRecordManager sRecordManager;
    /**
     * Maps a user to that user's video renderer. Every access in this class locks on the map
     * itself. Storing the same user twice replaces the earlier renderer.
     */
    private static final Map<String, ViESurfaceRenderer> sRenderers = new HashMap<String, ViESurfaceRenderer>();

    /**
     * One slot per feature stub. Each setter fills its slot during setup, and destroy() sets it
     * back to null, so a getter called before setup or after destroy returns null.
     */
    private static ChatServiceStub sChatService;
    private static GroupServiceStub sGroupService;
    private static CustomerServiceStub sCustomerService;
    private static VoIPServiceStub sCallService;
    private static CallSetupServiceStub sCallSetupService;
    private static VideoCaptureStub sVideoCaptureStub;
    private static MeetingServiceStub sMeetingService;
    private static CooperServiceStub sCooperService;
    private static LiveServiceRPC sLiveChatRoom;
    private static LiveStreamServiceStub sLiveStreamService;
    private static ShareMeetingProxyImpl sShareMeetingService;

    public static void setContext(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }

    public static String getPackageName() {
        // Gives null instead of failing while no context has been set, so callers must handle a
        // null package name.
        return sContext == null ? null : sContext.getPackageName();
    }

    public static void setAutoAuth(YuntxAutoAuth autoAuth) {
        sAutoAuth = autoAuth;
    }

    public static YuntxAutoAuth getAutoAuth() {
        return sAutoAuth;
    }

    public static void setServiceCallback(IServiceCallback callback) {
        sServiceCallback = callback;
    }

    public static IServiceCallback getServiceCallback() {
        return sServiceCallback;
    }

    public static boolean isServiceCallbackAvailable() {
        return sServiceCallback != null;
    }

    /**
     * Whether the client that connects lives in another process than this service.
     */
    public static void initRemote() {
        String process = android.app.Application.getProcessName();
        // mRemote stays false when either the process name or the context is missing. Otherwise it
        // is true only when the running process name differs from the package name: a service in
        // process "com.app:push" of package "com.app" gives true.
        mRemote = process != null && sContext != null && !process.equals(sContext.getPackageName());
    }

    public static void setDeviceState(ECDevice.ECDeviceState state) {
        ECLogger.d(TAG, "device state %s", state);
        // Logs before storing, so the log shows each requested state, including repeats of the
        // current one.
        sDeviceState = state;
    }

    public static boolean isOnline() {
        return sDeviceState == ECDevice.ECDeviceState.ONLINE;
    }

    public static void markNotifyMode(boolean notifyMode) {
        sNotifyMode = notifyMode;
    }

    public static boolean isNotifyMode() {
        return sNotifyMode;
    }

    public static boolean isSandbox() {
        // Reads config entry 32 on every call, so a change to that entry shows at once. If the
        // entry is missing, the result is false, because "SANDBOX".equals(null) is false.
        return "SANDBOX".equals(ConfigFileStorage.getConfigFileStorage().get(32));
    }

    public static void setPullAllVersionRule(boolean pull) {
        sPullAllVersionRule = pull;
    }

    public static void setCurrentDeviceType(String type) {
        sCurrentDeviceType = type;
    }

    public static String getCurrentDeviceType() {
        return sCurrentDeviceType;
    }

    public static void setMode(int mode) {
        sMode = mode;
    }

    public static int getMode() {
        return sMode;
    }

    public static void setCallIntent(PendingIntent intent) {
        sCallIntent = intent;
    }

    public static PendingIntent getCallIntent() {
        return sCallIntent;
    }

    /**
     * Synchronized on the class, so two threads making the first call at the same moment still
     * build only one player. The player keeps the context that was set at that first call.
     */
    public static synchronized RingPlayer getRingPlayer() {
        if (sRingPlayer == null) {
            sRingPlayer = new RingPlayer(sContext);
        }
        return sRingPlayer;
    }

    /**
     * Unlike the ring player this is never created here; it stays null until setRecordManager
     * runs, and destroy() does not clear it.
     */
    public static AudioRecordManager getRecordManager() {
        return sRecordManager;
    }

    public static void setRecordManager(AudioRecordManager manager) {
        sRecordManager = manager;
    }

    public static void setSurfaceRenderer(String user, ViESurfaceRenderer renderer) {
        // Takes the same lock as getSurfaceRenderer and destroy, so a lookup never runs in the
        // middle of a put or a clear.
        synchronized (sRenderers) {
            sRenderers.put(user, renderer);
        }
    }

    public static ViESurfaceRenderer getSurfaceRenderer(String user) {
        synchronized (sRenderers) {
            return sRenderers.get(user);
        }
    }

    public static ChatServiceStub getChatService() {
        return sChatService;
    }

    public static void setChatService(ChatServiceStub stub) {
        sChatService = stub;
    }

    public static GroupServiceStub getGroupServiceStub() {
        return sGroupService;
    }

    public static void setGroupServiceStub(GroupServiceStub stub) {
        sGroupService = stub;
    }

    public static CustomerServiceStub getCustomerServiceStub() {
        return sCustomerService;
    }

    public static void setCustomerServiceStub(CustomerServiceStub stub) {
        sCustomerService = stub;
    }

    public static VoIPServiceStub getCallServiceStub() {
        return sCallService;
    }

    public static void setCallServiceStub(VoIPServiceStub stub) {
        sCallService = stub;
    }

    public static CallSetupServiceStub getCallSetupServiceStub() {
        return sCallSetupService;
    }

    public static void setCallSetupServiceStub(CallSetupServiceStub stub) {
        sCallSetupService = stub;
    }

    public static VideoCaptureStub getVideoCaptureStub() {
        return sVideoCaptureStub;
    }

    public static void setVideoCaptureStub(VideoCaptureStub stub) {
        sVideoCaptureStub = stub;
    }

    public static MeetingServiceStub getMeetingService() {
        return sMeetingService;
    }

    public static void setMeetingService(MeetingServiceStub stub) {
        sMeetingService = stub;
    }

    public static CooperServiceStub getCooperServiceStub() {
        return sCooperService;
    }

    public static void setCooperServiceStub(CooperServiceStub stub) {
        sCooperService = stub;
    }

    /**
     * Becomes true as soon as setCooperServiceStub stores a non-null stub, and false again after
     * destroy().
     */
    public static boolean isCooperReady() {
        return sCooperService != null;
    }

    public static LiveServiceRPC getLiveChatRoom() {
        return sLiveChatRoom;
    }

    public static void setLiveChatRoom(LiveServiceRPC rpc) {
        sLiveChatRoom = rpc;
    }

    public static LiveStreamServiceStub getLiveStreamServiceStub() {
        return sLiveStreamService;
    }

    public static void setLiveStreamServiceStub(LiveStreamServiceStub stub) {
        sLiveStreamService = stub;
    }

    public static ShareMeetingProxyImpl getShareMeetingService() {
        return sShareMeetingService;
    }

    public static void setShareMeetingServiceStub(ShareMeetingProxyImpl stub) {
        sShareMeetingService = stub;
    }

    /**
     * Forgets the client's callback, the feature stubs and the device state; the context stays.
     */
    public static void destroy() {
        // Not reset here: auto-auth, mRemote, connectCode, notify mode, mode, device type, the
        // ring player and the record manager. All of them carry over into the next session.
        sServiceCallback = null;
        // From here on isOnline reports false until setDeviceState is called again.
        sDeviceState = ECDevice.ECDeviceState.OFFLINE;
        sCallIntent = null;
        sChatService = null;
        sGroupService = null;
        sCustomerService = null;
        sCallService = null;
        sCallSetupService = null;
        sVideoCaptureStub = null;
        sMeetingService = null;
        sCooperService = null;
        sLiveChatRoom = null;
        sLiveStreamService = null;
        sShareMeetingService = null;
        // Clears under the renderer lock, so a concurrent lookup sees either the old entries or
        // none.
        synchronized (sRenderers) {
            sRenderers.clear();
        }
    }
}
