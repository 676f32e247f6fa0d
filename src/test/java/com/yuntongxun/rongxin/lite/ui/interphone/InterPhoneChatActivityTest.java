/*
 * Drives the walkie-talkie room screens against a freshly started AppServer that holds one added
 * account. One test starts a room from the plus menu with two picked contacts, finds that room
 * again in the list and rejoins it by its number. The other test opens a room number the server
 * has no room for and expects an error toast. setUp signs the account in, and tearDown signs out
 * and stops the server. Before that, tearDown pauses every screen registered through onShow.
 */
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
import com.yuntongxun.rongxin.lite.group.GroupSelectContacts;
import com.yuntongxun.rongxin.lite.group.GroupTest;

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
import java.util.Arrays;
import java.util.List;

import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class InterPhoneChatActivityTest {

    private AppServer server;
    /**
     * Filled by onShow. tearDown pauses each entry in the order it was added.
     */
    private final List<ActivityController<?>> shown = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        server.users.addAccount("13800000000", "123456", "1", "示例企业", "示例用户");
        MeetingTestApp.signIn(server, "13800000000", "123456");
    }

    @After
    public void tearDown() throws Exception {
        // Screens left on show keep listening to the conferences of later tests.
        for (ActivityController<?> screen : shown) {
            screen.pause();
        }
        TestApp.signOut();
        server.stop();
    }

    /** A screen the test leaves on show, paused at its end. */
    private <T extends ActivityController<?>> T onShow(T screen) {
        shown.add(screen);
        return screen;
    }

    /**
     * Reads the members straight from the adapter rather than from laid-out rows, turning each
     * item into text with String.valueOf.
     */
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
    public void aRoomStartedFromThePlusMenuWithTwoListsThemAndIsJoinedByItsNumber() throws Exception {
        // Opens the room list through the plus-menu entry with that title. nextStarted then
        // supplies the intent that was started for it.
        MeetingTestApp.plus("实时对讲");
        ActivityController<InterPhoneListActivity> rooms = Robolectric.buildActivity(InterPhoneListActivity.class,
                TestApp.nextStarted(InterPhoneListActivity.class)).setup();
        // Menu item id 0 on the list's toolbar is the action that starts the contact picker.
        rooms.get().getToolBar().getMenu().performIdentifierAction(0, 0);
        GroupSelectContacts picker = Robolectric.buildActivity(GroupSelectContacts.class,
                TestApp.nextStarted(GroupSelectContacts.class)).setup().get();
        // The list is paused while the picker and the new room are in front. It is resumed later,
        // so it reloads and shows the room.
        rooms.pause();
        GroupTest.pickTwo(picker);
        ActivityController<InterPhoneChatActivity> first = Robolectric.buildActivity(InterPhoneChatActivity.class,
                TestApp.nextStarted(InterPhoneChatActivity.class)).setup();
        // Three members: the signed-in user plus the two contacts that were picked.
        TestApp.waitFor(() -> names(first.get()).size() == 3);
        assertTrue(names(first.get()).toString(), names(first.get()).containsAll(Arrays.asList("18600000001", "18600000003")));
        // Strips every non-digit so only the room number is left. For example, a label reading
        // "Room 123456" gives 123456.
        String room = roomNo(first.get()).replaceAll("\\D", "");
        first.pause();

        // Back on the list, the user's rooms are listed; a row opens the room by its number.
        InterPhoneListActivity list = onShow(rooms.resume()).get();
        ListView rows = (ListView) list.findViewById(R.id.meeting_lv);
        TestApp.waitFor(() -> rows.getAdapter().getCount() > 0);
        // Each later match overwrites an earlier one, so the last row carrying the room's id is
        // the one clicked. If no row carries it, the value stays -1.
        int position = -1;
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (room.equals(((ECConferenceInfo) rows.getAdapter().getItem(i)).getConferenceId())) {
                position = i;
            }
        }
        rows.performItemClick(null, position, position);
        // The row click must start the chat screen with the room number as its extra. The
        // assertion below compares that number with the one read earlier.
        Intent join = shadowOf(list).getNextStartedActivity();
        assertEquals(room, join.getStringExtra(InterPhoneChatActivity.EXTRA_MEETING_NO));
        InterPhoneChatActivity second = onShow(Robolectric.buildActivity(InterPhoneChatActivity.class, join).setup()).get();
        // On rejoining, the screen is accepted once any member is listed, not a particular count.
        TestApp.waitFor(() -> !names(second).isEmpty());
        assertEquals(room, roomNo(second).replaceAll("\\D", ""));
        // Exit must leave the room and finish the screen. The wait below fails if the screen never
        // finishes.
        second.findViewById(R.id.interphone_exit).performClick();
        TestApp.waitFor(second::isFinishing);
    }

    @Test
    public void aRoomThatIsNotThereIsReported() throws Exception {
        Intent join = new Intent(RuntimeEnvironment.getApplication(), InterPhoneChatActivity.class);
        // A room number the server has no room for.
        join.putExtra(InterPhoneChatActivity.EXTRA_MEETING_NO, "404404");
        InterPhoneChatActivity screen = onShow(Robolectric.buildActivity(InterPhoneChatActivity.class, join).setup()).get();
        TestApp.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // Only the toast's fixed prefix is compared, so whatever error code sits inside the
        // brackets is accepted.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请求错误["));
        // The failed join must leave the member list empty.
        assertTrue(names(screen).isEmpty());
    }
}
