package com.yuntongxun.plugin.login.updateapp;

/**
 * A download of the update package that could not be done.
 */
public class HandlerException extends Exception {

    public HandlerException(String message) {
        super(message);
    }

    public HandlerException(String message, Throwable cause) {
        super(message, cause);
    }
}
