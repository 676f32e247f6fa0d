/*
 * Sends customer-service desk operations through the native IM layer. Each operation is built as a
 * JSON object, tagged with an operation name, and sent by command as a CMD message whose receiver
 * and session are the same account. The call returns the native send result, or an error serial
 * from RetValueSerialNumber when the JSON cannot be built. startConsultation picks the desk
 * account that the finish, agent and satisfaction operations later use, so it has to run first;
 * before it they go to the plain "desk" account.
 */
package com.yuntongxun.ecsdk.core;

import android.content.Context;

import com.yuntongxun.ecsdk.ECDeskManager;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.core.debug.ECLogger;
import com.yuntongxun.ecsdk.core.filter.IFilter;
import com.yuntongxun.ecsdk.core.jni.IMNativeInterface;
import com.yuntongxun.ecsdk.core.platformtools.ECSDKUtils;
import com.yuntongxun.ecsdk.core.service.ICustomerServiceCallback;
import com.yuntongxun.ecsdk.im.ECCmdMessageBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The desk side of the native core. Each desk operation travels as a command message to the
 * desk's account, "desk" followed by the customer-service id; desk messages as ordinary
 * messages to the session.
 */
public class NativeCustomerServiceImpl {

    private static final String TAG = ECLogger.getLogger(NativeCustomerServiceImpl.class);

    private final ICustomerServiceCallback mCallback;
    private IFilter mFilter;
    /**
     * Replaced on each startConsultation, so a later consultation redirects the other desk
     * operations to its own desk.
     */
    private String mDeskAccount = "desk";
    private String mMcmAccount;

    private NativeCustomerServiceImpl(ICustomerServiceCallback callback) {
        mCallback = callback;
    }

    /**
     * Makes a new instance on every call; the context is not used.
     */
    public static NativeCustomerServiceImpl init(Context context, ICustomerServiceCallback callback) {
        return new NativeCustomerServiceImpl(callback);
    }

    public void setMessageFilter(IFilter filter) {
        mFilter = filter;
    }

    /**
     * Clears only the filter; the desk and MCM accounts keep their values.
     */
    public void destroy() {
        mFilter = null;
    }

    private String command(String to, String operation, JSONObject args) {
        try {
            ECMessage msg = ECMessage.createECMessage(ECMessage.Type.CMD);
            msg.setTo(to);
            msg.setSessionId(to);
            // put adds "operation" to the caller's args object itself, overwriting any key of that
            // name, before the object is serialised as the command text.
            msg.setBody(new ECCmdMessageBody(args.put("operation", operation).toString()));
            return IMNativeInterface.sendMessage(IMNativeServiceImpl.toJson(msg));
        } catch (JSONException e) {
            // Every JSON failure in this class returns 170002.
            return RetValueSerialNumber.from(170002);
        }
    }

    public String startConsultation(String userId, int cusid, int groupId, String language, String nickName) {
        // For example, cusid 12 gives the account "desk12", which receives this command and the
        // later desk commands.
        mDeskAccount = "desk" + cusid;
        try {
            return command(mDeskAccount, "start", new JSONObject().put("userId", userId).put("groupId", groupId)
                    .put("language", ECSDKUtils.nullAsNil(language)).put("nickName", ECSDKUtils.nullAsNil(nickName)));
        } catch (JSONException e) {
            return RetValueSerialNumber.from(170002);
        }
    }

    public String finishConsultation(String sessionId) {
        try {
            return command(mDeskAccount, "finish", new JSONObject().put("sessionId", sessionId));
        } catch (JSONException e) {
            return RetValueSerialNumber.from(170002);
        }
    }

    /**
     * Always returns 0; the account is only stored, for sendMCMMessage to fall back on.
     */
    public int setMcmOsUintAccount(String account) {
        mMcmAccount = account;
        return 0;
    }

    public String sendToDeskMessage(ECMessage message, String userData, boolean isSyncMsg) {
        if (message == null) {
            // A null message gets 170012 and nothing is sent.
            return RetValueSerialNumber.from(170012);
        }
        // Sets the user data on the caller's message object itself, before it is serialised.
        message.setUserData(userData);
        return IMNativeInterface.sendMessage(IMNativeServiceImpl.toJson(message));
    }

    public String sendAgentCommand(ECDeskManager.ECAgentManagerType type, String sessionId, int customerId, int cmdType, String cmdContext) {
        try {
            // The agent type travels as the name of its enum constant.
            return command(mDeskAccount, "agent", new JSONObject().put("type", type.name()).put("sessionId", sessionId)
                    .put("customerId", customerId).put("cmdType", cmdType).put("context", cmdContext));
        } catch (JSONException e) {
            return RetValueSerialNumber.from(170002);
        }
    }

    public String sendMCMMessage(int type, String sessionId, String receiver, String value, String extern1, String extern2, String timeStamp) {
        try {
            // A receiver for which isNullOrNil holds is replaced by the account stored through
            // setMcmOsUintAccount.
            String to = ECSDKUtils.isNullOrNil(receiver) ? ECSDKUtils.nullAsNil(mMcmAccount) : receiver;
            return command(to, "mcm", new JSONObject().put("type", type).put("sessionId", sessionId).put("value", value)
                    .put("extern1", extern1).put("extern2", extern2).put("timeStamp", timeStamp));
        } catch (JSONException e) {
            return RetValueSerialNumber.from(170002);
        }
    }

    public String submitSatisfaction(String satisfaction) {
        try {
            return command(mDeskAccount, "satisfaction", new JSONObject().put("value", satisfaction));
        } catch (JSONException e) {
            return RetValueSerialNumber.from(170002);
        }
    }
}
