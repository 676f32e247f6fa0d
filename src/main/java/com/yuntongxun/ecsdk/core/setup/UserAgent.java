/*
 * Keeps the current account in sParams and the last accepted one in sLastParams. create validates,
 * sets both, and then calls the listener synchronously on the caller's thread. autoCreate reuses
 * the current account, or else the last one. release clears both, so autoCreate after release
 * throws because create rejects null. The getters read sParams once into a local without locking
 * and fall back to defaults when it is null. setDefaultLoginMode changes the shared parameter
 * object in place.
 */
package com.yuntongxun.ecsdk.core.setup;

import com.yuntongxun.ecsdk.ECInitParams;
import com.yuntongxun.ecsdk.core.network.YuntxPushCore;
import com.yuntongxun.ecsdk.core.platformtools.ECSDKUtils;
import com.yuntongxun.ecsdk.exception.ECClientException;

/**
 * The signed-in account of the service side. create() takes it from a connect, autoCreate()
 * takes the last one again for a reconnect; release() forgets it at logout.
 */
public class UserAgent {

    private static YuntxAuthParameters sParams;
    private static YuntxAuthParameters sLastParams;
    private static String sLinkId = "";
    private static String sLVSServer = "";

    public interface OnUserAgentInitListener {
        void onUserAgentInit();
    }

    public static synchronized void create(YuntxAuthParameters params, OnUserAgentInitListener listener) throws ECClientException {
        // A null or invalid account leaves both fields unchanged.
        if (params == null || !params.validate()) {
            throw new ECClientException("auth parameters not valid");
        }
        sParams = params;
        sLastParams = params;
        if (listener != null) {
            listener.onUserAgentInit();
        }
    }

    public static synchronized void autoCreate(OnUserAgentInitListener listener) throws ECClientException {
        // If both fields are null, for example after release, create throws ECClientException.
        create(sParams != null ? sParams : sLastParams, listener);
    }

    public static synchronized boolean isReady() {
        return sParams != null;
    }

    public static synchronized void release() {
        sParams = null;
        sLastParams = null;
    }

    public static String getUserid() {
        // Reading the field once into a local means a concurrent release between the null check
        // and the call cannot cause a NullPointerException.
        YuntxAuthParameters p = sParams;
        return p == null ? null : p.getUserId();
    }

    public static String getToken() {
        YuntxAuthParameters p = sParams;
        return p == null ? null : ECSDKUtils.nullAsNil(p.getConnectAuthToken());
    }

    public static String getAppkey() {
        YuntxAuthParameters p = sParams;
        return p == null ? null : p.getAppKey();
    }

    public static String getTimestamp() {
        YuntxAuthParameters p = sParams;
        return p == null ? "" : ECSDKUtils.nullAsNil(p.getTimestamp());
    }

    public static int getMode() {
        YuntxAuthParameters p = sParams;
        // With no account, the mode is reported as FORCE_LOGIN.
        return p == null ? ECInitParams.LoginMode.FORCE_LOGIN.getModeValue() : p.getAuthMode();
    }

    public static ECInitParams.LoginAuthType getAuthType() {
        YuntxAuthParameters p = sParams;
        // With no account, auth type id 1 is looked up.
        return ECInitParams.LoginAuthType.fromId(p == null ? 1 : p.getAuthType());
    }

    /**
     * After a login succeeds, later reconnects of the same account don't force other devices off.
     */
    public static void setDefaultLoginMode() {
        YuntxAuthParameters p = sParams;
        if (p != null) {
            // The object is the same one held in sLastParams, so a later autoCreate also signs in
            // with AUTO mode.
            p.setAuthMode(ECInitParams.LoginMode.AUTO.getModeValue());
        }
    }

    public static void setLinkId(String linkId) {
        sLinkId = ECSDKUtils.nullAsNil(linkId);
    }

    public static void setLVSServer(String ip, int port, int type) {
        sLVSServer = (type == 1 ? "https://" : "http://") + ip + ":" + port;
    }

    public static String getLVSServer() {
        return sLVSServer;
    }

    /**
     * Mode 1 means the application gave its own server configuration file.
     */
    public static boolean inUserMode() {
        return YuntxPushCore.getMode() == 1;
    }

    public static boolean inConnectPublic() {
        return !YuntxPushCore.isSandbox();
    }
}
