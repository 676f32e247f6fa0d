package com.yuntongxun.ecsdk.core.algorithm;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A cache of the most recently used entries, at most the given number.
 */
public class CCPLRUMap<K, V> {

    private final LinkedHashMap<K, V> mMap;

    public CCPLRUMap(final int maxSize) {
        mMap = new LinkedHashMap<K, V>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
                return size() > maxSize;
            }
        };
    }

    public synchronized void update(K key, V value) {
        mMap.put(key, value);
    }

    /**
     * Whether the key is cached; a hit makes it the most recent entry.
     */
    public synchronized boolean checkAndUpTime(K key) {
        return mMap.get(key) != null || mMap.containsKey(key);
    }

    public synchronized V get(K key) {
        return mMap.get(key);
    }
}
