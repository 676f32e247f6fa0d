/*
 * Exercises the live plugin against an AppServer started fresh for each test. Hosts start lives
 * either through the create screen or straight through ChannelHelper. Viewers join, chat and send
 * gifts, and a host ends a live that then shows up in history and as a replay. setUp makes two new
 * accounts per test. tearDown closes every activity in opened, releases the live and waits for the
 * LiveService singleton to leave its chat room before signing out. Screens are followed by
 * building the next started Intent by hand, and private LiveService and engine fields are read by
 * reflection.
 */
package com.yuntongxun.plugin.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.yuntongxun.ecsdk.core.jni.NativeLiveChatRoom;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.PluginUser;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.live.core.ChannelHelper;
import com.yuntongxun.plugin.live.core.LiveService;
import com.yuntongxun.plugin.live.model.Channel;
import com.yuntongxun.plugin.live.net.model.CreateLiveBean;
import com.yuntongxun.plugin.live.net.model.RequestChannel;
import com.yuntongxun.plugin.live.ui.activity.CloseLiveUI;
import com.yuntongxun.plugin.live.ui.activity.CreateLiveActivity;
import com.yuntongxun.plugin.live.ui.activity.DemandPlayerUI;
import com.yuntongxun.plugin.live.ui.activity.LiveChatUI;
import com.yuntongxun.plugin.live.ui.activity.LiveHistoryActivity;
import com.yuntongxun.plugin.live.ui.activity.LiveHomeActivity;
import com.yuntongxun.plugin.live.ui.activity.LiveVIPUI;
import com.yuntongxun.plugin.live.ui.fragment.LiveDemandHomeFragment;
import com.yuntongxun.plugin.live.widget.LiveVideoView;
import com.yuntongxun.rongxin.lite.TestApp;

import org.eclivekit.core.ECSparkLiveEngine;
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

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import appserver.AppServer;

