/*
 * Manages the SDK login lifecycle behind the remote dispatcher interface. connect or autoConnect
 * builds the UserAgent, whose init callback sets the native server addresses, and then
 * prepareConnect and doConnect pass the credentials to the native connectToCCP call. The native
 * layer answers through onAuthEvent, which parses a Connector and calls either notifyConnect
 * (device ONLINE, onConnect) or notifyConnectEvent (device OFFLINE, onDisconnect with a reason).
 * disConnect asks native to drop the link and posts a delayed fallback logout on the shared
 * CCPHandler, which onLogout cancels before it tears down the UserAgent and SDK core. Most other
 * dispatcher methods forward straight to YuntxPushCore or NativeInterface.
 */
package com.yuntongxun.ecsdk.core.network;

import android.os.RemoteException;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECNotifyOptions;
import com.yuntongxun.ecsdk.ECPresenceType;
import com.yuntongxun.ecsdk.PersonInfo;
import com.yuntongxun.ecsdk.booter.Alarm;
import com.yuntongxun.ecsdk.booter.CCPReceivers;
import com.yuntongxun.ecsdk.booter.CoreServiceHelper;
import com.yuntongxun.ecsdk.core.ECCoreControlManager;
import com.yuntongxun.ecsdk.core.IListener;
import com.yuntongxun.ecsdk.core.NativeCallBackHandler;
import com.yuntongxun.ecsdk.core.RetValueSerialNumber;
import com.yuntongxun.ecsdk.core.ThirdPluginDataCache;
import com.yuntongxun.ecsdk.core.debug.DebuggerTrace;
import com.yuntongxun.ecsdk.core.debug.ECLogger;
import com.yuntongxun.ecsdk.core.filter.ECNotifyController;
import com.yuntongxun.ecsdk.core.filter.ECSDKNotificationMgr;
import com.yuntongxun.ecsdk.core.jni.Connector;
import com.yuntongxun.ecsdk.core.jni.IMNativeInterface;
import com.yuntongxun.ecsdk.core.jni.NativeInterface;
import com.yuntongxun.ecsdk.core.model.CCPAccountStorage;
import com.yuntongxun.ecsdk.core.model.CCPSDKCore;
import com.yuntongxun.ecsdk.core.model.CallBackMgr;
import com.yuntongxun.ecsdk.core.platformtools.CCPHandler;
import com.yuntongxun.ecsdk.core.platformtools.ECSDKUtils;
import com.yuntongxun.ecsdk.core.platformtools.NetStatusUtil;
import com.yuntongxun.ecsdk.core.platformtools.SharedPreferencesUtils;
import com.yuntongxun.ecsdk.core.service.ICallService;
import com.yuntongxun.ecsdk.core.service.IChatService;
import com.yuntongxun.ecsdk.core.service.ICooperateService;
import com.yuntongxun.ecsdk.core.service.ICustomerService;
import com.yuntongxun.ecsdk.core.service.IGroupService;
import com.yuntongxun.ecsdk.core.service.ILiveChatRoom;
import com.yuntongxun.ecsdk.core.service.ILiveStreamService;
import com.yuntongxun.ecsdk.core.service.IMeetingService;
import com.yuntongxun.ecsdk.core.service.IShareMeetingProxy;
import com.yuntongxun.ecsdk.core.service.IVoIPService;
import com.yuntongxun.ecsdk.core.service.IVoIPSetupService;
import com.yuntongxun.ecsdk.core.setup.AndroidDeviceIdFactory;
import com.yuntongxun.ecsdk.core.setup.PusherNotifyBuilder;
import com.yuntongxun.ecsdk.core.setup.SDKVersion;
import com.yuntongxun.ecsdk.core.setup.UserAgent;
import com.yuntongxun.ecsdk.core.setup.YuntxAuthParameters;
import com.yuntongxun.ecsdk.exception.ECClientException;

import java.io.File;
import java.util.Locale;

/**
 * Serves two roles: it is the IDispatcher.Stub that callers use, and it is the OnAuthListener
 * whose onAuthEvent, onLVSResult and onLogout methods receive results from the native layer.
 */
