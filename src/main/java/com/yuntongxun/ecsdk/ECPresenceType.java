package com.yuntongxun.ecsdk;

public enum ECPresenceType {
}
