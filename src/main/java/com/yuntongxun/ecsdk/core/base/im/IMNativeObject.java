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
     * A message's id: its sender and the serial number it was sent under, as the cloud names it.
     */
    public static String getUniqueID(String serial) {
        return ECSDKUtils.nullAsNil(UserAgent.getUserid()) + "|" + serial;
    }

    public static String getUniqueID(int serial) {
        return getUniqueID(String.valueOf(serial));
    }

    public static RetValueSerialNumber setIsAnonymity(String groupId, boolean anonymity) {
        return RetValueSerialNumber.from(IMNativeInterface.setGroupMessageOption(groupId, anonymity));
    }
}
