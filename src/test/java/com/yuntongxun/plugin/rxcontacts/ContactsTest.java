/*
 * Tests the contacts plugin under Robolectric against a local app server whose directory holds two
 * top-level departments, a sub-department and four employees, one of them the signed-in account.
 * Tests reach the directory in one of two ways: by opening the launcher on its contacts tab, which
 * starts a download, or by sending the download broadcast themselves. Either way, they wait until
 * three sync broadcasts have gone out before acting. Helpers turn list rows into their name text
 * so that assertions compare names, and taps in the tree are spaced by real sleeps. tearDown puts
 * back the app's callback that registerCallBack replaces, then signs out and stops the server.
 */
package com.yuntongxun.plugin.rxcontacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

import com.yuntongxun.ecsdk.core.jni.IGroupNative;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.officialaccount.ui.OfficialAccountListActivity;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXDepartmentTools;
import com.yuntongxun.plugin.rxcontacts.enterprise.stub.EnterpriseChartActivity;
import com.yuntongxun.plugin.rxcontacts.selectcontacts.SelectedContactListActivity;
import com.yuntongxun.rongxin.lite.group.GroupActivity;
import com.yuntongxun.rongxin.lite.impl.EnterpriseImpl;
import com.yuntongxun.rongxin.lite.ui.contact.FixedSelectContactUI;
import com.yuntongxun.plugin.common.CASIntent;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.login.pcenter.SettingCommonActivity;
import com.yuntongxun.plugin.rxcontacts.common.EnterpriseManager;
import com.yuntongxun.plugin.rxcontacts.common.IEnterpriseCallBack;
import com.yuntongxun.plugin.rxcontacts.contact.EnterpriseContactDetailUI;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXEmployeeTools;
import com.yuntongxun.plugin.rxcontacts.dao.DBSpecialFocusContactTools;
import com.yuntongxun.plugin.rxcontacts.enterprise.SearchEntranceActivity;
import com.yuntongxun.plugin.rxcontacts.myfriend.FriendHelper;
import com.yuntongxun.plugin.rxcontacts.myfriend.FriendsValidationActivity;
import com.yuntongxun.plugin.rxcontacts.specialfocus.SFContactListActivity;
import com.yuntongxun.plugin.rxcontacts.specialfocus.SpecialFocusSelectContacts;
import com.yuntongxun.rongxin.lite.TestApp;
import com.yuntongxun.rongxin.lite.ui.LauncherUI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import appserver.AppServer;