public class YuntxAutoAuth extends IDispatcher.Stub implements NativeCallBackHandler.OnAuthListener {

    // 鉴权错误集合
    public static final int ERR_SERVICE_CORE_MAX_RELOGIN_TIME_OUT = 171032;// 客户端重连次数超过最大值

    private static final String TAG = ECLogger.getLogger(YuntxAutoAuth.class);

    /**
     * Set through setCoreControlManager; while it is null, isAvailable returns false and
     * setPrivateCloud and switchServerEvn only log and return.
     */
    protected ECCoreControlManager mCoreControlManager;
    /**
     * Init failure stored by setInitException; a non-null value makes isAvailable false and
     * becomes the text returned by getInitError.
     */
    protected Exception mException;
    /**
     * Latest Connector parsed in onAuthEvent; prepareConnect hands this cached value to
     * notifyConnect when the SDK is already online.
     */
    protected Connector mConnector;
    /**
     * True from construction until the first doConnect or onAuthEvent; while it is true, doConnect
     * clears the link id once before it connects.
     */
    protected boolean mInit = false;

    /**
     * Native callback handler received in onAuthEvent; until the first auth event it is null, and
     * the person-info and device-token methods return an error or do nothing.
     */
    protected NativeCallBackHandler mCoreConnect;
    /**
     * Set just before doConnect and cleared only in notifyConnect and notifyConnectEvent; while it
     * is set, prepareConnect returns true without starting a second native connect.
     */
    private boolean mConnecting = false;
    /**
     * Runs the delayed authConnect and disconnect runnables; connect and autoAuth use it without a
     * null check, so they must not be called after destroy.
     */
    private CCPHandler mHandler;

    /**
     * Clears whatever service callback YuntxPushCore holds, so events reach a client only after it
     * calls setServiceCallback.
     */
    public YuntxAutoAuth(CCPHandler handler) {
        mHandler = handler;
        mInit = true;
        YuntxPushCore.setServiceCallback(null);
    }

    /**
     * Cancels the pending runnables first, so that a queued disconnect or authConnect cannot run
     * against the fields nulled below; UserAgent and core are released by onPrepareDestroy, not
     * here.
     */
    public void destroy() {
        if (mHandler != null) {
            mHandler.removeCallbacks(disconnect);
            mHandler.removeCallbacks(authConnect);
        }
        mCoreConnect = null;
        mCoreControlManager = null;
        mConnector = null;
        mException = null;
        mHandler = null;
    }

    /**
     * Reached from onLogout when the account is cleared: it releases the user agent and the SDK
     * core, then exits the core service.
     */
    public void onPrepareDestroy() {
        UserAgent.release();
        CCPSDKCore.release();
        CoreServiceHelper.exit(YuntxPushCore.getContext(), true);
    }

    public void setCoreControlManager(ECCoreControlManager manager) {
        mCoreControlManager = manager;
    }

    public boolean isCoreControlAvailable() {
        return mCoreControlManager != null;
    }

    @Override
    public boolean isAvailable() {
        return isCoreControlAvailable() && mException == null;
    }

    @Override
    public boolean connect(YuntxAuthParameters param) {
        mHandler.removeCallbacks(authConnect);
        YuntxPushCore.initRemote();
        try {
            UserAgent.create(param, new UserAgent.OnUserAgentInitListener() {
                @Override
                public void onUserAgentInit() {
                    initNativeServer();
                }
            });

            if (UserAgent.isReady()) {
                ECSDKNotificationMgr.getInstance().resetNotificationCount();
                YuntxPushCore.markNotifyMode(false);
                ECLogger.d(TAG, "Connect from userid %s", UserAgent.getUserid());
                return prepareConnect();
            }
        } catch (ECClientException e) {
            ECLogger.printErrStackTrace(TAG, e, "get ECClientException on connect");
        }
        return false;
    }

    /**
     * Fallback logout with clear=true, posted 60 s after a successful native disconnect; onLogout
     * removes it, so a native logout that arrives first stops this from running as well.
     */
    private final Runnable disconnect = new Runnable() {
        @Override
        public void run() {
            try {
                onLogout(true);
            } catch (Exception e) {
                ECLogger.printErrStackTrace(TAG, e, "get Exception on disconnect.onLogout()");
            }
        }
    };
    /**
     * Schedules autoConnect 3000 ms later; each call posts again, and connect removes all pending
     * posts.
     */
    public void autoAuth() {
        mHandler.postDelayed(authConnect, 3000);
    }

