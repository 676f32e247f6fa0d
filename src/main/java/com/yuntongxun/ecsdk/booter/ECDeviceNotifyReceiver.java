package com.yuntongxun.ecsdk.booter;

import android.content.BroadcastReceiver;
import android.content.Context;

import com.yuntongxun.ecsdk.ECMultiDeviceState;
import com.yuntongxun.ecsdk.ECUserState;

/**
 * The account-side pushes an application's SDK receiver may take: its other devices and its
 * friends' presence.
 */
public abstract class ECDeviceNotifyReceiver extends BroadcastReceiver {

    public void onReceiveMultiDeviceState(Context context, ECMultiDeviceState... states) {
    }

    public void onReceiveFriendsPublishPresence(Context context, ECUserState... states) {
    }
}
