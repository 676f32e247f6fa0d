/*
 * Exposes customer-service desk operations as a binder service, forwarding most calls to a
 * NativeCustomerServiceImpl created in the constructor and storing the agent id in
 * ThirdPluginDataCache. Native events arrive on one static callback proxy. The proxy looks up the
 * current INSTANCE and fans each event out to every client registered in that stub's
 * RemoteCallbackList. A stub must be constructed before events can reach clients, because the
 * proxy reads INSTANCE. destroy() kills the list and detaches the stub, so events arriving later
 * find no listeners.
 */
package com.yuntongxun.ecsdk.core;

import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.yuntongxun.ecsdk.ECDeskManager;
import com.yuntongxun.ecsdk.ECMcmCmdMessage;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.core.debug.ECLogger;
import com.yuntongxun.ecsdk.core.filter.IFilter;
import com.yuntongxun.ecsdk.core.network.YuntxPushCore;
import com.yuntongxun.ecsdk.core.platformtools.ECSDKUtils;
import com.yuntongxun.ecsdk.core.service.ICustomerService;
import com.yuntongxun.ecsdk.core.service.ICustomerServiceCallback;

public class CustomerServiceStub  extends ICustomerService.Stub {

    /**
     * Most recently constructed stub. The static callback proxy reads it to find the listener
     * list, and destroy() clears it only while it still refers to the stub being destroyed.
     */
    protected static CustomerServiceStub INSTANCE;

    protected NativeCustomerServiceImpl mServiceImpl;

    private static final String TAG = ECLogger.getLogger(CustomerServiceStub.class);

    /**
     * One proxy shared by every stub and handed to the native layer. It holds no listener list of
     * its own, so each event goes to whichever stub INSTANCE names at delivery time.
     */
    private static final ICustomerServiceCallback sCallbackProxy = new ICustomerServiceCallback.Stub() {

        // synchronized on the shared proxy so two events raised on different threads cannot
        // overlap broadcasts on the same list, which RemoteCallbackList does not allow between
        // beginBroadcast and finishBroadcast.
        private synchronized void broadcastCallback(ServiceCallbackWrapper r) {

            CustomerServiceStub stub = INSTANCE;
            RemoteCallbackList<ICustomerServiceCallback> callbacks = stub == null ? null : stub.mCallbackList;
            if(callbacks != null) {
                final int N = callbacks.beginBroadcast();
                try {
                    for (int i = 0; i < N; i++) {
                        try {
                            // A RemoteException from a dead client is ignored, and a
                            // RuntimeException is logged, so the remaining clients still receive
                            // the event.
                            r.call(callbacks.getBroadcastItem(i));
                        } catch (RemoteException e) {
                        } catch (RuntimeException e) {
                            ECLogger.e(TAG, "Caught RuntimeException in broadcast", e);
                        }
                    }
                } finally {
                    // Call finishBroadcast even if we have an exception
                    callbacks.finishBroadcast();
                }
            }
        }

        @Override
        public void onCustomerBatch(final int batch, final int state) throws RemoteException {
            // The event arguments are captured as finals in a wrapper, so the same broadcast loop
            // can deliver any callback method.
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public void call(ICustomerServiceCallback l) throws RemoteException {
                    l.onCustomerBatch(batch, state);
                }
            });
        }

        @Override
        public void onPushCommand(final int command, final ECMcmCmdMessage message) throws RemoteException {
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public void call(ICustomerServiceCallback l) throws RemoteException {
                    l.onPushCommand(command, message);
                }
            });
        }
    };

    private interface ServiceCallbackWrapper {
        public void call(ICustomerServiceCallback l) throws RemoteException;
    }

    private final RemoteCallbackList<ICustomerServiceCallback> mCallbackList = new RemoteCallbackList<ICustomerServiceCallback>();

    /**
     * INSTANCE is set before native init, so any event raised during init already finds this
     * stub's list, which is still empty at that point. The filter is handed straight to the native
     * implementation.
     */
    public CustomerServiceStub(IFilter filter) {
        super();
        INSTANCE = this;
        mServiceImpl = NativeCustomerServiceImpl.init(YuntxPushCore.getContext(), sCallbackProxy);
        mServiceImpl.setMessageFilter(filter);
    }

    /**
     * kill() unregisters every callback and makes later register() calls fail. INSTANCE is cleared
     * last, after native teardown, if it still points at this stub.
     */
    public void destroy() {
        if(mCallbackList != null) {
            mCallbackList.kill();
        }
        if(mServiceImpl != null) {
            mServiceImpl.destroy();
        }

        if (INSTANCE == this) {
            INSTANCE = null;
        }
    }

    @Override
    public String startConsultation(String userId, int cusid, int groupId, String language, String nickName) throws RemoteException {
        return mServiceImpl.startConsultation(userId, cusid, groupId, language, nickName);
    }

    @Override
    public int setMcmOsUintAccount(String account) throws RemoteException {
        return mServiceImpl.setMcmOsUintAccount(account);
    }

    @Override
    public String finishConsultation(String sessionId) throws RemoteException {
        return mServiceImpl.finishConsultation(sessionId);
    }

    @Override
    public void saveAgentId(String agentId) throws RemoteException {
        // The agent id never reaches the native layer; it is kept in ThirdPluginDataCache under
        // "agentId", the same key getAgentId reads.
        ThirdPluginDataCache.putValue("agentId", agentId);
    }

    @Override
    public String getAgentId() throws RemoteException {
        return ThirdPluginDataCache.getValue("agentId");
    }

    @Override
    public String sendToDeskMessage(ECMessage message, String userData, boolean isSyncMsg)
            throws RemoteException {
        return mServiceImpl.sendToDeskMessage(message, userData, isSyncMsg);
    }

    @Override
    public String sendAgentCommand(String agentType, String sessionId,
            int customerId, int cmdType, String cmdContext) throws RemoteException {
        // agentType must be the exact name of an ECAgentManagerType constant: valueOf throws
        // IllegalArgumentException for other text and NullPointerException for null. Only
        // sessionId and cmdContext go through ECSDKUtils.nullAsNil; the numeric arguments pass
        // unchanged.
        return mServiceImpl.sendAgentCommand(
                ECDeskManager.ECAgentManagerType.valueOf(agentType), ECSDKUtils.nullAsNil(sessionId),
                customerId, cmdType, ECSDKUtils.nullAsNil(cmdContext));
    }

    @Override
    public String sendMCMMessage(int type, String sessionId, String reciver,
            String valule, String extern1, String extern2, String timeStamp)
            throws RemoteException {
        return mServiceImpl.sendMCMMessage(type, sessionId, reciver, valule, extern1, extern2, timeStamp);
    }

    @Override
    public String submitSatisfaction(String satisfactionString)
            throws RemoteException {
        return mServiceImpl.submitSatisfaction(satisfactionString);
    }

    @Override
    public void setCallback(ICustomerServiceCallback l) throws RemoteException {
        // Adds a client rather than replacing one, so several clients can be registered at once
        // and each receives every event.
        mCallbackList.register(l);
    }

    @Override
    public void unregisterCallback(
            ICustomerServiceCallback l) {
        mCallbackList.unregister(l);
    }
}
