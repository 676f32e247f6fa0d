package com.yuntongxun.plugin.watch.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver of a watch process: a broadcast to it starts the process, which is all it is for.
 */
public class EmptyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
