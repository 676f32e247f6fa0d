/*
 * Runs the official account plugin end to end against a local app server. Each test signs in a new
 * user, adds one account on the server and moves between screens through the intents Robolectric
 * records. Server pushes reach the test as SDK broadcasts: push() takes the next broadcast not yet
 * seen by counting against the pushes field, and handOn checks the message type and then lets the
 * main looper run. settle advances the main looper's clock for a fixed spell, while waitFor
 * advances it until a condition holds or thirty seconds of real time pass. shows and click search
 * view trees for visible text.
 */
package com.yuntongxun.plugin.officialaccount.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.plugin.common.view.webview.BaseWebViewUI;
import com.yuntongxun.plugin.common.view.SettingItem;
import com.yuntongxun.plugin.officialaccount.R;
import com.yuntongxun.plugin.officialaccount.dao.DBOfficialAccountSessionTools;
import com.yuntongxun.plugin.officialaccount.dao.DBOfficialAccountTools;
import com.yuntongxun.plugin.officialaccount.dao.modle.OfficialAccountSession;
import com.yuntongxun.plugin.officialaccount.manager.OfficialAccountManager;
import com.yuntongxun.plugin.officialaccount.ui.adapter.OfficialAccountMainMsgListAdapter;
import com.yuntongxun.rongxin.lite.TestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import appserver.AppServer;
import appserver.OfficialAccountService;

/**
 * The official accounts, signed in against the app-server stand-in: search and follow, the
 * followed list, the profile's switches, unfollowing, pushed sends, the menu bar and the history.
 */
@RunWith(RobolectricTestRunner.class)
public class OfficialAccountTest {

    /**
     * Shared by all tests in the class, so every test signs in under a user name that no earlier
     * test in the run has used. For example, the third test's name is the prefix followed by 3.
     */
    private static final AtomicInteger USERS = new AtomicInteger();

    private AppServer server;
    private String user;
    /**
     * The account added in setUp, which every test in the class works with.
     */
    private OfficialAccountService.Account news;
    /** The server messages taken from the SDK's broadcasts so far. */
    private int pushes;

    @Before
    public void setUp() throws Exception {
        // The SDK outlives a test's application: end an earlier test's session so that it signs
        // in with this test's account and the cloud's pushes come here.
        TestApp.signOut();
        server = TestApp.startServer();
        // A new user per test means no server-side follows or settings carry over from an earlier
        // test.
        user = "1360000000" + USERS.incrementAndGet();
        server.users.addAccount(user, "secret", "c1", "一号公司", "王五");
        TestApp.signIn(server, user, "secret");
        // Its name and description are what the search, the lists and the feeds are checked
        // against.
        news = server.officialAccounts.addAccount("企业新闻", "每日要闻");
    }

    @After
    public void tearDown() throws Exception {
        // Clears the main-message listener on the helper singleton, so that a feed screen from
        // this test receives nothing in the next one.
        OfficialAccountHelper.getInstance().setMainMsgReceiveListener(null);
        TestApp.signOut();
        server.stop();
    }

