package com.yuntongxun.ecsdk.core.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Live stream events from the SDK service.
 */
public interface ILiveStreamServiceCallBack extends IInterface {

    void onLiveStreamNetworkStatus(long liveStreamID, int networkStatus) throws RemoteException;

    /**
     * Local binder: the service and its callers share one process, so calls run directly.
     */
    abstract class Stub extends Binder implements ILiveStreamServiceCallBack {

        private static final String DESCRIPTOR = "com.yuntongxun.ecsdk.core.service.ILiveStreamServiceCallBack";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ILiveStreamServiceCallBack asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            return (ILiveStreamServiceCallBack) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
