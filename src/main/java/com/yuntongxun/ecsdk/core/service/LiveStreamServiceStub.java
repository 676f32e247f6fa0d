/*
 * Exposes live stream control over a binder interface and relays network-status events back to
 * registered clients. Each control method passes its arguments straight to the static native calls
 * in INativeLiveStream and returns their result unchanged. Events come in through one static
 * callback stub that setServiceImpl installs on a LiveStreamProcesser, and it fans them out to the
 * callback list of the most recently constructed instance not yet destroyed. destory ends this by
 * killing the list and clearing the static reference.
 */
package com.yuntongxun.ecsdk.core.service;

import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.yuntongxun.ecsdk.core.debug.ECLogger;
import com.yuntongxun.ecsdk.core.jni.INativeLiveStream;
import com.yuntongxun.ecsdk.core.jni.live.LiveStreamProcesser;

public  class LiveStreamServiceStub extends ILiveStreamService.Stub {
    private static final String TAG = ECLogger.getLogger(LiveStreamServiceStub.class);
    /**
     * Set by the constructor and cleared by destory; the static liveCallBack reads it on each
     * event to find the clients to notify, and while it is null events are dropped.
     */
    private static LiveStreamServiceStub sInatance = null;
    private final RemoteCallbackList<ILiveStreamServiceCallBack> mCallbackList =
            new RemoteCallbackList<>();
    private LiveStreamProcesser mLiveStreamProcesser;

    public LiveStreamServiceStub() {
        sInatance = this;
    }

    /**
     * Kills the callback list so every client is unregistered and later register calls are
     * refused, then drops the processor and the static instance.
     */
    public void destory() {
        if (null != mCallbackList) {
            mCallbackList.kill();
        }
        mLiveStreamProcesser = null;
        sInatance = null;
    }

    @Override
    public int releaseLiveStream(long liveStreamID) throws RemoteException {
        // No null or state checks happen here; the native layer alone decides the returned status,
        // and the same holds for every control method below.
        return INativeLiveStream.releaseLiveStream(liveStreamID);
    }

    @Override
    public int setLiveStreamConfig(long liveStreamID, int width, int height, boolean hasHardEncoder, int quality, int degree) throws RemoteException {
        return INativeLiveStream.setLiveStreamConfig(liveStreamID,width,height,hasHardEncoder,quality,degree);
    }

    @Override
    public int switchLiveStreamCamera(long liveStreamID, int cameraType) throws RemoteException {
        return INativeLiveStream.switchLiveStreamCamera(liveStreamID, cameraType);
    }

    @Override
    public int setLiveVideoFrameDegree(long liveStreamID, int cameraDegree) throws RemoteException {
        return INativeLiveStream.setLiveVideoFrameDegree(liveStreamID, cameraDegree);
    }

    @Override
    public long createLiveStream() throws RemoteException {
        return INativeLiveStream.createLiveStream();
    }

    @Override
    public int setLiveStream(long liveStreamID, String logPath) throws RemoteException {
        return INativeLiveStream.setLiveStream(liveStreamID, logPath);
    }

    @Override
    public int playLiveStream(long liveStreamID, String url) throws RemoteException {
        return INativeLiveStream.playLiveStream(liveStreamID, url);
    }

    @Override
    public int pushLiveStream(long liveStreamID, String url) throws RemoteException {
        return INativeLiveStream.pushLiveStream(liveStreamID, url);
    }

    @Override
    public int stopLiveStream(long liveStreamID) throws RemoteException {
        return INativeLiveStream.stopLiveStream(liveStreamID);
    }

    @Override
    public void setCallback(ILiveStreamServiceCallBack callBack) throws RemoteException {
        // Registers the client for network-status broadcasts; once destory has killed the list,
        // the registration is ignored.
        this.mCallbackList.register(callBack);
    }

    @Override
    public void unRegisterCallBack(ILiveStreamServiceCallBack callBack) throws RemoteException {
        this.mCallbackList.unregister(callBack);
    }

    /**
     * A null processor clears the field without installing anything. A non-null one receives the
     * shared static liveCallBack, so installing it on several processors sends all their events to
     * the same clients.
     */
    public void setServiceImpl(LiveStreamProcesser processer) {
        mLiveStreamProcesser = processer;
        if (null != mLiveStreamProcesser) {
            mLiveStreamProcesser.setLiveStreamCallback(liveCallBack);
        }
    }

    /**
     * Static, so one stub serves every processor and instance; it keeps no reference of its own
     * and looks up sInatance on each event.
     */
    private static final ILiveStreamServiceCallBack liveCallBack =
            new ILiveStreamServiceCallBack.Stub() {
                @Override
                public void onLiveStreamNetworkStatus(final long liveStreamID, final int networkStatus) throws RemoteException {
                    broadcastCallback(new ServiceCallbackWrapper() {
                        @Override
                        public void call(ILiveStreamServiceCallBack back) throws RemoteException {
                            back.onLiveStreamNetworkStatus(liveStreamID, networkStatus);
                        }
                    });
                }

                // Copies sInatance into a local first so a concurrent destory cannot null it
                // between the check and the use. Synchronized because RemoteCallbackList allows
                // only one open broadcast at a time.
                private synchronized void broadcastCallback(ServiceCallbackWrapper wrapper) {
                    LiveStreamServiceStub instance = sInatance;
                    RemoteCallbackList<ILiveStreamServiceCallBack> callbacks = (instance == null) ? null : instance.mCallbackList;
                    if (callbacks != null) {
                        ECLogger.d(TAG, "broadcastCallback -- ILiveStreamServiceCallBack");
                        int N = callbacks.beginBroadcast();
                        int i;
                        ILiveStreamServiceCallBack cb;
                        try {
                            for (i = 0; i < N; i++) {
                                cb = (ILiveStreamServiceCallBack) callbacks.getBroadcastItem(i);
                                try {
                                    wrapper.call(cb);
                                } catch (RemoteException e) {
                                    // A failure from one client is logged and the loop continues.
                                    // With three clients and a dead second one, the first and
                                    // third are still notified.
                                    ECLogger.printErrStackTrace(TAG, e,
                                                    "Caught RuntimeException in broadcast", e);
                                } catch (RuntimeException e) {
                                    ECLogger.printErrStackTrace(TAG, e,
                                                    "Caught RuntimeException in broadcast", e);
                                }
                            }
                        } finally {
                            // Closes the broadcast even on an exception so the next event can call
                            // beginBroadcast again.
                            callbacks.finishBroadcast();
                        }
                    }
                }
            };

    private interface ServiceCallbackWrapper {
        void call(ILiveStreamServiceCallBack back) throws RemoteException;
    }

}