    /**
     * Public so that connect and other code can cancel the queued auto-connect by identity.
     */
    public final Runnable authConnect = new Runnable() {

        @Override
        public void run() {
            autoConnect();

        }
    };

    /**
     * Works like connect but rebuilds the UserAgent from stored state through autoCreate, and
     * leaves the notification count and notify mode unchanged.
     */
    public boolean autoConnect() {
        try {
            YuntxPushCore.initRemote();
            UserAgent.autoCreate(new UserAgent.OnUserAgentInitListener() {
                @Override
                public void onUserAgentInit() {
                    initNativeServer();
                }
            });
            if (UserAgent.isReady()) {
                ECLogger.d(TAG, "autoConnect userid %s", UserAgent.getUserid());
                return prepareConnect();
            }
        } catch (ECClientException e) {
            ECLogger.printErrStackTrace(TAG, e, "auto connect fail ");
        }
        return false;
    }

    /**
     * Runs the per-connect setup before it decides: it dumps the network status, inits the notify
     * builder, and inits the ring player when media is supported. If the SDK is already online, it
     * repeats the success notification with the cached mConnector and returns true without a
     * native call. If a connect is in flight, it returns true and does nothing. Otherwise it marks
     * connecting and calls doConnect.
     */
    protected boolean prepareConnect() {
        NetStatusUtil.dumpNetStatus(YuntxPushCore.getContext());
        PusherNotifyBuilder.init();
        if (SDKVersion.isSupportMedia()) {
            // RingPlayer 必须初始化
            YuntxPushCore.getRingPlayer().init();
        }

        if (YuntxPushCore.isOnline()) {
            ECLogger.v(TAG, "sdk isOnline ,then ignore connect request .");
            notifyConnect(mConnector);
            return true;
        } else if (mConnecting) {
            ECLogger.d(TAG, "is auto connecting");
            return true;
        }

        mConnecting = true;

        DebuggerTrace.initTraceFlag();
        return doConnect();
    }

    /**
     * Collects the credentials from UserAgent plus the device id, network type, package name and
     * locale, then calls native connectToCCP synchronously. A true return only means the request
     * was accepted; the real outcome comes later in onAuthEvent. A failed return value is reported
     * through notifyConnectEvent, which also clears mConnecting.
     */
    public boolean doConnect() {
        if (mInit) {
            UserAgent.setLinkId("");
            mInit = false;
        }

        final String userid = UserAgent.getUserid();
        final String token = UserAgent.getToken();
        final String appkey = UserAgent.getAppkey();
        final String timestamp = UserAgent.getTimestamp();
        String deviceId = AndroidDeviceIdFactory.get();
        int netType = NetStatusUtil.transferNetType(YuntxPushCore.getContext());
        int mode = UserAgent.getMode();

        int authTypeValue = UserAgent.getAuthType().getAuthTypeValue();
        String packageName = ECSDKUtils.nullAsNil(YuntxPushCore.getPackageName());

        String locale = ECSDKUtils.nullAsNil(Locale.getDefault().toString());
        int target = AndroidDeviceIdFactory.target();
        ECLogger.d(TAG, "connect to server by type = " + target);
        final String result = NativeInterface.connectToCCP(userid, token, appkey, target, deviceId, netType, mode, authTypeValue, timestamp, packageName, locale, ECSDKUtils.buildSubDevice());

        // The token is logged as a mask and never in clear text.
        ECLogger.d(TAG, "[connectToCCP] Result : %s ,userId: %s , token %s , appKey %s , device_id %s , netType %d , mode %d , authTypeValue %d ,packageName %s",
                result, userid, "***", appkey, deviceId, netType, mode, authTypeValue, packageName);

        RetValueSerialNumber number = RetValueSerialNumber.from(result);
        if (!number.isRetTrue()) {
            notifyConnectEvent(number.getRetvalue(), "");
            return false;
        }
        return true;
    }

