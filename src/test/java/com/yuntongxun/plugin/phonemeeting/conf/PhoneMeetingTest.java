package com.yuntongxun.plugin.phonemeeting.conf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.yuntongxun.plugin.phonemeeting.R;
import com.yuntongxun.plugin.phonemeeting.bean.Phone;
import com.yuntongxun.plugin.phonemeeting.bean.PhoneMeetingMember;
import com.yuntongxun.plugin.voicemeeting.MeetingTestApp;
import com.yuntongxun.rongxin.lite.TestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class PhoneMeetingTest {

    /** The host app's side: names each number after itself, picks no one. */
    static final IPhoneMeetingCallBack HOST = new IPhoneMeetingCallBack() {
        @Override
        public void onPhoneBindView(String account, ImageView mAvatar, TextView unick, TextView permission) {
            unick.setText(account);
        }

        @Override
        public List<Phone> onAddPhoneMeetingMemberClick(Activity activity, int maxMembers, List<Phone> currMembers) {
            return null;
        }
    };

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        server.users.addAccount("13800000005", "secret", "c1", "一号公司", "王五").phoneMeetingNum = 3;
        MeetingTestApp.signIn(server, "13800000005", "secret");
    }

    @After
    public void tearDown() throws Exception {
        TestApp.signOut();
        server.stop();
    }

    private static List<Phone> phones(String... numbers) {
        List<Phone> list = new ArrayList<>();
        for (String number : numbers) {
            Phone phone = new Phone();
            phone.setAccount(number);
            phone.setOutCall(true);
            list.add(phone);
        }
        return list;
    }

    @Test
    public void aPhoneMeetingCallsTheNumbersAndEnds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PhoneMeetingService.startPhoneMeeting(app, phones("13900000001", "13900000002"), HOST);
        Intent intent = shadowOf(app).getNextStartedActivity();
        PhoneConfRunningActity screen = Robolectric.buildActivity(PhoneConfRunningActity.class, intent).setup().get();

        screen.findViewById(R.id.btn_start_phonemeeting).performClick();
        TestApp.waitFor(() -> PhoneMeetingService.inMeeting() && allIn());
        assertEquals(3, PhoneMeetingService.getCount());
        assertEquals(2 + 2, ((GridView) screen.findViewById(R.id.MembersGrid)).getAdapter().getCount());

        screen.findViewById(R.id.imgbtn_mettingfinsh).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.yuntongxun.plugin.common.R.id.rx_dialog_positive).performClick();
        TestApp.waitFor(screen::isFinishing);
        assertFalse(PhoneMeetingService.inMeeting());
        assertEquals(0, PhoneMeetingService.getCount());
    }

    @Test
    public void aDialledNumberJoinsTheRunningMeetingAndTheHostMutesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PhoneMeetingService.startPhoneMeeting(app, phones("13900000001"), HOST);
        PhoneConfRunningActity screen = Robolectric.buildActivity(PhoneConfRunningActity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        screen.findViewById(R.id.btn_start_phonemeeting).performClick();
        TestApp.waitFor(() -> PhoneMeetingService.inMeeting() && allIn());

        GridView grid = (GridView) screen.findViewById(R.id.MembersGrid);
        grid.performItemClick(null, 1, 1);
        ViewGroup menu = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(com.yuntongxun.plugin.common.R.id.menu_list);
        menu.getChildAt(0).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivityForResult().intent;
        DialTabActivity pad = Robolectric.buildActivity(DialTabActivity.class, dial).setup().get();
        for (int id : new int[]{R.id.one, R.id.three, R.id.nine, R.id.zero, R.id.zero, R.id.zero, R.id.zero,
                R.id.zero, R.id.zero, R.id.zero, R.id.nine}) {
            pad.findViewById(id).performClick();
        }
        pad.findViewById(R.id.dialButton).performClick();
        assertEquals(MeetingEvent.RESULTCODE, shadowOf(pad).getResultCode());
        shadowOf(screen).receiveResult(dial, MeetingEvent.RESULTCODE, shadowOf(pad).getResultIntent());
        TestApp.waitFor(() -> PhoneMeetingService.getCount() == 3 && allIn());

        PhoneMeetingMember dialled = PhoneMeetingService.getPhoneMeetingMembers().get(1);
        assertEquals("13900000009", dialled.getNumber().replaceAll("\\D", ""));
        grid.performItemClick(null, 1, 1);
        menu = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(com.yuntongxun.plugin.common.R.id.menu_list);
        menu.getChildAt(0).performClick();
        TestApp.waitFor(() -> !dialled.canSpeaker());
        PhoneMeetingService.exitMeeting();
        TestApp.waitFor(() -> !PhoneMeetingService.inMeeting());
    }

    @Test
    public void aMemberTakenOffTheDeleteListLeavesTheMeeting() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PhoneMeetingService.startPhoneMeeting(app, phones("13900000001"), HOST);
        PhoneConfRunningActity screen = Robolectric.buildActivity(PhoneConfRunningActity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        screen.findViewById(R.id.btn_start_phonemeeting).performClick();
        TestApp.waitFor(() -> PhoneMeetingService.inMeeting() && allIn());

        // The grid: the other members, then "add", then "delete".
        ((GridView) screen.findViewById(R.id.MembersGrid)).performItemClick(null, 2, 2);
        Intent delete = shadowOf(screen).getNextStartedActivityForResult().intent;
        NPhoneDeleteActivity list = Robolectric.buildActivity(NPhoneDeleteActivity.class, delete).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.phone_lv);
        assertEquals(1, rows.getAdapter().getCount());
        rows.performItemClick(null, 0, 0);
        TestApp.waitFor(() -> rows.getAdapter().getCount() == 0);
        assertEquals(1, PhoneMeetingService.getCount());
        assertEquals("已选0人", ((TextView) list.findViewById(R.id.phone_tv_num)).getText().toString());
        PhoneMeetingService.exitMeeting();
        TestApp.waitFor(() -> !PhoneMeetingService.inMeeting());
    }

    private static boolean allIn() {
        for (PhoneMeetingMember member : PhoneMeetingService.getMembers()) {
            if (member.type != PhoneMeetingMember.Type.IN) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void numbersBeyondTheAccountsLimitAreRefused() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearNextStartedActivities();
        PhoneMeetingService.startPhoneMeeting(app, phones("13900000001", "13900000002", "13900000003"), HOST);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(PhoneMeetingService.getMembers().isEmpty());
    }
}
