package com.yuntongxun.rongxin.lite.ui.interphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.yuntongxun.plugin.voicemeeting.MeetingTestApp;
import com.yuntongxun.rongxin.lite.R;
import com.yuntongxun.rongxin.lite.TestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.yuntongxun.ecsdk.ECConferenceInfo;

import java.util.ArrayList;
import java.util.List;

import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class InterPhoneChatActivityTest {

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        server.users.addAccount("13800000018", "secret", "c1", "一号公司", "冯三");
        server.users.addAccount("13800000019", "secret", "c1", "一号公司", "陈四");
        MeetingTestApp.signIn(server, "13800000018", "secret");
    }

    @After
    public void tearDown() throws Exception {
        TestApp.signOut();
        server.stop();
    }

    private static List<String> names(InterPhoneChatActivity screen) {
        ListAdapter adapter = ((ListView) screen.findViewById(R.id.interphone_members)).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(String.valueOf(adapter.getItem(i)));
        }
        return names;
    }

    private static String roomNo(InterPhoneChatActivity screen) {
        return ((TextView) screen.findViewById(R.id.interphone_room_no)).getText().toString();
    }

    @Test
    public void aRoomStartedWithMembersListsThemAndIsJoinedByItsNumber() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), InterPhoneChatActivity.class);
        start.putExtra(InterPhoneChatActivity.EXTRA_MEMBERS, new String[]{"13800000019"});
        ActivityController<InterPhoneChatActivity> first = Robolectric.buildActivity(InterPhoneChatActivity.class, start).setup();
        TestApp.waitFor(() -> names(first.get()).size() == 2);
        assertTrue(names(first.get()).toString(), names(first.get()).contains("13800000019"));
        String room = roomNo(first.get()).replaceAll("\\D", "");
        first.pause();

        // The user's rooms are listed; a row opens the room by its number.
        InterPhoneListActivity list = Robolectric.buildActivity(InterPhoneListActivity.class).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.meeting_lv);
        TestApp.waitFor(() -> rows.getAdapter().getCount() > 0);
        int position = -1;
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (room.equals(((ECConferenceInfo) rows.getAdapter().getItem(i)).getConferenceId())) {
                position = i;
            }
        }
        rows.performItemClick(null, position, position);
        Intent join = shadowOf(list).getNextStartedActivity();
        assertEquals(room, join.getStringExtra(InterPhoneChatActivity.EXTRA_MEETING_NO));
        InterPhoneChatActivity second = Robolectric.buildActivity(InterPhoneChatActivity.class, join).setup().get();
        TestApp.waitFor(() -> !names(second).isEmpty());
        assertEquals(room, roomNo(second).replaceAll("\\D", ""));
        second.findViewById(R.id.interphone_exit).performClick();
        TestApp.waitFor(second::isFinishing);
    }

    @Test
    public void aRoomThatIsNotThereIsReported() throws Exception {
        Intent join = new Intent(RuntimeEnvironment.getApplication(), InterPhoneChatActivity.class);
        join.putExtra(InterPhoneChatActivity.EXTRA_MEETING_NO, "404404");
        InterPhoneChatActivity screen = Robolectric.buildActivity(InterPhoneChatActivity.class, join).setup().get();
        TestApp.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请求错误["));
        assertTrue(names(screen).isEmpty());
    }
}
