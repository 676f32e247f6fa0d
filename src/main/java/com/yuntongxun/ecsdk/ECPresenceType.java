package com.yuntongxun.ecsdk;

/**
 * The presence an account publishes; it is sent as its ordinal plus one.
 */
public enum ECPresenceType {
    ONLINE, AWAY, BUSY, OFFLINE
}
