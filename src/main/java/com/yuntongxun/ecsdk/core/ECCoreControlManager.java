/*
 * Brings up the native SDK core and its plug-ins as a process-wide singleton. getInstance builds a
 * manager, runs initialize, and publishes it only on success, so a failure leaves sInstance null
 * and the next call retries. initialize checks the native version, checks media permission and the
 * audio context when media is supported, and starts the native core. It then starts the chat,
 * media, meeting, live-stream, share-meeting and live chat room plug-ins and finally reports the
 * current network. The plug-in flags record what started so destroy() releases only those.
 */
package com.yuntongxun.ecsdk.core;

import android.content.Context;
import android.util.Log;

import com.yuntongxun.ecsdk.booter.CoreServiceHelper;
import com.yuntongxun.ecsdk.core.debug.DebuggerTrace;
import com.yuntongxun.ecsdk.core.debug.ECLogger;
import com.yuntongxun.ecsdk.core.jni.IVoIPNative;
import com.yuntongxun.ecsdk.core.jni.NativeInterface;
import com.yuntongxun.ecsdk.core.jni.live.LiveStreamProcesser;
import com.yuntongxun.ecsdk.core.network.YuntxPushCore;
import com.yuntongxun.ecsdk.core.platformtools.ECSDKUtils;
import com.yuntongxun.ecsdk.core.platformtools.NetStatusUtil;
import com.yuntongxun.ecsdk.core.platformtools.PermissionWorker;
import com.yuntongxun.ecsdk.core.service.CooperServiceStub;
import com.yuntongxun.ecsdk.core.service.LiveServiceRPC;
import com.yuntongxun.ecsdk.core.service.LiveStreamServiceStub;
import com.yuntongxun.ecsdk.core.service.ShareMeetingCallBackHandler;
import com.yuntongxun.ecsdk.core.service.ShareMeetingProxyImpl;
import com.yuntongxun.ecsdk.core.setup.SDKVersion;
import com.yuntongxun.ecsdk.core.storage.ConfigFileStorage;
import com.yuntongxun.ecsdk.exception.ECClientException;
import com.yuntongxun.ecsdk.platformtools.ECLBSManager;

public class ECCoreControlManager {

	public static final String TAG = ECLogger
			.getLogger(ECCoreControlManager.class);

	Context mContext;
	/**
	 * volatile, so the double-checked read in getInstance outside the lock sees a fully assigned
	 * manager.
	 */
	static volatile ECCoreControlManager sInstance = null;

	boolean mInitChatPlugin = false;
	boolean mInitMediaPlugin = false;
	boolean mInitMeetingPlugin = false;

	private ECCoreControlManager(Context context) {
		mContext = context;
		ECLogger.v(TAG, "ECCoreControlManager constructor ");
	}

	protected static ECCoreControlManager getInstance(Context context)
			throws ECClientException {
		Log.e("devtrace", "ECCoreControlManager [getInstance] " + sInstance);
		if (sInstance == null) {
			synchronized (ECCoreControlManager.class) {
				if (sInstance == null) {
					ECCoreControlManager manager = new ECCoreControlManager(context);

					Log.e("devtrace", "ECCoreControlManager [getInstance] 2 "
							+ manager);
					try {
						manager.initialize();
					} catch (ECClientException e) {
						// ECClientException is rethrown unchanged, and any other exception is
						// wrapped in one carrying its message. Either way sInstance is not
						// assigned.
						throw e;
					} catch (Exception e) {
						throw new ECClientException(e.getMessage());
					}
					// Assigned only after initialize returns, so a partly initialised manager is
					// never visible to other threads.
					sInstance = manager;
				}
			}
		}
		return sInstance;
	}

