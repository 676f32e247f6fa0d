/*
 * A checked exception that carries only a message.
 */
package com.yuntongxun.ecsdk.exception;

public class ECClientException extends Exception {

	public ECClientException(String message) {
		super(message);
	}
}
