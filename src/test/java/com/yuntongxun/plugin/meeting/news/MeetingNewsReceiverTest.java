/*
 * Exercises the meeting news broadcast receiver for a user signed in through the meeting plugin.
 * send broadcasts a conference notification with the action, data and package that the conference
 * listener uses. It then drains the main looper so the receiver has stored the news before the
 * test reads MeetingNewsManager or DBMeetingNewsTools. One test checks that an invite becomes one
 * unread news item while a delete notice with state 1 adds nothing. The other opens the news list
 * from its messages tab row and checks the order of the items and how one is marked as read.
 */
package com.yuntongxun.plugin.meeting.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import com.yuntongxun.ecsdk.ECAccountInfo;
import com.yuntongxun.ecsdk.conference.ECConferenceDeleteNotification;
import com.yuntongxun.ecsdk.conference.ECConferenceInviteNotification;
import com.yuntongxun.ecsdk.conference.ECConferenceNotification;
import com.yuntongxun.plugin.meeting.news.dao.DBMeetingNewsTools;
import com.yuntongxun.plugin.meeting.news.dao.bean.MeetingNews;
import com.yuntongxun.plugin.meeting.news.ui.MeetingNewsListActivity;
import com.yuntongxun.plugin.voicemeeting.MeetingTestApp;
import com.yuntongxun.rongxin.lite.TestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
        // Sign-in goes through MeetingTestApp, while tearDown still signs out through TestApp.
        MeetingTestApp.signIn(server, "13800000011", "secret");
    }

    @After
    public void tearDown() throws Exception {
        TestApp.signOut();
        server.stop();
    }

    /** Broadcasts the notice as the app's conference listener (FullConfCallback) passes it on. */
    private static void send(ECConferenceNotification notification) {
        // The action, the data URI and the package together target the receiver, and setPackage
        // limits delivery to this application.
        Intent intent = new Intent("com.yuntongxun.action.intent.meetingNewsReceiver");
        intent.setData(Uri.parse("download://com.yuntongxun.plugin.meeting/news?internal=true"));
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        intent.putExtra("ECConferenceNotification", notification);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Broadcast delivery runs on the main looper, so idling it is what makes the receiver
        // handle the notice before send returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An invitation to a meeting. */
    private static ECConferenceInviteNotification invite(String confId, String sendTime) {
        ECConferenceInviteNotification invite = new ECConferenceInviteNotification("周会",
                new ECAccountInfo("13800000012"), "2026-12-16 10:00:00", 0);
        invite.conferenceId = confId;
        invite.sendTime = sendTime;
        // The name set on the inviter here is the one the stored news must report as its invite
        // name.
        invite.getInviter().setUserName("周九");
        return invite;
    }

    @Test
    public void aConferenceInviteBecomesUnreadNewsAndAKeptOneIsNot() throws Exception {
        send(invite("conf-1", "2026-12-15 09:00:00"));
        // A meeting that goes on (state 1) is no cancellation.
        ECConferenceDeleteNotification kept = new ECConferenceDeleteNotification("周会", "2026-12-16 10:00:00", 1);
        kept.conferenceId = "conf-1";
        send(kept);
        assertEquals(1, MeetingNewsManager.getInstance().queryMeetingNewsUnReadCount());

        List<MeetingNews> news = DBMeetingNewsTools.getInstance().query();
        assertEquals(1, news.size());
        // The stored type is expected to be 3, and the conference time passed in with seconds
        // comes back as confTime with the seconds cut off.
        assertEquals(3, news.get(0).getType());
        assertEquals("周九", news.get(0).getInviteName());
        assertEquals("2026-12-16 10:00", news.get(0).getConfTime());
    }

    @Test
    public void theMessagesTabsNewsRowListsTheNewsNewestFirstAndOpeningOneReadsIt() throws Exception {
        send(invite("c-1", "2026-12-15 09:00:00"));
        send(invite("c-2", "2026-12-15 09:30:00"));

        // The news list is reached the way a user would reach it, through the messages tab's row
        // for session rx5.
        Intent open = TestApp.openMessagesRow("rx5", "会议通知");
        MeetingNewsListActivity screen = Robolectric.buildActivity(MeetingNewsListActivity.class, open).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.ytx_list);
        assertEquals(2, list.getAdapter().getCount());
        // c-2 has the later send time, so it is expected as the first item.
        assertEquals("c-2", ((MeetingNews) list.getAdapter().getItem(0)).getConfId());

        // Clicking the first item marks it as read, so the unread count falls from 2 to 1 and the
        // item's isRead value becomes 1.
        list.performItemClick(null, 0, 0);
        assertEquals(1, MeetingNewsManager.getInstance().queryMeetingNewsUnReadCount());
        assertEquals(1, ((MeetingNews) list.getAdapter().getItem(0)).getIsRead());
    }
}
