/*
 * Tests voice meetings through the app's screens, with a test server that holds three colleagues.
 * The host signs in at setup, starts a meeting from the "+" menu with colleagues picked, and the
 * test reads each member's status from VoiceMeetingService's member list. All accounts share one
 * simulated phone, so the host's meeting is marked deleted there and each invitee then signs in on
 * it in turn, and the invite rings and opens the meeting screen. A second test invites a phone
 * number, refreshes to see it join, removes it from the member menu and hangs up.
 */
package com.yuntongxun.plugin.voicemeeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.yuntongxun.plugin.voicemeeting.conf.VoiceMeetingService;
import com.yuntongxun.rongxin.lite.TestApp;
import com.yuntongxun.rongxin.lite.ui.meeting.MeetingSelectContacts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class VoiceMeetingActivityTest {

    /**
     * Started fresh for each test and stopped in tearDown, so accounts never carry over between
     * tests.
     */
    private AppServer server;

    /** The host (13800000006) and two colleagues, all in the company's one department. */
    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        // All three accounts go into this one department, because MeetingTestApp.pick opens the
        // company tree's first row and looks for the colleagues there.
        server.enterprise.addDepartment("c1", 1, "会议组", 0);
        server.users.addAccount("13800000006", "secret", "c1", "一号公司", "赵六");
        server.users.addAccount("13800000014", "secret", "c1", "一号公司", "吴十");
        server.users.addAccount("13800000015", "secret", "c1", "一号公司", "郑一");
        // MeetingTestApp.signIn returns only once the SDK reports this account connected, so each
        // test begins signed in as the host.
        MeetingTestApp.signIn(server, "13800000006", "secret");
    }

    @After
    public void tearDown() throws Exception {
        TestApp.signOut();
        server.stop();
    }

    /**
     * Scans the service's current member list by number and returns null when the number is
     * absent, so a wait has to check for null before it reads a status.
     */
    private static VoiceMeetingMember member(String number) {
        for (VoiceMeetingMember m : VoiceMeetingService.getMembers()) {
            if (m.getNumber().equals(number)) {
                return m;
            }
        }
        return null;
    }

    /** "+" → 语音会议 with the colleagues picked: the host's meeting screen, the invites sent. */
    private static VoiceMeetingActivity start(String... names) throws Exception {
        // Picks the named colleagues in the contact picker opened by the "+" menu's voice meeting
        // row and confirms; the picker then starts the meeting screen.
        MeetingSelectContacts picker = MeetingTestApp.pickFromPlus("语音会议", names);
        Intent started = shadowOf(picker).getNextStartedActivity();
        // Fails here if the picker started any screen other than the voice meeting.
        assertEquals(VoiceMeetingActivity.class.getName(), started.getComponent().getClassName());
        VoiceMeetingActivity screen = Robolectric.buildActivity(VoiceMeetingActivity.class, started).setup().get();
        // The host counts as a member too, so picking two colleagues means waiting for three
        // members.
        TestApp.waitFor(() -> VoiceMeetingService.inMeeting() && VoiceMeetingService.getMembers().size() == names.length + 1);
        return screen;
    }

    /** The account signs in on this phone; the meeting's invite rings it and opens the meeting's screen. */
    private VoiceMeetingActivity ring(String account) throws Exception {
        MeetingTestApp.signIn(server, account, "secret");
        Application app = RuntimeEnvironment.getApplication();
        final Intent[] started = new Intent[1];
        // Each poll takes the next started activity and keeps it in started[0]; activities of
        // other kinds are taken and skipped until the voice meeting screen appears.
        TestApp.waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null
                && VoiceMeetingActivity.class.getName().equals(started[0].getComponent().getClassName()));
        VoiceMeetingActivity screen = Robolectric.buildActivity(VoiceMeetingActivity.class, started[0]).setup().get();
        // The callee cover is the incoming-invite layout with the accept and reject buttons.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.voice_callee_cover_layout).getVisibility());
        return screen;
    }

    @Test
    public void twoPickedColleaguesAreInvitedOneAcceptsAndOneRefuses() throws Exception {
        start("吴十", "郑一");
        // Right after the invites go out, and before anyone answers, both colleagues are listed as
        // CALLING.
        assertEquals(VoiceMeetingMember.MemberStatus.CALLING, member("13800000014").getMemberStatus());
        assertEquals(VoiceMeetingMember.MemberStatus.CALLING, member("13800000015").getMemberStatus());
        // The host's meeting goes on on the host's own phone; this phone becomes the invitees'.
        VoiceMeetingService.markMeetingDel();

        VoiceMeetingActivity accepted = ring("13800000014");
        accepted.findViewById(R.id.accept_voice_invite).findViewById(R.id.big_icon_button).performClick();
        // Accepting hides the cover; the wait lasts until the host and the new member are both
        // listed and the member is ONLINE.
        TestApp.waitFor(() -> accepted.findViewById(R.id.voice_callee_cover_layout).getVisibility() == View.GONE
                && member("13800000006") != null && member("13800000014") != null
                && member("13800000014").getMemberStatus() == VoiceMeetingMember.MemberStatus.ONLINE);
        // Only the host and 吴十 are listed on this account's side; 郑一 is not among them.
        assertEquals(2, VoiceMeetingService.getMembers().size());
        accepted.findViewById(R.id.imgbtn_hangup).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.yuntongxun.plugin.common.R.id.rx_dialog_positive).performClick();
        // Waits until the incoming meeting is over, so that the next invite rings as a new one.
        TestApp.waitFor(() -> !VoiceMeetingService.isIncoming());

        VoiceMeetingActivity refused = ring("13800000015");
        refused.findViewById(R.id.reject_voice_invite).findViewById(R.id.big_icon_button).performClick();
        TestApp.waitFor(() -> !VoiceMeetingService.isIncoming());
        assertFalse(VoiceMeetingService.inMeeting());
        // Runs the main looper's delayed tasks for three seconds, long enough for the screen to
        // finish after the refusal.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(refused.isFinishing());
    }

    @Test
    public void aNumberInvitedByPhoneJoinsAndTheHostRemovesIt() throws Exception {
        VoiceMeetingActivity screen = start("吴十");
        screen.findViewById(R.id.imgbtn_add).performClick();
        // The same intent goes back to receiveResult, so the result is matched to this request.
        Intent invite = shadowOf(screen).getNextStartedActivityForResult().intent;
        InviteByPhoneCall byPhone = Robolectric.buildActivity(InviteByPhoneCall.class, invite).setup().get();
        ((EditText) byPhone.findViewById(R.id.say_hi_content)).setText("13900000010");
        byPhone.findViewById(R.id.btn_right).performClick();
        TestApp.waitFor(byPhone::isFinishing);
        shadowOf(screen).receiveResult(invite, Activity.RESULT_OK, shadowOf(byPhone).getResultIntent());
        // The number is listed as CALLING as soon as the invite screen hands it back.
        assertEquals(VoiceMeetingMember.MemberStatus.CALLING, member("13900000010").getMemberStatus());
        // The refresh asks the meeting who is in it.
        screen.findViewById(R.id.btn_right1).performClick();
        TestApp.waitFor(() -> member("13900000010").getMemberStatus() == VoiceMeetingMember.MemberStatus.ONLINE);
        assertTrue(member("13900000010").isMobile());

        GridView grid = (GridView) screen.findViewById(R.id.chatroom_member_list);
        // Begins at index 1, so the grid's first item is never tapped.
        for (int i = 1; i < grid.getAdapter().getCount(); i++) {
            if ("13900000010".equals(((VoiceMeetingMember) grid.getAdapter().getItem(i)).getNumber())) {
                grid.performItemClick(null, i, i);
            }
        }
        ViewGroup menu = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(com.yuntongxun.plugin.common.R.id.menu_list);
        // The member menu's last row; the wait below shows that it takes the member OFFLINE.
        menu.getChildAt(menu.getChildCount() - 1).performClick();
        TestApp.waitFor(() -> member("13900000010").getMemberStatus() == VoiceMeetingMember.MemberStatus.OFFLINE);

        screen.findViewById(R.id.imgbtn_hangup).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.yuntongxun.plugin.common.R.id.rx_dialog_positive).performClick();
        TestApp.waitFor(() -> !VoiceMeetingService.inMeeting());
        // Runs the delayed finish that follows the hang-up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(screen.isFinishing());
    }
}
