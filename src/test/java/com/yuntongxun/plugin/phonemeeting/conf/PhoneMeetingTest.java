/*
 * Drives the phone-meeting plugin end to end under Robolectric against a local app server. Each
 * test signs in as a host who has colleagues in one department, and starts a meeting from the
 * picker through the running screen. It then works the member grid, the dial pad or the delete
 * list, and checks PhoneMeetingService's counts and member states. The service's state is read
 * through static calls, so any test that leaves a meeting running ends it with exitMeeting and
 * waits for inMeeting to turn false before tearDown signs out and stops the server.
 */
package com.yuntongxun.plugin.phonemeeting.conf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.plugin.phonemeeting.R;
import com.yuntongxun.plugin.phonemeeting.bean.PhoneMeetingMember;
import com.yuntongxun.plugin.voicemeeting.MeetingTestApp;
import com.yuntongxun.rongxin.lite.TestApp;
import com.yuntongxun.rongxin.lite.ui.LauncherUI;
import com.yuntongxun.rongxin.lite.ui.meeting.MeetingSelectContacts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class PhoneMeetingTest {

    /**
     * Started fresh in setUp and stopped in tearDown, so no directory or session data carries from
     * one test to the next.
     */
    private AppServer server;

    /** The host (13800000005) and two colleagues, all in the company's one department. */
    @Before
    public void setUp() throws Exception {
        // The department and the accounts go onto the server before signIn, because the sign-in at
        // the end is as the host account added here.
        server = TestApp.startServer();
        server.enterprise.addDepartment("c1", 1, "会议组", 0);
        server.users.addAccount("13800000005", "secret", "c1", "一号公司", "王五");
        server.users.addAccount("13800000031", "secret", "c1", "一号公司", "钱一");
        server.users.addAccount("13800000032", "secret", "c1", "一号公司", "孙二");
        MeetingTestApp.signIn(server, "13800000005", "secret");
    }

    @After
    public void tearDown() throws Exception {
        TestApp.signOut();
        server.stop();
    }

    /** "+" → 电话会议, the colleagues picked; the meeting's screen, the meeting started. */
    private static PhoneConfRunningActity start(String... names) throws Exception {
        MeetingSelectContacts picker = MeetingTestApp.pickFromPlus("电话会议", names);
        // The picker must hand over to the running screen; if it went elsewhere (as to LauncherUI
        // in the limit test), this assertion fails first.
        Intent started = shadowOf(picker).getNextStartedActivity();
        assertEquals(PhoneConfRunningActity.class.getName(), started.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so the start button exists
        // before it is clicked.
        PhoneConfRunningActity screen = Robolectric.buildActivity(PhoneConfRunningActity.class, started).setup().get();
        screen.findViewById(R.id.btn_start_phonemeeting).performClick();
        // Waiting on both conditions means every member has reached Type.IN. The counts read right
        // after depend on that.
        TestApp.waitFor(() -> PhoneMeetingService.inMeeting() && allIn());
        return screen;
    }

    @Test
    public void aPhoneMeetingOfTwoPickedColleaguesCallsThemAndEnds() throws Exception {
        PhoneConfRunningActity screen = start("钱一", "孙二");
        // Three is the host plus the two picked colleagues.
        assertEquals(3, PhoneMeetingService.getCount());
        // The grid leaves out the host: the two other members, then the "add" cell and the
        // "delete" cell, give 2 + 2.
        assertEquals(2 + 2, ((GridView) screen.findViewById(R.id.MembersGrid)).getAdapter().getCount());
        // The speaker button switches the speaker on, and off again.
        screen.findViewById(R.id.imgbtn_speaker).performClick();
        assertTrue(ECDevice.getECVoIPSetupManager().getLoudSpeakerStatus());
        screen.findViewById(R.id.imgbtn_speaker).performClick();
        assertFalse(ECDevice.getECVoIPSetupManager().getLoudSpeakerStatus());

        // Finishing shows a confirmation dialog; only its positive button ends the meeting and
        // finishes the screen.
        screen.findViewById(R.id.imgbtn_mettingfinsh).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.yuntongxun.plugin.common.R.id.rx_dialog_positive).performClick();
        TestApp.waitFor(screen::isFinishing);
        assertFalse(PhoneMeetingService.inMeeting());
        assertEquals(0, PhoneMeetingService.getCount());
    }

    @Test
    public void aDialledNumberJoinsTheRunningMeetingAndTheHostMutesIt() throws Exception {
        PhoneConfRunningActity screen = start("钱一");

        GridView grid = (GridView) screen.findViewById(R.id.MembersGrid);
        // With one colleague the grid is [colleague, add, delete], so position 1 is "add". Its
        // menu's first row starts the dial pad for a result.
        grid.performItemClick(null, 1, 1);
        ViewGroup menu = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(com.yuntongxun.plugin.common.R.id.menu_list);
        menu.getChildAt(0).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivityForResult().intent;
        DialTabActivity pad = Robolectric.buildActivity(DialTabActivity.class, dial).setup().get();
        // Eleven keys are pressed one by one, building the number that is checked after the join.
        for (int id : new int[]{R.id.one, R.id.three, R.id.nine, R.id.zero, R.id.zero, R.id.zero, R.id.zero,
                R.id.zero, R.id.zero, R.id.zero, R.id.nine}) {
            pad.findViewById(id).performClick();
        }
        pad.findViewById(R.id.dialButton).performClick();
        assertEquals(MeetingEvent.RESULTCODE, shadowOf(pad).getResultCode());
        // The pad's result is passed back to the screen by hand, because activities built
        // separately under Robolectric do not receive each other's results.
        shadowOf(screen).receiveResult(dial, MeetingEvent.RESULTCODE, shadowOf(pad).getResultIntent());
        // Three is the host, the colleague and the dialled number.
        TestApp.waitFor(() -> PhoneMeetingService.getCount() == 3 && allIn());

        PhoneMeetingMember dialled = PhoneMeetingService.getPhoneMeetingMembers().get(1);
        // Non-digits are stripped, so any separators the member's number carries do not affect the
        // match.
        assertEquals("13900000009", dialled.getNumber().replaceAll("\\D", ""));
        // The grid is now [colleague, dialled, add, delete], so position 1 is the dialled member.
        // The first row of that member's menu mutes it, and canSpeaker turning false shows the
        // mute.
        grid.performItemClick(null, 1, 1);
        menu = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(com.yuntongxun.plugin.common.R.id.menu_list);
        menu.getChildAt(0).performClick();
        TestApp.waitFor(() -> !dialled.canSpeaker());
        PhoneMeetingService.exitMeeting();
        TestApp.waitFor(() -> !PhoneMeetingService.inMeeting());
    }

    @Test
    public void aMemberTakenOffTheDeleteListLeavesTheMeeting() throws Exception {
        PhoneConfRunningActity screen = start("钱一");

        // The grid: the other members, then "add", then "delete".
        ((GridView) screen.findViewById(R.id.MembersGrid)).performItemClick(null, 2, 2);
        // With one colleague, position 2 is the "delete" cell, which starts the delete list for a
        // result.
        Intent delete = shadowOf(screen).getNextStartedActivityForResult().intent;
        NPhoneDeleteActivity list = Robolectric.buildActivity(NPhoneDeleteActivity.class, delete).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.phone_lv);
        // Only the one non-host member is listed.
        assertEquals(1, rows.getAdapter().getCount());
        // One tap removes the member: the row goes, the count falls to the host alone, and the
        // counter reads zero chosen.
        rows.performItemClick(null, 0, 0);
        TestApp.waitFor(() -> rows.getAdapter().getCount() == 0);
        assertEquals(1, PhoneMeetingService.getCount());
        assertEquals("已选0人", ((TextView) list.findViewById(R.id.phone_tv_num)).getText().toString());
        PhoneMeetingService.exitMeeting();
        TestApp.waitFor(() -> !PhoneMeetingService.inMeeting());
    }

    @Test
    public void twoMembersTakenOffTheDeleteListTogetherBothLeaveIt() throws Exception {
        PhoneConfRunningActity screen = start("钱一", "孙二");

        ((GridView) screen.findViewById(R.id.MembersGrid)).performItemClick(null, 3, 3);
        // With two colleagues the grid is [colleague, colleague, add, delete], so the delete cell
        // is at position 3.
        Intent delete = shadowOf(screen).getNextStartedActivityForResult().intent;
        NPhoneDeleteActivity list = Robolectric.buildActivity(NPhoneDeleteActivity.class, delete).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.phone_lv);
        assertEquals(2, rows.getAdapter().getCount());
        // Both rows are tapped before any wait, so the two removals overlap. The count is awaited
        // before the list is checked.
        rows.performItemClick(null, 0, 0);
        rows.performItemClick(null, 1, 1);
        TestApp.waitFor(() -> PhoneMeetingService.getCount() == 1);
        TestApp.waitFor(() -> rows.getAdapter().getCount() == 0);
        assertEquals("已选0人", ((TextView) list.findViewById(R.id.phone_tv_num)).getText().toString());
        PhoneMeetingService.exitMeeting();
        TestApp.waitFor(() -> !PhoneMeetingService.inMeeting());
    }

    /**
     * Returns true for an empty member list as well, so callers pair it with inMeeting or a count.
     */
    private static boolean allIn() {
        for (PhoneMeetingMember member : PhoneMeetingService.getMembers()) {
            if (member.type != PhoneMeetingMember.Type.IN) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void colleaguesBeyondTheAccountsLimitStartNoMeeting() throws Exception {
        // The setUp host is signed out first so that the limited account can sign in.
        TestApp.signOut();
        // A limit of 2 is below host plus two colleagues (3), so the picker refuses the meeting,
        // sends the user back to LauncherUI, and the member list stays empty.
        server.users.addAccount("13800000033", "secret", "c1", "一号公司", "李三").phoneMeetingNum = 2;
        MeetingTestApp.signIn(server, "13800000033", "secret");
        MeetingSelectContacts picker = MeetingTestApp.pickFromPlus("电话会议", "钱一", "孙二");
        // The picker goes back to the main screen with no meeting.
        assertEquals(LauncherUI.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
        assertTrue(PhoneMeetingService.getMembers().isEmpty());
    }

    @Test
    public void colleaguesAddedBeyondTheAccountsLimitAreNotInvited() throws Exception {
        TestApp.signOut();
        // A limit of 3 lets the host and one colleague (2) start.
        server.users.addAccount("13800000034", "secret", "c1", "一号公司", "周四").phoneMeetingNum = 3;
        MeetingTestApp.signIn(server, "13800000034", "secret");
        PhoneConfRunningActity screen = start("钱一");
        assertEquals(2, PhoneMeetingService.getCount());

        // "add", then the menu's second row: the picker, two more colleagues picked.
        ((GridView) screen.findViewById(R.id.MembersGrid)).performItemClick(null, 1, 1);
        ViewGroup menu = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(com.yuntongxun.plugin.common.R.id.menu_list);
        // The add menu's first row is the dial pad; the second opens the contact picker for a
        // result.
        menu.getChildAt(1).performClick();
        Intent add = shadowOf(screen).getNextStartedActivityForResult().intent;
        MeetingSelectContacts picker = MeetingTestApp.pick(add, "孙二", "王五");
        // Two more picks would make four members against a limit of three. After the result is
        // delivered the list still holds two, so neither pick was invited.
        shadowOf(screen).receiveResult(add, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(2, PhoneMeetingService.getMembers().size());
        PhoneMeetingService.exitMeeting();
        TestApp.waitFor(() -> !PhoneMeetingService.inMeeting());
    }
}
