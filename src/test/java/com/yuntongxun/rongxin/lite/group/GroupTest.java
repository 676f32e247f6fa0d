/*
 * Robolectric tests for making a group chat from the plus menu. Each test starts a local app
 * server, adds and signs in one account, then signs out and stops the server. Under Robolectric a
 * started activity is only recorded, never run, so the static helpers drive the contact picker by
 * hand. pickInDirectory finds the recorded directory intent, builds that activity itself, taps
 * rows by their shown text, and feeds the directory's result intent back into the picker.
 * RXPluginHelperTest reuses pickTwo to make the same group.
 */
package com.yuntongxun.rongxin.lite.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.plugin.common.ui.RongXinCompatActivity;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.ui.group.model.DemoGroup;
import com.yuntongxun.plugin.rxcontacts.EnterpriseSelectUI;
import com.yuntongxun.plugin.rxcontacts.selectcontacts.SelectedContactListActivity;
import com.yuntongxun.plugin.voicemeeting.MeetingTestApp;
import com.yuntongxun.rongxin.lite.TestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class GroupTest {

    /**
     * The fake backend for one test. setUp creates it fresh and tearDown stops it, so no accounts
     * or groups carry over to the next test.
     */
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        // The account is added on the server before signIn, which uses the same number and
        // password.
        server = TestApp.startServer();
        server.users.addAccount("13800000000", "123456", "1", "示例企业", "示例用户");
        TestApp.signIn(server, "13800000000", "123456");
    }

    @After
    public void tearDown() throws Exception {
        // Undoes setUp in reverse order: sign out first, then stop the server.
        TestApp.signOut();
        server.stop();
    }

    /** In a picker: the directory's entrance, its rows of these names tapped in turn, and what it answers handed back. */
    public static void pickInDirectory(Activity picker, String... names) throws InterruptedException {
        // Row 0 of the picker's list is taken as the entrance to the directory. Clicking the view
        // the adapter builds fires that view's click listener even though the view is not attached
        // to the list.
        ListView list = (ListView) picker.findViewById(com.yuntongxun.plugin.rxcontacts.R.id.rx_select_list);
        list.getAdapter().getView(0, null, list).performClick();
        ShadowActivity.IntentForResult open;
        // Other activities may already have been started for a result, so recorded starts are
        // drained until the directory's start appears. If none is left, open is null and reading
        // its intent throws, which fails the test.
        do {
            open = shadowOf(picker).getNextStartedActivityForResult();
        } while (!open.intent.getComponent().getClassName().equals(EnterpriseSelectUI.class.getName()));
        // setup() takes the directory through create, start and resume, so its views exist before
        // its tree list is looked up.
        EnterpriseSelectUI directory = Robolectric.buildActivity(EnterpriseSelectUI.class, open.intent).setup().get();
        ListView tree = (ListView) directory.findViewById(com.yuntongxun.plugin.rxcontacts.R.id.ytx_list);
        for (String name : names) {
            // The tree takes taps at least half a second apart.
            Thread.sleep(600);
            // A row for a later name may only appear after an earlier tap, so the loop waits for
            // it. row is called again because waitFor returns only a boolean.
            TestApp.waitFor(() -> row(tree, name) >= 0);
            tree.performItemClick(null, row(tree, name), 0);
        }
        // Runs posted main-thread work, such as list updates or a finish queued by the last tap,
        // before checking whether the directory has closed.
        shadowOf(Looper.getMainLooper()).idle();
        // If the taps did not close the directory, its toolbar item 1 is triggered, so it finishes
        // and has a result intent to forward.
        if (!directory.isFinishing()) {
            directory.getToolBar().getMenu().performIdentifierAction(1, 0);
        }
        // Robolectric does not pass results between activities, so the directory's result intent
        // is handed to the picker by hand. It is matched to the request through the original
        // intent.
        shadowOf(picker).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(directory).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the position of the first row whose name view shows exactly this text, or -1. The
     * person-name view is tried first, then the department-name view. Each row is inflated anew
     * with a null convertView. A missing adapter counts as no rows, so waitFor can poll before the
     * list is filled.
     */
    private static int row(ListView tree, String name) {
        for (int i = 0; tree.getAdapter() != null && i < tree.getAdapter().getCount(); i++) {
            View row = tree.getAdapter().getView(i, null, tree);
            TextView shown = (TextView) row.findViewById(com.yuntongxun.plugin.rxcontacts.R.id.ytx_name_tv);
            shown = shown != null ? shown : (TextView) row.findViewById(com.yuntongxun.plugin.rxcontacts.R.id.rx_department_name);
            if (shown != null && name.equals(shown.getText().toString())) {
                return i;
            }
        }
        return -1;
    }

    /** In a multi-select picker: 研发部 → 张伟, 测试组 → 王芳 in the directory, then 确定. */
    public static void pickTwo(Activity picker) throws InterruptedException {
        pickInDirectory(picker, "研发部", "张伟", "测试组", "王芳");
        ((RongXinCompatActivity) picker).getToolBar().getMenu().performIdentifierAction(1, 0);
    }

    @Test
    public void aGroupMadeFromThePlusMenuOpensItsChatAndIsInMyGroupsToPick() throws Exception {
        // Opens the plus menu's group-chat entry. The picker it starts is only recorded, so the
        // next line builds it from the recorded intent.
        MeetingTestApp.plus("发起群聊");
        GroupSelectContacts picker = Robolectric.buildActivity(GroupSelectContacts.class, TestApp.nextStarted(GroupSelectContacts.class)).setup().get();
        pickInDirectory(picker, "研发部", "张伟", "测试组", "王芳");
        // a chip opens the chosen (oneself, always chosen, is not among them); 王芳 removed there leaves the picker
        ViewGroup chips = (ViewGroup) picker.findViewById(com.yuntongxun.plugin.rxcontacts.R.id.rx_select_chips);
        // Chips are looked up by tag, the account string of a chosen contact. Clicking one starts
        // the chosen-contacts list for a result.
        chips.findViewWithTag("18600000003").performClick();
        Intent chosen = shadowOf(picker).getNextStartedActivityForResult().intent;
        SelectedContactListActivity selected = Robolectric.buildActivity(SelectedContactListActivity.class, chosen).setup().get();
        ListView rows = (ListView) selected.findViewById(com.yuntongxun.plugin.rxcontacts.R.id.phone_lv);
        assertEquals(2, rows.getAdapter().getCount());
        // The list's order is not assumed: the row whose employee name matches the person to drop
        // is the one tapped.
        rows.performItemClick(null, "王芳".equals(((RXEmployee) rows.getAdapter().getItem(0)).getUnm()) ? 0 : 1, 0);
        shadowOf(picker).receiveResult(chosen, Activity.RESULT_OK, shadowOf(selected).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // Picker item 1 confirms the choice. The chat it starts carries the new group's id in its
        // recipients extra.
        picker.getToolBar().getMenu().performIdentifierAction(1, 0);
        String groupId = TestApp.nextStarted(com.yuntongxun.plugin.im.ui.chatting.ChattingActivity.class).getStringExtra("recipients");

        // My groups lists it; opened to pick a group, a tap hands it back.
        Intent pick = new Intent(picker, GroupActivity.class).putExtra("com.yuntongxun.rongxin_needResult", true);
        GroupActivity groups = Robolectric.buildActivity(GroupActivity.class, pick).setup().get();
        // Lets the group list load before its adapter is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) groups.findViewById(R.id.group_list_lv);
        // Walks the rows until one holds the new group's id. The loop assumes such a row exists.
        int row = 0;
        while (!groupId.equals(((DemoGroup) list.getAdapter().getItem(row)).getGroupId())) {
            row++;
        }
        list.performItemClick(null, row, row);
        assertTrue(groups.isFinishing());
        ECGroup picked = shadowOf(groups).getResultIntent().getParcelableExtra("com.yuntongxun.rongxin_groups");
        assertEquals(groupId, picked.getGroupId());
        // Two people were picked and one was removed. The count of 2 is the remaining person plus
        // the signed-in user.
        assertEquals(2, picked.getCount());
    }
}
