/*
 * Holds the login settings for the SDK and turns them into a YuntxAuthParameters object. User id,
 * app key, login mode and auth type are stored directly in that object, while the token, password,
 * signature and timestamp wait in local fields. validate() reads the auth type and copies the one
 * matching credential in as the connect token. It also fills in a missing login mode before the
 * parameters check themselves. Callers set values through the chained setters, call validate(),
 * then take the result from toAuthParameters().
 */
package com.yuntongxun.ecsdk;

import android.app.PendingIntent;

import com.yuntongxun.ecsdk.core.debug.ECLogger;
import com.yuntongxun.ecsdk.core.setup.YuntxAuthParameters;

import java.util.Map;

/**
 * SDK initialize parameters entity
 */
public class ECInitParams{

    /**
     * Wire values are 1, 3, 4 and 5; no constant carries 2.
     */
    public enum LoginAuthType {
       NORMAL_AUTH(1),
       PASSWORD_AUTH(3),
       SIG_AUTH(4),
       TEMP_PWD_AUTH(5);

        LoginAuthType(int authType){
           this.authType = authType;
       }
       private int  authType = 1;
       public int getAuthTypeValue() {
           return authType;
       }

       /**
        * Linear scan over the constants; an unmatched id falls back to NORMAL_AUTH, so fromId(2)
        * returns NORMAL_AUTH.
        */
       public static LoginAuthType fromId(int authType) {
           LoginAuthType[] types = values();
           int length = types.length;
           for(int index = 0;index < length;++index) {
               LoginAuthType type = types[index];
               if(type.authType == authType) {
                   return type;
               }
           }
           return NORMAL_AUTH;
       }
    }

    private ECDevice.OnECDeviceConnectListener onDeviceConnectListener;
    private OnChatReceiveListener onChatReceiveListener;
    /**
     * Created by the constructor and re-created by reset() if null; every delegating setter and
     * getter dereferences it without a check.
     */
    private YuntxAuthParameters mAuthParams;

    private static final String TAG = ECLogger.getLogger(ECInitParams.class);

    public ECInitParams setUserid(String userid) {
        this.mAuthParams.setUserId(userid);
        return this;
    }

    public String getUserId() {
        return this.mAuthParams.getUserId();
    }


    /**
     * Used only when the auth type is PASSWORD_AUTH or TEMP_PWD_AUTH, and only once validate()
     * copies it into mAuthParams.
     */
    private String mPassword;

    public ECInitParams setPwd(String pwd) {
        this.mPassword = pwd;
        return this;
    }

    public String getPwd() {
        return this.mPassword;
    }

    private String mAuthSig;
    private String mTimestamp;

    /**
     * Signature and timestamp are kept as a pair; under SIG_AUTH validate() copies both.
     */
    public ECInitParams setSig(String sig, String timestamp) {
        this.mAuthSig = sig;
        this.mTimestamp = timestamp;
        return this;
    }

    public String getSig() {
        return this.mAuthSig;
    }

    public String getTimestamp() {
        return this.mTimestamp;
    }


    public ECInitParams setAppKey(String appkey) {
        this.mAuthParams.setAppKey(appkey);
        return this;
    }

    public String getAppKey() {
        return this.mAuthParams.getAppKey();
    }

    /**
     * Becomes the connect token only under NORMAL_AUTH.
     */
    private String mNormalToken;

    public ECInitParams setToken(String token) {
        this.mNormalToken = token;
        return this;
    }

    public String getToken() {
        return this.mNormalToken;
    }

    /**
     * FORCE_LOGIN carries 1 and AUTO carries 2.
     */
    public enum LoginMode {
        /**
         * 强制上线
         */
        FORCE_LOGIN(1),
        AUTO(2);


        private int mode = 1;

        LoginMode(int mode) {
            this.mode = mode;
        }

        public int getModeValue() {
            return mode;
        }
        /**
         * Unknown ids fall back to FORCE_LOGIN.
         */
        public static LoginMode fromId(int id) {
            for (LoginMode mode : values()) {
                if(mode.mode == id) {
                    return mode;
                }
            }
            return FORCE_LOGIN;
        }
    }

    /**
     * A null mode is ignored and the previously stored mode stays.
     */
    public ECInitParams setMode(LoginMode mode) {
        if (mode != null) {
            this.mAuthParams.setAuthMode(mode.getModeValue());
        }
        return this;
    }

    /**
     * @return the login mode, or null if the stored value is not a known mode
     */
    protected LoginMode getAuthMode() {
    	
        // Unlike LoginMode.fromId, an unknown stored value such as 0 yields null here rather than
        // FORCE_LOGIN, which lets validate() detect it and replace it.
        int mode = this.mAuthParams.getAuthMode();
        if(mode != LoginMode.FORCE_LOGIN.getModeValue()
        		&& mode != LoginMode.AUTO.getModeValue()) {
        	return null;
        }
        
        return LoginMode.fromId(mode);
    }




