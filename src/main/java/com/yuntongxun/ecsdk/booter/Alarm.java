package com.yuntongxun.ecsdk.booter;

import android.content.Context;

/**
 * The SDK's wake-up alarms, awaker and bumper alike.
 */
public class Alarm {

    public static void stopAlarm(Context context) {
        CCPReceivers.AlarmReceiver.stopAwaker(context);
        CCPReceivers.AlarmReceiver.stopBumper(context);
    }
}
