/*
 * A checked exception that carries only its message text.
 */
package com.yuntongxun.ecsdk.exception;

public class ECRecordException extends Exception {

	public ECRecordException(String message) {
		super(message);
	}
}