/**
 * The address book: synced from the settings and by the contacts tab, the tree browsed and
 * searched there, a colleague's detail with its special focus, and the pickers.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    /**
     * Started in setUp, stopped in tearDown; some tests also change its data or stop it early.
     */
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        // Only the signed-in account is added here. The other employees that tests assert on come
        // with the server's own directory.
        server.users.addAccount("13800000000", "123456", "1", "示例企业", "示例用户");
        TestApp.signIn(server, "13800000000", "123456");
    }

    @After
    public void tearDown() throws Exception {
        // registerCallBack installs a proxy through a static setter, so the app's own callback is
        // put back here before the next test runs.
        EnterpriseManager.setEnterpriseCallBack(EnterpriseImpl.getInstance());
        // Signed out, so that no later test finds this session.
        TestApp.signOut();
        server.stop();
    }

    /** Waits for the answers a download asks for: the directory, the special focus and the friends. */
    private void waitForSync() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // All three actions must appear among the broadcasts the application has sent. A sync
        // finished earlier in the same test therefore satisfies the wait at once.
        TestApp.waitFor(() -> sent(app, CASIntent.DOWNLOAD_ENTERPRISE_SUCCESS)
                && sent(app, "com.yuntongxun.laidian.intent.ACTION_SPECIAL_FOCUS_CONTACT_INIT")
                && sent(app, FriendHelper.ACTION_FRIEND_INIT));
    }

    /**
     * Matches on the action alone, scanning every broadcast recorded so far; data and extras are
     * ignored.
     */
    private static boolean sent(Application app, String action) {
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    /** The main screen on its contacts tab, once the directory is there. */
    private LauncherUI openContactsTab() throws InterruptedException {
        // The contacts tab is found by its label text. If no tab matches, nothing is clicked and
        // the later wait does not succeed.
        LauncherUI launcher = Robolectric.buildActivity(LauncherUI.class).setup().get();
        ViewGroup tabs = (ViewGroup) launcher.findViewById(com.yuntongxun.rongxin.lite.R.id.launcher_tab_bar);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (((TextView) tabs.getChildAt(i).findViewById(com.yuntongxun.rongxin.lite.R.id.tab_text)).getText().toString().equals("通讯录")) {
                tabs.getChildAt(i).performClick();
            }
        }
        waitForSync();
        // The tab is ready once its adapter exists and shows the two top-level departments.
        TestApp.waitFor(() -> list(launcher).getAdapter() != null && list(launcher).getAdapter().getCount() == 2);
        return launcher;
    }

    /** A row tap; the tree takes taps at least half a second apart. */
    private static void tap(ListView list, int position) throws InterruptedException {
        // A real sleep of 600 ms clears the half-second gap, so every tap adds that time to the
        // test.
        Thread.sleep(600);
        list.performItemClick(null, position, 0);
    }

    private static ListView list(Activity activity) {
        return (ListView) activity.findViewById(R.id.ytx_list);
    }

    private static List<String> rows(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing a null convertView makes the adapter build a fresh row per position, so the
            // text can be read without the list being laid out.
            View row = list.getAdapter().getView(i, null, list);
            TextView name = (TextView) row.findViewById(R.id.ytx_name_tv);
            // Employee rows carry ytx_name_tv; department rows do not, so their name is read from
            // rx_department_name.
            names.add((name != null ? name : (TextView) row.findViewById(R.id.rx_department_name)).getText().toString());
        }
        return names;
    }

    /** The app's callback: no recent chats. */
    private static void registerCallBack() {
        // The proxy returns an empty list for getRecentConversation and null for every other
        // method.
        EnterpriseManager.setEnterpriseCallBack((IEnterpriseCallBack) Proxy.newProxyInstance(IEnterpriseCallBack.class.getClassLoader(),
                new Class[]{IEnterpriseCallBack.class}, (proxy, method, args) -> method.getName().equals("getRecentConversation") ? new ArrayList<String>() : null));
    }

    @Test
    public void updatingContactsFromTheSettingsDownloadsTheDirectoryAndDropsTheSpinner() throws Exception {
        SettingCommonActivity settings = Robolectric.buildActivity(SettingCommonActivity.class).setup().get();
        settings.findViewById(com.yuntongxun.plugin.login.R.id.updatecontact).performClick();
        // The click shows a progress dialog, which the next steps wait to be dismissed.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        waitForSync();
        TestApp.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Four is the whole server directory, the signed-in account included.
        assertEquals(4, DBRXEmployeeTools.getInstance().getCount());
        RXEmployee colleague = DBRXEmployeeTools.getInstance().queryEmployeeByAccount("18600000002");
        assertEquals("李娜", colleague.getUnm());
        assertEquals("市场部", colleague.getDepartmentName());
        assertTrue(settings.findViewById(com.yuntongxun.plugin.login.R.id.updatecontact).isEnabled());
    }

    @Test
    public void aFailedUpdateIsToldAndTheEntryWorksAgain() throws Exception {
        SettingCommonActivity settings = Robolectric.buildActivity(SettingCommonActivity.class).setup().get();
        // With the server stopped before the click, the download fails; the server is stopped
        // again in tearDown.
        server.stop();
        settings.findViewById(com.yuntongxun.plugin.login.R.id.updatecontact).performClick();

        TestApp.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(settings.getString(com.yuntongxun.plugin.login.R.string.tip_update_enterprise_address_book_failed),
                ShadowToast.getTextOfLatestToast());
        // A failed download leaves the local employee table empty.
        assertEquals(0, DBRXEmployeeTools.getInstance().getCount());
        assertTrue(settings.findViewById(com.yuntongxun.plugin.login.R.id.updatecontact).isEnabled());
    }

    @Test
    public void theContactsTabBrowsesDepartmentsAndComesBackByKeyAndPath() throws Exception {
        LauncherUI launcher = openContactsTab();
        assertEquals(java.util.Arrays.asList("研发部", "市场部"), rows(list(launcher)));

        // The first department holds two employees followed by its sub-department.
        tap(list(launcher), 0);
        assertEquals(java.util.Arrays.asList("示例用户", "张伟", "测试组"), rows(list(launcher)));
        // Position 2 is the sub-department, whose one member is listed next.
        tap(list(launcher), 2);
        assertEquals(java.util.Arrays.asList("王芳"), rows(list(launcher)));
        // Back goes up one level in the tree instead of leaving the launcher.
        launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(java.util.Arrays.asList("示例用户", "张伟", "测试组"), rows(list(launcher)));
        tap(list(launcher), 2);

        // After two levels down, the path shows three entries: root, department, sub-department.
        // Tapping the first returns to the root and trims the path to one.
        ViewGroup path = (ViewGroup) launcher.findViewById(R.id.ytx_navigation_view);
        assertEquals(3, path.getChildCount());
        path.getChildAt(0).performClick();
        assertEquals(java.util.Arrays.asList("研发部", "市场部"), rows(list(launcher)));
        assertEquals(1, path.getChildCount());
    }

    @Test
    public void theContactsTabSearchesByNameAndNumber() throws Exception {
        LauncherUI launcher = openContactsTab();
        EditText search = (EditText) launcher.findViewById(R.id.rx_contacts_search_et);

        // The list filters as the text changes, with no submit. It matches part of a name or a
        // full number, and empty text brings back the two departments.
        search.setText("张");
        assertEquals(java.util.Arrays.asList("张伟"), rows(list(launcher)));
        search.setText("18600000002");
        assertEquals(java.util.Arrays.asList("李娜"), rows(list(launcher)));
        search.setText("");
        assertEquals(2, list(launcher).getAdapter().getCount());
    }

    @Test
    public void aColleaguesDetailOpensFromTheTreeAndFollowsSpecially() throws Exception {
        LauncherUI launcher = openContactsTab();
        tap(list(launcher), 0);
        // In the first department, position 0 is the signed-in account, so position 1 opens the
        // other employee's detail.
        tap(list(launcher), 1);
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(EnterpriseContactDetailUI.class.getName(), next.getComponent().getClassName());

        EnterpriseContactDetailUI detail = Robolectric.buildActivity(EnterpriseContactDetailUI.class, next).setup().get();
        TextView name = (TextView) detail.findViewById(R.id.nameTv);
        // The detail fills in asynchronously, hence the wait for the name.
        TestApp.waitFor(() -> "张伟".equals(name.getText().toString()));
        assertEquals("工程师 | 研发部", ((TextView) detail.findViewById(R.id.positionTv)).getText().toString());
        TextView follow = (TextView) detail.findViewById(R.id.specialFocusTv);
        assertEquals(View.VISIBLE, follow.getVisibility());

        follow.performClick();
        // Following updates both the local table and the server's list for the signed-in account.
        // The label switches, and a second click undoes both.
        TestApp.waitFor(() -> DBSpecialFocusContactTools.getInstance().isSpecialFocusByPhoneNum("18600000001"));
        assertTrue(server.enterprise.getSpecialFocus("13800000000").contains("18600000001"));
        assertEquals("已关注", follow.getText().toString());

        follow.performClick();
        TestApp.waitFor(() -> !DBSpecialFocusContactTools.getInstance().isSpecialFocusByPhoneNum("18600000001"));
        assertFalse(server.enterprise.getSpecialFocus("13800000000").contains("18600000001"));
    }

    /** The directory downloaded, as the contacts tab and the settings ask for it. */
    private void downloadDirectory() throws InterruptedException {
        // The proxy callback is installed before the download broadcast and before any picker is
        // built.
        registerCallBack();
        Intent download = new Intent("com.yuntongxun.action.intent.downloadenterprise",
                Uri.parse("download://com.yuntongxun.plugin.contacts/contacts?internal=true"));
        // Setting the package limits delivery to this app's own receivers.
        download.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        RuntimeEnvironment.getApplication().sendBroadcast(download);
        waitForSync();
    }

    /** A picker over the downloaded directory; its rows: L 李娜 S 示例用户 W 王芳 Z 张伟. */
    private SelectContactUI openPicker(Intent intent) throws InterruptedException {
        downloadDirectory();
        SelectContactUI picker = Robolectric.buildActivity(SelectContactUI.class, intent).setup().get();
        // Eight rows are four letter headers, each followed by its one contact: contacts sit at
        // positions 1, 3, 5 and 7.
        assertEquals(8, pickerList(picker).getAdapter().getCount());
        return picker;
    }

    private static ListView pickerList(Activity picker) {
        return (ListView) picker.findViewById(R.id.rx_select_list);
    }

    @Test
    public void thePickerReturnsTheOneContactTapped() throws Exception {
        // With list_attr 64 alone, one tap picks and finishes. Position 7 is the last contact,
        // whose number comes back in Select_Conv_User.
        Intent intent = new Intent().putExtra("list_attr", 64);
        SelectContactUI picker = openPicker(intent.setClass(RuntimeEnvironment.getApplication(), SelectContactUI.class));

        pickerList(picker).performItemClick(null, 7, 0);
        assertTrue(picker.isFinishing());
        assertEquals("18600000001", shadowOf(picker).getResultIntent().getStringExtra("Select_Conv_User"));
    }

    @Test
    public void thePickerChoosesSeveralUpToItsLimit() throws Exception {
        // Adding 256 to 64 (320 in all) lets several be chosen, capped at two by LIMIT_COUNT.
        Intent intent = new Intent().putExtra("list_attr", 64 | 256).putExtra(SelectContactUI.LIMIT_COUNT, 2);
        SelectContactUI picker = openPicker(intent.setClass(RuntimeEnvironment.getApplication(), SelectContactUI.class));
        ViewGroup chips = (ViewGroup) picker.findViewById(R.id.rx_select_chips);

        pickerList(picker).performItemClick(null, 7, 0);
        pickerList(picker).performItemClick(null, 1, 0);
        assertEquals(2, chips.getChildCount());
        // A third pick at position 5 is refused: the chips stay at two and a dialog shows instead.
        pickerList(picker).performItemClick(null, 5, 0);
        assertEquals(2, chips.getChildCount());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // A chip opens the list of the chosen; a row tapped there is deselected.
        chips.findViewWithTag("18600000002").performClick();
        // Chips are tagged with the contact's number; tapping one starts the chosen-list screen
        // for a result.
        Intent chosen = shadowOf(picker).getNextStartedActivityForResult().intent;
        SelectedContactListActivity list = Robolectric.buildActivity(SelectedContactListActivity.class, chosen).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.phone_lv);
        // The chosen list keeps pick order: position 7 first, then position 1.
        assertEquals(java.util.Arrays.asList("张伟", "李娜"), rows(rows));
        // Tapping the second row deselects it. Its result, passed back by hand, leaves one chip.
        rows.performItemClick(null, 1, 0);
        shadowOf(picker).receiveResult(chosen, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        assertEquals(1, chips.getChildCount());
        // The menu is rebuilt on the main looper as the selection changes.
        shadowOf(Looper.getMainLooper()).idle();
        // Menu item 1 confirms, returning the one remaining pick.
        picker.getToolBar().getMenu().performIdentifierAction(1, 0);
        assertTrue(picker.isFinishing());
        assertEquals("18600000001", shadowOf(picker).getResultIntent().getStringExtra("Select_Conv_User"));
    }

    @Test
    public void findingAFriendOpensTheDetailThatSendsTheRequest() throws Exception {
        // The search screen reads the directory just downloaded.
        downloadDirectory();
        SearchEntranceActivity search = Robolectric.buildActivity(SearchEntranceActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.rx_contacts_search_et)).setText("李");
        ListView results = (ListView) search.findViewById(R.id.rx_search_list);
        assertEquals(java.util.Arrays.asList("李娜"), rows(results));

        results.performItemClick(null, 0, 0);
        EnterpriseContactDetailUI detail = Robolectric.buildActivity(EnterpriseContactDetailUI.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        TestApp.waitFor(() -> "李娜".equals(((TextView) detail.findViewById(R.id.nameTv)).getText().toString()));
        detail.findViewById(R.id.friendCapability).performClick();
        FriendsValidationActivity request = Robolectric.buildActivity(FriendsValidationActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        // Menu item 0 sends the friend request; the screen then finishes and toasts.
        request.getToolBar().getMenu().performIdentifierAction(0, 0);
        TestApp.waitFor(request::isFinishing);
        assertEquals("好友请求已发送", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSpecialFocusRowListsTheServersListAndAddsThePickedColleague() throws Exception {
        // The server's special-focus list is seeded before the screen loads it, so the list starts
        // with one row.
        server.enterprise.getSpecialFocus("13800000000").add("18600000003");
        ActivityController<SFContactListActivity> controller = Robolectric.buildActivity(SFContactListActivity.class,
                openRow(R.id.rx_contacts_special_focus)).setup();
        RecyclerView list = (RecyclerView) controller.get().findViewById(R.id.recyclerview);
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == 1);

        // Menu item 0 starts SpecialFocusSelectContacts for a result.
        controller.get().getToolBar().getMenu().performIdentifierAction(0, 0);
        Intent pick = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(SpecialFocusSelectContacts.class.getName(), pick.getComponent().getClassName());
        Intent picked = new Intent().putExtra(SpecialFocusSelectContacts.SPECIAL_FOCUS_ACCOUNT, "18600000001");
        // The pick goes back as result code 43 with the account extra; the list then grows from
        // one row to two.
        shadowOf(controller.get()).receiveResult(pick, 43, picked);
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertTrue(server.enterprise.getSpecialFocus("13800000000").contains("18600000001"));
        assertTrue(DBSpecialFocusContactTools.getInstance().isSpecialFocusByPhoneNum("18600000001"));
        // The followed colleagues' departments, stored again by id and name, keep their parent (测试组 in 研发部).
        assertEquals(1, DBRXDepartmentTools.getInstance().queryDepartmentPreId(3));
    }

    @Test
    public void aSpecialFocusRowOpensTheColleagueAndItsLongPressCancelsTheFocus() throws Exception {
        server.enterprise.getSpecialFocus("13800000000").add("18600000001");
        SFContactListActivity screen = Robolectric.buildActivity(SFContactListActivity.class,
                openRow(R.id.rx_contacts_special_focus)).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recyclerview);
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == 1);
        // Idling the main looper lays out the RecyclerView, so a view holder exists at position 0.
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.findViewHolderForAdapterPosition(0).itemView;

        row.performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(EnterpriseContactDetailUI.class.getName(), detail.getComponent().getClassName());
        assertEquals("18600000001", ((RXEmployee) detail.getParcelableExtra("employee")).getAccount());
        // Starts already recorded are cleared, so the later null check sees only what the long
        // press and lift caused.
        shadowOf(screen).clearNextStartedActivities();

        // pressed, held and lifted: the menu shows and the lift opens nothing
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Advancing the looper past the long-press timeout fires the pending long-press while the
        // finger is still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The lift after a long press must not also count as a click and open the detail.
        assertNull(shadowOf(screen).getNextStartedActivity());
        ViewGroup menu = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(com.yuntongxun.plugin.common.R.id.menu_list);
        assertEquals("取消特别关注", ((TextView) menu.getChildAt(0)).getText().toString());
        // The menu's one action removes the follow both from the list and from the server.
        menu.getChildAt(0).performClick();
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertFalse(server.enterprise.getSpecialFocus("13800000000").contains("18600000001"));
    }

    /** The contacts tab's row tapped; the screen it starts. */
    private Intent openRow(int row) throws InterruptedException {
        // openContactsTab waits for the sync first. The row's start is then read from the
        // application's shadow and returned without being built.
        openContactsTab().findViewById(row).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void theMyGroupsRowOpensTheGroupList() throws Exception {
        assertEquals(GroupActivity.class.getName(), openRow(R.id.rx_contacts_groups).getComponent().getClassName());
    }

    @Test
    public void theFileHelperRowOpensTheChatWithOnesOtherDevices() throws Exception {
        Intent chat = openRow(R.id.rx_contacts_file_transfer);
        // The recipients extra is compared exactly as the row sends it.
        assertEquals("~ytxfa", chat.getStringExtra("recipients"));
        assertTrue(chat.getBooleanExtra("is_file_transfer", false));
    }

    @Test
    public void theFixedContactsRowOpensTheirPicker() throws Exception {
        assertEquals(FixedSelectContactUI.class.getName(), openRow(R.id.rx_contacts_fixed).getComponent().getClassName());
    }

    @Test
    public void theOfficialAccountsRowCountsTheFollowedAndOpensTheirList() throws Exception {
        LauncherUI launcher = openContactsTab();
        // No official accounts are followed on this server, so the count reads "0".
        assertEquals("0", ((TextView) launcher.findViewById(R.id.rx_contacts_official_count)).getText().toString());
        launcher.findViewById(R.id.rx_contacts_official).performClick();
        assertEquals(OfficialAccountListActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theChartsOneTapGroupMakesTheDepartmentsGroupInTheCloud() throws Exception {
        EnterpriseChartActivity chart = Robolectric.buildActivity(EnterpriseChartActivity.class, openRow(R.id.rx_contacts_chart)).setup().get();
        // The chart waits for the two top-level departments, like the contacts tab.
        TestApp.waitFor(() -> list(chart).getAdapter() != null && list(chart).getAdapter().getCount() == 2);
        tap(list(chart), 0);
        // Idling lets the toolbar menu update after the department tap, before menu item 0 is
        // used.
        shadowOf(Looper.getMainLooper()).idle();
        chart.getToolBar().getMenu().performIdentifierAction(0, 0);
        ((RXAlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // with its sub-departments (测试组)
        ((RXAlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The first dialog confirms the group; the second takes in sub-departments. The wait is
        // for the success toast.
        TestApp.waitFor(() -> "群组创建成功".equals(ShadowToast.getTextOfLatestToast()));
        // The last account belongs to the sub-department, so its presence shows sub-department
        // members were added to the group made on the server.
        assertEquals(java.util.Arrays.asList("13800000000", "18600000001", "18600000003"),
                IGroupNative.membersOf(server.enterprise.groups.get(0).getString("groupId")));
    }
}
