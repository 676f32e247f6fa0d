/*
 * Starts a contact sync through SyncContactsService when a broadcast with the contact-sync action
 * arrives; all other actions are ignored.
 */
package com.yuntongxun.rongxin.lite.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SyncContactsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.yuntongxun.rongxin.ACTION_CONTACT_SYNC".equals(intent.getAction())) {
            SyncContactsService.startSync(context);
        }
    }
}
