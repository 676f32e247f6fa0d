package com.yuntongxun.ecsdk.core;

/**
 * Marker of the listeners the SDK files in CallBackMgr.
 */
public interface IListener {
}
