package com.yuntongxun.ecsdk.core.storage;

/**
 * The settings that outlive an account: servers, environment and private cloud addresses.
 */
public class ConfigFileStorage extends ConfigStorage {

    private static ConfigFileStorage sInstance;

    private ConfigFileStorage() {
        super("ecsdk_config_file");
    }

    public static synchronized ConfigFileStorage getConfigFileStorage() {
        if (sInstance == null) {
            sInstance = new ConfigFileStorage();
        }
        return sInstance;
    }
}
