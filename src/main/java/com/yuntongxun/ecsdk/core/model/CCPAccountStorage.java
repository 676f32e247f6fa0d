package com.yuntongxun.ecsdk.core.model;

import com.yuntongxun.ecsdk.core.network.YuntxPushCore;
import com.yuntongxun.ecsdk.core.storage.ConfigStorage;

import java.io.File;

/**
 * The storage of the SDK on this device: its settings and its folder.
 */
public class CCPAccountStorage {

    private final ConfigStorage mConfigStorage = new ConfigStorage("ecsdk_config");

    public ConfigStorage getConfigStorage() {
        return mConfigStorage;
    }

    public File getECSDKDir() {
        File dir = new File(YuntxPushCore.getContext().getFilesDir(), "ECSDK");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
