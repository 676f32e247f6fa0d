/*
 * Forwards live-stream calls from the application to a remote live-stream service and brings the
 * service's network reports back to one listener on the UI thread. The constructor registers a
 * callback stub with the service, and destory removes it and drops the listener. The calls in
 * between turn a RemoteException into a fixed result instead of throwing: 0 from createLiveStream
 * and 170013 from the rest. Views never cross to the service; only an identity string does.
 */
package com.yuntongxun.ecsdk.core;

import android.os.RemoteException;
import android.view.View;

import com.yuntongxun.ecsdk.ECLiveStreamManager;
import com.yuntongxun.ecsdk.OnLiveStreamListener;
import com.yuntongxun.ecsdk.core.debug.ECLogger;
import com.yuntongxun.ecsdk.core.service.ILiveStreamService;
import com.yuntongxun.ecsdk.core.service.ILiveStreamServiceCallBack;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;

/**
 * The client side of live streams; the view is kept by the stream and only its identity goes to
 * the service.
 */
public class LiveStreamController implements ECLiveStreamManager {

    private static final String TAG = ECLogger.getLogger(LiveStreamController.class);

    private final ILiveStreamService mService;
    /**
     * Set by setOnLiveStreamListener and cleared by destory, possibly while a service report is
     * being handled, so the callback reads it only once into a local.
     */
    private OnLiveStreamListener mListener;

    public LiveStreamController(DispatchController dispatch, ILiveStreamService service) {
        mService = service;
        try {
            // A failed registration is only logged, so calls still go through but no network
            // reports arrive.
            mService.setCallback(mCallBack);
        } catch (RemoteException e) {
            ECLogger.printErrStackTrace(TAG, e, "get RemoteException on setCallback");
        }
    }

    public void destory() {
        try {
            mService.unRegisterCallBack(mCallBack);
        } catch (RemoteException e) {
            ECLogger.printErrStackTrace(TAG, e, "get RemoteException on unRegisterCallBack");
        }
        mListener = null;
    }

    @Override
    public long createLiveStream() {
        try {
            return mService.createLiveStream();
        } catch (RemoteException e) {
            return 0;
        }
    }

    @Override
    public int setLiveStream(long id, View view) {
        try {
            // The service gets System.identityHashCode of the view as a decimal string, or an
            // empty string for null, so the same View object gives the same key on every call.
            return mService.setLiveStream(id, view == null ? "" : String.valueOf(System.identityHashCode(view)));
        } catch (RemoteException e) {
            return 170013;
        }
    }

    @Override
    public int setLiveStreamConfig(long id, int width, int height, boolean hardEncoder, int quality, ECLiveStreamDegree degree) {
        try {
            // The degree goes over as its bare ordinal here, unlike setLiveVideoFrameDegree, which
            // sends an angle.
            return mService.setLiveStreamConfig(id, width, height, hardEncoder, quality, degree.ordinal());
        } catch (RemoteException e) {
            return 170013;
        }
    }

    @Override
    public int playLiveStream(long id, String url) {
        try {
            return mService.playLiveStream(id, url);
        } catch (RemoteException e) {
            return 170013;
        }
    }

    @Override
    public int pushLiveStream(long id, String url) {
        try {
            return mService.pushLiveStream(id, url);
        } catch (RemoteException e) {
            return 170013;
        }
    }

    @Override
    public int stopLiveStream(long id) {
        try {
            return mService.stopLiveStream(id);
        } catch (RemoteException e) {
            return 170013;
        }
    }

    @Override
    public int releaseLiveStream(long id) {
        try {
            return mService.releaseLiveStream(id);
        } catch (RemoteException e) {
            return 170013;
        }
    }

    @Override
    public int switchLiveStreamCamera(long id, int cameraIndex) {
        try {
            return mService.switchLiveStreamCamera(id, cameraIndex);
        } catch (RemoteException e) {
            return 170013;
        }
    }

    @Override
    public int setLiveVideoFrameDegree(long id, ECLiveStreamDegree degree) {
        try {
            // Ordinal times 90 gives the angle: ordinal 1 sends 90 and ordinal 2 sends 180.
            return mService.setLiveVideoFrameDegree(id, degree.ordinal() * 90);
        } catch (RemoteException e) {
            return 170013;
        }
    }

    @Override
    public void setOnLiveStreamListener(OnLiveStreamListener listener) {
        mListener = listener;
    }

    private final ILiveStreamServiceCallBack.Stub mCallBack = new ILiveStreamServiceCallBack.Stub() {
        @Override
        public void onLiveStreamNetworkStatus(final long liveStreamID, final int networkStatus) {
            // Taken once, so a listener cleared after this check is still the one called; with no
            // listener set, the report is dropped.
            final OnLiveStreamListener l = mListener;
            if (l == null) {
                return;
            }
            final ECLiveStreamStatusCode[] codes = ECLiveStreamStatusCode.values();
            ECHandlerHelper.postRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    // The status is clamped into the enum's range before indexing: -3 maps to the
                    // first code, and a status past the end maps to the last, so an unknown value
                    // never throws.
                    l.onLiveStreamNetWorkStatus(liveStreamID, codes[Math.min(Math.max(networkStatus, 0), codes.length - 1)]);
                }
            });
        }
    };
}
