/*
 * Declares the live stream controls of the SDK service. createLiveStream returns a long, and the
 * other stream methods take a long liveStreamID and return an int. A single
 * ILiveStreamServiceCallBack is handed over with setCallback and withdrawn with
 * unRegisterCallBack. The nested Stub binds an in-process implementation to its descriptor so that
 * asInterface can return it.
 */
package com.yuntongxun.ecsdk.core.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Live stream requests to the SDK service.
 */
public interface ILiveStreamService extends IInterface {

    int releaseLiveStream(long liveStreamID) throws RemoteException;
    /**
     * Takes six positional arguments, four of them ints (width, height, quality, degree), so
     * swapped values still compile.
     */
    int setLiveStreamConfig(long liveStreamID, int width, int height, boolean hasHardEncoder, int quality, int degree) throws RemoteException;
    int switchLiveStreamCamera(long liveStreamID, int cameraType) throws RemoteException;
    int setLiveVideoFrameDegree(long liveStreamID, int cameraDegree) throws RemoteException;
    /**
     * The only method that yields a long, which is the type the other stream methods take as
     * liveStreamID.
     */
    long createLiveStream() throws RemoteException;
    int setLiveStream(long liveStreamID, String logPath) throws RemoteException;
    int playLiveStream(long liveStreamID, String url) throws RemoteException;
    int pushLiveStream(long liveStreamID, String url) throws RemoteException;
    int stopLiveStream(long liveStreamID) throws RemoteException;
    void setCallback(ILiveStreamServiceCallBack callBack) throws RemoteException;
    void unRegisterCallBack(ILiveStreamServiceCallBack callBack) throws RemoteException;

    /**
     * Local binder: the service and its callers share one process, so calls run directly.
     */
    abstract class Stub extends Binder implements ILiveStreamService {

        /**
         * The key under which the constructor attaches this object and asInterface looks it up.
         */
        private static final String DESCRIPTOR = "com.yuntongxun.ecsdk.core.service.ILiveStreamService";

        public Stub() {
            // Without this call, asInterface would not find the Stub.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, or for one with nothing attached under DESCRIPTOR.
         */
        public static ILiveStreamService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            return (ILiveStreamService) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            // The Stub is its own binder.
            return this;
        }
    }
}
