/*
 * Listens for the group-sync broadcast action and starts GroupSyncService with the group_sync
 * action, so the sync runs in that service and not in the receiver; null intents, intents without
 * an action and other actions are ignored.
 */
package com.yuntongxun.plugin.im.service;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.yuntongxun.plugin.common.common.utils.LogUtil;

public class GroupSyncReceiver  extends BroadcastReceiver {
    private static final String TAG = LogUtil.getLogUtilsTag(GroupSyncReceiver.class);

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.d(TAG, "[onReceive] intent " + intent);
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }
        // getAction is known to be non-empty at this point, so calling equals on it cannot throw.
        if (intent.getAction().equals("com.yuntongxun.plugin.im.intent.StartGroupSync")) {
            LogUtil.d(TAG, "[onReceive] setMonthCalendar sync receiver , setMonthCalendar GroupSyncService...");
            Intent service = new Intent(context, GroupSyncService.class);
            service.setAction("com.yuntongxun.plugin.im.action.group_sync");
            // startService returns null when no matching service is found; the value is only
            // logged here.
            ComponentName componentName = context.startService(service);
            LogUtil.d(TAG, "[onReceive] setMonthCalendar result " + componentName);
        }
    }
}
