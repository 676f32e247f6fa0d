package com.yuntongxun.ecsdk.im;

/**
 * An answer to a join request or invitation.
 */
public enum ECAckType {
    REJECT, AGREE
}
