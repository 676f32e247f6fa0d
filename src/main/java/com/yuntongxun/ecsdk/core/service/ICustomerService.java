/*
 * Declares the customer-service desk calls a client makes into the SDK service: starting and
 * finishing a consultation, storing and reading the agent id, sending desk messages, agent
 * commands and MCM messages, submitting satisfaction, and registering an ICustomerServiceCallback.
 * The nested Stub attaches itself under its descriptor, so asInterface gives a usable object only
 * to a same-process caller.
 */
package com.yuntongxun.ecsdk.core.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.yuntongxun.ecsdk.ECMessage;

/**
 * Customer-service desk requests to the SDK service.
 */
public interface ICustomerService extends IInterface {

    String startConsultation(String userId, int cusid, int groupId, String language, String nickName) throws RemoteException;
    /**
     * The only request here that returns an int instead of a String.
     */
    int setMcmOsUintAccount(String account) throws RemoteException;
    String finishConsultation(String sessionId) throws RemoteException;
    /**
     * Paired with getAgentId: the value stored here is what the service hands back there.
     */
    void saveAgentId(String agentId) throws RemoteException;
    String getAgentId() throws RemoteException;
    /**
     * isSyncMsg is passed to the service together with the message and its user data.
     */
    String sendToDeskMessage(ECMessage message, String userData, boolean isSyncMsg) throws RemoteException;
    String sendAgentCommand(String agentType, String sessionId, int customerId, int cmdType, String cmdContext) throws RemoteException;
    String sendMCMMessage(int type, String sessionId, String reciver, String valule, String extern1, String extern2, String timeStamp) throws RemoteException;
    String submitSatisfaction(String satisfactionString) throws RemoteException;
    void setCallback(ICustomerServiceCallback l) throws RemoteException;
    void unregisterCallback(ICustomerServiceCallback l) throws RemoteException;

    /**
     * Local binder: the service and its callers share one process, so calls run directly.
     */
    abstract class Stub extends Binder implements ICustomerService {

        private static final String DESCRIPTOR = "com.yuntongxun.ecsdk.core.service.ICustomerService";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ICustomerService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // The cast is on the attached object; a null result means the binder is not a local
            // ICustomerService.
            return (ICustomerService) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