    @Override
    public void disConnect(String notifyMode) {
        YuntxPushCore.setCallIntent(null);
        CoreServiceHelper.setUserid(YuntxPushCore.getContext(), "");
        ECSDKNotificationMgr.getInstance().resetNotificationCount();

        ECDevice.NotifyMode mode = ECDevice.NotifyMode.valueOf(notifyMode);
        boolean isNotifyMode = (mode == ECDevice.NotifyMode.IN_NOTIFY);
        YuntxPushCore.markNotifyMode(isNotifyMode);

        if (!isNotifyMode && mode != ECDevice.NotifyMode.IN_NOTIFY) {

            int result = NativeInterface.disConnectToCCP();
            if (mHandler != null && result == 0) {
                mHandler.postDelayed(disconnect, 60 * 1000);
                return;
            }

        }
        onLogout(!isNotifyMode);
    }

    @Override
    public String queryErrorDescribe(int code) throws RemoteException {
        return NativeInterface.queryErrorDescribe(code);
    }

    @Override
    public String getInitError() {
        // Returns null when no init exception has been recorded.
        if (mException == null) {
            return null;
        }
        return mException.getLocalizedMessage();
    }

    @Override
    public IChatService getChatService() throws RemoteException {
        return YuntxPushCore.getChatService();
    }

    @Override
    public IGroupService getGroupService() throws RemoteException {
        return YuntxPushCore.getGroupServiceStub();
    }

    @Override
    public IVoIPService getCallService() {
        return YuntxPushCore.getCallServiceStub();
    }

    @Override
    public IVoIPSetupService getCallSetupService() {
        return YuntxPushCore.getCallSetupServiceStub();
    }

    @Override
    public ICallService getVideoCaptureService() {
        return YuntxPushCore.getVideoCaptureStub();
    }

    @Override
    public ICustomerService getCustomerService() {
        return YuntxPushCore.getCustomerServiceStub();
    }

    @Override
    public IMeetingService getMeetingService() {
        return YuntxPushCore.getMeetingService();
    }

    @Override
    public ICooperateService getCooperateService() {
        return (ICooperateService) YuntxPushCore.getCooperServiceStub();
    }

    @Override
    public ILiveChatRoom getLiveChatRoom() throws RemoteException {
        return YuntxPushCore.getLiveChatRoom();
    }

    @Override
    public String Disturb(String time, boolean noClearCount) throws RemoteException {
        return IMNativeInterface.setDisturb(time, noClearCount);
    }

    @Override
    public ILiveStreamService getLiveStreamService() throws RemoteException {
        return YuntxPushCore.getLiveStreamServiceStub();
    }

    @Override
    public void reportHuaWeiToken(String token) throws RemoteException {
        if (mCoreConnect != null) {
            mCoreConnect.reportHuaWeiToken(token);
        }
    }

    @Override
    public void reportDeviceTokenForce(String deviceToken) throws RemoteException {
        // Same rule as above: before the first auth event the forced device token is dropped.
        if (mCoreConnect != null) {
            mCoreConnect.reportDeviceTokenForce(deviceToken);
        }
    }

    @Override
    public IShareMeetingProxy getShareMeetingService() throws RemoteException {
        return YuntxPushCore.getShareMeetingService();
    }

    @Override
    public void setServiceCallback(IServiceCallback serviceCallback) {
        YuntxPushCore.setServiceCallback(serviceCallback);
    }

    @Override
    public void unregisterCallback(IServiceCallback callback) {
        setServiceCallback(null);
    }

    @Override
    public void setServerAddr() throws RemoteException {
        initNativeServer();
    }

    @Override
    public int setCycleKeepAlive(boolean enable) throws RemoteException {
        NativeCallBackHandler.isEnable = enable;
        if (enable) {
            CCPReceivers.AlarmReceiver.stopAwaker(YuntxPushCore.getContext());
            CCPReceivers.AlarmReceiver.stopBumper(YuntxPushCore.getContext());
            Alarm.stopAlarm(YuntxPushCore.getContext());
        } else {
            CCPReceivers.AlarmReceiver.reKeepAwaker(YuntxPushCore.getContext());
        }
        return NativeInterface.setCycleKeepAlive(enable);
    }

