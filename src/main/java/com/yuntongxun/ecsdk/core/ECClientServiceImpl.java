/*
 * Drives SDK start-up and shutdown on the Java side. initialize loads the native interface and
 * obtains the ECCoreControlManager singleton, recording a failure instead of throwing so callers
 * can read it from getInitControlManagerError. notifyConnectChanged forwards network changes to
 * the manager only once it exists. destroy tears down the manager, push core and audio recorder,
 * then clears all state so initialize may run again.
 */
package com.yuntongxun.ecsdk.core;

import android.content.Context;

import com.yuntongxun.ecsdk.core.base.im.AudioRecordManager;
import com.yuntongxun.ecsdk.core.debug.ECLogger;
import com.yuntongxun.ecsdk.core.jni.NativeInterface;
import com.yuntongxun.ecsdk.core.network.YuntxPushCore;
import com.yuntongxun.ecsdk.core.platformtools.ECSDKUtils;
import com.yuntongxun.ecsdk.core.platformtools.NetStatusUtil;
import com.yuntongxun.ecsdk.exception.ECClientException;

public class ECClientServiceImpl {

	private static final String TAG = ECLogger.getLogger(ECClientServiceImpl.class);

	private Context mContext;
	
	private ECCoreControlManager mCoreControlManager;

	private Exception mInitControlManagerError;

	public void initialize(Context context) {

		// A non-null mContext doubles as the "already initialised" flag. The context is stored
		// even if native setup then fails, so calling again requires destroy() first.
		if (mContext != null) {
			throw new RuntimeException("Service initialize() double-called");
		}

		if (context == null) {
			throw new IllegalArgumentException("Context cannot be null");
		}

		mContext = context;

		try {

			NativeInterface.init();

			mCoreControlManager = ECCoreControlManager.getInstance(context);

		} catch (ECClientException e) {
			ECLogger.printErrStackTrace(TAG, e, "get ECClientException");

			// On failure mCoreControlManager stays null, which turns notifyConnectChanged into a
			// log-only call.
			mInitControlManagerError = e;
		}catch (UnsatisfiedLinkError e) {
            // A missing or mismatched native library is wrapped in ECClientException, so callers
            // see one error type for both failure kinds.
            mInitControlManagerError = new ECClientException(e.getMessage());
        }

	}

	public void destroy() {
		ECLogger.e(TAG, "[ECClientServiceImpl - destroy] ECClientServiceImpl destroy.");

		if (mCoreControlManager != null) {
			mCoreControlManager.destroy();
			mCoreControlManager = null;
		}

		YuntxPushCore.destroy();
		
		AudioRecordManager.release();

		// Clearing mContext is what allows initialize() to be called again.
		mContext = null;
		mInitControlManagerError = null;
	}

	public void notifyConnectChanged() {

		try {
			boolean haveConnection = NetStatusUtil.isConnected(mContext);
			int netType = NetStatusUtil.transferNetType(mContext);
			ECLogger.d(TAG, "[notifyApnEvents] tell so the network changed.");
			ECLogger.d(TAG,
					"[notifyApnEvents] netType %d , haveConnection %b , reconnect true ",
					netType, haveConnection);

			// The connection state is read and logged even when no manager exists. The network
			// type is read again just before it is forwarded.
			if (handleCheckAction()) {
				int ntype = NetStatusUtil.transferNetType(mContext);
				mCoreControlManager.onNetworkChanged(ntype, -1,
						ECSDKUtils.getHostIp());
			}
		} catch (Exception e) {
			// Any exception is printed and swallowed, so a network-change notification never
			// propagates an error to its caller.
			e.printStackTrace();
		}
	}

	private boolean handleCheckAction() {
		return mCoreControlManager != null;
	}


	public ECCoreControlManager getCoreControlManager() {
		return mCoreControlManager;
	}
	
	public Exception getInitControlManagerError() {
		return mInitControlManagerError;
	}
}
