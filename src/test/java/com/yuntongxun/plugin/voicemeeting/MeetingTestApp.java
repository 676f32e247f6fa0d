package com.yuntongxun.plugin.voicemeeting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.yuntongxun.plugin.common.SDKCoreHelper;
import com.yuntongxun.rongxin.lite.TestApp;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

import appserver.AppServer;

/**
 * The meeting tests' sign-in and sign-out: a sign-in ends a session an earlier test left
 * connected, as signing out would, and waits until the SDK has connected this account.
 */
public final class MeetingTestApp {

    private MeetingTestApp() {
    }

    public static void signIn(AppServer server, String account, String password) throws InterruptedException {
        TestApp.signOut();
        final AtomicBoolean connected = new AtomicBoolean();
        Context app = RuntimeEnvironment.getApplication();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getIntExtra("error", -1) == 200) {
                    connected.set(true);
                }
            }
        };
        app.registerReceiver(receiver, new IntentFilter(SDKCoreHelper.ACTION_SDK_CONNECT), Context.RECEIVER_NOT_EXPORTED);
        TestApp.signIn(server, account, password);
        TestApp.waitFor(connected::get);
        app.unregisterReceiver(receiver);
    }
}