    @Test
    public void anAccountFoundOnlineIsFollowedFromItsProfileAndListed() throws Exception {
        // A second account whose name lacks the search term, yet the results are still expected to
        // hold two items, with the match at position 0.
        server.officialAccounts.addAccount("天气服务", "");
        // The manager starts the list through the application context, so nextStarted reads the
        // intent from the application's shadow.
        OfficialAccountManager.getInstance().startOfficialAccountList();
        OfficialAccountListActivity list = Robolectric.buildActivity(OfficialAccountListActivity.class, nextStarted()).setup().get();
        settle();
        // Menu item 0 of the list's toolbar opens the search screen.
        list.getToolBar().getMenu().performIdentifierAction(0, 0);

        OfficialAccountSearchActivity search = Robolectric.buildActivity(OfficialAccountSearchActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        settle();
        ((SearchView) search.getToolBar().getMenu().getItem(0).getActionView()).setQuery("新闻", true);
        RecyclerView results = (RecyclerView) search.findViewById(R.id.recyclerview);
        waitFor(() -> results.getAdapter().getItemCount() == 2);
        results.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent profile = shadowOf(search).getNextStartedActivity();
        // The profile intent opened from a search result is expected to carry type 1.
        assertEquals(1, profile.getIntExtra("type", 0));
        OfficialAccountInfoActivity info = Robolectric.buildActivity(OfficialAccountInfoActivity.class, profile).setup().get();
        TextView operate = (TextView) info.findViewById(R.id.operateTv);
        settle();
        assertEquals("关注", operate.getText().toString());
        operate.performClick();
        // Following finishes the profile and starts the account's feed, and the followed list,
        // still alive from earlier, must then show the new account.
        waitFor(info::isFinishing);

        assertTrue(server.officialAccounts.isFollowing(user, news));
        assertEquals(OfficialAccountMainMsgListActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        RecyclerView followed = (RecyclerView) list.findViewById(R.id.recyclerview);
        waitFor(() -> followed.getAdapter().getItemCount() == 1);
        assertTrue(shows(followed, "企业新闻"));
    }

    @Test
    public void theProfilePinsAndMutesAFollowedAccount() throws Exception {
        follow(news);
        // Opens the profile directly by the account id as a string, without going through the
        // list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OfficialAccountInfoActivity.class);
        intent.putExtra(OfficialAccountInfoActivity.EXTRA_OFFICIAL_ACCOUNT_ID, String.valueOf(news.id));
        OfficialAccountInfoActivity info = Robolectric.buildActivity(OfficialAccountInfoActivity.class, intent).setup().get();
        settle();
        SettingItem top = (SettingItem) info.findViewById(R.id.top_official_account);
        SettingItem receive = (SettingItem) info.findViewById(R.id.official_receive_messages);
        // A newly followed account is expected to be unpinned and to receive messages.
        assertFalse(top.isChecked());
        assertTrue(receive.isChecked());

        top.getCheckedTextView().performClick();
        // settings(user, news) returns an array in which, as the two waits show, index 0 holds the
        // pin flag and index 1 the receive flag, as "1" or "0".
        waitFor(() -> "1".equals(server.officialAccounts.settings(user, news)[0]));
        receive.getCheckedTextView().performClick();
        waitFor(() -> "0".equals(server.officialAccounts.settings(user, news)[1]));
        // Gives the app time to store the server's answers locally before the database and the
        // switches are read.
        settle();

        assertEquals("1", DBOfficialAccountTools.getInstance().getOfficialAccountByPnId(String.valueOf(news.id)).getTop());
        assertEquals(0, DBOfficialAccountTools.getInstance().getOfficialAccountByPnId(String.valueOf(news.id)).getReceiveMsg());
        assertTrue(top.isChecked());
        assertFalse(receive.isChecked());
        // A muted follower gets no push.
        server.officialAccounts.publish(news, server.officialAccounts.article("停电通知", "明天停电"));
        settle();
        assertNull(push());
    }

    @Test
    public void aLongPressOnTheFollowedListUnfollows() throws Exception {
        follow(news);
        OfficialAccountManager.getInstance().startOfficialAccountList();
        OfficialAccountListActivity list = Robolectric.buildActivity(OfficialAccountListActivity.class, nextStarted()).setup().get();
        RecyclerView followed = (RecyclerView) list.findViewById(R.id.recyclerview);
        // The test waits for an attached child as well as the adapter count, because the long
        // press needs a laid-out row view.
        waitFor(() -> followed.getAdapter().getItemCount() == 1 && followed.getChildCount() == 1);

        followed.getChildAt(0).performLongClick();
        // The long press opens a menu dialog, its 取消关注 entry opens a confirmation dialog, and the
        // positive button of that dialog unfollows.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.menu_list), "取消关注");
        ShadowDialog.getLatestDialog().findViewById(R.id.rx_dialog_positive).performClick();
        waitFor(() -> followed.getAdapter().getItemCount() == 0);

        assertFalse(server.officialAccounts.isFollowing(user, news));
        assertNull(DBOfficialAccountTools.getInstance().getOfficialAccountByPnId(String.valueOf(news.id)));
    }

    @Test
    public void aPushedSendArrivesInTheSessionsAndTheFeed() throws Exception {
        follow(news);
        // The messages tab on show gets the official accounts' row as the send arrives; it opens the sessions.
        com.yuntongxun.rongxin.lite.ui.LauncherUI launcher = Robolectric.buildActivity(com.yuntongxun.rongxin.lite.ui.LauncherUI.class).setup().get();
        android.widget.ListView tab = (android.widget.ListView) launcher.findViewById(com.yuntongxun.rongxin.lite.R.id.conversation_list);
        server.officialAccounts.publish(news, server.officialAccounts.article("年会通知", "周五年会"));
        // push() returns the broadcast message, and once handOn has let it be processed, the
        // session shows one unread send with this title.
        handOn(push());
        OfficialAccountSession session = DBOfficialAccountSessionTools.getInstance().getOfficialAccountSessionByPnId(String.valueOf(news.id));
        assertEquals(1, session.getUnReadCount());
        assertEquals("年会通知", session.getLastMsgTitle());

        waitFor(() -> tab.getAdapter().getCount() == 1);
        // The single conversation row is expected to be the grouped 服务号 row, and clicking it must
        // open the session list.
        assertTrue(shows(tab.getAdapter().getView(0, null, tab), "服务号"));
        tab.performItemClick(null, 0, 0);
        Intent open = shadowOf(launcher).getNextStartedActivity();
        assertEquals(OfficialAccountSessionListActivity.class.getName(), open.getComponent().getClassName());
        OfficialAccountSessionListActivity sessions = Robolectric.buildActivity(OfficialAccountSessionListActivity.class, open).setup().get();
        RecyclerView rows = (RecyclerView) sessions.findViewById(R.id.recyclerview);
        waitFor(() -> rows.getChildCount() == 1);
        settle();
        assertTrue(shows(rows, "企业新闻") && shows(rows, "年会通知"));
        // The unread badge on the session row reads 1 before the feed is opened.
        assertEquals("1", ((TextView) rows.getChildAt(0).findViewById(R.id.official_tipcnt_tv)).getText().toString());
        rows.getChildAt(0).performClick();

        OfficialAccountMainMsgListActivity chat = Robolectric.buildActivity(OfficialAccountMainMsgListActivity.class,
                shadowOf(sessions).getNextStartedActivity()).setup().get();
        RecyclerView feed = (RecyclerView) chat.findViewById(R.id.recyclerView);
        settle();
        assertTrue(shows(feed, "年会通知"));
        // Opening the feed clears the session's unread count.
        assertEquals(0, DBOfficialAccountSessionTools.getInstance().getOfficialAccountSessionByPnId(String.valueOf(news.id)).getUnReadCount());

        // While the feed is open a new send is added to it and counts as read.
        server.officialAccounts.publish(news, server.officialAccounts.article("放假安排", "国庆放假"), server.officialAccounts.article("值班表", "值班"));
        handOn(push());
        waitFor(() -> shows(feed, "放假安排"));
        assertEquals(0, DBOfficialAccountSessionTools.getInstance().getOfficialAccountSessionByPnId(String.valueOf(news.id)).getUnReadCount());

        // A long press on the session deletes it, from the list and the database.
        rows.getChildAt(0).performLongClick();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.menu_list), "删除");
        waitFor(() -> rows.getAdapter().getItemCount() == 0
                && DBOfficialAccountSessionTools.getInstance().getOfficialAccountSessionByPnId(String.valueOf(news.id)) == null);
    }