	protected void initialize() throws ECClientException {

		DebuggerTrace.initTraceFlag();

		CoreServiceHelper.exit(mContext, false);

		// 检测是否builder匹配正确
		getNativeVersion();

		// A failed media permission check throws out of initialize before the native core is
		// started.
		if (SDKVersion.isSupportMedia()) {
			checkMediaPermission();

			int ret = IVoIPNative.setAudioContext(mContext);
			ECLogger.d(TAG, "setAudioContext ret %d", ret);
		}

		// 初始化核心
		NativeInterface.initialize();
		Log.e(TAG, "[initialize]");

		// 初始化JAVA native Handler
		initNativeServiceImpl();
		NativeInterface.setEncryptEnabled(true);
		
		ECLBSManager.setLocationCache(-1000, -1000, -1000,1);

		// Ends by reporting the current network with subtype -1, the same call
		// notifyConnectChanged makes later.
		onNetworkChanged(NetStatusUtil.transferNetType(mContext), -1,
				ECSDKUtils.getHostIp());
	}

	private void getNativeVersion() throws ECClientException {
		try {
			SDKVersion.setVersion(NativeInterface.getVersion());
		} catch (UnsatisfiedLinkError e) {
			ECLogger.printErrStackTrace(TAG, e, "get UnsatisfiedLinkError");
			throw new ECClientException(
					"so must equals jar version please check it");
		}
	}

	private void checkMediaPermission() throws ECClientException {
		try {
			PermissionWorker.checkMediaPermission(mContext,
					SDKVersion.isOnlyVoice() ? false : true);
		} catch (Exception e) {
			ECLogger.printErrStackTrace(TAG, e, "get Exception");
			throw new ECClientException(e.getMessage());

		}
	}

	/**
	 * Only Exception is caught: the first plug-in to throw is logged and the later ones are
	 * skipped, while initialize carries on. Each flag is true only for a plug-in whose init
	 * returned true.
	 */
	private void initNativeServiceImpl() {
		try {
			NativeCallBackHandler.init(mContext).setOnAuthListener(
					YuntxPushCore.getAutoAuth());

			mInitChatPlugin = IMPluginController.init();

			if (SDKVersion.isSupportMedia()) {
				mInitMediaPlugin = MediaPluginController.init();
			}

			// The meeting plug-in needs the media plug-in's call service, so it starts only after
			// media init succeeded and when the SDK is not voice-only.
			if (mInitMediaPlugin && !SDKVersion.isOnlyVoice()) {
				mInitMeetingPlugin = MeetingPluginController.init(MediaPluginController.getCallService());
			}

			initLiveStreamSDK();
			initShareMeetingSDK();
			initLiveChatRoom();
		} catch (Exception e) {
			ECLogger.printErrStackTrace(TAG, e,
					"get Exception on initNativeServiceImpl");
		}
	}

	/**
	 * Not called from initialize. Linkage errors are logged rather than thrown, so the SDK still
	 * runs when this optional module's classes or library are absent.
	 */
	public static void initCooperSDK() {
		try {
			YuntxPushCore.setCooperServiceStub(new CooperServiceStub());
		} catch (UnsatisfiedLinkError e) {
			ECLogger.printErrStackTrace(TAG, e,
					"get Exception on initCooperateSDK");
		} catch (NoClassDefFoundError e) {
			ECLogger.printErrStackTrace(TAG, e,
					"get NoClassDefFoundError on initCooperateSDK");
		}
	}

	/**
	 * Linkage errors are caught as in initCooperSDK. The stub is registered with the push core
	 * before its native implementation is attached.
	 */
	public static void initLiveStreamSDK() {
		try {
			LiveStreamServiceStub streamService = new LiveStreamServiceStub();
			YuntxPushCore.setLiveStreamServiceStub(streamService);
			streamService.setServiceImpl(LiveStreamProcesser.init(YuntxPushCore.getContext()));
		} catch (UnsatisfiedLinkError e) {
			ECLogger.printErrStackTrace(TAG, e,
					"get Exception on initLiveStreamSDK");
		} catch (NoClassDefFoundError e) {
			ECLogger.printErrStackTrace(TAG, e,
					"get NoClassDefFoundError on initLiveStreamSDK");
		}
	}

