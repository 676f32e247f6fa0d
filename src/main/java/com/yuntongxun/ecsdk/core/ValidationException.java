package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.core.platformtools.ECSDKUtils;

/**
 * A parameter check that failed. When isError() is false it is only a warning and the request
 * goes on.
 */
public class ValidationException extends Exception {

    private final boolean mError;
    private final ECError mECError;

    public ValidationException(boolean error, int code, String message) {
        super(message);
        mError = error;
        mECError = ECSDKUtils.buildError(code, message);
    }

    public boolean isError() {
        return mError;
    }

    public ECError getError() {
        return mECError;
    }
}
