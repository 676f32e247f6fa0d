package com.yuntongxun.ecsdk.platformtools;

import com.yuntongxun.ecsdk.core.storage.ConfigFileStorage;

/**
 * The last known location the SDK reports with a connect; -1000 means unknown.
 */
public class ECLBSManager {

    public static void setLocationCache(int latitude, int longitude, int accuracy, int type) {
        // storage keys: 40 = latitude, 41 = longitude, 42 = accuracy, 43 = type
        ConfigFileStorage.getConfigFileStorage().set(40, latitude);
        ConfigFileStorage.getConfigFileStorage().set(41, longitude);
        ConfigFileStorage.getConfigFileStorage().set(42, accuracy);
        ConfigFileStorage.getConfigFileStorage().set(43, type);
    }
}
