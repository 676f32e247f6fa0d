package com.yuntongxun.ecsdk.core.storage;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of the SDK's tables: tells its observers which record changed.
 */
public class CCPStorage {

    public interface OnStorageChangeListener {
        void onNotifyChange(String key);
    }

    private final CopyOnWriteArrayList<OnStorageChangeListener> mListeners = new CopyOnWriteArrayList<OnStorageChangeListener>();

    protected void doNotify(String key) {
        for (OnStorageChangeListener l : mListeners) {
            l.onNotifyChange(key);
        }
    }
}
