package com.yuntongxun.ecsdk.core.voip;

/**
 * Told when the microphone or camera can't be opened during a call.
 */
public interface OnPermissionCallback {

    void onPermissionFail();
}