    @Test
    public void aSendFavouritedKeepsItsTitleAndLinkAndDeletedLeavesTheSessionWithTheOneBefore() throws Exception {
        follow(news);
        server.officialAccounts.publish(news, server.officialAccounts.article("第一期", ""));
        handOn(push());
        server.officialAccounts.publish(news, server.officialAccounts.article("第二期", ""));
        handOn(push());
        OfficialAccountMainMsgListActivity chat = Robolectric.buildActivity(OfficialAccountMainMsgListActivity.class, chat(news)).setup().get();
        RecyclerView feed = (RecyclerView) chat.findViewById(R.id.recyclerView);
        waitFor(() -> shows(feed, "第二期"));

        // The second send is expected at adapter position 2, and the long press goes to its card
        // layout inside the row.
        View second = feed.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.firstOfficialAccountMsgLayout);
        second.performLongClick();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.menu_list), "收藏");
        waitFor(() -> server.favorites.of(user).size() == 1);
        // The favourite's content field is itself a JSON string, so it is parsed again to read the
        // link's title and URL.
        JSONObject link = JSONObject.parseObject(server.favorites.of(user).get(0).getString("content"));
        assertEquals("第二期", link.getString("urlTitle"));
        assertTrue(link.getString("url").contains("/pn/article.html"));
        // The same card is long-pressed again, this time to delete the send.
        second.performLongClick();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.menu_list), "删除");
        settle();

        assertFalse(shows(feed, "第二期"));
        // With the newer send deleted, the session's last title falls back to the earlier send's
        // title.
        assertEquals("第一期", DBOfficialAccountSessionTools.getInstance().getOfficialAccountSessionByPnId(String.valueOf(news.id)).getLastMsgTitle());
    }

    @Test
    public void theSecondArticleOfASendOpensUnderItsOwnTitle() throws Exception {
        follow(news);
        server.officialAccounts.publish(news, server.officialAccounts.article("头条", "头条内容"),
                server.officialAccounts.article("副条", "副条内容"));
        handOn(push());
        OfficialAccountMainMsgListActivity chat = Robolectric.buildActivity(OfficialAccountMainMsgListActivity.class, chat(news)).setup().get();
        RecyclerView feed = (RecyclerView) chat.findViewById(R.id.recyclerView);
        waitFor(() -> shows(feed, "副条"));
        // Takes the first row whose nested article list is visible, and a send with two articles
        // is expected to show one there.
        ListView rest = null;
        for (int i = 0; i < feed.getChildCount() && rest == null; i++) {
            ListView lv = (ListView) feed.getChildAt(i).findViewById(R.id.official_msg_item_lv);
            if (lv != null && lv.getVisibility() == View.VISIBLE) {
                rest = lv;
            }
        }
        assertNotNull(rest);
        rest.performItemClick(null, 0, 0);
        // A one-slot array lets the lambda keep the intent it took. getNextStartedActivity removes
        // each intent it returns, so polling skips started activities without a raw URL until the
        // web view intent appears.
        Intent[] open = new Intent[1];
        waitFor(() -> (open[0] = shadowOf(chat).getNextStartedActivity()) != null
                && open[0].getStringExtra(BaseWebViewUI.EXTRA_RAW_URL) != null);
        assertEquals("副条", open[0].getStringExtra(BaseWebViewUI.EXTRA_SUB_TITLE));
    }

    @Test
    public void pickingAFollowedAccountForACardReturnsIt() throws Exception {
        follow(news);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OfficialAccountListActivity.class);
        intent.putExtra("isInSelectMode", true);
        OfficialAccountListActivity list = Robolectric.buildActivity(OfficialAccountListActivity.class, intent).setup().get();
        RecyclerView followed = (RecyclerView) list.findViewById(R.id.recyclerview);
        waitFor(() -> followed.getChildCount() == 1);

        followed.getChildAt(0).performClick();

        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals(String.valueOf(news.id), shadowOf(list).getResultIntent().getStringExtra("Select_Conv_User"));
    }

    @Test
    public void theMenuBarFetchesTheSendItNamesAndOpensItsLinks() throws Exception {
        // The send's id becomes the value of the first menu, and clicking that menu must bring the
        // send into the feed.
        long sendId = server.officialAccounts.publish(news, server.officialAccounts.article("本周菜单", "食堂菜单"));
        server.officialAccounts.addMenu(news, null, "菜单", 1, String.valueOf(sendId));
        // The second top-level menu gets a child that carries a URL, and clicking the parent is
        // expected to show a popup that lists the child.
        JSONObject more = server.officialAccounts.addMenu(news, null, "更多", 1, "");
        server.officialAccounts.addMenu(news, more, "官网", 2, "http://example.invalid/home");
        follow(news);
        OfficialAccountMainMsgListActivity chat = Robolectric.buildActivity(OfficialAccountMainMsgListActivity.class, chat(news)).setup().get();
        View bar = chat.findViewById(R.id.officialPopMenuView);
        settle();
        assertEquals(View.VISIBLE, bar.getVisibility());
        ViewGroup menus = (ViewGroup) bar.findViewById(R.id.layout_customMenu_real);
        // Two top-level menus were added, so the real menu layout must hold two entries.
        assertEquals(2, menus.getChildCount());

        menus.getChildAt(0).performClick();
        RecyclerView feed = (RecyclerView) chat.findViewById(R.id.recyclerView);
        waitFor(() -> shows(feed, "本周菜单"));

        menus.getChildAt(1).performClick();
        // The sub-menu popup is taken as the latest popup window recorded on the application's
        // shadow.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(popup.getContentView().findViewById(R.id.layout_sub_custommenu), "官网");
        // Choosing the child closes the popup and starts the web view with the child's URL.
        assertFalse(popup.isShowing());
        assertEquals("http://example.invalid/home", shadowOf(chat).getNextStartedActivity().getStringExtra(BaseWebViewUI.EXTRA_RAW_URL));
    }

    @Test
    public void theHistoryPagesTheAccountsSendsNewestFirst() throws Exception {
        // Twelve sends are published before the user follows the account.
        for (int i = 1; i <= 12; i++) {
            server.officialAccounts.publish(news, server.officialAccounts.article("第" + i + "期", ""));
        }
        follow(news);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OfficialAccountInfoActivity.class);
        intent.putExtra(OfficialAccountInfoActivity.EXTRA_OFFICIAL_ACCOUNT_ID, String.valueOf(news.id));
        OfficialAccountInfoActivity info = Robolectric.buildActivity(OfficialAccountInfoActivity.class, intent).setup().get();
        settle();
        info.findViewById(R.id.official_look_history).performClick();

        OfficialAccountHistoryMsgListActivity history = Robolectric.buildActivity(OfficialAccountHistoryMsgListActivity.class,
                shadowOf(info).getNextStartedActivity()).setup().get();
        RecyclerView list = (RecyclerView) history.findViewById(R.id.recyclerView);
        // Eleven adapter items are expected, with 第12期 shown and 第2期 absent, so the first page
        // holds only part of the twelve sends.
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        assertTrue(shows(list, "第12期"));
        assertFalse(shows(list, "第2期"));
        // More sends are left, so the row at the bottom offers to load them.
        assertEquals(1, ((OfficialAccountMainMsgListAdapter) list.getAdapter()).getMode());
    }

    /** The account's feed, opened as the followed list opens it. */
    private static Intent chat(OfficialAccountService.Account account) {
        // The feed screen is started with the account id, as a string, and the account name.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OfficialAccountMainMsgListActivity.class);
        intent.putExtra(OfficialAccountMainMsgListActivity.EXTRA_PN_ID, String.valueOf(account.id));
        intent.putExtra(OfficialAccountMainMsgListActivity.EXTRA_PN_NAME, account.name);
        return intent;
    }

    /** Follows through the app's own request and waits for its answer. */
    private void follow(OfficialAccountService.Account account) throws InterruptedException {
        // Sends the helper's follow request with null as the last argument, and the follow counts
        // as done once the account appears in the local table.
        OfficialAccountHelper.getInstance().doOfficialAccountNormalRequest(RuntimeEnvironment.getApplication(),
                String.valueOf(account.id), OfficialAccountHelper.CONCERN_OFFICIAL_ACCOUNT_REQUEST, null);
        waitFor(() -> DBOfficialAccountTools.getInstance().getOfficialAccountByPnId(String.valueOf(account.id)) != null);
    }

    /** The text of the next server message the SDK broadcast to the app (msgType 31), or null. */
    private String push() throws InterruptedException {
        // Settling first lets a broadcast that is already under way be recorded before the
        // broadcasts are scanned.
        settle();
        // getBroadcastIntents returns every broadcast recorded so far, so matching broadcasts are
        // counted and the one at index pushes is returned. For example, with pushes at 1 the
        // second match is taken and pushes becomes 2.
        int seen = 0;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (intent.getIntExtra("sdk_notify_message_type", 0) == 23 && seen++ == pushes) {
                pushes++;
                return intent.getStringExtra("sdk_im_message");
            }
        }
        // Null when no matching broadcast exists beyond those already taken, as after a mute.
        return null;
    }

    /** The app's SDK receiver (YuntxNotifyReceiver) hands a msgType 31 message to the plugin. */
    private void handOn(String message) throws Exception {
        assertNotNull(message);
        // Requires msgType 31 in the parsed message, then settles so the app's handling of the
        // broadcast can run.
        assertEquals(31, JSONObject.parseObject(message).getIntValue("msgType"));
        settle();
    }

    private static Intent nextStarted() {
        // Reads the intents started through the application context, which is how the manager
        // starts the list.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Clicks the first direct child whose tree shows the text, and fails the test if no child
     * does.
     */
    private static void click(View list, String text) {
        ViewGroup group = (ViewGroup) list;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (shows(group.getChildAt(i), text)) {
                group.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    /**
     * Depth-first search for a visible TextView whose text equals the given string exactly. A
     * hidden TextView is skipped, but the children of a hidden group are still searched.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Lets the answers of requests in flight and the screens' delayed steps run. */
    private static void settle() throws InterruptedException {
        // Twenty rounds of 100 ms each advance the main looper clock by 2 s in all. The 20 ms real
        // sleeps give threads outside the main looper time to deliver their answers.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Runs the main thread, its clock going on, until the condition holds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // After thirty seconds of real time without the condition holding, the assertion fails the
        // test with "timed out".
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each round moves the looper clock 50 ms so delayed posts come due, then sleeps 10 ms
            // of real time for threads outside the main looper.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }
}
