/*
 * Initializes the optional red packet SDK through reflection, so this code runs whether or not
 * that library is present. Any failure, including a missing class, is caught and only logged, and
 * the plugin reports the name "REDPACKET".
 */
package com.yuntongxun.ecsdk.core;

import android.content.Context;

import com.yuntongxun.ecsdk.core.debug.ECLogger;

import java.lang.reflect.Method;

public class RedPacketIniter extends IThirdPluginIniter {

    private static final String TAG = ECLogger.getLogger(RedPacketIniter.class);

    protected RedPacketIniter(Context context) {
        super(context);
    }

    @Override
    protected void init(String key) {
        try {
            ECLogger.d(TAG, "begin init redpackplugin");
            Class<?> clazz = Class.forName("com.yunzhanghu.redpacketsdk.RedPacket");
            // getInstance is static, so it is invoked with a null receiver and no arguments.
            Object instance = clazz.getMethod("getInstance").invoke(null, new Object[0]);
            Method m = clazz.getMethod("initContext", Context.class, String.class);
            m.setAccessible(true);
            // Uses the context kept by the superclass and passes a fixed authentication method
            // string.
            m.invoke(instance, context, "AUTH_METHOD_YTX");
            ECLogger.d(TAG, "init redpacket success");
        } catch (Exception e) {
            // Catches every Exception, such as ClassNotFoundException when the library is absent.
            // The failure is logged at debug level and init returns normally.
            ECLogger.d(TAG, "init redpacketplugin found a exception" + e.getLocalizedMessage());
        }
    }

    @Override
    protected String getName() {
        return "REDPACKET";
    }
}
