package com.yuntongxun.ecsdk;

/**
 * Cooperation between the accounts of an application, where the native library offers it.
 */
public interface ECCooperateManager {
}
