/*
 * Holds one lazily created CCPAccountStorage that all callers share; after release, the next
 * getAccountStorage builds a fresh one.
 */
package com.yuntongxun.ecsdk.core.model;

public class CCPSDKCore {

    private static CCPAccountStorage sAccountStorage;

    public static synchronized CCPAccountStorage getAccountStorage() {
        if (sAccountStorage == null) {
            sAccountStorage = new CCPAccountStorage();
        }
        return sAccountStorage;
    }

    public static synchronized void release() {
        sAccountStorage = null;
    }
}