    @Override
    public void androidFrontToBack(boolean state) throws RemoteException {
        NativeInterface.setFrontToBack(state);
    }

    @Override
    public boolean hasValue(String name) throws RemoteException {
        // A name missing from the cache counts as false.
        Boolean value = ThirdPluginDataCache.getBValue(name);
        return value != null ? value.booleanValue() : false;
    }

    @Override
    public String buildRedPacketData() throws RemoteException {
        return ThirdPluginDataCache.buildRedData();
    }

    @Override
    public String getKey() throws RemoteException {
        // Returns an empty string until the UserAgent is ready.
        if (!UserAgent.isReady()) {
            return "";
        }
        return UserAgent.getAppkey();
    }

    @Override
    public String getUserState(String[] userids) {
        // A null or empty id array returns a result built from code 170012 without calling native.
        if (ECSDKUtils.isNullOrNil(userids)) {
            return RetValueSerialNumber.from(170012);
        }

        return NativeInterface.getUserState(userids);
    }

    @Override
    public String getOnlineMultiDevice() {
        return NativeInterface.getOnlineMultiDevice();
    }

    @Override
    public String setPersonInfo(PersonInfo personInfo) throws RemoteException {
        // Before the first auth event it returns a result built from code 170003 rather than
        // calling the handler.
        if (mCoreConnect != null) {
            return mCoreConnect.setPersonInfo(personInfo);
        }
        return RetValueSerialNumber.from(170003);
    }

    @Override
    public String getPersonInfo(String username) throws RemoteException {
        if (mCoreConnect != null) {
            // Passes no listener, so a callback entry is registered only in the remote-process
            // case.
            return syncContactInfo(username, null);
        }
        return RetValueSerialNumber.from(170003);
    }

