package com.yuntongxun.ecsdk;

/**
 * The result of a request: 200 means success, any other code an error.
 */
public class ECError {

	public int errorCode;
	public String errorMsg;

	public ECError() {
	}

	@Override
	public String toString() {
		return "ECError{errorCode=" + errorCode + ", errorMsg='" + errorMsg + "'}";
	}
}
