/*
 * Robolectric tests of the chat panels that LauncherUI sets up through RXPluginHelper. The
 * red-packet panel refuses with a toast. The video-meeting panel in a group chat starts a
 * conference with the members picked there. A company with video meetings turned off gets no such
 * panel. Each test signs in one account on a local server. Activities the app only records as
 * started are built by hand from those intents, and results are passed back with receiveResult.
 * tearDown ends any conference still running before signing out.
 */
package com.yuntongxun.rongxin.lite.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;

import com.yuntongxun.plugin.common.ui.PermissionActivity;
import com.yuntongxun.plugin.fullconf.bean.NetMeetingMember;
import com.yuntongxun.plugin.fullconf.conf.ConferenceService;
import com.yuntongxun.plugin.fullconf.view.activity.ConfRunningActivity;
import com.yuntongxun.plugin.im.manager.IMPanel;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.im.ui.chatting.ChattingActivity;
import com.yuntongxun.plugin.voicemeeting.MeetingTestApp;
import com.yuntongxun.rongxin.lite.R;
import com.yuntongxun.rongxin.lite.TestApp;
import com.yuntongxun.rongxin.lite.group.GroupSelectContacts;
import com.yuntongxun.rongxin.lite.group.GroupTest;
import com.yuntongxun.rongxin.lite.ui.contact.MultiTalkSelectContactUI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import appserver.AppServer;

/**
 * The chat panels LauncherUI sets up through RXPluginHelper.
 */
@RunWith(RobolectricTestRunner.class)
public class RXPluginHelperTest {

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        server.users.addAccount("13800000000", "123456", "1", "示例企业", "示例用户");
        TestApp.signIn(server, "13800000000", "123456");
    }

    @After
    public void tearDown() throws Exception {
        // a conference left on would refuse this account's next one
        if (ConferenceService.isInMeeting()) {
            // Leaving the meeting does not finish at once, so the test waits until no meeting is
            // reported.
            ConferenceService.exitMeeting(false);
            TestApp.waitFor(() -> !ConferenceService.isInMeeting());
        }
        TestApp.signOut();
        server.stop();
    }

    @Test
    public void openingARedPacketFromTheChatPanelIsRefusedAsUnpaid() throws Exception {
        // The launcher is built first so that its panels are registered in
        // IMPluginManager.panelList before the chat reads them.
        LauncherUI launcher = Robolectric.buildActivity(LauncherUI.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Intent chat = new Intent(launcher, ChattingActivity.class).putExtra("recipients", "18600000002");
        ChattingActivity screen = Robolectric.buildActivity(ChattingActivity.class, chat).setup().get();
        IMPanel redPacket = null;
        // Picks the single-chat panel whose title is the red-packet string, keeping the last match
        // if there are several.
        for (IMPanel panel : IMPluginManager.panelList) {
            if (panel.getTitle().equals(launcher.getString(R.string.app_panel_red_packet)) && panel.getType() == IMPanel.PANELTYPE.SINGLECHAT) {
                redPacket = panel;
            }
        }
        // Calls the panel's listener directly, with the chat screen and the peer's account,
        // instead of tapping the panel grid.
        redPacket.getListener().onIMPanelClick(screen, "18600000002");
        shadowOf(Looper.getMainLooper()).idle();
        // The refusal shows as a toast once queued main-thread work has run.
        assertEquals("红包服务不可用，未支付", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aVideoMeetingFromAGroupChatsPanelRunsWithTheMembersPickedThere() throws Exception {
        MeetingTestApp.plus("发起群聊");
        // pickTwo makes a group of the signed-in user plus two picked people. The group's chat is
        // then built from its recorded start.
        GroupTest.pickTwo(Robolectric.buildActivity(GroupSelectContacts.class, TestApp.nextStarted(GroupSelectContacts.class)).setup().get());
        ChattingActivity chat = Robolectric.buildActivity(ChattingActivity.class, TestApp.nextStarted(ChattingActivity.class)).setup().get();
        // Grants the permissions listed in PermissionActivity.needPermissionsJoin before the
        // meeting is started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionActivity.needPermissionsJoin);
        GridView panels = (GridView) chat.findViewById(com.yuntongxun.plugin.im.R.id.chatting_panel_gv);
        for (int i = 0; i < panels.getAdapter().getCount(); i++) {
            // Grid items are maps keyed by "title". Clicking the video-room entry starts the
            // member picker for a result.
            if (chat.getString(R.string.main_plus_videoroom).equals(((Map<?, ?>) panels.getAdapter().getItem(i)).get("title"))) {
                panels.performItemClick(null, i, i);
            }
        }
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(MultiTalkSelectContactUI.class.getName(), pick.getComponent().getClassName());
        MultiTalkSelectContactUI picker = Robolectric.buildActivity(MultiTalkSelectContactUI.class, pick).setup().get();
        ListView members = (ListView) picker.findViewById(R.id.chatroom_member_lv);
        // Every listed member is ticked, then toolbar item 0 confirms, and the picker's result
        // goes back to the chat.
        for (int i = 0; i < members.getAdapter().getCount(); i++) {
            members.performItemClick(null, i, i);
        }
        picker.getToolBar().getMenu().performIdentifierAction(0, 0);
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        // Building the recorded conference screen runs the meeting. Three members are expected:
        // the signed-in user plus the two picked.
        Robolectric.buildActivity(ConfRunningActivity.class, TestApp.nextStarted(ConfRunningActivity.class)).setup();
        TestApp.waitFor(() -> ConferenceService.isInMeeting() && ConferenceService.getMembers().size() == 3);
        List<String> accounts = new ArrayList<>();
        for (NetMeetingMember member : ConferenceService.getMembers()) {
            accounts.add(member.getAccount());
        }
        // The joined accounts are used as the failure message, so a mismatch shows who actually
        // joined.
        assertTrue(accounts.toString(), accounts.containsAll(Arrays.asList("18600000001", "18600000003")));
    }

    @Test
    public void aCompanyWithoutVideoMeetingsHasNoVideoMeetingPanelInAChat() throws Exception {
        // Turns the company's video-meeting feature off on the server, then signs in again under
        // the changed settings.
        server.users.turnOff("1", "video_meeting");
        TestApp.signIn(server, "13800000000", "123456");
        MeetingTestApp.plus("发起群聊");
        GroupTest.pickTwo(Robolectric.buildActivity(GroupSelectContacts.class, TestApp.nextStarted(GroupSelectContacts.class)).setup().get());
        ChattingActivity chat = Robolectric.buildActivity(ChattingActivity.class, TestApp.nextStarted(ChattingActivity.class)).setup().get();
        GridView panels = (GridView) chat.findViewById(com.yuntongxun.plugin.im.R.id.chatting_panel_gv);
        List<Object> titles = new ArrayList<>();
        for (int i = 0; i < panels.getAdapter().getCount(); i++) {
            titles.add(((Map<?, ?>) panels.getAdapter().getItem(i)).get("title"));
        }
        // The personal-card panel must be present, so an empty grid cannot pass the video-room
        // absence check below.
        assertTrue(titles.toString(), titles.contains(chat.getString(R.string.app_panel_personcard)));
        assertFalse(titles.toString(), titles.contains(chat.getString(R.string.main_plus_videoroom)));
    }
}
