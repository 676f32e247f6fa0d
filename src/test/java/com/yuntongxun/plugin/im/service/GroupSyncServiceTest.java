/*
 * Checks that signing in starts the group sync service and that running that service rebuilds the
 * stored groups and their members from the server. b signs in and creates a group with a and c,
 * then a signs in, and the sync intent is pulled from the application's started services. Both
 * group tables are wiped and GroupService.isFirstSync is reset. The service is then run by hand,
 * and the members, the owner and the count must all come back. A second run without the reset must
 * leave the cleared group table empty.
 */
package com.yuntongxun.plugin.im.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.yuntongxun.plugin.im.IMTestSupport;
import com.yuntongxun.plugin.im.dao.dbtools.DBECGroupTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXGroupMemberTools;
import com.yuntongxun.plugin.im.ui.group.model.GroupService;
import com.yuntongxun.rongxin.lite.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class GroupSyncServiceTest extends IMTestSupport {

    /** The group sync that signing in started. */
    private static Intent startedSync() {
        Intent started;
        // Each call removes one intent from Robolectric's record of started services, so intents
        // of other actions queued before the sync are skipped and used up; the method returns null
        // once the queue is empty.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if ("com.yuntongxun.plugin.im.action.group_sync".equals(started.getAction())) {
                return started;
            }
        }
        return null;
    }

    @Test
    public void signingInSyncsTheGroupsAndTheirMembersOnce() throws Exception {
        signIn(b);
        String group = groupChat(a, c);
        signIn(a);
        Intent sync = startedSync();
        assertEquals(GroupSyncService.class.getName(), sync.getComponent().getClassName());
        // What the invitation's notice stored is gone: the sync alone brings it back.
        TestApp.waitFor(() -> DBRXGroupMemberTools.getInstance().queryVoipIds(group).size() == 3);
        DBECGroupTools.getInstance().deleteAll();
        DBRXGroupMemberTools.getInstance().deleteAll();
        // Setting the flag back to true is what lets the manual run fetch again; the wait below
        // takes its turning false as the sign that the sync finished.
        GroupService.isFirstSync = true;

        Robolectric.buildIntentService(GroupSyncService.class, sync).create().startCommand(0, 1);
        TestApp.waitFor(() -> !GroupService.isFirstSync && DBRXGroupMemberTools.getInstance().queryVoipIds(group).size() == 3);
        assertEquals(new HashSet<>(Arrays.asList(a, b, c)), new HashSet<>(DBRXGroupMemberTools.getInstance().queryVoipIds(group)));
        assertEquals(b, DBECGroupTools.getInstance().getECGroup(group).getOwner());
        assertEquals(3, DBECGroupTools.getInstance().getECGroup(group).getCount());

        // Later syncs of the sign-in wait for the groups to be cleared.
        DBECGroupTools.getInstance().deleteAll();
        Robolectric.buildIntentService(GroupSyncService.class, sync).create().startCommand(0, 2);
        // No event marks a sync that does nothing, so the test sleeps a fixed time and then calls
        // waitFor with a condition already true before checking that the table stayed empty.
        Thread.sleep(300);
        TestApp.waitFor(() -> true);
        assertNull(DBECGroupTools.getInstance().getECGroup(group));
    }
}
