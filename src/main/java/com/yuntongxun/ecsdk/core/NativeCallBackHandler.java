/*
 * Routes the native core's callbacks into Java. init creates the one shared instance and registers
 * its onNativeCallback with the native layer. The native thread then calls onNativeCallback with
 * an event code, a data string, a reason and a serial number. Sign-in and logout go to the
 * listener set through setOnAuthListener. The other known events are decoded from their JSON data
 * and passed to the service callback that YuntxPushCore holds. The remaining methods forward
 * account requests straight to NativeInterface and return its result.
 */
package com.yuntongxun.ecsdk.core;

import android.content.Context;
import android.os.RemoteException;

import com.yuntongxun.ecsdk.ECMultiDeviceState;
import com.yuntongxun.ecsdk.ECUserState;
import com.yuntongxun.ecsdk.PersonInfo;
import com.yuntongxun.ecsdk.core.debug.ECLogger;
import com.yuntongxun.ecsdk.core.jni.Connector;
import com.yuntongxun.ecsdk.core.jni.NativeInterface;
import com.yuntongxun.ecsdk.core.network.IServiceCallback;
import com.yuntongxun.ecsdk.core.network.YuntxPushCore;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the native core's account events: sign-in and logout go to the auth listener, the
 * account requests' results to the client's service callback.
 */
public class NativeCallBackHandler {

    private static final String TAG = ECLogger.getLogger(NativeCallBackHandler.class);

    /**
     * Event codes the native core passes as the first argument of onNativeCallback. Code 3 has no
     * constant, so an event 3 reaches the unknown-event log.
     */
    public static final int EVENT_AUTH = 1;
    public static final int EVENT_LOGOUT = 2;
    public static final int EVENT_PERSON_INFO = 4;
    public static final int EVENT_USER_STATE = 5;
    public static final int EVENT_PRESENCE = 6;
    public static final int EVENT_SUB_STATE = 7;
    public static final int EVENT_MULTI_DEVICE = 8;
    public static final int EVENT_DISTURB = 9;

    /** Whether the native core keeps the connection alive by itself. */
    public static boolean isEnable = false;

    /**
     * Created by the first init and kept afterwards; later init calls never replace it.
     */
    private static NativeCallBackHandler sInstance;
    /**
     * Read by onNativeCallback on the native thread; while it is null, auth and logout events are
     * dropped.
     */
    private OnAuthListener mAuthListener;

    public interface OnAuthListener {
        Connector onAuthEvent(int errCode, String result, NativeCallBackHandler handler);

        void onJAVALogInfo(String info);

        void onLogInfo(String info);

        void onLVSResult(String ip, int port, int type);

        void onLogout(boolean clear);

        void onLogout(boolean clear, String msg, int id, int code);
    }

    /**
     * Repeated calls return the same instance but register the callback with the native layer
     * again each time. The descriptor string is the JNI signature of onNativeCallback (int,
     * String, int, int, returning void), so renaming that method or changing its parameters breaks
     * the native lookup. The context is not used.
     */
    public static synchronized NativeCallBackHandler init(Context context) {
        if (sInstance == null) {
            sInstance = new NativeCallBackHandler();
        }
        NativeInterface.setCallBackParams(sInstance, "onNativeCallback", "(ILjava/lang/String;II)V");
        return sInstance;
    }

    /**
     * Returns this so the call can be chained after init.
     */
    public NativeCallBackHandler setOnAuthListener(OnAuthListener listener) {
        mAuthListener = listener;
        return this;
    }

    public String setPersonInfo(PersonInfo info) {
        return NativeInterface.setPersonInfo(info.toJson());
    }

    public String getPersonInfo(String username) {
        return NativeInterface.getPersonInfo(username);
    }

    /**
     * Differs from reportDeviceTokenForce only in the type value passed to the native report: 2
     * here and 1 there.
     */
    public void reportHuaWeiToken(String token) {
        NativeInterface.reportDeviceToken(token, 2);
    }

    public void reportDeviceTokenForce(String token) {
        NativeInterface.reportDeviceToken(token, 1);
    }

    /**
     * Called by the native core on its own thread.
     */
    @SuppressWarnings("unused")
    public void onNativeCallback(int event, String data, int reason, int serialNum) {
        ECLogger.d(TAG, "onNativeCallback event %d , reason %d , serialNum %d", event, reason, serialNum);
        // Reads the listener once, so the null check and the call below use the same reference
        // even if setOnAuthListener runs in between.
        OnAuthListener auth = mAuthListener;
        if (event == EVENT_AUTH) {
            if (auth != null) {
                // The reason serves as the error code and data as the result text; the Connector
                // the listener returns is ignored.
                auth.onAuthEvent(reason, data, this);
            }
            return;
        }
        if (event == EVENT_LOGOUT) {
            if (auth != null) {
                // Logout always passes true for clear, with the serial number as the id and the
                // reason as the code.
                auth.onLogout(true, data, serialNum, reason);
            }
            return;
        }
        // Results of account requests need the remote service callback; without it the event is
        // logged and lost.
        IServiceCallback callback = YuntxPushCore.getServiceCallback();
        if (callback == null) {
            ECLogger.e(TAG, "no service callback for event %d", event);
            return;
        }
        try {
            switch (event) {
                case EVENT_PERSON_INFO:
                    PersonInfo info = PersonInfo.fromJson(data);
                    // A payload that fromJson turns into null still reaches the client, with
                    // version 0 and a null info.
                    callback.onSyncPersonInfo(serialNum, reason, info == null ? 0 : info.getVersion(), info);
                    break;
                case EVENT_USER_STATE:
                    callback.onGetUserState(serialNum, reason, ECUserState.fromJsonArray(data));
                    break;
                case EVENT_PRESENCE:
                    callback.onSyncPresenceType(serialNum, reason);
                    break;
                case EVENT_SUB_STATE:
                    callback.onSyncSetOnlineStateType(serialNum, reason);
                    break;
                case EVENT_MULTI_DEVICE:
                    List<ECMultiDeviceState> list = new ArrayList<ECMultiDeviceState>();
                    // A payload that is not a JSON array, or that holds a non-object element,
                    // throws JSONException and nothing is delivered. For example, an array of two
                    // objects yields a list of two states in the same order.
                    JSONArray array = new JSONArray(data);
                    for (int i = 0; i < array.length(); i++) {
                        list.add(ECMultiDeviceState.fromJson(array.getJSONObject(i)));
                    }
                    callback.onSyncMultiDeviceState(serialNum, reason, list);
                    break;
                case EVENT_DISTURB:
                    callback.onSetDis(serialNum, reason);
                    break;
                default:
                    ECLogger.e(TAG, "unknown native event %d", event);
            }
        } catch (RemoteException e) {
            // Remote failures and bad JSON are only logged; the client gets no callback for that
            // event.
            ECLogger.printErrStackTrace(TAG, e, "get RemoteException on native event");
        } catch (JSONException e) {
            ECLogger.printErrStackTrace(TAG, e, "get JSONException on native event");
        }
    }
}
