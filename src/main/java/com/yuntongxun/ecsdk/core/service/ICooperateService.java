package com.yuntongxun.ecsdk.core.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * The cooperation service of the SDK service, offered only where the native library has it.
 */
public interface ICooperateService extends IInterface {

    /**
     * Local binder: the service and its callers share one process, so calls run directly.
     */
    abstract class Stub extends Binder implements ICooperateService {

        private static final String DESCRIPTOR = "com.yuntongxun.ecsdk.core.service.ICooperateService";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
