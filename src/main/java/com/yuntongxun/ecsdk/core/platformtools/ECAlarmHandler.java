package com.yuntongxun.ecsdk.core.platformtools;

/**
 * Timed work of the service that must survive the device sleeping. fire() tells how long until
 * the next one; the core of this build keeps its connection itself and schedules none.
 */
public class ECAlarmHandler {

    public static long fire() {
        return Long.MAX_VALUE;
    }
}
