/*
 * Connects a customer-service desk manager to an ICustomerService by registering a Stub callback
 * on construction and unregistering it in destroy. Incoming batch-state and push-command callbacks
 * are only logged here. A RemoteException from registering or unregistering is logged, not thrown,
 * so construction and destroy still finish.
 */
package com.yuntongxun.ecsdk.core;

import android.os.RemoteException;

import com.yuntongxun.ecsdk.ECDeskManager;
import com.yuntongxun.ecsdk.ECMcmCmdMessage;
import com.yuntongxun.ecsdk.OnChatReceiveListener;
import com.yuntongxun.ecsdk.core.debug.ECLogger;
import com.yuntongxun.ecsdk.core.service.ICustomerService;
import com.yuntongxun.ecsdk.core.service.ICustomerServiceCallback;

/**
 * The client side of the customer-service desk; its messages reach the chat receive listener.
 */
public class CustomerServiceController implements ECDeskManager {

    private static final String TAG = ECLogger.getLogger(CustomerServiceController.class);

    private final ICustomerService mService;
    private OnChatReceiveListener mReceiveListener;

    public CustomerServiceController(ICustomerService service) {
        mService = service;
        // Instance field initializers, including mCallback declared below, run before this body,
        // so the Stub handed to setCallback is already built.
        try {
            if (mService != null) {
                mService.setCallback(mCallback);
            }
        } catch (RemoteException e) {
            ECLogger.printErrStackTrace(TAG, e, "get RemoteException on setCallback");
        }
    }

    public void setOnChatReceiveListener(OnChatReceiveListener listener) {
        mReceiveListener = listener;
    }

    public void destroy() {
        try {
            if (mService != null) {
                // Passes the same Stub instance that was registered; a null service skips the
                // call.
                mService.unregisterCallback(mCallback);
            }
        } catch (RemoteException e) {
            ECLogger.printErrStackTrace(TAG, e, "get RemoteException on unregisterCallback");
        }
        mReceiveListener = null;
    }

    private final ICustomerServiceCallback.Stub mCallback = new ICustomerServiceCallback.Stub() {
        @Override
        public void onCustomerBatch(int batch, int state) {
            ECLogger.d(TAG, "customer batch %d state %d", batch, state);
        }

        @Override
        public void onPushCommand(int command, ECMcmCmdMessage message) {
            // A null message is logged as a null session id instead of being dereferenced.
            ECLogger.d(TAG, "desk command %d for %s", command, message == null ? null : message.getSessionId());
        }
    };
}
