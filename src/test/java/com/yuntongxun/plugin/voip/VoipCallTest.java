package com.yuntongxun.plugin.voip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.core.jni.IVoIPNative;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.voip.video.ECCaptureView;
import com.yuntongxun.plugin.fullconf.view.widget.RongXinVoiceSmallView;
import com.yuntongxun.plugin.voip.dao.DBRXVoipCallTools;
import com.yuntongxun.plugin.voip.dao.bean.RXVoipCall;
import com.yuntongxun.plugin.voip.dao.bean.RXVoipCallDao;
import com.yuntongxun.plugin.voip.model.CallRecordFactory;
import com.yuntongxun.rongxin.lite.TestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class VoipCallTest {

    private static final IVoIPCallBack HOST = new IVoIPCallBack() {
        @Override
        public void onVoipCallEnd(ECVoIPCallManager.CallType callType, String username, String callId, boolean outgoing,
                                  int reason, long startTime, long endTime) {
        }

        @Override
        public void onVoipBindView(Context context, String username, TextView userNameTV, ImageView displayIcon) {
        }
    };

    private AppServer server;
    private final List<ECMessage> records = new ArrayList<ECMessage>();

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        server.users.addAccount("13800000011", "secret", "c1", "一号公司", "钱七");
        server.users.addAccount("13800000012", "secret", "c1", "一号公司", "孙八");
        TestApp.signIn(server, "13800000011", "secret");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        CallRecordFactory.getInstance().setCallRecordFactoryListener(new CallRecordFactory.OnCallRecordFactoryListener() {
            @Override
            public void onSendCallRecordMessage(ECMessage ecMessage) {
                records.add(ecMessage);
            }

            @Override
            public void onInsertCallRecordMessage(ECMessage ecMessage) {
                records.add(ecMessage);
            }
        });
    }

    @After
    public void tearDown() {
        CallRecordFactory.getInstance().setCallRecordFactoryListener(null);
        server.stop();
    }

    /** The call screen the call service started. */
    private static VoipVideoActivity openCallScreen() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        final Intent[] started = new Intent[1];
        TestApp.waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null
                && started[0].getComponent() != null
                && VoipVideoActivity.class.getName().equals(started[0].getComponent().getClassName()));
        Intent intent = started[0];
        ActivityController<VoipVideoActivity> controller = Robolectric.buildActivity(VoipVideoActivity.class, intent).setup();
        return controller.get();
    }

    /** Taps one of the screen's icon buttons (the tap goes to its image). */
    private static void tap(VoipVideoActivity activity, int id) {
        activity.findViewById(id).findViewById(R.id.big_icon_button).performClick();
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void voiceCallGoesOutIsAnsweredHungUpAndRecorded() throws Exception {
        Voip.startCallAction(RuntimeEnvironment.getApplication(), ECVoIPCallManager.CallType.VOICE, "孙八",
                "13800000012", null, false, HOST);
        VoipVideoActivity activity = openCallScreen();
        TestApp.waitFor(() -> Voip.getCallService().isCallAnswered());
        assertTrue(Voip.isCalling(false));
        View hangup = activity.findViewById(R.id.voip_voice_hangup_talking);
        assertEquals(View.VISIBLE, hangup.getVisibility());

        tap(activity, R.id.voip_voice_hangup_talking);
        TestApp.waitFor(() -> !records.isEmpty());
        idleFor(2000);
        assertTrue(activity.isFinishing());
        assertFalse(Voip.getCallService().isHoldingCall());

        List<RXVoipCall> log = DBRXVoipCallTools.getInstance().query(RXVoipCallDao.Properties.Date, false);
        assertEquals(1, log.size());
        assertEquals("13800000012", log.get(0).getPhoneNumber());
        assertEquals(2, log.get(0).getCallType());
        assertEquals(ECVoIPCallManager.CallType.VOICE.ordinal(), log.get(0).getVoipType());
        assertEquals(1, records.size());
        assertEquals("13800000012", records.get(0).getTo());
    }

    @Test
    public void videoCallMuteSpeakerAndHangUp() throws Exception {
        Voip.startCallAction(RuntimeEnvironment.getApplication(), ECVoIPCallManager.CallType.VIDEO, "孙八",
                "13800000012", null, false, HOST);
        VoipVideoActivity activity = openCallScreen();
        TestApp.waitFor(() -> Voip.getCallService().isCallAnswered());
        assertTrue(Voip.isCalling(true));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.voip_switch_camera).getVisibility());

        tap(activity, R.id.voip_mute);
        assertTrue(Voip.getCallService().getMuteStatus());
        tap(activity, R.id.voip_mute);
        assertFalse(Voip.getCallService().getMuteStatus());

        tap(activity, R.id.voip_hangup_video_talking);
        TestApp.waitFor(() -> !records.isEmpty());
        idleFor(2000);
        assertEquals(ECVoIPCallManager.CallType.VIDEO.ordinal(),
                DBRXVoipCallTools.getInstance().query().get(0).getVoipType());
    }

    /** A video call the user turns into a voice call, which is then recorded as one. */
    @Test
    public void videoCallSwitchedToVoice() throws Exception {
        Voip.startCallAction(RuntimeEnvironment.getApplication(), ECVoIPCallManager.CallType.VIDEO, "孙八",
                "13800000012", null, false, HOST);
        VoipVideoActivity activity = openCallScreen();
        TestApp.waitFor(() -> Voip.getCallService().isCallAnswered());
        activity.findViewById(R.id.voip_switch_video_voice).findViewById(R.id.small_icon_button).performClick();
        idleFor(100);
        assertTrue(Voip.isCalling(false));
        tap(activity, R.id.voip_voice_hangup_talking);
        TestApp.waitFor(() -> !records.isEmpty());
        idleFor(2000);
        assertEquals(ECVoIPCallManager.CallType.VOICE.ordinal(), DBRXVoipCallTools.getInstance().query().get(0).getVoipType());
    }

    /** A video call to a number that is no account fails as not online; its record says unanswered. */
    @Test
    public void videoCallToANumberWithNoAccountFails() throws Exception {
        Voip.startCallAction(RuntimeEnvironment.getApplication(), ECVoIPCallManager.CallType.VIDEO, "周九",
                "13900000008", null, false, HOST);
        VoipVideoActivity activity = openCallScreen();
        TestApp.waitFor(() -> !records.isEmpty());
        assertEquals("对方不在线", ((TextView) activity.findViewById(R.id.voip_video_call_hint)).getText().toString());
        idleFor(2000);
        assertTrue(activity.isFinishing());
        assertEquals(1, records.size());
        assertEquals("未接通", ((ECTextMessageBody) records.get(0).getBody()).getMessage());
    }

    @Test
    public void voiceCallSpeakerAndSmallWindowAndBack() throws Exception {
        Voip.startCallAction(RuntimeEnvironment.getApplication(), ECVoIPCallManager.CallType.VOICE, "孙八",
                "13800000012", null, false, HOST);
        VoipVideoActivity activity = openCallScreen();
        TestApp.waitFor(() -> Voip.getCallService().isCallAnswered());
        boolean speaker = Voip.getCallService().getSpeakerStatus();
        tap(activity, R.id.voip_voice_speaker_switcher);
        assertEquals(!speaker, Voip.getCallService().getSpeakerStatus());

        activity.findViewById(R.id.btn_minimize_voip).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(Voip.getCallService().isHoldingCall());
        // The voice call goes on in a floating window that brings the call screen back.
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        View window = null;
        for (View v : windows) {
            if (v instanceof RongXinVoiceSmallView) {
                window = v;
            }
        }
        window.performClick();
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (back != null && !VoipVideoActivity.class.getName().equals(back.getComponent().getClassName())) {
            back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertTrue(back != null);
        Voip.getCallService().releaseCall();
        TestApp.waitFor(() -> !records.isEmpty());
    }

    @Test
    public void incomingCallAnsweredThenOneRefused() throws Exception {
        // What the host's notify receiver does with the SDK's incoming call.
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Voip.getCallService().startCall(intent, HOST);
            }
        }, new IntentFilter(RuntimeEnvironment.getApplication().getPackageName() + ".action.CALL"));

        String callId = IVoIPNative.callIn("13800000013", "VOICE", "李四");
        VoipVideoActivity activity = openCallScreen();
        assertEquals("李四", ((TextView) activity.findViewById(R.id.voip_voice_remote_talker_name)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.voip_voice_reject_invite).getVisibility());
        tap(activity, R.id.voip_voice_accept_invite);
        TestApp.waitFor(() -> Voip.getCallService().isCallAnswered());
        IVoIPNative.releaseCall(callId);
        TestApp.waitFor(() -> !Voip.getCallService().isHoldingCall());
        idleFor(2500);
        assertTrue(activity.isFinishing());

        IVoIPNative.callIn("13800000013", "VOICE", "李四");
        activity = openCallScreen();
        tap(activity, R.id.voip_voice_reject_invite);
        idleFor(2000);
        assertTrue(activity.isFinishing());
        List<RXVoipCall> log = DBRXVoipCallTools.getInstance().query(RXVoipCallDao.Properties.Id, true);
        assertEquals(2, log.size());
        assertEquals(1, log.get(0).getCallType());
        assertEquals(3, log.get(1).getCallType());
        // An incoming call makes no chat record here; the caller's side does.
        assertTrue(records.isEmpty());
    }

    @Test
    public void videoCallSmallWindowShowsTheCamera() throws Exception {
        Voip.startCallAction(RuntimeEnvironment.getApplication(), ECVoIPCallManager.CallType.VIDEO, "孙八",
                "13800000012", null, false, HOST);
        VoipVideoActivity activity = openCallScreen();
        TestApp.waitFor(() -> Voip.getCallService().isCallAnswered());
        activity.findViewById(R.id.btn_minimize_voip).performClick();
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        View window = null;
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (v instanceof RongXinSmallView) {
                window = v;
            }
        }
        assertTrue(((RongXinSmallView) window).getChildAt(0) instanceof ECCaptureView);
        Voip.getCallService().releaseCall();
        TestApp.waitFor(() -> !records.isEmpty());
    }
}
