package com.yuntongxun.plugin.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.yuntongxun.ecsdk.ECDevice;

import com.yuntongxun.rongxin.lite.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

@RunWith(RobolectricTestRunner.class)
public class SDKCoreHelperTest {

    private final BlockingQueue<Intent> broadcasts = new LinkedBlockingQueue<Intent>();

    private Intent next() throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = broadcasts.poll();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(5);
        }
        throw new AssertionError("no broadcast");
    }

    @Test
    public void initSignsInTheAccountOnceAndLogoutIsBroadcast() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        RongXinApplicationContext.setContext(app);
        // The SDK's state lives as long as the process: end a session an earlier test left.
        if (SDKCoreHelper.isConnected()) {
            TestApp.signOut();
        }
        AppMgr.setPluginUser(new PluginUser().setUserId("carol").setAppKey("app-key-2"));
        IntentFilter filter = new IntentFilter(SDKCoreHelper.ACTION_SDK_CONNECT);
        filter.addAction(SDKCoreHelper.ACTION_LOGOUT);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, filter, Context.RECEIVER_NOT_EXPORTED);

        SDKCoreHelper.init(app);
        SDKCoreHelper.init(app);
        Intent connected = next();
        assertEquals(SDKCoreHelper.ACTION_SDK_CONNECT, connected.getAction());
        assertEquals(200, connected.getIntExtra("error", -1));
        assertTrue(SDKCoreHelper.isConnected());
        SDKCoreHelper.init(app);

        SDKCoreHelper.logout();
        assertEquals(SDKCoreHelper.ACTION_LOGOUT, next().getAction());
        assertFalse(SDKCoreHelper.isConnected());
        assertEquals(ECDevice.ECConnectState.CONNECT_FAILED, SDKCoreHelper.getConnectState());
        assertTrue(broadcasts.isEmpty());
        ECDevice.unInitial();
    }
}
