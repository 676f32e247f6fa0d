package com.yuntongxun.ecsdk.core.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The client's camera, as the call service drives it: start and stop capture, turn the picture.
 */
public interface ICallServiceCallback extends IInterface {

    int startCapture(int width, int height, int frameRate) throws RemoteException;

    int stopCapture() throws RemoteException;

    void setPreviewRotation(int rotation) throws RemoteException;

    /**
     * Local binder: the service and its callers share one process, so calls run directly.
     */
    abstract class Stub extends Binder implements ICallServiceCallback {

        private static final String DESCRIPTOR = "com.yuntongxun.ecsdk.core.service.ICallServiceCallback";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ICallServiceCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            return (ICallServiceCallback) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
