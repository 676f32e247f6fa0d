/*
 * A mutable account holder built with create(name) and filled with setters. Only the name is
 * fixed. validate needs a non-empty user id and application key and ignores the token. reset
 * clears every field except the name. toString prints the name, user, key, mode and type, but not
 * the token or timestamp.
 */
package com.yuntongxun.ecsdk.core.setup;

import com.yuntongxun.ecsdk.core.platformtools.ECSDKUtils;

/**
 * The account a connect signs in with: user, application key, credential and login mode.
 */
public class YuntxAuthParameters {

    private final String mName;
    private String mUserId;
    private String mAppKey;
    private String mToken;
    private String mTimestamp;
    private int mAuthMode;
    private int mAuthType;

    /**
     * The private constructor forces callers to go through create.
     */
    private YuntxAuthParameters(String name) {
        mName = name;
    }

    public static YuntxAuthParameters create(String name) {
        return new YuntxAuthParameters(name);
    }

    public void reset() {
        mUserId = null;
        mAppKey = null;
        mToken = null;
        mTimestamp = null;
        // After reset, the mode and type are 0, and UserAgent.getMode returns this 0 as it stands.
        mAuthMode = 0;
        mAuthType = 0;
    }

    /**
     * An application key and a user are needed; whether the cloud knows the user, and takes its
     * credential, the sign-in answers.
     */
    public boolean validate() {
        // An empty string fails this check just as null does.
        return !ECSDKUtils.isNullOrNil(mUserId) && !ECSDKUtils.isNullOrNil(mAppKey);
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public String getAppKey() {
        return mAppKey;
    }

    public void setAppKey(String appKey) {
        mAppKey = appKey;
    }

    public String getConnectAuthToken() {
        return mToken;
    }

    public void setConnectAuthToken(String token) {
        mToken = token;
    }

    public String getTimestamp() {
        return mTimestamp;
    }

    public void setTimestamp(String timestamp) {
        mTimestamp = timestamp;
    }

    public int getAuthMode() {
        return mAuthMode;
    }

    public void setAuthMode(int authMode) {
        mAuthMode = authMode;
    }

    public int getAuthType() {
        return mAuthType;
    }

    public void setAuthType(int authType) {
        mAuthType = authType;
    }

    @Override
    public String toString() {
        // Leaves out the token and timestamp.
        return mName + "{userId=" + mUserId + ", appKey=" + mAppKey + ", mode=" + mAuthMode + ", type=" + mAuthType + "}";
    }
}
