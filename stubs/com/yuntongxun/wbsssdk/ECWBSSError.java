/*
 * Stand-in for the whiteboard SDK (com.yuntongxun.wbsssdk, a vendor SDK that no registry serves):
 * the result code of a request; 200 is success.
 */
package com.yuntongxun.wbsssdk;

public class ECWBSSError {

    private final int errorCode;

    public ECWBSSError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
