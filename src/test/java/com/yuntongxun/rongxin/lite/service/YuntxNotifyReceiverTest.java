/*
 * Robolectric tests of how SDK broadcasts reach the UI through YuntxNotifyReceiver. A simulated
 * incoming call must open the call screen. A message that arrives while no client callback is
 * bound must show as unread on the messages tab. In both cases the receiver only starts
 * NotifyService, which Robolectric records. So the tests poll the recorded service starts, run
 * that service themselves, and then build whatever activity it started. setUp signs in one account
 * and reports an active Wi-Fi connection.
 */
package com.yuntongxun.rongxin.lite.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.core.jni.IVoIPNative;
import com.yuntongxun.ecsdk.core.network.IServiceCallback;
import com.yuntongxun.ecsdk.core.network.YuntxPushCore;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.rongxin.lite.ui.LauncherUI;
import com.yuntongxun.plugin.voip.R;
import com.yuntongxun.plugin.voip.Voip;
import com.yuntongxun.plugin.voip.VoipVideoActivity;
import com.yuntongxun.rongxin.lite.TestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import appserver.AppServer;

/**
 * The app's receiver of the SDK's broadcasts, as the manifest registers it.
 */
@RunWith(RobolectricTestRunner.class)
public class YuntxNotifyReceiverTest {

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        server.users.addAccount("13800000021", "secret", "c1", "一号公司", "周九");
        TestApp.signIn(server, "13800000021", "secret");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Gives the connectivity manager a connected Wi-Fi network, so code that checks for a
        // network before acting finds one.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() throws Exception {
        // A call still held after a test is released, and the test waits for that before signing
        // out, so the next test starts with no call held.
        if (Voip.getCallService().isHoldingCall()) {
            Voip.getCallService().releaseCall();
            TestApp.waitFor(() -> !Voip.getCallService().isHoldingCall());
        }
        TestApp.signOut();
        server.stop();
    }

    @Test
    public void anIncomingCallGoesThroughTheReceiverToTheCallScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Simulates an incoming voice call from a number that has no directory entry.
        IVoIPNative.callIn("13800000022", "VOICE", "吴十");
        // The receiver hands the call to its service, which the host runs.
        final Intent[] service = new Intent[1];
        // Each poll takes one recorded service start and stores it in the array. Starts of other
        // services are consumed and skipped until a NotifyService intent turns up.
        TestApp.waitFor(() -> (service[0] = shadowOf(app).getNextStartedService()) != null
                && YuntxNotifyReceiver.NotifyService.class.getName().equals(service[0].getComponent().getClassName()));
        // Runs NotifyService on the recorded intent. The call screen it starts is again only
        // recorded, so it is picked up below.
        Robolectric.buildService(YuntxNotifyReceiver.NotifyService.class, service[0]).create().startCommand(0, 1);

        final Intent[] started = new Intent[1];
        // Polls the recorded activity starts the same way, dropping others until the call screen's
        // intent appears.
        TestApp.waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null
                && VoipVideoActivity.class.getName().equals(started[0].getComponent().getClassName()));
        // VoIPImpl names the caller from the directory; this one is not in it.
        VoipVideoActivity screen = Robolectric.buildActivity(VoipVideoActivity.class, started[0]).setup().get();
        // With no directory entry, the talker name falls back to the caller's number.
        assertEquals("13800000022", ((TextView) screen.findViewById(R.id.voip_voice_remote_talker_name)).getText().toString());
    }

    @Test
    public void aMessageTheSdkBroadcastsReachesTheMessagesTabUnread() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With no client callback bound (the push process outlived the screens) the SDK hands
        // what arrives to the app's receiver.
        IServiceCallback client = YuntxPushCore.getServiceCallback();
        // The current callback is saved before it is cleared, so the finally block can put it
        // back.
        YuntxPushCore.setServiceCallback(null);
        Intent notify;
        // The finally block restores the callback even if the wait throws, so later tests keep the
        // normal delivery path.
        try {
            ECMessage note = ECMessage.createECMessage(ECMessage.Type.TXT);
            note.setTo("13800000021");
            note.setBody(new ECTextMessageBody("备忘：周五交报告"));
            // The note is addressed to the signed-in account itself, so the same account receives
            // it.
            ECDevice.getECChatManager().sendMessage(note, null);
            final Intent[] service = new Intent[1];
            TestApp.waitFor(() -> (service[0] = shadowOf(app).getNextStartedService()) != null
                    && YuntxNotifyReceiver.NotifyService.class.getName().equals(service[0].getComponent().getClassName()));
            notify = service[0];
        } finally {
            YuntxPushCore.setServiceCallback(client);
        }
        // Running NotifyService on the broadcast's intent stores the message where the
        // conversation list reads it.
        Robolectric.buildService(YuntxNotifyReceiver.NotifyService.class, notify).create().startCommand(0, 1);

        // The launcher is built only after the service has run. waitFor covers a conversation list
        // that fills asynchronously.
        LauncherUI launcher = Robolectric.buildActivity(LauncherUI.class).setup().get();
        ListView list = (ListView) launcher.findViewById(R.id.conversation_list);
        // Exactly one conversation is expected: the note the account sent to itself.
        TestApp.waitFor(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("备忘：周五交报告", ((TextView) row.findViewById(R.id.conversation_content)).getText().toString());
        // One unread message shows as the count "1".
        assertEquals("1", ((TextView) row.findViewById(R.id.conversation_unread)).getText().toString());
    }
}
