package com.yuntongxun.plugin.voicemeeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMeetingManager;
import com.yuntongxun.ecsdk.core.jni.IVoIPNative;
import com.yuntongxun.plugin.voicemeeting.conf.VoiceMeetingService;
import com.yuntongxun.rongxin.lite.TestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class VoiceMeetingInviteTest {

    private AppServer server;
    private String meetingNo;

    /** The host (13800000014) starts a voice meeting; then the invitee (13800000015) signs in here. */
    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        server.users.addAccount("13800000014", "secret", "c1", "一号公司", "吴十");
        server.users.addAccount("13800000015", "secret", "c1", "一号公司", "郑一");
        MeetingTestApp.signIn(server, "13800000014", "secret");
        final AtomicReference<String> no = new AtomicReference<>();
        VoiceMeetingHelper.startVoiceMeeting(new ECMeetingManager.OnCreateOrJoinMeetingListener() {
            @Override
            public void onCreateOrJoinMeeting(ECError error, String meetingNumber) {
                no.set(meetingNumber);
            }
        });
        TestApp.waitFor(() -> no.get() != null);
        meetingNo = no.get();
        MeetingTestApp.signIn(server, "13800000015", "secret");
    }

    @After
    public void tearDown() throws Exception {
        TestApp.signOut();
        server.stop();
    }

    /** The host's meeting calls this account; the call is handed on as the app's notify receiver does. */
    private VoiceMeetingActivity ring() {
        String callId = IVoIPNative.callIn("13800000014", "VOICE", "吴十");
        Intent call = new Intent();
        call.putExtra("com.ccp.phone.callId", callId);
        call.putExtra("com.ccp.phone.remote", new String[]{"confid=" + meetingNo, "dpname=吴十"});
        VoiceMeetingService.setInComingVoiceMeeting(call, VoiceMeetingActivityTest.HOST);
        Application app = RuntimeEnvironment.getApplication();
        VoiceMeetingActivity screen = Robolectric.buildActivity(VoiceMeetingActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.voice_callee_cover_layout).getVisibility());
        return screen;
    }

    @Test
    public void anAcceptedInviteJoinsTheMeetingAndLeaves() throws Exception {
        VoiceMeetingActivity screen = ring();
        screen.findViewById(R.id.accept_voice_invite).findViewById(R.id.big_icon_button).performClick();
        TestApp.waitFor(() -> screen.findViewById(R.id.voice_callee_cover_layout).getVisibility() == View.GONE
                && !VoiceMeetingService.getMembers().isEmpty()
                && VoiceMeetingService.getMembers().get(0).getMemberStatus() == VoiceMeetingMember.MemberStatus.ONLINE);
        assertEquals("13800000014", VoiceMeetingService.getMembers().get(0).getNumber());

        screen.findViewById(R.id.imgbtn_hangup).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.yuntongxun.plugin.common.R.id.rx_dialog_positive).performClick();
        // The released call ends the meeting here.
        TestApp.waitFor(() -> !VoiceMeetingService.isIncoming());
        assertFalse(VoiceMeetingService.inMeeting());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aRefusedInviteClosesTheScreen() throws Exception {
        VoiceMeetingActivity screen = ring();
        screen.findViewById(R.id.reject_voice_invite).findViewById(R.id.big_icon_button).performClick();
        TestApp.waitFor(() -> !VoiceMeetingService.isIncoming());
        assertFalse(VoiceMeetingService.inMeeting());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(screen.isFinishing());
    }
}
