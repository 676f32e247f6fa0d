package com.yuntongxun.plugin.voicemeeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.plugin.voicemeeting.conf.IVoiceMeetingCallBack;
import com.yuntongxun.plugin.voicemeeting.conf.VoiceMeetingService;
import com.yuntongxun.rongxin.lite.TestApp;
import com.yuntongxun.rongxin.lite.ui.LauncherUI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class VoiceMeetingActivityTest {

    /** The host app's side: names each account after itself, picks no one. */
    static final IVoiceMeetingCallBack HOST = new IVoiceMeetingCallBack() {
        @Override
        public void onVoiceMeetingEnd(int durationSec, long startTime, long endTime, String userId, String extData) {
        }

        @Override
        public String getVoiceName(Context context, String extData, String account) {
            return account;
        }

        @Override
        public void onVoiceMeetingBindView(Context context, String account, ImageView avatar, TextView nickName, String extData) {
        }

        @Override
        public List<Voice> onAddVoiceMeetingMemberClick(Activity activity, int requestCode, List<Voice> currMembers, String extData) {
            return null;
        }
    };

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        server.users.addAccount("13800000006", "secret", "c1", "一号公司", "赵六");
        MeetingTestApp.signIn(server, "13800000006", "secret");
    }

    @After
    public void tearDown() throws Exception {
        TestApp.signOut();
        server.stop();
    }

    static Voice voice(String account, boolean phone) {
        Voice voice = new Voice();
        voice.setAccount(account);
        voice.setOutCall(phone);
        return voice;
    }

    private static VoiceMeetingMember member(String number) {
        for (VoiceMeetingMember m : VoiceMeetingService.getMembers()) {
            if (m.getNumber().equals(number)) {
                return m;
            }
        }
        return null;
    }

    @Test
    public void aVoiceMeetingInvitesListsRemovesAndEnds() throws Exception {
        Activity from = Robolectric.buildActivity(LauncherUI.class).setup().get();
        ArrayList<Voice> picked = new ArrayList<>();
        picked.add(voice("13800000007", false));
        picked.add(voice("13900000008", true));
        VoiceMeetingService.startVoiceMeeting(from, picked, "", HOST);
        Intent intent = shadowOf(from).getNextStartedActivity();
        VoiceMeetingActivity screen = Robolectric.buildActivity(VoiceMeetingActivity.class, intent).setup().get();

        TestApp.waitFor(() -> VoiceMeetingService.inMeeting() && member("13900000008") != null
                && member("13900000008").getMemberStatus() == VoiceMeetingMember.MemberStatus.ONLINE
                && member("13800000007").getMemberStatus() == VoiceMeetingMember.MemberStatus.ONLINE);
        GridView grid = (GridView) screen.findViewById(R.id.chatroom_member_list);
        assertEquals(1 + 3, grid.getAdapter().getCount());

        int position = -1;
        for (int i = 1; i < grid.getAdapter().getCount(); i++) {
            if ("13800000007".equals(((VoiceMeetingMember) grid.getAdapter().getItem(i)).getNumber())) {
                position = i;
            }
        }
        grid.performItemClick(null, position, position);
        ViewGroup menu = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(com.yuntongxun.plugin.common.R.id.menu_list);
        menu.getChildAt(menu.getChildCount() - 1).performClick();
        TestApp.waitFor(() -> member("13800000007").getMemberStatus() == VoiceMeetingMember.MemberStatus.OFFLINE);

        screen.findViewById(R.id.imgbtn_hangup).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.yuntongxun.plugin.common.R.id.rx_dialog_positive).performClick();
        TestApp.waitFor(() -> !VoiceMeetingService.inMeeting());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aNumberInvitedByPhoneJoinsTheMeeting() throws Exception {
        Activity from = Robolectric.buildActivity(LauncherUI.class).setup().get();
        ArrayList<Voice> picked = new ArrayList<>();
        picked.add(voice("13800000007", false));
        VoiceMeetingService.startVoiceMeeting(from, picked, "", HOST);
        VoiceMeetingActivity screen = Robolectric.buildActivity(VoiceMeetingActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        TestApp.waitFor(VoiceMeetingService::inMeeting);

        screen.findViewById(R.id.imgbtn_add).performClick();
        Intent invite = shadowOf(screen).getNextStartedActivityForResult().intent;
        InviteByPhoneCall byPhone = Robolectric.buildActivity(InviteByPhoneCall.class, invite).setup().get();
        ((EditText) byPhone.findViewById(R.id.say_hi_content)).setText("13900000010");
        byPhone.findViewById(R.id.btn_right).performClick();
        TestApp.waitFor(byPhone::isFinishing);
        shadowOf(screen).receiveResult(invite, Activity.RESULT_OK, shadowOf(byPhone).getResultIntent());
        assertEquals(VoiceMeetingMember.MemberStatus.CALLING, member("13900000010").getMemberStatus());
        // The refresh asks the meeting who is in it.
        screen.findViewById(R.id.btn_right1).performClick();
        TestApp.waitFor(() -> member("13900000010") != null
                && member("13900000010").getMemberStatus() == VoiceMeetingMember.MemberStatus.ONLINE);
        assertTrue(member("13900000010").isMobile());

        screen.findViewById(R.id.imgbtn_hangup).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.yuntongxun.plugin.common.R.id.rx_dialog_positive).performClick();
        TestApp.waitFor(() -> !VoiceMeetingService.inMeeting());
    }
}