    public boolean isTwoServer() {
        // True only when the stored "ENABLE" preference equals 1, which setInternalDNS1 writes;
        // the default 0 gives false.
        if ((int) SharedPreferencesUtils.getParam(YuntxPushCore.getContext(), "ENABLE", 0x00) == 1) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void initNotifyOptions(ECNotifyOptions options) {
        // A null value is ignored and the earlier notify configuration stays in place.
        if (options == null) {
            return;
        }
        ECLogger.d(TAG, "init Notify options.");
        PusherNotifyBuilder.init(options);
    }

    @Override
    public String setPresenceType(String type) {
        ECLogger.d(TAG, "setPresenceType %s ", type);
        // type must name an ECPresenceType constant; the ordinal is shifted by one, so the first
        // constant (ordinal 0) is published as 1.
        return NativeInterface.publishPresence(1, ECPresenceType.valueOf(type).ordinal() + 1, "");
    }

    @Override
    public String setOnlineSubState(int mode) throws RemoteException {
        return NativeInterface.setOnlineSubState(mode);
    }

    @Override
    public String setPushDisplayDetail(int type) throws RemoteException {
        return YuntxPushCore.getChatService().setPushDisplayDetail(type);
    }

    @Override
    public int setInternalDNS1(int mode, String dns, int port, boolean isBalanceHttps) throws RemoteException {
        ECLogger.d(TAG, "setInternalDNS1 mode " + mode + " dns " + dns + " port " + port + " isBalanceHttps " + isBalanceHttps);
        SharedPreferencesUtils.setParam(YuntxPushCore.getContext(), "ENABLE", 0x01);
        SharedPreferencesUtils.setParam(YuntxPushCore.getContext(), "IP", dns);
        SharedPreferencesUtils.setParam(YuntxPushCore.getContext(), "PORT", port);
        SharedPreferencesUtils.setParam(YuntxPushCore.getContext(), "MODE", mode);
        return NativeInterface.setDNS(mode, dns, port, isBalanceHttps);
    }

    @Override
    public void setKeepAliveTimeout(int second, int times) throws RemoteException {
        NativeInterface.setKeepAliveTimeout(second, times);
    }

    @Override
    public void setMediaPacketTimeout(int s) throws RemoteException {
        NativeInterface.setMediaPacketTimeout(s);
    }

    /**
     * Requires mCoreConnect to be non-null, which getPersonInfo checks first. The native call
     * returns a serial number; for a remote caller or a given listener, a callback entry is stored
     * under that number so the later asynchronous result can be matched to the username. Returns
     * the serialized number.
     */
    public String syncContactInfo(String username, OnSyncContactListener listener) {
        RetValueSerialNumber number = RetValueSerialNumber.from(mCoreConnect.getPersonInfo(username));
        if (YuntxPushCore.mRemote || listener != null) {// 进程间调用或传入监听时，注册回调
            CallBackMgr.putServiceCallback(number, new CallBackMgr.ServiceCallbackEntry(username, listener));
        }
        return number.from();
    }

    @Override
    public boolean isOnline() {
        return YuntxPushCore.isOnline();
    }

    @Override
    public void setPrivateCloud(String domain, String port) {
        // Without a core control manager the private cloud setting is logged and dropped.
        if (mCoreControlManager == null) {
            ECLogger.d(TAG, "core controller null");
            return;
        }
        mCoreControlManager.setPrivateCloud(domain, port);
    }

    @Override
    public int setHttpsPort(int mode, int port, int type) throws RemoteException {
        return NativeInterface.setHttpsPort(mode, port, type);
    }

    @Override
    public int enableSecureTansport(boolean enable, boolean w, boolean localverify) throws RemoteException {
        return NativeInterface.enableSecureTansport(enable, w, localverify);
    }

    @Override
    public int setNetworkProxy(String ip, int port, int proxyType, String username, String password, int dnsMode) throws RemoteException {
        return NativeInterface.setNetworkProxy(ip, port, proxyType, username, password, dnsMode);
    }

    @Override
    public void setCLog(boolean enable, int level) throws RemoteException {
        ECLogger.d(TAG, "setcustomclog isopen =" + enable + ",level = " + level);
        DebuggerTrace.setCEnable(enable, level);
    }

    @Override
    public boolean isSupportMedia() {
        return SDKVersion.isSupportMedia();
    }

    @Override
    public boolean isSupportVideo() {
        return SDKVersion.isSupportVideo();
    }

    @Override
    public boolean isSupportMeeting() {
        return SDKVersion.isSupportMeeting();
    }

    @Override
    public boolean isSupportCooper() {
        return YuntxPushCore.isCooperReady() ? true : false;
    }

    @Override
    public void switchServerEvn(boolean enable) {
        // Same null guard as setPrivateCloud: with no manager, the sandbox switch is ignored.
        if (mCoreControlManager == null) {
            ECLogger.d(TAG, "core controller null");
            return;
        }
        mCoreControlManager.setSandbox(enable);
    }

    @Override
    public void setPullAllVersionRule(boolean push) {
        YuntxPushCore.setPullAllVersionRule(push);
    }

    @Override
    public void setCurrentDeviceType(String type) throws RemoteException {
        YuntxPushCore.setCurrentDeviceType(type);
    }

    @Override
    public void setMode(int value) throws RemoteException {
        YuntxPushCore.setMode(value);
    }

    /**
     * Makes isAvailable return false from now on and supplies getInitError.
     */
    public void setInitException(Exception e) {
        mException = e;
    }

    /*
     * ###############################################################
     * ########################################来自核心层的回调
     * ###############################################################
     */
    @Override
    public Connector onAuthEvent(int errCode, String result, NativeCallBackHandler handler) {
        if (!UserAgent.isReady()) {
            NativeInterface.disConnectToCCP();
            return null;
        }
        mInit = false;
        mCoreConnect = handler;
        YuntxPushCore.connectCode = errCode;
        mConnector = Connector.create(result);
        if (mConnector != null && mConnector.isKick()) {// 踢掉信息存在
            notifyConnectEvent(175004, mConnector.kickoffText);
            return null;
        }

        if (errCode == 200) {
            if (mConnector == null) {
                ECLogger.e(TAG, "[onAuthEvent] auth fail , connector null");
                notifyConnectEvent(559999, "");
                return null;
            }

            if (UserAgent.isReady()) {
                UserAgent.setDefaultLoginMode();
            }
            notifyConnect(mConnector);
            return mConnector;
        }
        notifyConnectEvent(errCode, result);
        return null;
    }

    @Override
    public void onJAVALogInfo(final String info) {
    }

    @Override
    public void onLogInfo(String info) {
        // Forwards native log lines only while a service callback is available; a RemoteException
        // is only logged.
        if (!YuntxPushCore.isServiceCallbackAvailable()) {
            return;
        }

        try {
            YuntxPushCore.getServiceCallback().onLogInfo(info);
        } catch (RemoteException e) {
            ECLogger.printErrStackTrace(TAG, e, "get RemoteException ");
        }
    }

    @Override
    public void onLVSResult(String ip, int port, int type) {
        if (!UserAgent.isReady()) {
            ECLogger.e(TAG, "[onLVSResult] UserAgent not ready~");
            return;
        }
        ECLogger.d(TAG, "[onLVSResult] ip :" + ip + " ,port:" + port + ",type" + type);
        UserAgent.setLVSServer(ip, port, type);
    }

    @Override
    public void onLogout(boolean clear) {
        if (mHandler != null) {
            mHandler.removeCallbacks(disconnect);
        }

        if (clear && UserAgent.isReady()) {
            ECLogger.d(TAG, "isReady1 %b", UserAgent.isReady());
            UserAgent.setLinkId("");
            notifyDeviceDisconnect();
            ECLogger.i(TAG, "logout account : " + UserAgent.getUserid() + " , isOnline : " + YuntxPushCore.isOnline());
            onPrepareDestroy();
        }

        if (!YuntxPushCore.isServiceCallbackAvailable()) {
            return;
        }

        try {
            YuntxPushCore.getServiceCallback().onLogout();
        } catch (RemoteException e) {
            ECLogger.printErrStackTrace(TAG, e, "get RemoteException ");
        }
    }

    @Override
    public void onLogout(boolean clear, String msg, int id, int code) {

        if (mHandler != null) {
            mHandler.removeCallbacks(disconnect);
        }

        if (clear && UserAgent.isReady()) {
            ECLogger.d(TAG, "isReady2 %b", UserAgent.isReady());
            UserAgent.setLinkId("");
            notifyDeviceDisconnect();
            ECLogger.i(TAG, "logout account : " + UserAgent.getUserid() + " , isOnline : " + YuntxPushCore.isOnline());
            onPrepareDestroy();
        }

        if (!YuntxPushCore.isServiceCallbackAvailable()) {
            return;
        }

        try {
            YuntxPushCore.getServiceCallback().onLogoutResult(id, code, msg);
        } catch (RemoteException e) {
            ECLogger.printErrStackTrace(TAG, e, "get RemoteException ");
        }
    }

    private void notifyDeviceDisconnect() {
        YuntxPushCore.setDeviceState(ECDevice.ECDeviceState.OFFLINE);
    }

    /**
     * Ends the connecting state and marks the device ONLINE. The connector goes to
     * ECNotifyController only when the callback is available, and it is skipped if onConnect
     * throws RemoteException. notifyPush on the chat service runs in either case.
     */
    void notifyConnect(Connector connector) {
        mConnecting = false;
        ECLogger.d(TAG, "[onConnect] connect success by userId : %s", UserAgent.getUserid());

        YuntxPushCore.setDeviceState(ECDevice.ECDeviceState.ONLINE);
        ECLogger.d(TAG, "checkSelfApp notifyConnect");
        if (YuntxPushCore.isServiceCallbackAvailable()) {
            ECLogger.d(TAG, "checkSelfApp notifyConnect avaiable");
            try {
                YuntxPushCore.getServiceCallback().onConnect();
                ECNotifyController.onConnectorVersion(connector);
            } catch (RemoteException e) {
                ECLogger.printErrStackTrace(TAG, e, "get RemoteException on call notifyConnect");
            }
        }

        if (YuntxPushCore.getChatService() != null) {
            YuntxPushCore.getChatService().notifyPush();
        }
    }

    /**
     * Every reason marks the device OFFLINE and clears mConnecting, including 100, which is only
     * logged at info level as registering; the callback then receives onDisconnect(reason, error).
     */
    void notifyConnectEvent(final int reason, String error) {

        mConnecting = false;
        notifyDeviceDisconnect();

        if (reason == 100) {
            ECLogger.i(TAG, "Registering cloud communications server [100]");
        } else {
            ECLogger.e(TAG, "register error: " + reason);
        }

        if (!YuntxPushCore.isServiceCallbackAvailable()) {
            return;
        }

        try {
            YuntxPushCore.getServiceCallback().onDisconnect(reason, error);
        } catch (RemoteException e) {
            ECLogger.printErrStackTrace(TAG, e, "get RemoteException on call notifyDisConnect");
        }
    }

    /**
     * 设置服务器，当调用connect方法时会调用此方法
     */
    public void initNativeServer() {
        // Sandbox is chosen when the sandbox flag is set, when the agent is in user mode, or when
        // it is not connecting to public; otherwise production is used. User mode takes the
        // addresses from a config file and other modes take them from DNS settings.
        ECLogger.d(TAG, "initNativeServer begin =" + UserAgent.inUserMode());
        ECCoreControlManager.ServerType type = ECCoreControlManager.ServerType.PRODUCE;
        if (YuntxPushCore.isSandbox() || UserAgent.inUserMode() || !UserAgent.inConnectPublic()) {
            type = ECCoreControlManager.ServerType.SANDBOX;
        }
        if (UserAgent.inUserMode()) {
            ECLogger.d(TAG, "initNativeServer inUserMode ");
            setNewServerAddress(type);
        } else {
            ECLogger.d(TAG, "initNativeServer not inUserMode");
            setDNSServerAddress(type);
        }
        ECLogger.d(TAG, "initNativeServer end ");
    }

    /**
     * Points native at the file sdk_server_config in the SDK directory. It first sets the internal
     * DNS to an empty host on port 9060, then passes the path, the version number and the server
     * type ordinal to setServerArr.
     */
    private void setNewServerAddress(ECCoreControlManager.ServerType type) {
        ECLogger.d(TAG, "setNewServerAddress ");
        CCPAccountStorage storage = CCPSDKCore.getAccountStorage();
        File file = new File(storage.getECSDKDir(), "sdk_server_config");
        final String pathName = file.getAbsolutePath();
        final String sdkVersion = "5.4.14";
        NativeInterface.setInternalDNS(0, "", 9060);
        int ret = NativeInterface.setServerArr(ECSDKUtils.nullAsNil(pathName), 5004014, type.ordinal());
        ECLogger.d(TAG, "[setNewServerAddress] ret : %d ,pathName: %s ,sdkVersion %s ,type %s", ret, pathName, sdkVersion, type);
    }

    /**
     * For production it uses the stored custom DNS when isTwoServer is true; preference reads fall
     * back to "", 0 and 0. Otherwise, and for sandbox, a built-in host with mode 2 and port 8999
     * is used. The version number is set in native before either choice.
     */
    private void setDNSServerAddress(ECCoreControlManager.ServerType type) {
        ECLogger.d(TAG, "setDNSServerAddress ");
        CCPSDKCore.getAccountStorage();
        NativeInterface.setSdkVersion(5004014);
        if (type == ECCoreControlManager.ServerType.PRODUCE) {
            if (isTwoServer()) {
                String dns = (String) SharedPreferencesUtils.getParam(YuntxPushCore.getContext(), "IP", "");
                int port = (int) SharedPreferencesUtils.getParam(YuntxPushCore.getContext(), "PORT", 0);
                int mode = (int) SharedPreferencesUtils.getParam(YuntxPushCore.getContext(), "MODE", 0);
                NativeInterface.setInternalDNS(mode, dns, port);
                ECLogger.d(TAG, "getpara dns = " + dns + ",port = " + port + ",mode = " + mode);
            } else {
                NativeInterface.setInternalDNS(2, "imslb.service.example", 8999);
            }
        } else {
            NativeInterface.setInternalDNS(2, "imsandbox.service.example", 8999);
        }
    }

    /**
     * Passed to syncContactInfo and stored in the CallBackMgr entry under the request's serial
     * number, so it can be notified when that username's sync completes.
     */
    public interface OnSyncContactListener extends IListener {

        /**
         * 监听联系人同步完成回调
         * @param username
         */
        void onSyncContact(String username);
    }
}
