/*
 * Connects the app-facing SDK managers to a remote IDispatcher service reached over Binder, as one
 * shared instance. A caller gets the singleton and passes in the dispatcher with setDispatcher,
 * which also registers the IServiceCallback stub. It then calls initController, which builds the
 * messaging, group, desk, call, video, meeting, cooperate, live-stream, conference and live-room
 * controllers that the manager getters return. Most outgoing requests call the dispatcher; an
 * accepted result parks the listener in CallBackMgr under the returned serial number, and any
 * other result is reported as an error at once. Replies arrive on the callback stub, which finds
 * the listener by serial number or uses the stored connect, logout, log and chat listeners,
 * usually reposting onto the UI thread. destroy tears the controllers down, unregisters the
 * callback and clears the singleton.
 */
package com.yuntongxun.ecsdk.core;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECConferenceManager;
import com.yuntongxun.ecsdk.ECCooperateManager;
import com.yuntongxun.ecsdk.ECDeskManager;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.ECLiveChatRoomManager;
import com.yuntongxun.ecsdk.ECLiveStreamManager;
import com.yuntongxun.ecsdk.ECMeetingManager;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.ECMultiDeviceState;
import com.yuntongxun.ecsdk.ECNotifyOptions;
import com.yuntongxun.ecsdk.ECPresenceType;
import com.yuntongxun.ecsdk.ECUserState;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.ECVoIPSetupManager;
import com.yuntongxun.ecsdk.OnChatReceiveListener;
import com.yuntongxun.ecsdk.PersonInfo;
import com.yuntongxun.ecsdk.RongXinMeeting;
import com.yuntongxun.ecsdk.core.call.CallController;
import com.yuntongxun.ecsdk.core.call.meeting.MeetingController;
import com.yuntongxun.ecsdk.core.debug.ECLogger;
import com.yuntongxun.ecsdk.core.model.CallBackMgr;
import com.yuntongxun.ecsdk.core.network.IDispatcher;
import com.yuntongxun.ecsdk.core.network.IServiceCallback;
import com.yuntongxun.ecsdk.core.network.YuntxPushCore;
import com.yuntongxun.ecsdk.core.platformtools.ECSDKUtils;
import com.yuntongxun.ecsdk.core.platformtools.YuntxApplicationContext;
import com.yuntongxun.ecsdk.core.service.ICallService;
import com.yuntongxun.ecsdk.core.service.IChatService;
import com.yuntongxun.ecsdk.core.service.ICooperateService;
import com.yuntongxun.ecsdk.core.service.ILiveChatRoom;
import com.yuntongxun.ecsdk.core.service.ILiveStreamService;
import com.yuntongxun.ecsdk.core.service.IShareMeetingProxy;
import com.yuntongxun.ecsdk.core.setup.SDKServerInitHelper;
import com.yuntongxun.ecsdk.core.setup.YuntxAuthParameters;
import com.yuntongxun.ecsdk.im.ECMessageNotify;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;

import java.util.List;

/**
 * 
 * 单例
 *
 */
public class DispatchController {
	
    /**
     * Log tag taken from ECLogger and used by every log call in this class.
     */
    private static final String TAG = ECLogger.getLogger(DispatchController.class);
	/**
	 * Application context taken from whatever context was passed in, so the stored reference lives
	 * as long as the app. It is used to send connection-state broadcasts and to reset server
	 * settings in switchServerEvn.
	 */
	private final Context mContext;
	/**
	 * Lazily created by getInstance, replaced outright by injectMockControllerForTest, and set
	 * back to null by destroy so that the next getInstance builds a fresh object.
	 */
	private static DispatchController sInstance;
	/**
	 * The context exactly as passed to the constructor, handed to MessagingController and
	 * GroupController in initController. destroy clears it.
	 */
	private Context mProviderContext;
	
	/**
	 * Read by most receive callbacks of mServiceCallback. It is also pushed into the desk
	 * controller, but only if that controller already exists when the setter runs.
	 */
	private OnChatReceiveListener mReceiveListener;

    /**
     * When this is null, connect and disconnect events are sent as a permission-protected
     * broadcast instead of a direct listener call.
     */
    private ECDevice.OnECDeviceConnectListener mConnectListener;

	/**
	 * Created in initController only when the service reports media support. Otherwise it stays
	 * null, so the VoIP manager getters return null.
	 */
	protected CallController mCallController;
    private CustomerServiceController mCustomerServiceController;

   /**
    * Built by initShareMeeting only when the dispatcher supplies a share-meeting service; returned
    * by getECShareMeetingManager.
    */
   private ConferenceManagerImpl mShareMeetingManager;
    /**
     * Built only when meeting support is reported. It is also handed to the call controller as its
     * bridge, which means the bridge is null when meetings are unsupported.
     */
    private MeetingController mCoreMeetingController;
    /**
     * Global switch read by the message, group-notice and offline-message callbacks. True posts
     * delivery to the UI thread; false calls the listener directly on the Binder thread that
     * delivered the event. Changed only through setMessageRunOnUI.
     */
    public static boolean isMainThread = true;

	/**
	 * Protected, so only this package or a subclass can construct one; a subclass instance can be
	 * installed with injectMockControllerForTest. Stores both the application context and the
	 * context as given.
	 */
	protected DispatchController(Context context) {
		this.mContext = context.getApplicationContext();
        this.mProviderContext = context;
	}


	/**
	 * Precondition: setDispatcher must have run, because mDispatcher is dereferenced here without
	 * a null check. Controllers are built in dependency order: messaging and group first, then
	 * call, then video capture fed into the call controller, then meeting bridged into the call
	 * controller, then the optional features. A RemoteException from any step except initRoom
	 * lands in the catch below and skips everything after it. For example, if initCooper throws,
	 * the live stream, share meeting and room setup never run.
	 */
	public void initController() {
        final IDispatcher dispatch = mDispatcher;
        try {

            IChatService chatService = dispatch.getChatService();
            mMessagingController = MessagingController.getInstance(mProviderContext, chatService, this);

            mGroupController = GroupController.getInstance(mProviderContext, dispatch.getGroupService(), this);
            mCustomerServiceController = new CustomerServiceController(dispatch.getCustomerService());

            // isSupportMedia also returns false when the dispatcher is missing or the remote call
            // fails, so an unreachable service is treated as lacking media.
            if(isSupportMedia()) {
                mCallController = CallController.getInstance(dispatch.getCallService(), dispatch.getCallSetupService());

                if (isSupportVideo()) {
                    // Video capture is only considered inside media support. The call controller
                    // is given it as its surface capture when both exist.
                    mVideoCaptureController = new VideoCaptureController(dispatch.getVideoCaptureService());
                    if(mCallController != null) {
                        mCallController.setSurfaceCapture(mVideoCaptureController);
                    }
                } else {
                    ECLogger.d(TAG, "SDK not support video.");
                }

            } else {
                ECLogger.d(TAG, "SDK not support media.");
            }
            // Debug output of the stubs held by YuntxPushCore, under a separate log tag.
            ECLogger.d("sdkdebug", "callSetupServiceStub = "+YuntxPushCore.getCallSetupServiceStub());
            ECLogger.d("sdkdebug", "meetingservicestub = "+ YuntxPushCore.getMeetingService());

            if(isSupportMeeting()) {
                // The meeting controller receives this dispatcher controller together with the
                // remote meeting service.
                mCoreMeetingController = new MeetingController(this, dispatch.getMeetingService());
            }else{
                ECLogger.d(TAG, "SDK not support meeting.");
            }
            // This runs even when meeting support is off, in which case the call controller
            // receives a null bridge.
            if(mCallController != null) {
                mCallController.setBridge(mCoreMeetingController);
            }
            // The optional features are set up last, each with its own null and class-loading
            // guards.
            initCooper(dispatch);
            initLiveStream(dispatch);
            initShareMeeting(dispatch);
            initRoom(dispatch);

        }catch (RemoteException e) {
            ECLogger.printErrStackTrace(TAG, e,"get RemoteException");
        }
	}

