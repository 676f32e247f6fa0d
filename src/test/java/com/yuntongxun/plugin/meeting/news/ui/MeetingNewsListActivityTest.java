package com.yuntongxun.plugin.meeting.news.ui;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.yuntongxun.plugin.meeting.news.MeetingNewsManager;
import com.yuntongxun.plugin.meeting.news.R;
import com.yuntongxun.plugin.meeting.news.dao.DBMeetingNewsTools;
import com.yuntongxun.plugin.meeting.news.dao.bean.MeetingNews;
import com.yuntongxun.plugin.voicemeeting.MeetingTestApp;
import com.yuntongxun.rongxin.lite.TestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class MeetingNewsListActivityTest {

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        server.users.addAccount("13800000009", "secret", "c1", "一号公司", "钱七");
        MeetingTestApp.signIn(server, "13800000009", "secret");
    }

    @After
    public void tearDown() throws Exception {
        TestApp.signOut();
        server.stop();
    }

    static MeetingNews news(String confId, int type, String notifyTime) {
        MeetingNews news = new MeetingNews();
        news.setConfId(confId);
        news.setConfName("周会" + confId);
        news.setConfTime("2026-12-16 10:00");
        news.setType(type);
        news.setNotifyTime(notifyTime);
        return news;
    }

    @Test
    public void theNewsListShowsNewestFirstAndOpeningOneReadsIt() {
        DBMeetingNewsTools.getInstance().insert(news("c-1", 3, "2026-12-15 09:00:00"), true);
        DBMeetingNewsTools.getInstance().insert(news("c-2", 2, "2026-12-15 09:30:00"), true);
        assertEquals(2, MeetingNewsManager.getInstance().queryMeetingNewsUnReadCount());

        MeetingNewsListActivity screen = Robolectric.buildActivity(MeetingNewsListActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.ytx_list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("c-2", ((MeetingNews) list.getAdapter().getItem(0)).getConfId());

        list.performItemClick(null, 0, 0);
        assertEquals(1, MeetingNewsManager.getInstance().queryMeetingNewsUnReadCount());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(1, ((MeetingNews) list.getAdapter().getItem(0)).getIsRead());
    }
}
