/*
 * Declares the two kinds of result the SDK service pushes to a customer-service client: changes to
 * a customer batch, and MCM commands carrying an ECMcmCmdMessage. The Stub attaches itself under
 * its descriptor, so asInterface works only within one process.
 */
package com.yuntongxun.ecsdk.core.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.yuntongxun.ecsdk.ECMcmCmdMessage;

/**
 * Customer-service desk results from the SDK service.
 */
public interface ICustomerServiceCallback extends IInterface {

    void onCustomerBatch(int batch, int state) throws RemoteException;
    void onPushCommand(int command, ECMcmCmdMessage message) throws RemoteException;

    /**
     * Local binder: the service and its callers share one process, so calls run directly.
     */
    abstract class Stub extends Binder implements ICustomerServiceCallback {

        private static final String DESCRIPTOR = "com.yuntongxun.ecsdk.core.service.ICustomerServiceCallback";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ICustomerServiceCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Returns null for a null binder and for any binder registered under another
            // descriptor.
            return (ICustomerServiceCallback) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