/**
 * Live channels against the app-server stand-in and the SDK's live chat rooms: creating a live
 * and finding it listed, a viewer's chat and gift, ending a live, and its replay.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {

    /**
     * Static, so it keeps counting across test instances in one run, and each test gets account
     * numbers that no earlier test used.
     */
    private static int sRun;

    private AppServer server;
    private String host;
    private String viewer;
    /**
     * Every controller added here is paused, stopped and destroyed in tearDown, unless the test
     * already destroyed it.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        sRun++;
        // %03d zero-pads the run count. For the third test this gives host 13900000031 and viewer
        // 13900000032; past 999 the numbers grow a digit longer.
        host = "1390000" + String.format("%03d", sRun) + "1";
        viewer = "1390000" + String.format("%03d", sRun) + "2";
        server.users.addAccount(host, "pw", "c1", "一号公司", "主播");
        server.users.addAccount(viewer, "pw", "c1", "一号公司", "观众");
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> controller : opened) {
            // Skips controllers the test destroyed itself, as the VIP test does with its live
            // screen.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        // Leaving the room is answered later: wait for it, so that the next live joins anew.
        LiveService.getInstance().releaseLive();
        // A private field read by name; renaming it in LiveService makes getDeclaredField throw
        // NoSuchFieldException here.
        Field entered = LiveService.class.getDeclaredField("mEnteredChatRoom");
        entered.setAccessible(true);
        TestApp.waitFor(() -> !getBoolean(entered));
        TestApp.signOut();
        server.stop();
    }

    /**
     * Turns the checked IllegalAccessException into an AssertionError, so the lambda in tearDown
     * can call it and a refused access fails the test.
     */
    private static boolean getBoolean(Field field) {
        try {
            return field.getBoolean(LiveService.getInstance());
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    private void signIn(String account) throws InterruptedException {
        TestApp.signIn(server, account, "pw");
    }

    /**
     * setup() takes the activity through create, start and resume. Registering the controller
     * makes tearDown close it.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The next screen the app started, opened. */
    private <T extends Activity> T next(Class<T> type) {
        // Intents started from any activity are recorded on the application's shadow, so this
        // finds the next screen whatever started it, and fails at once if none was started or its
        // class differs.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    /**
     * Returns null while row 0 is not yet bound, so the equals checks in waitFor keep polling
     * instead of throwing.
     */
    private static String titleAt(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        TextView title = holder == null ? null : (TextView) holder.itemView.findViewById(R.id.tv_title);
        return title == null ? null : title.getText().toString();
    }

    /**
     * Counts a demand fragment only once its view exists, so callers can call getView() on the
     * result straight away.
     */
    private static Fragment demandTab(LiveHomeActivity home) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LiveDemandHomeFragment && fragment.getView() != null) {
                return fragment;
            }
        }
        return null;
    }

    /** Creates a live through the create screen and opens it as its host. */
    private LiveChatUI startLive(LiveHomeActivity home, String title) throws InterruptedException {
        home.findViewById(R.id.btn_start_live).performClick();
        CreateLiveActivity create = next(CreateLiveActivity.class);
        ((EditText) create.findViewById(R.id.ed_title)).setText(title);
        create.findViewById(R.id.btn_start_live).performClick();
        // The create screen finishes once the live is made; only then has the live screen been
        // started, so next() is called after this wait and not before.
        TestApp.waitFor(create::isFinishing);
        LiveChatUI live = next(LiveChatUI.class);
        TestApp.waitFor(() -> LiveService.getInstance().isPushing());
        return live;
    }

    /** A live the host is pushing, made through the channel client. */
    private Channel liveOf(String account, String title) throws InterruptedException {
        signIn(account);
        // The anonymous listeners write into one-element arrays because captured locals must be
        // effectively final. The failure callbacks are empty, so a failure shows up only as
        // waitFor running out.
        final Channel[] made = new Channel[1];
        CreateLiveBean bean = new CreateLiveBean();
        bean.setUid(account);
        bean.setName(title);
        ChannelHelper.getInstance().createChannel(bean, new ChannelHelper.OnCreateChannelListener() {
            @Override
            public void onCreateSuccess(Channel channel) {
                made[0] = channel;
            }

            @Override
            public void onCreateFailure(int code) {
            }
        });
        TestApp.waitFor(() -> made[0] != null);
        final boolean[] pushing = new boolean[1];
        // The returned URL is ignored: onSuccess only sets the flag this method waits on before
        // returning the channel.
        ChannelHelper.getInstance().getChannelPushUrl(account, made[0].getChannelId(), new ChannelHelper.OnGetPushUrlListener() {
            @Override
            public void onSuccess(String url) {
                pushing[0] = true;
            }

            @Override
            public void onFail(int code) {
            }
        });
        TestApp.waitFor(() -> pushing[0]);
        return made[0];
    }

    @Test
    public void aLiveCreatedOnTheCreateScreenIsListedAsLive() throws Exception {
        signIn(host);
        // Built directly instead of through open, because the test needs the controller to pause
        // and resume the home screen; it is still added for teardown.
        ActivityController<LiveHomeActivity> homeController = Robolectric.buildActivity(LiveHomeActivity.class).setup();
        opened.add(homeController);
        LiveHomeActivity home = homeController.get();
        RecyclerView list = (RecyclerView) home.findViewById(R.id.recyclerView);
        // The list already holds one item before any live exists. Waiting for it makes sure the
        // first load is done before the start button is pressed.
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == 1);

        startLive(home, "产品发布会");

        // Pausing and resuming the home screen must bring the new live into row 0 under its title.
        homeController.pause().resume();
        TestApp.waitFor(() -> "产品发布会".equals(titleAt(list, 0)));
    }

    @Test
    public void aViewerChatsAndSendsAGiftInTheLive() throws Exception {
        // liveOf leaves the host signed in, so the sign-in as viewer below switches the session.
        Channel channel = liveOf(host, "周会直播");
        signIn(viewer);
        LiveHomeActivity home = open(LiveHomeActivity.class, null);
        RecyclerView list = (RecyclerView) home.findViewById(R.id.recyclerView);
        TestApp.waitFor(() -> "周会直播".equals(titleAt(list, 0)));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        LiveChatUI live = next(LiveChatUI.class);
        TestApp.waitFor(() -> LiveService.getInstance().isPlaying());
        // The room's member count reaching 1 shows the viewer has joined the chat room, not just
        // started playing.
        TestApp.waitFor(() -> NativeLiveChatRoom.memberCount(channel.getRoomId()) == 1);

        ((EditText) live.findViewById(R.id.ytx_live_chat_edit_text)).setText("大家好");
        live.findViewById(R.id.ytx_btn_send).performClick();
        RecyclerView chat = (RecyclerView) live.findViewById(R.id.ytx_recycler_view);
        // The chat list must hold 2 items after this one text is sent.
        TestApp.waitFor(() -> chat.getAdapter().getItemCount() == 2);
        // A text of 2048 characters or more is refused before it is sent.
        ((EditText) live.findViewById(R.id.ytx_live_chat_edit_text)).setText(new String(new char[2048]).replace('\0', '长'));
        live.findViewById(R.id.ytx_btn_send).performClick();
        TestApp.waitFor(() -> "输入内容过长".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, chat.getAdapter().getItemCount());

        live.findViewById(R.id.ytx_iv_gift).performClick();
        TestApp.waitFor(() -> live.getSupportFragmentManager().findFragmentByTag("gift_fragment_dialog") != null);
        View gifts = ((DialogFragment) live.getSupportFragmentManager().findFragmentByTag("gift_fragment_dialog")).getView();
        // Page 0 of the gift pager is its child 0. The click passes a freshly built view for cell
        // 1, the one the later loop sends as "鲜花".
        GridView page = (GridView) ((ViewPager) gifts.findViewById(R.id.view_pager)).getChildAt(0);
        page.performItemClick(page.getAdapter().getView(1, null, page), 1, 1);
        gifts.findViewById(R.id.ytx_btn_send_gift).performClick();
        // The counter sits beside the chat list in the same parent, not inside the gift dialog, so
        // it is looked up from there.
        View counter = ((View) chat.getParent()).findViewById(R.id.ytx_live_gift_num);
        TestApp.waitFor(() -> counter.getVisibility() == View.VISIBLE);
        assertEquals("x1", ((TextView) counter.findViewById(R.id.gift_num)).getText().toString());
        // A gift sent again after another is the one the counter names.
        TextView name = (TextView) counter.findViewById(R.id.gift_name);
        for (String gift : new String[]{"掌声", "鲜花"}) {
            // "鲜花" was the gift sent first, so sending "掌声" in between makes the second "鲜花" a
            // change the name view must show.
            int position = "鲜花".equals(gift) ? 1 : 2;
            page.performItemClick(page.getAdapter().getView(position, null, page), position, position);
            gifts.findViewById(R.id.ytx_btn_send_gift).performClick();
            // gift is a fresh effectively final variable on each pass, so the lambda can capture
            // it.
            TestApp.waitFor(() -> gift.equals(name.getText().toString()));
        }
    }

    @Test
    public void theVipHostsLiveScreenLeavesTheChatRoomWhenItCloses() throws Exception {
        Channel channel = liveOf(host, "贵宾直播");
        // The sign-in answer names no live category, so the host is made a VIP here.
        AppMgr.setPluginUser(AppMgr.getPluginUser().setLiveUserCategory(PluginUser.LiveUserCategory.VIP));
        LiveHomeActivity home = open(LiveHomeActivity.class, null);
        RecyclerView list = (RecyclerView) home.findViewById(R.id.recyclerView);
        TestApp.waitFor(() -> "贵宾直播".equals(titleAt(list, 0)));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // With the VIP category, the same row click must open LiveVIPUI rather than LiveChatUI.
        LiveVIPUI live = next(LiveVIPUI.class);
        TestApp.waitFor(() -> NativeLiveChatRoom.memberCount(channel.getRoomId()) == 1);

        // Closed as the back button does, then destroyed: the host is no longer in the room.
        live.findViewById(R.id.iv_back).performClick();
        // The last controller in opened is the one next() added for the VIP screen.
        opened.get(opened.size() - 1).pause().stop().destroy();
        // The count falls to 0 only once the screen has left the room.
        TestApp.waitFor(() -> NativeLiveChatRoom.memberCount(channel.getRoomId()) == 0);
    }

    @Test
    public void theHostsPushGoesOnInTheSmallWindowsView() throws Exception {
        signIn(host);
        LiveHomeActivity home = open(LiveHomeActivity.class, null);
        RecyclerView list = (RecyclerView) home.findViewById(R.id.recyclerView);
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == 1);
        startLive(home, "小窗直播");

        // After switching, the engine's capturer must point at the live_view inside the small
        // window held in mSmallView; both are private and read by reflection.
        LiveService.getInstance().switchSmallLive();
        Field small = LiveService.class.getDeclaredField("mSmallView");
        small.setAccessible(true);
        View view = ((View) small.get(LiveService.getInstance())).findViewById(R.id.live_view);
        Field engine = LiveService.class.getDeclaredField("mEngine");
        engine.setAccessible(true);
        Field capturer = ECSparkLiveEngine.class.getDeclaredField("capturer");
        capturer.setAccessible(true);
        // The check holds only if the capturer's long value equals the identity hash of that view.
        assertEquals(System.identityHashCode(view), capturer.getLong(engine.get(LiveService.getInstance())));
    }

    @Test
    public void theHostEndsTheLiveAndItLeavesTheListForTheRecords() throws Exception {
        signIn(host);
        LiveHomeActivity home = open(LiveHomeActivity.class, null);
        RecyclerView list = (RecyclerView) home.findViewById(R.id.recyclerView);
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == 1);
        LiveChatUI live = startLive(home, "年终总结");

        live.findViewById(R.id.ytx_close_live).performClick();
        ((RXAlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestApp.waitFor(live::isFinishing);
        CloseLiveUI summary = next(CloseLiveUI.class);
        // The summary screen's tv_number must read "1".
        TestApp.waitFor(() -> ((TextView) summary.findViewById(R.id.tv_number)).getText().toString().equals("1"));

        LiveHomeActivity again = open(LiveHomeActivity.class, null);
        RecyclerView living = (RecyclerView) again.findViewById(R.id.recyclerView);
        // With the live ended, the list is back to its single item and empty_layout is visible.
        TestApp.waitFor(() -> living.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, again.findViewById(R.id.empty_layout).getVisibility());

        // Menu item id 1 of the toolbar opens LiveHistoryActivity, where the ended live must
        // appear.
        again.getToolBar().getMenu().performIdentifierAction(1, 0);
        RecyclerView records = (RecyclerView) next(LiveHistoryActivity.class).findViewById(R.id.recyclerView);
        TestApp.waitFor(() -> "年终总结".equals(titleAt(records, 0)));
    }

    @Test
    public void anEndedLiveIsOfferedAsAReplay() throws Exception {
        // Ended through stopChannel instead of the UI, so the replay list is reached without a
        // host screen open.
        Channel channel = liveOf(host, "培训课");
        final boolean[] stopped = new boolean[1];
        RequestChannel request = new RequestChannel();
        request.setUid(host);
        request.setChannelId(channel.getChannelId());
        ChannelHelper.getInstance().stopChannel(request, new ChannelHelper.OnStopChannelListener() {
            @Override
            public void onStopSuccess() {
                stopped[0] = true;
            }

            @Override
            public void onStopFailure(int code, String msg) {
            }
        });
        TestApp.waitFor(() -> stopped[0]);

        LiveHomeActivity home = open(LiveHomeActivity.class, null);
        home.findViewById(R.id.tv_demand).performClick();
        // The demand fragment is created only after the tab click, so the test waits for its view.
        TestApp.waitFor(() -> demandTab(home) != null);
        RecyclerView replays = (RecyclerView) demandTab(home).getView().findViewById(R.id.recyclerView);
        TestApp.waitFor(() -> "培训课".equals(titleAt(replays, 0)));
        replays.findViewHolderForAdapterPosition(0).itemView.performClick();

        DemandPlayerUI player = next(DemandPlayerUI.class);
        // The playing view is child 0 of ytx_rl_main_play.
        LiveVideoView video = (LiveVideoView) ((ViewGroup) player.findViewById(R.id.ytx_rl_main_play)).getChildAt(0);
        TestApp.waitFor(video::isPlaying);
    }
}
