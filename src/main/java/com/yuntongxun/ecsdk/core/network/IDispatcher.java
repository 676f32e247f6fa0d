/*
 * Declares the binder contract the client uses to drive the SDK service: availability, connect and
 * disconnect, error text, one service object per feature, account and presence settings, and
 * network, transport and logging switches. Every method declares RemoteException, so each caller
 * must catch it; CallBackMgr.request, for one, turns that failure into the code 170013 for its
 * requests. The nested Stub is the in-process binder a service extends, and Stub.asInterface turns
 * an IBinder back into this interface.
 */
package com.yuntongxun.ecsdk.core.network;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.yuntongxun.ecsdk.ECNotifyOptions;
import com.yuntongxun.ecsdk.PersonInfo;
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
import com.yuntongxun.ecsdk.core.setup.YuntxAuthParameters;

/**
 * Requests from the client side to the SDK service: connect, logout, settings and the feature services.
 */
public interface IDispatcher extends IInterface {

    boolean isAvailable() throws RemoteException;
    /**
     * The sign-in parameters travel as one YuntxAuthParameters object, and the call answers with a
     * boolean.
     */
    boolean connect(YuntxAuthParameters param) throws RemoteException;
    void disConnect(String notifyMode) throws RemoteException;
    String queryErrorDescribe(int code) throws RemoteException;
    String getInitError() throws RemoteException;
    /**
     * The feature getters return further binder interfaces from the service package, one per
     * feature, so each feature's calls go through its own object rather than through this one.
     */
    IChatService getChatService() throws RemoteException;
    IGroupService getGroupService() throws RemoteException;
    IVoIPService getCallService() throws RemoteException;
    IVoIPSetupService getCallSetupService() throws RemoteException;
    ICallService getVideoCaptureService() throws RemoteException;
    ICustomerService getCustomerService() throws RemoteException;
    IMeetingService getMeetingService() throws RemoteException;
    ICooperateService getCooperateService() throws RemoteException;
    ILiveChatRoom getLiveChatRoom() throws RemoteException;
    String Disturb(String time, boolean noClearCount) throws RemoteException;
    ILiveStreamService getLiveStreamService() throws RemoteException;
    void reportHuaWeiToken(String token) throws RemoteException;
    void reportDeviceTokenForce(String deviceToken) throws RemoteException;
    IShareMeetingProxy getShareMeetingService() throws RemoteException;
    /**
     * The IServiceCallback given here is the event interface declared beside this one;
     * unregisterCallback takes an object of the same type to undo the registration.
     */
    void setServiceCallback(IServiceCallback serviceCallback) throws RemoteException;
    void unregisterCallback(IServiceCallback callback) throws RemoteException;
    void setServerAddr() throws RemoteException;
    int setCycleKeepAlive(boolean enable) throws RemoteException;
    void androidFrontToBack(boolean state) throws RemoteException;
    boolean hasValue(String name) throws RemoteException;
    String buildRedPacketData() throws RemoteException;
    String getKey() throws RemoteException;
    /**
     * All the user ids go in one array in a single call, and the answer comes back as a String.
     */
    String getUserState(String[] userids) throws RemoteException;
    String getOnlineMultiDevice() throws RemoteException;
    String setPersonInfo(PersonInfo personInfo) throws RemoteException;
    String getPersonInfo(String username) throws RemoteException;
    void initNotifyOptions(ECNotifyOptions options) throws RemoteException;
    String setPresenceType(String type) throws RemoteException;
    String setOnlineSubState(int mode) throws RemoteException;
    String setPushDisplayDetail(int type) throws RemoteException;
    int setInternalDNS1(int mode, String dns, int port, boolean isBalanceHttps) throws RemoteException;
    void setKeepAliveTimeout(int second, int times) throws RemoteException;
    void setMediaPacketTimeout(int s) throws RemoteException;
    boolean isOnline() throws RemoteException;
    void setPrivateCloud(String domain, String port) throws RemoteException;
    int setHttpsPort(int mode, int port, int type) throws RemoteException;
    int enableSecureTansport(boolean enable, boolean w, boolean localverify) throws RemoteException;
    /**
     * The proxy's user name and password travel as plain String arguments next to its address,
     * port, proxy type and DNS mode.
     */
    int setNetworkProxy(String ip, int port, int proxyType, String username, String password, int dnsMode) throws RemoteException;
    /**
     * Takes the same enable flag and level pair that DebuggerTrace.setCEnable records on the
     * client side.
     */
    void setCLog(boolean enable, int level) throws RemoteException;
    boolean isSupportMedia() throws RemoteException;
    boolean isSupportVideo() throws RemoteException;
    boolean isSupportMeeting() throws RemoteException;
    boolean isSupportCooper() throws RemoteException;
    void switchServerEvn(boolean enable) throws RemoteException;
    void setPullAllVersionRule(boolean push) throws RemoteException;
    void setCurrentDeviceType(String type) throws RemoteException;
    void setMode(int value) throws RemoteException;

    /**
     * Local binder: the service and its callers share one process, so calls run directly.
     */
    abstract class Stub extends Binder implements IDispatcher {

        /**
         * The constructor registers under this name and asInterface looks it up, so both must use
         * the same string; with any other name asInterface returns null.
         */
        private static final String DESCRIPTOR = "com.yuntongxun.ecsdk.core.network.IDispatcher";

        public Stub() {
            // attachInterface makes queryLocalInterface on this binder return this object when
            // asked for DESCRIPTOR.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IDispatcher asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // queryLocalInterface gives null for a binder from another process or one registered
            // under another name, so asInterface returns null for such a binder instead of
            // wrapping it.
            return (IDispatcher) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            // The stub is its own binder, so the object handed out is the one attached in the
            // constructor.
            return this;
        }
    }
}