    /**
     * Catches its own RemoteException, so a failure here is only logged. mLiveManager stays null
     * when the service returns null or the remote call fails.
     */
    private void initRoom(IDispatcher dispatch) {

        ECLogger.d(TAG, "initRoom begin");

        try {
            ILiveChatRoom liveChatRoom = dispatch.getLiveChatRoom();
            if(liveChatRoom != null) {
                mLiveManager = new LiveManager(liveChatRoom);
            }

        }catch (RemoteException e){
            ECLogger.printErrStackTrace(TAG, e,"get RemoteException on initRoom");
        }

    }

    /**
     * Returns early when the dispatcher reports no cooperation support. NoClassDefFoundError is
     * caught so that cooperate classes that cannot be loaded at runtime leave mCooperateController
     * null instead of crashing. A RemoteException propagates to initController.
     */
    private void initCooper(IDispatcher dispatch) throws RemoteException {
        if(!dispatch.isSupportCooper()) {
            return;
        }
        try {
            ICooperateService cooperateService = dispatch.getCooperateService();
            if (cooperateService != null) {
                mCooperateController = new CooperateController(cooperateService);
            }
        }catch (NoClassDefFoundError e) {
            return;
        }
    }

    /**
     * Passes sInstance rather than this. The two are the same object when the controller was
     * created through getInstance. A missing service or unloadable class leaves
     * mLiveStreamController null.
     */
    private void initLiveStream(IDispatcher dispatch) throws RemoteException {
        try {
            ILiveStreamService liveStreamService = dispatch.getLiveStreamService();
            if (liveStreamService != null) {
                mLiveStreamController = new LiveStreamController(sInstance, liveStreamService);
            }
        }catch (NoClassDefFoundError e) {
            return ;
        }
    }
    /**
     * Same guard pattern as initLiveStream. On success the conference manager wraps sInstance and
     * the remote share-meeting proxy.
     */
    private void initShareMeeting(IDispatcher dispatch) throws RemoteException{
        try {
            IShareMeetingProxy service = dispatch.getShareMeetingService();
            if (service != null) {
                mShareMeetingManager = new ConferenceManagerImpl(sInstance, service);
                ECLogger.d(TAG, "init new conference sussess");

            }
        }catch (NoClassDefFoundError e) {
            return;
        }
    }

    /**
     * Synchronized so that concurrent first calls create only one instance. The context from the
     * first call is kept, and contexts passed later are ignored until destroy resets sInstance.
     */
    public static synchronized DispatchController getInstance(Context context) {
        if(sInstance == null) {
            sInstance = new DispatchController(context);
        }
        return sInstance;
    }

	/**
	 * Does nothing without a dispatcher; a RemoteException propagates to the caller.
	 */
	public void setServerAddr() throws RemoteException {
        if(mDispatcher != null) {
            mDispatcher.setServerAddr();
        }
	}
	
	
	/**
	 * Swaps the singleton for the given object without calling destroy on the previous one.
	 */
	public static synchronized void injectMockControllerForTest(DispatchController controller) {
	    sInstance = controller;
	}

