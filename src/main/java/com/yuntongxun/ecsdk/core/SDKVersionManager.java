/*
 * Keeps a singleton that stores one int version in the account's config storage under key 1, with
 * SDK_VERSION_INIT (0) as the default. The account storage is fetched once when the singleton is
 * built, and the get and set methods are synchronized on that single instance.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.core.debug.ECLogger;
import com.yuntongxun.ecsdk.core.model.CCPAccountStorage;
import com.yuntongxun.ecsdk.core.model.CCPSDKCore;
import com.yuntongxun.ecsdk.core.platformtools.ECSDKUtils;
import com.yuntongxun.ecsdk.core.storage.ConfigStorage;

/**
 * 辅助保存一个Int类型的数据来说明当前的版本
 * 0 ： 初始状态
 */
public class SDKVersionManager {

    public static final int SDK_VERSION_INIT = 0;

    private CCPAccountStorage mAccountStorage;

    /**
     * Created eagerly, so CCPSDKCore.getAccountStorage() runs when this class first loads. If that
     * returns null, mAccountStorage stays null, because initAccountStorage is called only from the
     * constructor.
     */
    private static SDKVersionManager ourInstance = new SDKVersionManager();

    public static SDKVersionManager getInstance() {
        return ourInstance;
    }

    private SDKVersionManager() {
        initAccountStorage();
    }

    private void initAccountStorage() {

        if (mAccountStorage == null) {

            mAccountStorage = CCPSDKCore.getAccountStorage();
        }
    }

    public synchronized int getCurVersion() {
        // Reads key 1, the same key setCurVersion writes, and passes SDK_VERSION_INIT as the
        // default.
        return ECSDKUtils.nullAsNil(
                (Integer) mAccountStorage.getConfigStorage().get(1, SDK_VERSION_INIT));
    }

    /**
     * Writes 0 through setCurVersion. The lock is reentrant, so the nested synchronized call does
     * not block.
     */
    public synchronized void resertVersion() {
        setCurVersion(SDK_VERSION_INIT);
    }

    public synchronized void setCurVersion(int SDKVersion) {
        ConfigStorage config = mAccountStorage.getConfigStorage();
        ECLogger.d("ECDeviceSDK.ECLogger", "lhs setCurVersion =" + SDKVersion);
        config.set(1, SDKVersion);
    }
}