    /**
     * A null type is ignored and the previously stored type stays.
     */
    public ECInitParams setAuthType(LoginAuthType authType){
        if(authType != null){
            this.mAuthParams.setAuthType(authType.getAuthTypeValue());
        }
        return this;
    }

    /**
     * Returns the authentication parameters.
     */
    public YuntxAuthParameters toAuthParameters() {
        // Returns the held instance itself, so later setter calls and validate() change what the
        // caller already holds.
        return this.mAuthParams;
    }

    /**
     * Clears the auth parameters and both listeners; the local token, password, signature,
     * timestamp and pending intent keep their values.
     */
    public void reset() {
        if(mAuthParams == null) {
            mAuthParams = YuntxAuthParameters.create("default");
        }
        mAuthParams.reset();
        this.onDeviceConnectListener = null;
        this.onChatReceiveListener = null;
    }

    public LoginAuthType getAuthType() {
        // Explicit checks instead of fromId, so an unknown stored type such as 2 gives null rather
        // than NORMAL_AUTH.
        final int authType = this.mAuthParams.getAuthType();
        if(authType == LoginAuthType.NORMAL_AUTH.getAuthTypeValue()){
            return LoginAuthType.NORMAL_AUTH;
        }
        if(authType == LoginAuthType.PASSWORD_AUTH.getAuthTypeValue()){
            return LoginAuthType.PASSWORD_AUTH;
        }
        if(authType == LoginAuthType.TEMP_PWD_AUTH.getAuthTypeValue()){
            return LoginAuthType.TEMP_PWD_AUTH;
        }
        if(authType == LoginAuthType.SIG_AUTH.getAuthTypeValue()){
            return LoginAuthType.SIG_AUTH;
        }
        return null;
    }

    /**
     * Copies the credential matching the auth type into the auth parameters and validates them.
     */
    public boolean validate() {
        if(this.mAuthParams == null) {
            return false;
        }

        // An unknown auth type fails validation here, with a log line, instead of being defaulted.
        LoginAuthType authType = getAuthType();
        if(authType == null) {
            ECLogger.e(TAG, "validate fail , LoginAuthType null");
            return false;
        }
        // The stored type is a single value, so at most one of these branches writes the connect
        // token.
        if(authType == LoginAuthType.NORMAL_AUTH) {
            this.mAuthParams.setConnectAuthToken(getToken());
        }
        if(authType == LoginAuthType.PASSWORD_AUTH || authType == LoginAuthType.TEMP_PWD_AUTH) {
            this.mAuthParams.setConnectAuthToken(getPwd());
        }
        if(authType == LoginAuthType.SIG_AUTH) {
            this.mAuthParams.setConnectAuthToken(getSig());
            this.mAuthParams.setTimestamp(getTimestamp());
        }
        // A stored mode other than 1 or 2 is replaced with FORCE_LOGIN before the final check.
        if(getAuthMode() == null) {
            setMode(LoginMode.FORCE_LOGIN);
        }
 
        // The outcome is decided by the auth parameters' own validation, after the writes above.
        return this.mAuthParams.validate();
    }

    @Deprecated
    public void setOnDeviceConnectListener(ECDevice.OnECDeviceConnectListener onDeviceConnectListener) {
        this.onDeviceConnectListener = onDeviceConnectListener;
    }

    /**
     *
     * @return onDeviceConnectListener
     */
    @Deprecated
    public ECDevice.OnECDeviceConnectListener getOnDeviceConnectListener() {
        return onDeviceConnectListener;
    }

    @Deprecated
    public OnChatReceiveListener getOnChatReceiveListener() {
        return this.onChatReceiveListener;
    }

    @Deprecated
    public void setOnChatReceiveListener(OnChatReceiveListener onChatReceiveListener) {
        this.onChatReceiveListener = onChatReceiveListener;
    }


    private PendingIntent mPendingIntent;

    @Deprecated
    public void setPendingIntent(PendingIntent mPendingIntent) {
        this.mPendingIntent = mPendingIntent;
    }

    /**
     *
     * @return callPendingIntent
     */
    @Deprecated
    public PendingIntent getCallPendingIntent() {
        return this.mPendingIntent;
    }

    /**
     * Defaults to AUTO mode and NORMAL_AUTH, so a caller who sets only user id, app key and token
     * logs in with normal auth in auto mode.
     */
    public ECInitParams() {
        this.mAuthParams = YuntxAuthParameters.create("default");
        this.mAuthParams.setAuthMode(LoginMode.AUTO.getModeValue());
        this.mAuthParams.setAuthType(LoginAuthType.NORMAL_AUTH.getAuthTypeValue());
    }

    public static ECInitParams createParams() {
        return new ECInitParams();
    }

    public Map<String, String> getInitParams() {
        return null;
    }
}
