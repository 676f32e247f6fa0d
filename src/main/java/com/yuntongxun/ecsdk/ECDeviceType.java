package com.yuntongxun.ecsdk;

/**
 * The kind of device an account takes part from.
 */
public enum ECDeviceType {
    UN_KNOW, ANDROID_PHONE, IPHONE, ANDROID_PAD, IPAD, PC, WEB, MAC, ANDROID_LANDLINE, ANDROID_TV
}
