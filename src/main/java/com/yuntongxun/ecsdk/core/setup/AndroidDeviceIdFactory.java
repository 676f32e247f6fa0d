package com.yuntongxun.ecsdk.core.setup;

import android.content.Context;
import android.content.SharedPreferences;

import com.yuntongxun.ecsdk.core.network.YuntxPushCore;
import com.yuntongxun.ecsdk.core.platformtools.ECSDKUtils;

import java.util.UUID;

/**
 * The id this device signs in with, made once and kept, and the device kind it signs in as.
 */
public class AndroidDeviceIdFactory {

    public static synchronized String get() {
        SharedPreferences sp = YuntxPushCore.getContext().getSharedPreferences("ecsdk_device", Context.MODE_PRIVATE);
        String id = sp.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("device_id", id).commit();
        }
        return id;
    }

    public static int target() {
        return ECSDKUtils.getInt(YuntxPushCore.getCurrentDeviceType(), 1);
    }
}