	/**
	 * Binder proxy to the SDK service that almost every method here relies on. It is null until
	 * setDispatcher runs and becomes null again after a successful destroy.
	 */
	private IDispatcher mDispatcher;
    /**
     * A null argument is ignored and any earlier dispatcher is kept. The IPC callback is
     * registered as soon as the dispatcher is stored, so service events can reach mServiceCallback
     * even before initController runs.
     */
    public void setDispatcher(IDispatcher dispatcher) {
        if(dispatcher == null) {
            return;
        }
        this.mDispatcher = dispatcher;
        // 绑定IPC回调事件
        initCallbackMethod();

    }
    /**
     * Returns null when there is no dispatcher or the remote call throws.
     */
    public ICallService getCallService(){
        try {
            if(mDispatcher != null) {
                return mDispatcher.getVideoCaptureService();
            }

        }catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public IDispatcher getDispatcher() {
        return mDispatcher;
    }

    /**
     * Returns an empty string when there is no dispatcher or the remote call fails. The value is
     * passed as the key for the BQMM plugin setup.
     */
    public String getKey(){
	    try {
            if(mDispatcher != null) {
                return mDispatcher.getKey();
            }

        }catch (RemoteException e) {
            e.printStackTrace();
        }
        return "";
    }
	
	/**
	 * False in three cases: no dispatcher, the service reports itself unavailable, or the
	 * availability query throws.
	 */
	public boolean isDispatcherAvailable() {
        try {
			return mDispatcher != null && mDispatcher.isAvailable();
		} catch (RemoteException e) {
            ECLogger.printErrStackTrace(TAG, e,"get RemoteException on isAvailable for mDispatcher");
			return false;
		}
	}
	
	/**
	 * Passing null switches connection events back to the broadcast path in mServiceCallback.
	 */
	public void setOnDeviceConnectListener(ECDevice.OnECDeviceConnectListener onDeviceConnectListener) {
        this.mConnectListener = onDeviceConnectListener;
    }

	/**
	 * Consulted inside the UI-thread runnables of onLogInfo and onJAVALogInfo; a null value drops
	 * log lines silently.
	 */
	private ECDevice.OnLogInfoListener logInfoListener;
    public void setOnLog(ECDevice.OnLogInfoListener log) {

        logInfoListener = log;
    }

    /**
     * 设置聊天和通知监听
     * @param receiveListener
     */
    public void setOnChatReceiveListener(OnChatReceiveListener receiveListener) {
        // The desk controller only exists after initController. Calling this setter before
        // initController leaves that controller without the listener, because nothing in
        // initController forwards it later.
        this.mReceiveListener = receiveListener;
        if(mCustomerServiceController != null) {
            mCustomerServiceController.setOnChatReceiveListener(mReceiveListener);
        }
    }
    /**
     * register passes this intent to the call controller. It therefore has to be set before
     * register for the call controller to receive it.
     */
    private PendingIntent mPendingIntent;
	public void setPendingIntent(PendingIntent pi){
	    mPendingIntent = pi;
	}
	
	public PendingIntent getCallPendingIntent(){
	    return mPendingIntent;
	}
	
	/**
	 * Becomes true as soon as register stores non-null parameters, even if the connect call then
	 * fails or throws. destroy makes it false again.
	 */
	public boolean isAuthAvailable(){
	    return initParams != null;
	}
	
	public YuntxAuthParameters getAuthParameters(){
	    return initParams;
	}
	
	/**
	 * Returns the service's description of the last initialization error. The fixed fallback text
	 * covers both a missing dispatcher and a failed remote call.
	 */
	public String getInitDetailMessage(){
        if(mDispatcher != null) {
            try {
                return mDispatcher.getInitError();
            } catch (RemoteException e) {
                ECLogger.printErrStackTrace(TAG, e,"get RemoteException");
                return "(unknown error)";
            }
        }
        return "(unknown error)";
	}
	
	/**
     * 释放所有资源及库相关对象
     */
	public void destroy() {
	    // Pending serial-number callbacks are released first, so late service replies find no
	    // listener. Each controller is then destroyed and nulled, the IPC callback is
	    // unregistered, and all listeners, auth parameters and the singleton are cleared.
	    CallBackMgr.release();
	    if(mMessagingController != null) {
	        mMessagingController.destroy();
	        mMessagingController = null;
	    }
	    if(mGroupController != null){
	        mGroupController.destroy();
	        mGroupController = null;
	    }
	    if(mCallController != null) {
	        mCallController.destroy();
	        mCallController = null;
	    }
	    if(mCustomerServiceController != null) {
	        mCustomerServiceController.destroy();
	        mCustomerServiceController = null;
	    }
	    if(mCoreMeetingController != null){
	        mCoreMeetingController.destroy();
	        mCoreMeetingController = null;
	    }

        if (mLiveStreamController != null) {
            // The live-stream controller's teardown method is named destory, unlike the others.
            mLiveStreamController.destory();
            mLiveStreamController = null;
        }

	    if(mDispatcher != null) {
	        try {
                mDispatcher.unregisterCallback(null);
                // mDispatcher is cleared only when unregisterCallback succeeds. If it throws, the
                // dispatcher reference survives while every other field below is still cleared.
                mDispatcher = null;
            } catch (RemoteException e) {
                ECLogger.printErrStackTrace(TAG, e,"get RemoteException on unregisterCallback ");
            }
	    }
	    mVideoCaptureController = null;
	    mLogoutListener = null;
	    mLogoutResultListener = null;
	    mPendingIntent = null;
	    mReceiveListener = null;
	    mConnectListener = null;
	    logInfoListener = null;
	    initParams = null;
	    mProviderContext = null;
	    // After this, getInstance creates a new object. Code still holding the old reference keeps
	    // an instance whose fields are mostly null.
	    sInstance = null;
	}

    private CooperateController mCooperateController;

    private LiveStreamController mLiveStreamController;

	/**
	 * Auth parameters handed to the service on connect. getPersonInfo without a user id reads the
	 * user id from them.
	 */
	private YuntxAuthParameters initParams;
    /**
     * Stores the parameters before connecting, so getAuthParameters reflects them even when the
     * connection fails. Hands the incoming-call PendingIntent to the call controller, then returns
     * the service's connect result. A RemoteException gives false. mDispatcher must already be
     * set.
     */
    public boolean register(YuntxAuthParameters authParams){
        try {

            initParams = authParams;
            if(mCallController != null) {
                mCallController.setIncomingCallIntent(getCallPendingIntent());
            }
            return mDispatcher.connect(initParams);

        }catch (RemoteException e) {
            ECLogger.printErrStackTrace(TAG, e,"get RemoteException");
        }
        return false;
	}
    /**
     * Both logout listener fields persist until destroy. onLogoutResult therefore notifies
     * whichever listeners earlier logout or logoutForResult calls stored.
     */
    private ECDevice.OnLogoutListener mLogoutListener;
    private ECDevice.OnLogoutResultListener mLogoutResultListener;
	/**
	 * A null mode defaults to NOT_NOTIFY, and the mode is sent by enum name. Completion arrives
	 * later through onLogout or onLogoutResult on mServiceCallback. Without a dispatcher, the
	 * listener is called at once on the caller's thread.
	 */
	public void logout(ECDevice.NotifyMode mode , ECDevice.OnLogoutListener listener){
        mLogoutListener = listener;
	    if(mDispatcher != null) {
            try {
                if(mode == null) {
                    mode = ECDevice.NotifyMode.NOT_NOTIFY;
                }
                mDispatcher.disConnect(mode.name());
            } catch (RemoteException e) {
                ECLogger.printErrStackTrace(TAG, e,"get RemoteException");
            }
        }else {
            listener.onLogout();
        }
	}
	
	/**
	 * Same flow as logout, but it stores the result listener. Without a dispatcher, the listener
	 * is called immediately with code 170000 and an empty message.
	 */
	public void logoutForResult(ECDevice.NotifyMode mode , ECDevice.OnLogoutResultListener listener){
        mLogoutResultListener = listener;
        if(mDispatcher != null) {
            try {

                if(mode == null) {
                    mode = ECDevice.NotifyMode.NOT_NOTIFY;
                }
                mDispatcher.disConnect(mode.name());
            } catch (RemoteException e) {
                ECLogger.printErrStackTrace(TAG, e,"get RemoteException");
            }
        }else {
            listener.onLogout(170000, "");
        }
	}
	
	private MessagingController mMessagingController;
    /**
     * Unlike most getters, this one does not check mDispatcher. It returns null, with an error
     * log, before initController or after destroy.
     */
    public ECChatManager getECChatManager() {
    	if(mMessagingController == null) {
            ECLogger.e(TAG, "ECSDK not ready ECChatManager null");
    	}
        return mMessagingController;
    }
    
    private GroupController mGroupController;
    /**
     * Returns null without a dispatcher. Otherwise it returns the group controller, which is
     * itself null if initController has not run yet.
     */
    public ECGroupManager getECGroupManager() {
        if(mDispatcher == null) {
            ECLogger.e(TAG, "ECSDK not ready ECGroupManager null");
            return null;
        }
        return mGroupController;
    }

    /**
     * Same rule as the group getter; the desk manager is the CustomerServiceController built in
     * initController.
     */
    public ECDeskManager getECDeskManager() {
        if(mDispatcher == null) {
            ECLogger.e(TAG, "ECSDK not ready ECDeskManager null");
            return null;
        }
        return mCustomerServiceController;
    }
    /**
     * The VoIP call manager and the VoIP setup manager are the same CallController object. Both
     * are null when media support was not reported.
     */
    public ECVoIPCallManager getECVoIPCallManager(){
        if(mCallController == null) {
            ECLogger.e(TAG, "ECSDK not support ECVoIPCallManager null");
        }
        return mCallController;
    }

    public ECVoIPSetupManager getECVoIPSetupManager(){
        if(mCallController == null) {
            ECLogger.e(TAG, "ECSDK not support ECVoIPSetupManager null");
        }
        return mCallController;
    }

    /**
     * Both meeting getters return the same MeetingController through getMeetingController,
     * including its null check on the dispatcher.
     */
    public ECMeetingManager getECMeetingManager(){
        return getMeetingController();
    }
    public RongXinMeeting getRongXinMeeting() {
        return getMeetingController();
    }

    /**
     * Returns null without a dispatcher. Otherwise it returns whatever initCooper built, which is
     * null if cooperation was unsupported, the service was null, or the classes failed to load.
     */
    public ECCooperateManager getCooperateManager() {
        if(mDispatcher == null) {
            return null;
        }

        return mCooperateController;
    }

    /**
     * Null without a dispatcher. Otherwise the controller from initLiveStream, which may itself be
     * null.
     */
    public ECLiveStreamManager getLiveStreamManager() {
        if(mDispatcher == null) {
            return null;
        }

        return mLiveStreamController;
    }

    /**
     * Null without a dispatcher. Otherwise the manager from initShareMeeting, which may itself be
     * null.
     */
    public ECConferenceManager getECShareMeetingManager() {
        if (mDispatcher == null) {
            return null;
        }

        return mShareMeetingManager;
    }

    private LiveManager mLiveManager;
    /**
     * Null without a dispatcher. Otherwise the LiveManager from initRoom, which is null if the
     * room service was absent.
     */
    public ECLiveChatRoomManager getECLiveChatRoomManager() {

        if(mDispatcher == null) {
            return null;
        }
        return mLiveManager;
    }

    /**
     * Created only when both media and video are supported. destroy nulls it without calling any
     * teardown on it.
     */
    private VideoCaptureController mVideoCaptureController;
    
    public MeetingController getMeetingController() {
        if(mDispatcher == null) {
            ECLogger.e(TAG, "ECSDK not ready ECMeetingManager null");
            return null;
        }
        return mCoreMeetingController;
    }

    /**
     * Registers the stub below with the service. A RemoteException is only logged, which leaves no
     * callback registered and so no connection or message events.
     */
    private void initCallbackMethod() {
        try {
            if(mDispatcher != null) {
                mDispatcher.setServiceCallback(mServiceCallback);
            }
        } catch (RemoteException e) {
            ECLogger.printErrStackTrace(TAG, e,"get RemoteException on initCallbackMethod");
        }
    }


    /**
     * 设置私有云地址
     * @param serverIP
     * @param serverPort
     */
    public void setPrivateCloud(String serverIP, String serverPort){
        if (mDispatcher == null) {
            ECLogger.e(TAG," setPrivateCloud error , dispatcher null");
            return;
        }
        try {
            mDispatcher.setPrivateCloud(serverIP,serverPort);
        } catch (RemoteException e) {
            ECLogger.printErrStackTrace(TAG, e,"get RemoteException on setPrivateCloud");
        }
    }

    /**
     * Resets the locally stored server setup through SDKServerInitHelper with the application
     * context, then tells the service which environment to use. Without a dispatcher, neither step
     * happens.
     */
    public void switchServerEvn(boolean product){
        if (mDispatcher == null) {
            ECLogger.e(TAG," setPrivateCloud error , dispatcher null");
            return;
        }
        try {
            SDKServerInitHelper.resetServer(mContext);
            mDispatcher.switchServerEvn(product);
        } catch (RemoteException e) {
            ECLogger.printErrStackTrace(TAG, e,"get RemoteException on setPrivateCloud");
        }
    }
    /**
     * Forwarded unchanged to the service; a missing dispatcher or a remote failure is only logged.
     */
    public void setPullAllVersionRule(boolean pull) {
        if (mDispatcher == null) {
            ECLogger.e(TAG," setPullAllVersionRule error , dispatcher null");
            return;
        }
        try {
            mDispatcher.setPullAllVersionRule(pull);
        } catch (RemoteException e) {
            ECLogger.printErrStackTrace(TAG, e,"get RemoteException on setPrivateCloud");
        }
    }

    /**
     * The integer mode is passed through as is. Failures are only logged.
     */
    public void setMode(int mode) {
        if (mDispatcher == null) {
            ECLogger.e(TAG," setMode error , dispatcher null");
            return;
        }
        try {
            mDispatcher.setMode(mode);
        } catch (RemoteException e) {
            ECLogger.printErrStackTrace(TAG, e,"get RemoteException on setMode");
        }
    }


    /**
     * Maps the device type to the numeric string the service expects: ANDROID_PAD becomes "11",
     * ANDROID_LINE becomes "30", and anything else, including null, becomes "1". The mapping runs
     * first, but nothing is sent when the dispatcher is missing.
     */
    public void setCurrentDeviceType(ECDevice.AndroidDeviceType type) {
        int t = 1;
        if (type == ECDevice.AndroidDeviceType.ANDROID_PAD) {//PAD
            t = 11;
        } else if(type == ECDevice.AndroidDeviceType.ANDROID_LINE) {//Line
            t = 30;
        }else {//Phone
            t = 1;
        }

        if (mDispatcher == null) {
            ECLogger.e(TAG," setPullAllVersionRule error , dispatcher null");
            return;
        }
        try {
            mDispatcher.setCurrentDeviceType(t+"");
        } catch (RemoteException e) {
            ECLogger.printErrStackTrace(TAG, e,"get RemoteException on setCurrentDeviceType");
        }
    }


    /**
     * The three capability checks share one rule: false when there is no dispatcher or the query
     * throws. initController relies on this to skip the matching controllers.
     */
    public boolean isSupportMedia() {
        try {
            if(mDispatcher != null) {
                return mDispatcher.isSupportMedia();
            } else {
                ECLogger.e(TAG," isSupportMedia error , dispatcher null");
                return false;
            }
        } catch (RemoteException e) {
            ECLogger.printErrStackTrace(TAG, e,"get RemoteException on isSupportMedia");
        }
        return false;
    }

    public boolean isSupportVideo() {
        try {
            if(mDispatcher != null) {
                return mDispatcher.isSupportVideo();
            } else {
                ECLogger.e(TAG," isSupportVideo error , dispatcher null");
                return false;
            }
        } catch (RemoteException e) {
            ECLogger.printErrStackTrace(TAG, e,"get RemoteException on isSupportVideo");
        }
        return false;
    }

    public boolean isSupportMeeting() {
        try {
            if(mDispatcher != null) {
                return mDispatcher.isSupportMeeting();
            } else {
                ECLogger.e(TAG," isSupportMeeting error , dispatcher null");
                return false;
            }
        } catch (RemoteException e) {
            ECLogger.printErrStackTrace(TAG, e,"get RemoteException on isSupportMeeting");
        }
        return false;
    }



    /**
     * Template for the asynchronous requests below. Null or empty users report error 170002
     * immediately. If the service's return value passes isRetTrue, the users and listener are
     * parked in CallBackMgr under that serial number, and the reply comes through onGetUserState.
     * Otherwise the returned value itself becomes the error code, and a RemoteException becomes
     * 170013. mDispatcher must be set.
     */
    public void getUsersState(String[] users , ECDevice.OnGetUsersStateListener listener) {
        if(ECSDKUtils.isNullOrNil(users)) {
            ECLogger.e(TAG, "query user state error userid null");

            if(listener != null) {
                listener.onGetUsersState(ECSDKUtils.buildError(170002));
            }
            return;
        }

        int serialNumber;
        try {
            // RetValueSerialNumber wraps the integer the service returned, which carries either a
            // serial number or an error value.
            final RetValueSerialNumber retValueSerialNumber = RetValueSerialNumber.from(mDispatcher.getUserState(users));
            if(retValueSerialNumber.isRetTrue()) {
                CallBackMgr.putServiceCallback(retValueSerialNumber ,
                        new CallBackMgr.ServiceCallbackEntry(users , listener));
                return;
            }
            serialNumber = retValueSerialNumber.getRetvalue();
        } catch (RemoteException e) {
            ECLogger.printErrStackTrace(TAG, e,"get RemoteException on getUserState");
            serialNumber = 170013;
        }

        // With a null listener, an immediate failure is only visible in the log.
        if(listener != null) {
            listener.onGetUsersState(ECSDKUtils.buildError(serialNumber));
        }

    }

    /**
     * A null info reports 170002 with version 0. Accepted requests park the info and listener; the
     * real version is delivered later through onSyncPersonInfo. mDispatcher must be set.
     */
    public void setPersonInfo(PersonInfo info , ECDevice.OnSetPersonInfoListener listener) {
        if(info == null) {
            ECLogger.e(TAG, "set user info error info null");
            if(listener != null) {
                listener.onSetPersonInfoComplete(ECSDKUtils.buildError(170002) , 0);
            }
            return;
        }
        int serialNumber;
        try {
            final RetValueSerialNumber retValueSerialNumber = RetValueSerialNumber.from(mDispatcher.setPersonInfo(info));

            if(retValueSerialNumber.isRetTrue()) {
                CallBackMgr.putServiceCallback(retValueSerialNumber ,
                        new CallBackMgr.ServiceCallbackEntry(info , listener));
                return;
            }
            serialNumber = retValueSerialNumber.getRetvalue();
        } catch (RemoteException e) {
            ECLogger.printErrStackTrace(TAG, e,"get RemoteException on getUserState");
            serialNumber = 170013;
        }

        if(listener != null) {
            listener.onSetPersonInfoComplete(ECSDKUtils.buildError(serialNumber) , 0);
        }
    }

    /**
     * Requires register to have stored auth parameters, since their user id is read without a null
     * check.
     */
    public void getPersonInfo(ECDevice.OnGetPersonInfoListener listener) {
        getPersonInfo(getAuthParameters().getUserId() , listener);
    }

    /**
     * An empty or null user id reports 170002 with a null PersonInfo. The reply arrives through
     * onSyncPersonInfo, which picks this listener type by instanceof.
     */
    public void getPersonInfo(String info , ECDevice.OnGetPersonInfoListener listener) {
        if(ECSDKUtils.isNullOrNil(info)) {
            ECLogger.e(TAG, "get user info error info null");
            if(listener != null) {
                listener.onGetPersonInfoComplete(ECSDKUtils.buildError(170002) , null);
            }

            return;
        }
        int serialNumber;
        try {
            final RetValueSerialNumber retValueSerialNumber = RetValueSerialNumber.from(mDispatcher.getPersonInfo(info));
            if(retValueSerialNumber.isRetTrue()) {
                CallBackMgr.putServiceCallback(retValueSerialNumber ,
                        new CallBackMgr.ServiceCallbackEntry(info , listener));
                return;
            }
            serialNumber = retValueSerialNumber.getRetvalue();
        } catch (RemoteException e) {
            ECLogger.printErrStackTrace(TAG, e,"get RemoteException on getUserState");
            serialNumber = 170013;
        }
        if(listener != null) {
            listener.onGetPersonInfoComplete(ECSDKUtils.buildError(serialNumber) , null);
        }
    }


    /**
     * Takes no listener. A null options object is only logged, and the remote result is not
     * reported. mDispatcher must be set.
     */
    public void setNotifyOptions(ECNotifyOptions options) {
        if(options == null) {
            ECLogger.e(TAG, "init notify options fail");
            return;
        }

        try {
            mDispatcher.initNotifyOptions(options);
        } catch (RemoteException e) {
            ECLogger.printErrStackTrace(TAG, e, "get RemoteException on getUserState");
        }
    }


    /**
     * The presence type is sent by enum name. The parked entry carries no payload, only the
     * listener, and completion comes through onSyncPresenceType.
     */
    public void publishPresence(ECPresenceType type , ECDevice.OnSetPresenceListener listener) {
        if(type == null) {
            ECLogger.e(TAG, "set presence type fail , ECPresenceType null");
            if(listener != null) {
                listener.onSetPresence(ECSDKUtils.buildError(170002));
            }
            return;
        }

        int serialNumber;
        try {
            final RetValueSerialNumber retValueSerialNumber = RetValueSerialNumber.from(mDispatcher.setPresenceType(type.name()));
            if(retValueSerialNumber.isRetTrue()) {
                CallBackMgr.putServiceCallback(retValueSerialNumber ,
                        new CallBackMgr.ServiceCallbackEntry(null ,listener));
                return;
            }
            serialNumber = retValueSerialNumber.getRetvalue();
        } catch (RemoteException e) {
            ECLogger.printErrStackTrace(TAG, e, "get RemoteException on publishPresence");
            serialNumber = 170013;
        }
        if(listener != null) {
            listener.onSetPresence(ECSDKUtils.buildError(serialNumber));
        }
    }

    /**
     * Sends mode.ordinal(), so reordering the ECPresenceMode constants changes the value the
     * service receives. The reply comes through onSyncSetOnlineStateType to the same listener type
     * that publishPresence uses.
     */
    public void setOnlineSubState(ECDevice.ECPresenceMode mode , ECDevice.OnSetPresenceListener listener) {
        if(mode == null) {
            ECLogger.e(TAG, "set online state type fail , ECPresencemode null");
            if(listener != null) {
                listener.onSetPresence(ECSDKUtils.buildError(170002));
            }
            return;
        }
        int serialNumber;
        try {
            final RetValueSerialNumber retValueSerialNumber = RetValueSerialNumber.from(mDispatcher.setOnlineSubState(mode.ordinal()));
            if(retValueSerialNumber.isRetTrue()) {
                CallBackMgr.putServiceCallback(retValueSerialNumber ,
                        new CallBackMgr.ServiceCallbackEntry(null ,listener));
                return;
            }
            serialNumber = retValueSerialNumber.getRetvalue();
        } catch (RemoteException e) {
            ECLogger.printErrStackTrace(TAG, e, "get RemoteException on setonline state");
            serialNumber = 170013;
        }
        if(listener != null) {
            listener.onSetPresence(ECSDKUtils.buildError(serialNumber));
        }
    }


    /**
     * There is no input to validate. The reply comes through onSyncMultiDeviceState with a device
     * array; an immediate failure gives the listener only the error.
     */
    public void getOnlineMultiDevice(ECDevice.OnGetOnlineMultiDeviceListener listener) {
        int serialNumber;
        try {
            final RetValueSerialNumber retValueSerialNumber = RetValueSerialNumber.from(mDispatcher.getOnlineMultiDevice());
            if(retValueSerialNumber.isRetTrue()) {
                CallBackMgr.putServiceCallback(retValueSerialNumber ,
                        new CallBackMgr.ServiceCallbackEntry(null ,listener));
                return;
            }
            serialNumber = retValueSerialNumber.getRetvalue();
        } catch (RemoteException e) {
            ECLogger.printErrStackTrace(TAG, e, "get RemoteException on publishPresence");
            serialNumber = 170013;
        }

        if(listener != null) {
            listener.onGetOnlineMultiDevice(ECSDKUtils.buildError(serialNumber));
        }
    }

    /**
     * mDispatcher must be set; a RemoteException yields false.
     */
    public boolean isOnline(){
        try {
            return mDispatcher.isOnline();
        } catch (RemoteException e) {
            ECLogger.printErrStackTrace(TAG, e, "get RemoteException on isOnline");
        }
        return false;
    }

    public ECDevice.OnECDeviceConnectListener getConnectListener(){
	    return mConnectListener;
    }

    /**
     * Does nothing unless both the application context and the dispatcher exist. BQMM setup is
     * posted to the UI thread at once with the service key. Red-packet setup is posted 2000 ms
     * later with an empty key.
     */
    public void initialThirdPlugin(){
        Context appContext = YuntxApplicationContext.getContext();
        if(appContext == null || mDispatcher == null) {
            ECLogger.d(TAG , "initialThirdPlugin failed found context is null");
            return;
        }

        ECLogger.d(TAG, "init bqmm");
        ECHandlerHelper.postRunnOnUI(new PluginInitRunnable(new BQMMIniter(appContext) , getKey()));

        ECLogger.d(TAG, "init redpacketplugin");
        ECHandlerHelper.postDelayedRunnOnUI(new PluginInitRunnable(new RedPacketIniter(appContext) , "") , 2000);

    }

    /**
     * Forwarded only when a dispatcher exists; failures are logged.
     */
    public void setCycleKeepAlive(boolean c){
        if(mDispatcher != null) {
            try {
                mDispatcher.setCycleKeepAlive(c);
            }catch (RemoteException e) {
                ECLogger.printErrStackTrace(TAG, e, "get RemoteException on setCycleKeepAlive");
            }
        }
    }

    /**
     * Passes the foreground or background state to the service when a dispatcher exists.
     */
    public void setAndroidFrontToBack(boolean state) {
        if(mDispatcher != null) {
            try {
                mDispatcher.androidFrontToBack(state);
            } catch (RemoteException e) {
                ECLogger.printErrStackTrace(TAG, e , "get RemoteException on setAndroidFrontToBack");
            }
        }
    }

    /**
     * Returns the red-packet data string built by the service. An empty string covers both a
     * missing dispatcher and a remote failure.
     */
    public String getDataMap() {
        if(mDispatcher != null) {
            try {
                return mDispatcher.buildRedPacketData();
            } catch (RemoteException e) {
                ECLogger.printErrStackTrace(TAG, e ,"get RemoteException on getDataMap");
                return "";
            }
        }
        return "";
    }

    /**
     * Schedules only the BQMM plugin, using the caller's key instead of getKey, under the same
     * context and dispatcher guard as initialThirdPlugin.
     */
    protected void initBqmm(String key){

        Context appContext = YuntxApplicationContext.getContext();
        if(appContext == null || mDispatcher == null) {
            ECLogger.d(TAG , "initialThirdPlugin failed found context is null");
            return;
        }

        ECHandlerHelper.postRunnOnUI(new PluginInitRunnable(new BQMMIniter(appContext) , key));
    }
    /**
     * The three network setters share one return convention: 170003 without a dispatcher, -1 on a
     * RemoteException, and otherwise the service's own return value.
     */
    public int setHttpsPort(int mode, int port, int type){
        if(mDispatcher == null) {
            return 170003;
        }
        try {
            return mDispatcher.setHttpsPort(mode, port, type);
        }catch (RemoteException e) {
            ECLogger.printErrStackTrace(TAG, e ,"get RemoteException on setHttpsPort");
            return -1;
        }
    }

    /**
     * Forwards the three flags unchanged to the service and uses the return convention described
     * for setHttpsPort.
     */
    public int enableSecureTansport(boolean enable, boolean w, boolean localverify){
        if(mDispatcher == null) {
            return 170003;
        }
        try {
            return mDispatcher.enableSecureTansport(enable, w, localverify);
        }catch (RemoteException e) {
            ECLogger.printErrStackTrace(TAG, e ,"get RemoteException on enableSecureTansport");
            return -1;
        }
    }

    /**
     * The proxy settings, including the credentials, are passed straight to the service, with the
     * same return convention as setHttpsPort.
     */
    public int setNetworkProxy(String ip, int port, int proxyType, String username, String password, int dnsMode){
        if(mDispatcher == null){
            return 170003;
        }

        try {
            return mDispatcher.setNetworkProxy( ip, port, proxyType, username, password, dnsMode);
        }catch (RemoteException e) {
            ECLogger.printErrStackTrace(TAG, e ,"get RemoteException on setNetworkProxy");
            return -1;
        }
    }

    /**
     * Returns silently without a dispatcher; a remote failure is only logged.
     */
    public void setCLog(boolean enable, int level) {
        if(mDispatcher == null) {
            return;
        }

        try {
            mDispatcher.setCLog(enable, level);
        }catch (RemoteException e) {
            ECLogger.printErrStackTrace(TAG , e , "get RemoteException on enableSecureTansport");
        }
    }

    /**
     * Sends the token when a dispatcher exists; nothing is reported back to the caller.
     */
    public void reportHuaWeiToken(String token) {
        if(mDispatcher== null){
            return;
        }

        try {
            mDispatcher.reportHuaWeiToken(token);
        } catch (RemoteException e) {
            ECLogger.printErrStackTrace(TAG , e,"get RemoteException on reportHuaWeiToken");
        }
    }
    /**
     * Same pattern as reportHuaWeiToken, using the force variant of the remote call.
     */
    public void reportDeviceTokenForce(String token) {
        if(mDispatcher== null){
            return;
        }

        try {
            mDispatcher.reportDeviceTokenForce(token);
        } catch (RemoteException e) {
            ECLogger.printErrStackTrace(TAG , e,"get RemoteException on reportTokenForce");
        }
    }

    /**
     * An empty or null contact reports 170002. Accepted requests park the contact and listener,
     * and the reply comes through onSetDis. mDispatcher must be set.
     */
    public void setMuteNotification(final String contact, final boolean disturb , ECDevice.OnSetDisturbListener listener){
        if(ECSDKUtils.isNullOrNil(contact)) {
            if(listener != null) {
                listener.onResult(ECSDKUtils.buildError(170002));
            }
            return;
        }
        int serialNumber;
        try {
            final RetValueSerialNumber retValueSerialNumber = RetValueSerialNumber.from(mDispatcher.Disturb(contact, disturb));
            if(retValueSerialNumber.isRetTrue()) {
                CallBackMgr.putServiceCallback(retValueSerialNumber ,
                        new CallBackMgr.ServiceCallbackEntry(contact ,listener));
                return;
            }
            serialNumber = retValueSerialNumber.getRetvalue();
        } catch (RemoteException e) {
            ECLogger.printErrStackTrace(TAG, e, "get RemoteException on setDisturbByUserId");
            serialNumber = 170013;
        }
        if(listener != null) {
            listener.onResult(ECSDKUtils.buildError(serialNumber));
        }
    }

    /**
     * The detail value is forwarded unchanged. Accepted requests park only the listener under the
     * serial number. Immediate failures call onComplete with the error.
     */
    public void setPushDisplayDetail(final int detail, ECDevice.OnSetPushDisplayCompleteListener  listener){
        int serialNumber;
        try {
            final RetValueSerialNumber retValueSerialNumber = RetValueSerialNumber.from(mDispatcher.setPushDisplayDetail(detail));
            if(retValueSerialNumber.isRetTrue()) {
                CallBackMgr.putServiceCallback(retValueSerialNumber ,
                        new CallBackMgr.ServiceCallbackEntry(null ,listener));
                return;
            }
            serialNumber = retValueSerialNumber.getRetvalue();
        } catch (RemoteException e) {
            ECLogger.printErrStackTrace(TAG, e, "get RemoteException on setDisturbByUserId");
            serialNumber = 170013;
        }
        if(listener != null) {
            listener.onComplete(ECSDKUtils.buildError(serialNumber));
        }
    }

    /**
     * Unlike the network setters above, this returns -1 both when there is no dispatcher and when
     * the remote call fails.
     */
    public int setInternalDNS1(int mode , String host , int port , boolean isBalanceHttps) {
        if(mDispatcher == null ){
            return -1;
        }
        try {
            return mDispatcher.setInternalDNS1(mode ,host , port , isBalanceHttps);
        } catch (RemoteException e) {
            ECLogger.printErrStackTrace(TAG, e ,"get RemoteException on setInternalDNS1");
        }
        return -1;
    }

    /**
     * mDispatcher must be set; a remote failure is only logged.
     */
    public void setKeepAliveTimeout(int second ,int times){
        try {
            mDispatcher.setKeepAliveTimeout(second , times);
        } catch (RemoteException e) {
            ECLogger.printErrStackTrace(TAG, e ,"get RemoteException on setKeepAliveTimeout");
        }
    }

    /**
     * Same precondition as setKeepAliveTimeout.
     */
    public void setMediaPacketTimeout(int value){
        try {
            mDispatcher.setMediaPacketTimeout(value);
        } catch (RemoteException e) {
            ECLogger.printErrStackTrace(TAG, e ,"get RemoteException on setMediaPacketTimeout");
        }
    }

    /**
     * Returns the service's text for the code, or null when the remote call fails. mDispatcher
     * must be set.
     */
    public String queryErrorDescribe(int code) {
        try {
            return mDispatcher.queryErrorDescribe(code);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Affects only the callbacks that read isMainThread: OnReceivedMessage,
     * OnReceiveGroupNoticeMessage and onReceiveOfflineMessage. Every other callback always posts
     * to the UI thread.
     */
    public void setMessageRunOnUI(boolean flag){
        ECLogger.d(TAG, "setMessageRunOnUI = " + flag);
        isMainThread = flag;
    }



    /**
     * Registered with the service in initCallbackMethod. Its methods run on Binder threads. Most
     * of them repost to the UI thread via ECHandlerHelper and check the listener field again
     * inside the runnable, because destroy or a setter can null it in between.
     */
    private final IServiceCallback mServiceCallback = new IServiceCallback.Stub() {

        @Override
        public void onConnect() throws RemoteException {
            // Without a connect listener, success is broadcast under a package-scoped action and
            // permission, with the extras connect "0", code "200", an empty msg and
            // sdk_notify_option_type 8.
            if(mConnectListener == null) {

                Intent intent = new Intent(YuntxApplicationContext.getPackageName() + ".action.CONNECT_STATE");
                intent.putExtra("connect", "0");
                intent.putExtra("code", "200");
                intent.putExtra("msg", "");
                intent.putExtra("sdk_notify_option_type" , 8);

                if(mContext != null) {
                    mContext.sendBroadcast(intent, YuntxApplicationContext.getPackageName() + ".permission.CONNECT_STATE");
                }
                return;
            }
            if(mConnectListener != null){
                ECHandlerHelper.postRunnOnUI(new Runnable() {
                    @Override
                    public void run() {
                        if(mConnectListener != null) {
                            mConnectListener.onConnect();
                            // The listener receives both the plain onConnect and onConnectState
                            // with CONNECT_SUCCESS and a 200 error object.
                            mConnectListener.onConnectState(ECDevice.ECConnectState.CONNECT_SUCCESS, ECSDKUtils.buildError(200));
                        }
                    }
                });
            }
        }

        @Override
        public void onDisconnect(int code, String msg) throws RemoteException {
            // In the broadcast path, the connect extra is the state ordinal as a string. Code 100
            // maps to CONNECTING, and any other code maps to CONNECT_FAILED. The code and message
            // are also sent as strings.
            if(mConnectListener == null) {
                Intent intent = new Intent(YuntxApplicationContext.getPackageName() + ".action.CONNECT_STATE");
                intent.putExtra("connect", "" + ((code == 100) ? ECDevice.ECConnectState.CONNECTING : ECDevice.ECConnectState.CONNECT_FAILED).ordinal());
                intent.putExtra("code", "" + code);
                intent.putExtra("msg", "" + msg);
                intent.putExtra("sdk_notify_option_type" , 8);
                if(mContext != null) {
                    mContext.sendBroadcast(intent , YuntxApplicationContext.getPackageName() + ".permission.CONNECT_STATE");
                }
                return;
            }

            if(mConnectListener != null){
                // The error and state are built on the Binder thread before posting, so the
                // runnable uses fixed values. As in the broadcast path, code 100 means CONNECTING.
                final ECError er = ECSDKUtils.buildError(code ,msg);
                final ECDevice.ECConnectState mState = (code == 100) ? ECDevice.ECConnectState.CONNECTING : ECDevice.ECConnectState.CONNECT_FAILED;
                ECHandlerHelper.postRunnOnUI(new Runnable() {
                    @Override
                    public void run() {
                        if(mConnectListener != null) {
                            mConnectListener.onDisconnect(er);
                            mConnectListener.onConnectState(mState, er);
                        }
                    }
                });
            }
        }

        @Override
        public void onLogInfo(final String msg) throws RemoteException {
            // Log lines are always posted, and dropped if logInfoListener is null by the time the
            // runnable runs.
            ECHandlerHelper.postRunnOnUI(new Runnable() {
                @Override
                public void run() {
                if(logInfoListener != null) {
                    logInfoListener.onLogInfo(msg);
                }
                }
            });
        }

        @Override
        public void onJAVALogInfo(final String msg) throws RemoteException {
            // Same as onLogInfo, but for log lines from the Java side, routed to onJAVALogInfo.
            ECHandlerHelper.postRunnOnUI(new Runnable() {
                @Override
                public void run() {
                if(logInfoListener != null) {
                    logInfoListener.onJAVALogInfo(msg);
                }
                }
            });
        }

        @Override
        public void onSetDis(int serialNum, int error) throws RemoteException {
            // Looks up the entry that setMuteNotification parked under this serial number. The
            // instanceof check makes sure the serial number belongs to that kind of request; a
            // missing or mismatched entry only logs an error and drops the reply.
            CallBackMgr.ServiceCallbackEntry callback = CallBackMgr.getServiceCallback(serialNum);
            if(callback != null && callback.listener instanceof ECDevice.OnSetDisturbListener) {
                final ECDevice.OnSetDisturbListener l = (ECDevice.OnSetDisturbListener)callback.listener;
                ECHandlerHelper.postRunnOnUI(new Runnable() {
                    @Override
                    public void run() {
                        l.onResult(ECSDKUtils.buildError(error));
                    }
                });
                ECLogger.d(TAG, "notify UI success serialNum %d" , serialNum);
            }else {
                ECLogger.e(TAG, "notify UI error callback null");
            }
        }

        @Override
        public void onLogout() throws RemoteException {
            // Fires only if logout or logoutForResult previously stored a plain logout listener.
            if(mLogoutListener != null) {
                ECHandlerHelper.postRunnOnUI(new Runnable() {
                    @Override
                    public void run() {
                        if(mLogoutListener != null) {
                            mLogoutListener.onLogout();
                        }
                    }
                });
            }
        }

        /**
         * 类似 onLogout，但是多了参数
         */
        @Override
        public void onLogoutResult(int serialNum, int statusCode, String message) throws RemoteException {
            // Notifies the result listener with the status and message, then the plain logout
            // listener. Each is posted separately, and each is rechecked for null on the UI
            // thread.
            if(mLogoutResultListener != null){
                ECHandlerHelper.postRunnOnUI(new Runnable() {
                    @Override
                    public void run() {
                        if(mLogoutResultListener != null){
                            mLogoutResultListener.onLogout(statusCode, message);
                        }
                    }
                });
            }
            if(mLogoutListener != null){
                ECHandlerHelper.postRunnOnUI(new Runnable() {
                    @Override
                    public void run() {
                        if(mLogoutListener != null){
                            mLogoutListener.onLogout();
                        }
                    }
                });
            }

        }

        @Override
        public void onGetUserState(int serialNum, int error, ECUserState[] state)
                throws RemoteException {
            // Matches the entry that getUsersState parked. The state array is passed to the
            // listener as received.
            CallBackMgr.ServiceCallbackEntry callback = CallBackMgr.getServiceCallback(serialNum);
            if(callback != null && callback.listener instanceof ECDevice.OnGetUsersStateListener) {
                final ECDevice.OnGetUsersStateListener l = (ECDevice.OnGetUsersStateListener)callback.listener;
                ECHandlerHelper.postRunnOnUI(new Runnable() {
                    @Override
                    public void run() {
                        l.onGetUsersState(ECSDKUtils.buildError(error), state);
                    }
                });
                ECLogger.d(TAG, "notify UI success serialNum %d" , serialNum);
            }else {
                ECLogger.e(TAG, "notify UI error callback null");
            }

        }

        @Override
        public void onSoftVersion(final String msg) throws RemoteException {
            ECLogger.d(TAG, "onSoftVersion");
            // Forwarded with a fixed second argument of 2; nothing is delivered without a chat
            // listener.
            if(mReceiveListener != null) {
                ECHandlerHelper.postRunnOnUI(new Runnable() {
                    @Override
                    public void run() {
                        ECLogger.d(TAG, "onSoftVersion run on UI");
                        if(mReceiveListener != null) {
                            mReceiveListener.onSoftVersion(msg, 2);
                        }
                    }
                });
            }
        }

        @Override
        public void onSyncPersonInfo(int serialNum, int error, final int version, PersonInfo personInfo)
                throws RemoteException {
            // One service event serves both setPersonInfo and getPersonInfo. The stored listener's
            // type decides between them: a set listener receives the version, a get listener
            // receives the PersonInfo.
            CallBackMgr.ServiceCallbackEntry callback = CallBackMgr.getServiceCallback(serialNum);
            if(callback != null && callback.listener instanceof ECDevice.OnSetPersonInfoListener) {
                final ECDevice.OnSetPersonInfoListener l = (ECDevice.OnSetPersonInfoListener)callback.listener;
                ECHandlerHelper.postRunnOnUI(new Runnable() {
                    @Override
                    public void run() {
                        l.onSetPersonInfoComplete(ECSDKUtils.buildError(error) , version);
                    }
                });
                ECLogger.d(TAG, "notify UI success serialNum %d" , serialNum);
            }else if(callback != null && callback.listener instanceof ECDevice.OnGetPersonInfoListener) {
                final ECDevice.OnGetPersonInfoListener l = (ECDevice.OnGetPersonInfoListener)callback.listener;
                ECHandlerHelper.postRunnOnUI(new Runnable() {
                    @Override
                    public void run() {
                        l.onGetPersonInfoComplete(ECSDKUtils.buildError(error) , personInfo);
                    }
                });
                ECLogger.d(TAG, "notify UI success serialNum %d" , serialNum);
            }else {
                ECLogger.e(TAG, "notify UI error callback null");
            }
        }

        @Override
        public void onSyncPresenceType(int serialNum, int error) throws RemoteException {
            // Completes publishPresence requests; only the error is passed on.
            CallBackMgr.ServiceCallbackEntry callback = CallBackMgr.getServiceCallback(serialNum);
            if(callback != null && callback.listener instanceof ECDevice.OnSetPresenceListener) {
                final ECDevice.OnSetPresenceListener l = (ECDevice.OnSetPresenceListener)callback.listener;
                ECHandlerHelper.postRunnOnUI(new Runnable() {
                    @Override
                    public void run() {
                        l.onSetPresence(ECSDKUtils.buildError(error));
                    }
                });
                ECLogger.d(TAG, "notify UI success serialNum %d" , serialNum);
            }else {
                ECLogger.e(TAG, "notify UI error callback null");
            }
        }

        @Override
        public void onSyncSetOnlineStateType(int serialNum, int error) throws RemoteException {
            // Completes setOnlineSubState requests, which park the same listener type as
            // publishPresence.
            CallBackMgr.ServiceCallbackEntry callback = CallBackMgr.getServiceCallback(serialNum);
            if(callback != null && callback.listener instanceof ECDevice.OnSetPresenceListener) {
                final ECDevice.OnSetPresenceListener l = (ECDevice.OnSetPresenceListener)callback.listener;
                ECHandlerHelper.postRunnOnUI(new Runnable() {
                    @Override
                    public void run() {
                        l.onSetPresence(ECSDKUtils.buildError(error));
                    }
                });
                ECLogger.d(TAG, "notify UI success serialNum %d" , serialNum);
            }else {
                ECLogger.e(TAG, "notify UI error callback null");

            }
        }

        @Override
        public void onSyncMultiDeviceState(int serialNum, int error, final List<ECMultiDeviceState> deviceList)
                throws RemoteException {
            CallBackMgr.ServiceCallbackEntry callback = CallBackMgr.getServiceCallback(serialNum);
            if(callback != null && callback.listener instanceof ECDevice.OnGetOnlineMultiDeviceListener) {
                final ECDevice.OnGetOnlineMultiDeviceListener l = (ECDevice.OnGetOnlineMultiDeviceListener)callback.listener;
                ECHandlerHelper.postRunnOnUI(new Runnable() {
                    @Override
                    public void run() {
                        // A null device list becomes an empty array, so the listener never
                        // receives null here.
                        l.onGetOnlineMultiDevice(ECSDKUtils.buildError(error), deviceList != null ? deviceList.toArray(new ECMultiDeviceState[deviceList.size()]) : new ECMultiDeviceState[0]);
                    }
                });
                ECLogger.d(TAG, "notify UI success serialNum %d" , serialNum);
            }else {
                ECLogger.e(TAG, "notify UI error callback null");

            }
        }

        @Override
        public boolean OnReceivedMessage(final ECMessage msg)
                throws RemoteException {
            // Takes one snapshot of the listener, so the same object is used for both the check
            // and the delivery even if the field changes meanwhile.
            final OnChatReceiveListener r = mReceiveListener;
            // 这里处理接受远程事件
            if(r != null) {

                if(isMainThread){
                    ECHandlerHelper.postRunnOnUI(new Runnable() {
                        @Override
                        public void run() {
                            if(r != null) {
                                r.OnReceivedMessage(msg);
                            }
                        }
                    });
                }else{
                    if(r != null) {
                        r.OnReceivedMessage(msg);
                    }
                }
                // True tells the service that a listener took the message, whether it was
                // delivered now or only queued for the UI thread. False means no listener was set.
                return true;
            }

            ECLogger.d(TAG, "OnReceivedMessage mReceiveListener "+mReceiveListener);
            ECLogger.d(TAG, "OnReceivedMessage "+Thread.currentThread().getName());

            return false;
        }

        @Override
        public void onReceiveMessageNotify(final NoticeEntry notify)
                throws RemoteException {

            // Forwards only values of type ECMessageNotify; other notice values and null entries
            // are dropped without a log.
            if(mReceiveListener != null && notify != null && notify.getValue() instanceof ECMessageNotify) {

                ECHandlerHelper.postRunnOnUI(new Runnable() {
                    @Override
                    public void run() {
                        if(mReceiveListener != null) {
                            mReceiveListener.onReceiveMessageNotify((ECMessageNotify) notify.getValue());
                        }
                    }
                });
            }
        }

        @Override
        public void OnReceiveGroupNoticeMessage(final NoticeEntry entry)
                throws RemoteException {

            if(mReceiveListener != null) {
                // A null entry or a value of another type still reaches the listener, as a null
                // message, rather than being skipped.
                final ECGroupNoticeMessage msg;
                if(entry != null && entry.getValue() instanceof ECGroupNoticeMessage) {
                    msg = (ECGroupNoticeMessage) entry.getValue();
                }else {
                    msg = null;
                }

                if(isMainThread){
                    ECHandlerHelper.postRunnOnUI(new Runnable() {
                        @Override
                        public void run() {
                            if(mReceiveListener != null) {
                                mReceiveListener.OnReceiveGroupNoticeMessage(msg);
                            }
                        }
                    });
                }else{
                    if(mReceiveListener != null) {
                        mReceiveListener.OnReceiveGroupNoticeMessage(msg);
                    }
                }
            }
        }

        @Override
        public void onOfflineMessageCount(final int count) throws RemoteException {
            // The count is passed through unchanged on the UI thread.
            if(mReceiveListener != null){
                ECHandlerHelper.postRunnOnUI(new Runnable() {
                    @Override
                    public void run() {
                        if(mReceiveListener != null){
                            mReceiveListener.onOfflineMessageCount(count);
                        }
                    }
                });
            }
        }

        @Override
        public int onGetOfflineMessage() throws RemoteException {
            // Runs synchronously on the Binder thread because the service needs the integer
            // answer. Returns -1 when no chat listener is set.
            return mReceiveListener != null ? mReceiveListener.onGetOfflineMessage() : -1;
        }

        @Override
        public boolean onReceiveOfflineMessage(final List<ECMessage> msgs)
                throws RemoteException {
            // Same snapshot and delivery rules as OnReceivedMessage, applied to the whole list.
            // Returns true whenever a listener exists.
            final OnChatReceiveListener r = mReceiveListener;
            if(r != null) {
                if(isMainThread){
                    ECHandlerHelper.postRunnOnUI(new Runnable() {
                        @Override
                        public void run() {
                            ECLogger.d(TAG, "onReceiveOfflineMessage mReceiveListener "+mReceiveListener);
                            if(r != null) {
                                r.onReceiveOfflineMessage(msgs);
                            }
                        }
                    });
                }else{
                    ECLogger.d(TAG, "onReceiveOfflineMessage mReceiveListener "+mReceiveListener);
                    if(r != null) {
                        r.onReceiveOfflineMessage(msgs);
                    }
                }
                return true;
            }
            ECLogger.d(TAG, "onReceiveOfflineMessage mReceiveListener err is "+mReceiveListener);
            return false;
        }

        @Override
        public void onReceiveOfflineMessageCompletion() throws RemoteException {
            // Signals the end of the offline batch; it is always posted to the UI thread.
            if(mReceiveListener != null){
                ECHandlerHelper.postRunnOnUI(new Runnable() {
                    @Override
                    public void run() {
                        if(mReceiveListener != null) {
                            mReceiveListener.onReceiveOfflineMessageCompletion();
                        }
                    }
                });
            }
        }

        @Override
        public void onServicePersonVersion(final int version)
                throws RemoteException {
            // The version number is forwarded on the UI thread when a chat listener exists.
            if(mReceiveListener != null) {
                ECHandlerHelper.postRunnOnUI(new Runnable() {
                    @Override
                    public void run() {
                        if(mReceiveListener != null) {
                            mReceiveListener.onServicePersonVersion(version);
                        }
                    }
                });
            }
        }

        @Override
        public boolean onReceiveDeskMessage(final ECMessage msg) throws RemoteException {
            // Always posted to the UI thread, whatever isMainThread says. Returns true once the
            // message is queued, and false when there is no chat listener.
            if(mReceiveListener != null){
                ECHandlerHelper.postRunnOnUI(new Runnable() {
                    @Override
                    public void run() {
                        if(mReceiveListener != null) {
                            mReceiveListener.onReceiveDeskMessage(msg);
                        }
                    }
                });
                return true;
            }
            return false;
        }

		@Override
		public void initThirdPlugin(boolean bqmm, boolean redpacket)
				throws RemoteException {	
            // Unlike initialThirdPlugin, this path does not check mDispatcher; getKey then yields
            // an empty string. BQMM is posted immediately, and red-packet setup follows 2000 ms
            // later.
            Context appContext = YuntxApplicationContext.getContext();
            if(appContext == null) {
            	return;
            }
			ECHandlerHelper.postRunnOnUI(new PluginInitRunnable(new BQMMIniter(appContext),getKey()));
            ECLogger.d(TAG, "begin post init redpacket runnable");
            ECHandlerHelper.postDelayedRunnOnUI(new PluginInitRunnable(new RedPacketIniter(appContext) , "") , 2000);
		}
        
    };


}
