package com.yuntongxun.plugin.meeting.news;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.yuntongxun.ecsdk.ECAccountInfo;
import com.yuntongxun.ecsdk.conference.ECConferenceDeleteNotification;
import com.yuntongxun.ecsdk.conference.ECConferenceInviteNotification;
import com.yuntongxun.ecsdk.conference.ECConferenceNotification;
import com.yuntongxun.plugin.meeting.news.dao.DBMeetingNewsTools;
import com.yuntongxun.plugin.meeting.news.dao.bean.MeetingNews;
import com.yuntongxun.plugin.voicemeeting.MeetingTestApp;
import com.yuntongxun.rongxin.lite.TestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class MeetingNewsReceiverTest {

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        server.users.addAccount("13800000011", "secret", "c1", "一号公司", "孙八");
        MeetingTestApp.signIn(server, "13800000011", "secret");
    }

    @After
    public void tearDown() throws Exception {
        TestApp.signOut();
        server.stop();
    }

    /**
     * Hands the notice on the way the app's conference callback does: the intent must reach this
     * receiver by the manifest, which then runs it.
     */
    private static void send(ECConferenceNotification notification) {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("com.yuntongxun.action.intent.meetingNewsReceiver");
        intent.setData(Uri.parse("download://com.yuntongxun.plugin.meeting/news?internal=true"));
        intent.setPackage(app.getPackageName());
        intent.putExtra("ECConferenceNotification", notification);
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        assertEquals(MeetingNewsReceiver.class.getName(), receivers.get(0).activityInfo.name);
        new MeetingNewsReceiver().onReceive(app, intent);
    }

    @Test
    public void aConferenceInviteBecomesUnreadNewsAndAKeptOneIsNot() throws Exception {
        ECConferenceInviteNotification invite = new ECConferenceInviteNotification("周会",
                new ECAccountInfo("13800000012"), "2026-12-16 10:00:00", 0);
        invite.conferenceId = "conf-1";
        invite.sendTime = "2026-12-15 09:00:00";
        invite.getInviter().setUserName("周九");
        send(invite);
        // A meeting that goes on (state 1) is no cancellation.
        ECConferenceDeleteNotification kept = new ECConferenceDeleteNotification("周会", "2026-12-16 10:00:00", 1);
        kept.conferenceId = "conf-1";
        send(kept);
        assertEquals(1, MeetingNewsManager.getInstance().queryMeetingNewsUnReadCount());

        List<MeetingNews> news = DBMeetingNewsTools.getInstance().query();
        assertEquals(1, news.size());
        assertEquals(3, news.get(0).getType());
        assertEquals("周九", news.get(0).getInviteName());
        assertEquals("2026-12-16 10:00", news.get(0).getConfTime());
    }
}
