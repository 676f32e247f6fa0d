package com.yuntongxun.plugin.videomeeting.conf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.yuntongxun.plugin.common.ui.PermissionActivity;
import com.yuntongxun.plugin.fullconf.bean.NetMeetingMember;
import com.yuntongxun.plugin.fullconf.conf.ConferenceService;
import com.yuntongxun.plugin.fullconf.view.activity.ConfAllListActivity;
import com.yuntongxun.plugin.fullconf.view.activity.ConfMeetingNowActivity;
import com.yuntongxun.plugin.fullconf.view.activity.ConfRunningActivity;
import com.yuntongxun.plugin.voicemeeting.MeetingTestApp;
import com.yuntongxun.rongxin.lite.TestApp;
import com.yuntongxun.rongxin.lite.ui.LauncherUI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class VideoMeetingTest {

    private AppServer server;

    /** The host (13800000016) and two colleagues, all in the company's one department. */
    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        server.enterprise.addDepartment("c1", 1, "会议组", 0);
        server.users.addAccount("13800000016", "secret", "c1", "一号公司", "王二");
        server.users.addAccount("13800000017", "secret", "c1", "一号公司", "周三");
        server.users.addAccount("13800000018", "secret", "c1", "一号公司", "冯四");
        MeetingTestApp.signIn(server, "13800000016", "secret");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionActivity.needPermissionsJoin);
    }

    @After
    public void tearDown() throws Exception {
        if (ConferenceService.isInMeeting()) {
            ConferenceService.exitMeeting(false);
            TestApp.waitFor(() -> !ConferenceService.isInMeeting());
        }
        TestApp.signOut();
        server.stop();
    }

    @Test
    public void aVideoMeetingFromThePlusMenuRunsWithTheTwoPickedColleagues() throws Exception {
        LauncherUI launcher = MeetingTestApp.plus("视频会议");
        ConfAllListActivity meetings = Robolectric.buildActivity(ConfAllListActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        meetings.findViewById(com.yuntongxun.plugin.R.id.start_meeting).performClick();
        ConfMeetingNowActivity now = Robolectric.buildActivity(ConfMeetingNowActivity.class,
                shadowOf(meetings).getNextStartedActivity()).setup().get();
        now.findViewById(com.yuntongxun.plugin.R.id.create_meeting_now).performClick();
        MeetingTestApp.pick(shadowOf(now).getNextStartedActivity(), "周三", "冯四");

        Application app = RuntimeEnvironment.getApplication();
        final Intent[] started = new Intent[1];
        TestApp.waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null
                && ConfRunningActivity.class.getName().equals(started[0].getComponent().getClassName()));
        Robolectric.buildActivity(ConfRunningActivity.class, started[0]).setup();
        TestApp.waitFor(() -> ConferenceService.isInMeeting() && ConferenceService.getMembers().size() == 3);
        List<String> accounts = new ArrayList<>();
        for (NetMeetingMember member : ConferenceService.getMembers()) {
            accounts.add(member.getAccount());
        }
        assertTrue(accounts.toString(), accounts.contains("13800000017") && accounts.contains("13800000018"));
        assertEquals("13800000016", accounts.get(0));
    }
}
