package com.yuntongxun.ecsdk.core.base.im;

import com.yuntongxun.ecsdk.core.RetValueSerialNumber;
import com.yuntongxun.ecsdk.core.jni.IMNativeInterface;
import com.yuntongxun.ecsdk.core.setup.UserAgent;
import com.yuntongxun.ecsdk.core.platformtools.ECSDKUtils;

/**
 * Message ids and the group options that travel as IM requests.
 */
public class IMNativeObject {

    /**
     * A message id unique to this account: its serial number behind the sign-in user and time.
     */
    public static String getUniqueID(String serial) {
        return ECSDKUtils.nullAsNil(UserAgent.getUserid()) + "|" + ECSDKUtils.nowMilliSecond() + "|" + serial;
    }

    public static String getUniqueID(int serial) {
        return getUniqueID(String.valueOf(serial));
    }

    public static RetValueSerialNumber setIsAnonymity(String groupId, boolean anonymity) {
        return RetValueSerialNumber.from(IMNativeInterface.setGroupMessageOption(groupId, anonymity));
    }
}
