package com.yuntongxun.ecsdk.core.filter;

import android.os.RemoteException;

import com.yuntongxun.ecsdk.core.debug.ECLogger;
import com.yuntongxun.ecsdk.core.jni.Connector;
import com.yuntongxun.ecsdk.core.network.IServiceCallback;
import com.yuntongxun.ecsdk.core.network.YuntxPushCore;

/**
 * Tells the client what the sign-in result says of its data, such as the version of its profile.
 */
public class ECNotifyController {

    private static final String TAG = ECLogger.getLogger(ECNotifyController.class);

    public static void onConnectorVersion(Connector connector) throws RemoteException {
        IServiceCallback callback = YuntxPushCore.getServiceCallback();
        if (connector == null || callback == null) {
            return;
        }
        ECLogger.d(TAG, "person version %d", connector.personVersion);
        callback.onServicePersonVersion(connector.personVersion);
    }
}