	public static void initShareMeetingSDK() {
		try {
			ShareMeetingProxyImpl serviceImpl = new ShareMeetingProxyImpl();
			YuntxPushCore.setShareMeetingServiceStub(serviceImpl);

			ECLogger.d(TAG, "initShareMeetingSDK");
			// Native share-meeting callbacks are routed to the callback object owned by the proxy
			// just registered.
			ShareMeetingCallBackHandler.init(YuntxPushCore.getContext()).setAsyncImpl(serviceImpl.getCallBack());
		} catch (UnsatisfiedLinkError e) {
			ECLogger.printErrStackTrace(TAG, e,
					"get Exception on initShareMeetingSDK");
		} catch (NoClassDefFoundError e) {
			ECLogger.printErrStackTrace(TAG, e,
					"get NoClassDefFoundError on initShareMeetingSDK");
		}
	}

	private void initLiveChatRoom() {
		try {
			LiveServiceRPC rpc = new LiveServiceRPC();
			YuntxPushCore.setLiveChatRoom(rpc);
			NativeLiveChatRoomImpl liveService = NativeLiveChatRoomImpl.init();
			liveService.setCallBack(rpc.getLiveCallBack());
			if(liveService != null) {
				rpc.setCoreImpl(liveService);
			}

		} catch (UnsatisfiedLinkError e) {
			ECLogger.printErrStackTrace(TAG, e,
					"get Exception on initLiveChatRoomSDK");
		} catch (NoClassDefFoundError e) {
			ECLogger.printErrStackTrace(TAG, e,
					"get NoClassDefFoundError on initLiveChatRoomSDK");
		}
	}

	/**
	 * The native core is uninitialised first, even when no singleton is published. After that,
	 * each plug-in is destroyed only if its flag shows it started.
	 */
	public void destroy() {
		ECLogger.d(TAG, "[destroy] release .");

		// 1.直接释放NTS核心和service存储的句柄
		NativeInterface.unInitialize();

		if (sInstance == null) {
			return;
		}

		// 2. 释放音视频和会议模块
		if (mInitChatPlugin) {
			IMPluginController.destroy();
		}
		
		if(mInitMediaPlugin) {
			MediaPluginController.destroy();
		}

		if (mInitMeetingPlugin) {
			try {
				// The current call is released before the meeting plug-in is torn down; any
				// failure is ignored so teardown continues.
				MediaPluginController.getCallService().releaseCurrentCall();
			} catch (Exception ignore) {
			}
			MeetingPluginController.destroy();
		}
		
		sInstance = null;
	}

	/**
	 * 通知SDK网络变化状态
	 * 
	 * @param networkType
	 *            网络类型
	 * @param subType
	 *            网络子类型
	 * @param ip
	 *            网络IP地址
	 */
	public void onNetworkChanged(int networkType, int subType, String ip) {
		try {
			ECLogger.i(TAG, "[setNetworkType] type: " + networkType
					+ ", subtype: " + subType + ", ip: " + ip);
		} catch (Exception e) {
			ECLogger.printErrStackTrace(TAG, e, "get Exception");
		}
	 
		// Forwards the values unchanged, with an empty string as the last argument.
		NativeInterface.setNetworkType(networkType, subType, ip, "");
	}

	public void setPrivateCloud(String imgUrl,String attImgUrl) {
		// storage keys: 23 = image url, 24 = attachment url
		ConfigFileStorage.getConfigFileStorage().set(23, imgUrl);
		ConfigFileStorage.getConfigFileStorage().set(24, attImgUrl);

		ECLogger.d(TAG, "setPrivateCloud %s , %s",imgUrl,attImgUrl);
	}

	public enum ServerType {
		PRODUCE, SANDBOX
	}

	public void setSandbox(boolean sandbox) {
		// The environment can only be switched before login. While a manager exists and the push
		// core is online, the call is logged and ignored. Otherwise the enum name, "SANDBOX" or
		// "PRODUCE", is stored.
		if (sInstance != null && YuntxPushCore.isOnline()) {
			ECLogger.e(TAG,
					"switch sandbox error ,must call method before ECDevice.login()");
			return;
		}

		ServerType type = sandbox ? ServerType.SANDBOX : ServerType.PRODUCE;
		// storage key 32 = environment type
		ConfigFileStorage.getConfigFileStorage().set(32, type.name());
	}
}
