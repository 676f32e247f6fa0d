/*
 * Robolectric tests drive the conference screens against a local app server that is started fresh
 * for each test. setUp creates three accounts in one company, signs zhao1 in and grants the join
 * permissions, and tearDown leaves any running conference, clears both conference listeners, signs
 * out and stops the server. Static helpers chain the screens: openConferences goes from the
 * launcher's "+" popup to the conference home, startNow adds the instant-meeting form and the
 * contact picker, and invitation builds whichever running screen was started last. cloud, history
 * and stateOf ask the SDK's conference manager directly and block until its callback fires, so
 * each test can compare a tap on a screen with what the cloud then reports. Tests with several
 * parties switch the signed-in account with switchTo, and they route pushes through PUSHES;
 * ConferenceService is a singleton whose state all of these steps share.
 */
package com.yuntongxun.plugin.fullconf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECConferenceInfo;
import com.yuntongxun.ecsdk.ECConferenceJoinInfo;
import com.yuntongxun.ecsdk.ECConferenceManager;
import com.yuntongxun.ecsdk.ECConferenceMemberInfo;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.OnConferenceListener;
import com.yuntongxun.ecsdk.conference.ECConferenceInviteNotification;
import com.yuntongxun.ecsdk.conference.ECConferenceNotification;
import com.yuntongxun.plugin.R;
import com.yuntongxun.plugin.common.SDKCoreHelper;
import com.yuntongxun.plugin.common.ui.PermissionActivity;
import com.yuntongxun.plugin.fullconf.bean.ConfMember;
import com.yuntongxun.plugin.fullconf.bean.NetConference;
import com.yuntongxun.plugin.fullconf.bean.NetMeetingMember;
import com.yuntongxun.plugin.fullconf.conf.ConferenceService;
import com.yuntongxun.plugin.fullconf.manager.ConfMeetingMgr;
import com.yuntongxun.plugin.fullconf.manager.inter.OnReserResultListener;
import com.yuntongxun.plugin.fullconf.recycler.ConfBaseQuickAdapter;
import com.yuntongxun.plugin.fullconf.view.activity.ConfAllListActivity;
import com.yuntongxun.plugin.fullconf.view.activity.ConfMeetingNowActivity;
import com.yuntongxun.plugin.fullconf.view.activity.ConfMembersActivity;
import com.yuntongxun.plugin.fullconf.view.activity.ConfRunningActivity;
import com.yuntongxun.plugin.fullconf.view.activity.CreateReserConfActivity;
import com.yuntongxun.plugin.fullconf.view.activity.JoinConfActivity;
import com.yuntongxun.plugin.fullconf.view.activity.NewConfDetailActivity;
import com.yuntongxun.plugin.fullconf.view.fragment.ConfHistroyListFragment;
import com.yuntongxun.plugin.meeting.news.dao.DBMeetingNewsTools;
import com.yuntongxun.plugin.meeting.news.dao.bean.MeetingNews;
import com.yuntongxun.plugin.rxcontacts.EnterpriseSelectUI;
import com.yuntongxun.plugin.rxcontacts.SelectContactUI;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXEmployeeTools;
import com.yuntongxun.rongxin.lite.TestApp;
import com.yuntongxun.rongxin.lite.ui.LauncherUI;
import com.yuntongxun.rongxin.lite.ui.meeting.MeetingSelectContacts;
import com.yuntongxun.wbss.custom.CustomWbssManager;
import com.yuntongxun.wbss.custom.VideoMeetingWbssActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import appserver.AppServer;

/**
 * Conferences: started from the main screen's "+" menu with picked colleagues, its whiteboard,
 * mic and member invites; reserve, edit and cancel one, what a signed-out invitee finds at sign-in,
 * join by number, answer and refuse an invitation, manage members, the history and the detail,
 * against the SDK's conference cloud stand-in. Some pushes are played here as the host does.
 */
@RunWith(RobolectricTestRunner.class)
public class ConferenceTest {

    /**
     * Created in setUp and stopped in tearDown. switchTo signs into it, so helpers that change
     * accounts are instance methods rather than static ones.
     */
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        // A new server for each test, so accounts, reservations and conferences never carry over
        // from an earlier test.
        server = TestApp.startServer();
        // app accounts, each with its mobile number
        server.users.addAccount("zhao1", "secret", "c1", "一号公司", "赵一").mobile = "13900000001";
        server.users.addAccount("qian2", "secret", "c1", "一号公司", "钱二").mobile = "13900000002";
        server.users.addAccount("sun3", "secret", "c1", "一号公司", "孙三").mobile = "13900000003";
        // Every test begins as zhao1, the account that creates, reserves and hosts unless a test
        // switches accounts.
        TestApp.signIn(server, "zhao1", "secret");
        Application app = RuntimeEnvironment.getApplication();
        // The permissions listed in PermissionActivity.needPermissionsJoin are granted before any
        // screen is built.
        shadowOf(app).grantPermissions(PermissionActivity.needPermissionsJoin);
        // Empties the queue of started activities, so each TestApp.nextStarted call later reads an
        // activity that the test itself caused.
        shadowOf(app).clearNextStartedActivities();
    }

    @After
    public void tearDown() throws Exception {
        // a conference left on would refuse this account's next one (814028)
        if (ConferenceService.isInMeeting()) {
            // The id is read before leaving, so the cloud can still be asked about this conference
            // afterwards.
            String id = ConferenceService.getInstance().mMeetingNo;
            ConferenceService.exitMeeting(false);
            TestApp.waitFor(() -> !ConferenceService.isInMeeting());
            // The answer is discarded; the call only makes tearDown wait for one more reply from
            // the cloud after the exit.
            cloud(id);
        }
        // PUSHES is static, and it would stay registered into the next test if both registrations
        // were not cleared here.
        SDKCoreHelper.setOnConferenceListener(null);
        ECDevice.getECConferenceManager().setOnConferenceListener(null);
        // the SDK stays signed in across tests otherwise; the answers it posted before are shown here
        TestApp.signOut();
        // Runs whatever the sign-out posted to the main thread before the server goes away.
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    /** The main screen's "+" → 视频会议: the conference home, once the contacts tab has the address book. */
    static ConfAllListActivity openConferences() throws Exception {
        // setup() takes the launcher through create, start and resume, so its tabs and the "+"
        // button exist.
        LauncherUI launcher = Robolectric.buildActivity(LauncherUI.class).setup().get();
        // Tab 1 is the contacts tab, and opening it loads the address book.
        launcher.ctrlViewTab(1);
        // sun3 is the last of the three accounts, and the pickers need all of them in the local
        // employee table.
        TestApp.waitFor(() -> DBRXEmployeeTools.getInstance().queryEmployeeByAccount("sun3") != null);
        launcher.findViewById(com.yuntongxun.rongxin.lite.R.id.launcher_plus).performClick();
        // The "+" menu is the latest popup window, and its rows are read from the popup's content
        // view.
        ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Each row whose text is 视频会议 is clicked and the loop goes on. If no row matches, nothing
        // is started and nextStarted below finds no home screen.
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (((TextView) menu.getChildAt(i)).getText().toString().equals("视频会议")) {
                menu.getChildAt(i).performClick();
            }
        }
        // The home is built from the intent that was actually started, so any extras it carries
        // reach the activity.
        return Robolectric.buildActivity(ConfAllListActivity.class, TestApp.nextStarted(ConfAllListActivity.class)).setup().get();
    }

    /** In the picker: 从企业通讯录选择, where these accounts are chosen, then 确定. */
    static void pick(Class<? extends Activity> screen, String accounts) throws Exception {
        // The class passed in must be a SelectContactUI subclass, because it is cast to one here.
        SelectContactUI picker = (SelectContactUI) Robolectric.buildActivity(screen, TestApp.nextStarted(screen)).setup().get();
        ListView list = (ListView) picker.findViewById(com.yuntongxun.plugin.rxcontacts.R.id.rx_select_list);
        // Row 0 of the picker list is the enterprise address book entry; getView builds that row
        // outside the list just to click it.
        list.getAdapter().getView(0, null, list).performClick();
        // The enterprise screen's intent is consumed but the screen is never built. Its answer is
        // handed straight back as a result whose Select_Conv_User extra holds comma-separated
        // accounts, such as "qian2,sun3".
        Intent enterprise = TestApp.nextStarted(EnterpriseSelectUI.class);
        shadowOf(picker).receiveResult(enterprise, Activity.RESULT_OK, new Intent().putExtra("Select_Conv_User", accounts));
        // Delivers the posted result to the picker before the confirm action runs.
        shadowOf(Looper.getMainLooper()).idle();
        // Menu item id 1 is the picker's 确定 action.
        picker.getToolBar().getMenu().performIdentifierAction(1, 0);
    }

    /** "+" → 视频会议 → 立即开会 with 钱二 and 孙三 picked: the running screen, once both are called. */
    static ConfRunningActivity startNow() throws Exception {
        ConfRunningActivity screen = startNow(null, "qian2,sun3");
        // Three members means the creator plus the two people picked; being in the meeting alone
        // does not show that both were called.
        TestApp.waitFor(() -> ConferenceService.isInMeeting() && ConferenceService.getMembers().size() == 3);
        return screen;
    }

    /** "+" → 视频会议 → 立即开会 on the topic (the default one when null) with these accounts picked. */
    static ConfRunningActivity startNow(String topic, String accounts) throws Exception {
        // 立即开会 on the home opens the instant-meeting form.
        openConferences().findViewById(R.id.start_meeting).performClick();
        ConfMeetingNowActivity now = Robolectric.buildActivity(ConfMeetingNowActivity.class, TestApp.nextStarted(ConfMeetingNowActivity.class)).setup().get();
        // When the topic is null, the form's name field keeps whatever default the form filled in.
        if (topic != null) {
            ((EditText) now.findViewById(R.id.conf_meeting_name)).setText(topic);
        }
        now.findViewById(R.id.create_meeting_now).performClick();
        // After the form is confirmed, the contacts come from MeetingSelectContacts, and picking
        // them starts the running screen.
        pick(MeetingSelectContacts.class, accounts);
        return invitation();
    }

    @Test
    public void anInstantConferenceFromThePlusMenuRunsWithThePickedAndOpensTheWhiteboard() throws Exception {
        ConfRunningActivity screen = startNow();
        // Gathers account ids from the service's member list, whatever order that list is in.
        List<String> accounts = new ArrayList<>();
        for (NetMeetingMember m : ConferenceService.getMembers()) {
            accounts.add(m.getAccount());
        }
        // Sorting makes the comparison independent of the order in which members join.
        Collections.sort(accounts);
        assertEquals(Arrays.asList("qian2", "sun3", "zhao1"), accounts);

        // The whiteboard button starts VideoMeetingWbssActivity, which is built here so it can
        // open its room.
        screen.findViewById(R.id.conf_control_white_board_tv).performClick();
        Robolectric.buildActivity(VideoMeetingWbssActivity.class, TestApp.nextStarted(VideoMeetingWbssActivity.class)).setup();
        // A positive room id from the whiteboard manager shows that a room was assigned.
        TestApp.waitFor(() -> CustomWbssManager.getInstance().getRoomId() > 0);
    }

    @Test
    public void theControlBarsSecondTapTurnsTheMicOffAgain() throws Exception {
        ConfRunningActivity screen = startNow();
        String id = ConferenceService.getInstance().mMeetingNo;
        // Before any tap, zhao1's member state in the cloud is 256.
        assertEquals(256, stateOf(cloud(id), "zhao1"));
        View mic = screen.findViewById(R.id.conf_control_mute_tv);
        // After the first tap the local member can speak, the cloud state becomes 256 | 64 (320),
        // and the button reads 静音, the next thing a tap would do.
        mic.performClick();
        TestApp.waitFor(() -> ConferenceService.self().canSpeaker());
        assertEquals(256 | 64, stateOf(cloud(id), "zhao1"));
        TestApp.waitFor(() -> "静音".equals(((TextView) mic).getText().toString()));

        // The second tap goes back: canSpeaker turns false, the cloud state returns to exactly
        // 256, and the label reads 取消静音.
        mic.performClick();
        TestApp.waitFor(() -> !ConferenceService.self().canSpeaker());
        assertEquals(256, stateOf(cloud(id), "zhao1"));
        TestApp.waitFor(() -> "取消静音".equals(((TextView) mic).getText().toString()));
    }

    @Test
    public void theControlBarsScreenShareStartsTheShare() throws Exception {
        ConfRunningActivity screen = startNow();
        String id = ConferenceService.getInstance().mMeetingNo;
        TextView share = (TextView) screen.findViewById(R.id.conf_control_screen_share_tv);
        // The label turns to 停止共享 once sharing starts, and the cloud then holds 256 | 8 (264) for
        // zhao1.
        share.performClick();
        TestApp.waitFor(() -> "停止共享".equals(share.getText().toString()));
        assertEquals(256 | 8, stateOf(cloud(id), "zhao1"));
    }

    @Test
    public void aMemberInvitedFromTheMembersScreenIsListedAndCounted() throws Exception {
        // li4 is added after setUp but before the address book loads in openConferences, so the
        // picker can resolve it.
        server.users.addAccount("li4", "secret", "c1", "一号公司", "李四").mobile = "13900000004";
        ConfRunningActivity screen = startNow();
        screen.findViewById(R.id.conf_control_member_tv).performClick();
        ConfMembersActivity members = Robolectric.buildActivity(ConfMembersActivity.class, TestApp.nextStarted(ConfMembersActivity.class)).setup().get();
        TextView title = (TextView) members.findViewById(com.yuntongxun.plugin.common.R.id.ytx_action_title);
        // The title counts every member, so it shows 3 for the creator plus the two people called
        // by startNow.
        assertEquals("参会人(3)", title.getText().toString());
        assertEquals("全体静音", ((TextView) members.findViewById(R.id.conf_members_open_all_mute)).getText().toString());
        // Toolbar item 0 opens the invite menu, and the row 网络邀请 is then chosen from that dialog.
        members.getToolBar().getMenu().performIdentifierAction(0, 0);
        choose("网络邀请");
        pick(MeetingSelectContacts.class, "li4");
        // The title moving to 参会人(4) shows that the invite reached the member list.
        TestApp.waitFor(() -> "参会人(4)".equals(title.getText().toString()));
        List<String> listed = new ArrayList<>();
        // The members list's adapter rows are NetMeetingMember objects, and each one's account is
        // collected.
        for (Object row : ((ConfBaseQuickAdapter) ((RecyclerView) members.findViewById(R.id.conf_members_recycler)).getAdapter()).getData()) {
            listed.add(((NetMeetingMember) row).getAccount());
        }
        // The message shows the listed accounts if li4 is missing.
        assertTrue(listed.toString(), listed.contains("li4"));
    }

    /** The home's 预约: a reservation of this topic with qian2 invited from its detail screen, which is returned. */
    static NewConfDetailActivity reserveAndInviteQian2(ConfAllListActivity home, String topic) throws Exception {
        // 预约 on the home opens the reservation form, which is built from the intent that was
        // started.
        home.findViewById(R.id.reserveTv).performClick();
        CreateReserConfActivity reserve = Robolectric.buildActivity(CreateReserConfActivity.class, TestApp.nextStarted(CreateReserConfActivity.class)).setup().get();
        ((EditText) reserve.findViewById(R.id.theme_tv)).setText(topic);
        // Submitting the form starts the detail screen of the new reservation.
        reserve.findViewById(R.id.conf_reser).performClick();
        NewConfDetailActivity detail = Robolectric.buildActivity(NewConfDetailActivity.class, TestApp.nextStarted(NewConfDetailActivity.class)).setup().get();
        // The state text is filled only once the detail has loaded the conference; inviting
        // earlier could act on an empty detail.
        TestApp.waitFor(() -> ((TextView) detail.findViewById(R.id.conf_detail_state)).getText().length() > 0);
        // The detail's invite goes through the same picker as an instant conference.
        detail.findViewById(R.id.conf_detail_invite).performClick();
        pick(MeetingSelectContacts.class, "qian2");
        return detail;
    }

    @Test
    public void whatChangedWhileAnInviteeWasSignedOutReachesItWhenItSignsIn() throws Exception {
        ConfAllListActivity home = openConferences();
        // The first reservation keeps its invitee and then has its topics changed.
        NewConfDetailActivity kept = reserveAndInviteQian2(home, "周会");
        // its topics change (the cloud takes the requests in turn)
        kept.findViewById(R.id.start_edit_conf_issue_icon).performClick();
        // The topic editor's list lives inside issueEditLayout, and getView(0) builds its first
        // row to edit.
        ListView topics = (ListView) kept.findViewById(R.id.issueEditLayout).findViewById(R.id.ytx_list);
        View topic = topics.getAdapter().getView(0, null, topics);
        ((EditText) topic.findViewById(R.id.confIssueEt)).setText("预算");
        // The row's confirm takes in the typed topic, and the save icon then sends the topic list
        // to the cloud.
        topic.findViewById(R.id.confirmIssueIcon).performClick();
        kept.findViewById(R.id.save_conf_issue_icon).performClick();

        // The second reservation also invites qian2 and is then cancelled through the confirmation
        // dialog.
        NewConfDetailActivity cancelled = reserveAndInviteQian2(home, "评审会");
        cancelled.findViewById(R.id.conf_detail_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.yuntongxun.plugin.common.R.id.rx_dialog_positive).performClick();
        // The detail finishes once the cancellation succeeds; waiting here keeps it in order
        // before the account switch.
        TestApp.waitFor(cancelled::isFinishing);

        // qian2's meeting news, once the last of what waited (the cancellation) is in
        switchTo("qian2");
        // Each news item becomes its type plus its conference name, and for type 3 the inviter's
        // name is appended too. For example, zhao1's invitation to 周会 gives "3周会赵一".
        List<String> news = new ArrayList<>();
        TestApp.waitFor(() -> {
            // The list is rebuilt on every poll, so entries from an earlier poll never pile up.
            news.clear();
            for (MeetingNews n : DBMeetingNewsTools.getInstance().query()) {
                news.add(n.getType() + n.getConfName() + (n.getType() == 3 ? n.getInviteName() : ""));
            }
            // Polling stops once the cancellation, the last thing waiting for qian2, has been
            // stored.
            return news.contains("2评审会");
        });
        // Sorting puts the three expected entries in type order. There must be no "3评审会", because
        // the cancellation replaced that invitation.
        Collections.sort(news);
        // 周会: its new topics (1) and the invitation (3) with the inviter's name; 评审会's was withdrawn
        assertEquals(Arrays.asList("1周会", "2评审会", "3周会赵一"), news);
    }

    /** What the latest toast says. */
    static String toast() {
        // Returns null when no toast has been shown. Otherwise the toast's view is cast to a
        // TextView and its text is returned.
        return ShadowToast.getLatestToast() == null ? null
                : String.valueOf(((TextView) ShadowToast.getLatestToast().getView()).getText());
    }

    /** The conference as the cloud tells it now (null when it is not on or reserved). */
    static ECConferenceInfo cloud(String id) throws Exception {
        // One-element arrays let the anonymous listener hand its result back to this method.
        final ECConferenceInfo[] info = {null};
        final boolean[] done = {false};
        ECDevice.getECConferenceManager().getConference(id, new ECConferenceManager.OnGetConferenceListener() {
            @Override
            public void onGetConference(ECError error, ECConferenceInfo conference) {
                // Only errorCode 200 counts as found; any other code gives null, which is what the
                // tests expect after a cancellation or after a conference ends.
                info[0] = error.errorCode == 200 ? conference : null;
                done[0] = true;
            }
        });
        // Blocks until the callback has run, so the caller gets the cloud's answer and not the
        // initial null.
        TestApp.waitFor(() -> done[0]);
        return info[0];
    }

    /** The ended conference as the cloud's history tells it. */
    static ECConferenceInfo history(String id) throws Exception {
        final List<ECConferenceInfo> found = new ArrayList<>();
        final boolean[] done = {false};
        // The history is filtered by this id and asked for from offset 0, at most 20 entries.
        ConferenceService.getHistoryConfListByAccount(0, 20, id, new ECConferenceManager.OnGetConferenceListWithCondition() {
            @Override
            public void OnGetConferenceListWithCondition(ECError error, List<ECConferenceInfo> list) {
                // A null list still sets done, so the wait below ends either way.
                if (list != null) {
                    found.addAll(list);
                }
                done[0] = true;
            }
        });
        TestApp.waitFor(() -> done[0]);
        // The first match is returned; an empty answer makes get(0) throw.
        return found.get(0);
    }

    /** The row of a list screen's RecyclerView that shows the conference, or -1. */
    static int indexOf(RecyclerView list, String id) {
        // getData is the adapter's backing list, in the order its rows are shown.
        List data = ((ConfBaseQuickAdapter) list.getAdapter()).getData();
        for (int i = 0; i < data.size(); i++) {
            // Only NetConference rows can match; other row types are skipped.
            if (data.get(i) instanceof NetConference && id.equals(((NetConference) data.get(i)).getConferenceId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Looks the row up with indexOf, so callers first wait for indexOf to be 0 or more, because -1
     * makes get throw.
     */
    static NetConference row(RecyclerView list, String id) {
        return (NetConference) ((ConfBaseQuickAdapter) list.getAdapter()).getData().get(indexOf(list, id));
    }

    /** Reserves a conference through the reservation screen; returns its id. */
    static String reserve(String topic) throws Exception {
        // The form is built without the home screen; an empty intent is enough for a new
        // reservation.
        CreateReserConfActivity reserve = Robolectric.buildActivity(CreateReserConfActivity.class).setup().get();
        ((EditText) reserve.findViewById(R.id.theme_tv)).setText(topic);
        reserve.findViewById(R.id.conf_reser).performClick();
        // The id comes from the extra of the detail screen's intent, and that detail screen is
        // never built.
        return TestApp.nextStarted(NewConfDetailActivity.class).getStringExtra("newConfDetailActivity_conference_id");
    }

    @Test
    public void aReservationIsListedEditedAndCancelled() throws Exception {
        String id = reserve("周会");
        // The cloud already holds the topic as typed, so the detail screen is not needed for this
        // check.
        assertEquals("周会", cloud(id).getConfName());

        ConfAllListActivity home = Robolectric.buildActivity(ConfAllListActivity.class).setup().get();
        RecyclerView upcoming = (RecyclerView) home.findViewById(R.id.ytx_conference_list);
        TestApp.waitFor(() -> indexOf(upcoming, id) >= 0);
        // The home shows reservations as detail type 2; history rows are type 3.
        assertEquals(2, row(upcoming, id).getDetailType());

        // its creator opens it for editing
        upcoming.measure(0, 0);
        // A size is needed before any view holders exist; findViewHolderForAdapterPosition returns
        // null for rows that were never laid out.
        upcoming.layout(0, 0, 1080, 1920);
        upcoming.findViewHolderForAdapterPosition(indexOf(upcoming, id)).itemView.performClick();
        // A tap by the creator opens the reservation form to edit it, not the detail. That intent
        // is kept and reused for the cancellation below.
        Intent edit = TestApp.nextStarted(CreateReserConfActivity.class);
        CreateReserConfActivity manage = Robolectric.buildActivity(CreateReserConfActivity.class, edit).setup().get();
        ((EditText) manage.findViewById(R.id.theme_tv)).setText("周例会");
        manage.findViewById(R.id.conf_reser).performClick();
        // The form finishes only after the cloud accepts the change, so the cloud check comes
        // after it.
        TestApp.waitFor(manage::isFinishing);
        assertEquals("周例会", cloud(id).getConfName());
        // The home list refreshes its row without being rebuilt.
        TestApp.waitFor(() -> "周例会".equals(row(upcoming, id).getConfName()));

        // and cancels it
        CreateReserConfActivity cancel = Robolectric.buildActivity(CreateReserConfActivity.class, edit).setup().get();
        // text_right is the form's cancel action, and it asks for confirmation in a dialog.
        cancel.findViewById(R.id.text_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.yuntongxun.plugin.common.R.id.rx_dialog_positive).performClick();
        TestApp.waitFor(cancel::isFinishing);
        // A cancelled reservation is gone from the cloud, so cloud gives null.
        assertNull(cloud(id));
        TestApp.waitFor(() -> indexOf(upcoming, id) < 0);
    }

    @Test
    public void theDetailShowsAReservationNotStartedYet() throws Exception {
        String id = reserve("评审会");
        // The same extra key that the reservation form uses to open the detail.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewConfDetailActivity.class)
                .putExtra("newConfDetailActivity_conference_id", id);
        NewConfDetailActivity detail = Robolectric.buildActivity(NewConfDetailActivity.class, intent).setup().get();
        TextView state = (TextView) detail.findViewById(R.id.conf_detail_state);
        // The state text is empty until the conference loads.
        TestApp.waitFor(() -> state.getText().length() > 0);
        // A reservation that has not started shows 未开始, and its cancel button is visible.
        assertEquals("未开始", state.getText().toString());
        assertEquals("评审会", ((TextView) detail.findViewById(R.id.conf_detail_theme)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.conf_detail_cancel).getVisibility());
    }

    /** A conference with qian2 on this topic, started from "+" and ended; gives its id. */
    private static String holdAndDismiss(String topic) throws Exception {
        // startNow with only qian2 picked; the wait below is for the meeting alone, not for a
        // member count.
        startNow(topic, "qian2");
        TestApp.waitFor(ConferenceService::isInMeeting);
        String id = ConferenceService.getInstance().mMeetingNo;
        // Leaving as creator with false, after which the cloud moves the conference to its
        // history.
        ConferenceService.exitMeeting(false);
        TestApp.waitFor(() -> !ConferenceService.isInMeeting());
        return id;
    }

    @Test
    public void aDismissedConferenceIsInTheHistoryAndItsRowOpensItsDetail() throws Exception {
        String id = holdAndDismiss("复盘会");
        // A second, newer conference, so the detail check below can show that the older row opens
        // its own conference.
        holdAndDismiss("周会");

        ConfAllListActivity home = openConferences();
        ((ViewGroup) home.findViewById(R.id.conf_tab_layout)).getChildAt(1).performClick();
        // Lets the tab switch attach the history fragment before its view is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView history = null;
        // The list is taken from the ConfHistroyListFragment, found among the fragment manager's
        // fragments.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof ConfHistroyListFragment) {
                history = (RecyclerView) f.getView().findViewById(R.id.ytx_conference_list);
            }
        }
        // Copied into an effectively final local so the lambdas below can use it.
        RecyclerView list = history;
        TestApp.waitFor(() -> indexOf(list, id) >= 0);
        NetConference row = row(list, id);
        // Type 3 marks a row of the history.
        assertEquals(3, row.getDetailType());
        assertEquals("复盘会", row.getConfName());

        // the older one's detail shows it, not the newest
        list.measure(0, 0);
        // Lays out the list so the older row's view holder exists and can be tapped.
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(indexOf(list, id)).itemView.performClick();
        // The detail is built from the intent the row started, which carries the row's conference
        // id.
        NewConfDetailActivity detail = Robolectric.buildActivity(NewConfDetailActivity.class, TestApp.nextStarted(NewConfDetailActivity.class)).setup().get();
        TextView theme = (TextView) detail.findViewById(R.id.conf_detail_theme);
        TestApp.waitFor(() -> theme.getText().length() > 0);
        assertEquals("复盘会", theme.getText().toString());
    }

    @Test
    public void aConferenceIsJoinedByItsNumber() throws Exception {
        String id = reserve("站会");
        JoinConfActivity join = Robolectric.buildActivity(JoinConfActivity.class).setup().get();
        ((EditText) join.findViewById(R.id.ytx_join_conf_mobile)).setText("99999999");
        ((EditText) join.findViewById(R.id.ytx_join_conf_name)).setText("小赵");
        // A number that the cloud does not know gives the toast ✖ 会议号错误, and no screen is started.
        join.findViewById(R.id.ytx_join_conf_enter).performClick();
        TestApp.waitFor(() -> "\u2716 会议号错误".equals(toast()));
        assertNull(shadowOf(join).getNextStartedActivity());

        ((EditText) join.findViewById(R.id.ytx_join_conf_mobile)).setText(id);
        // With the reservation's id, the join starts the running screen, which must be built to
        // enter the meeting.
        join.findViewById(R.id.ytx_join_conf_enter).performClick();
        Robolectric.buildActivity(ConfRunningActivity.class, TestApp.nextStarted(ConfRunningActivity.class)).setup();
        TestApp.waitFor(ConferenceService::isInMeeting);
        ECConferenceInfo started = cloud(id);
        // The lowest bit of the cloud state is set once the conference is running.
        assertEquals(1, started.getState() & 1);
        // The joiner's name comes from the name field, not from the account, so the first member
        // shows 小赵.
        assertEquals("小赵", started.getMemberInfos().get(0).getUserName());
    }

    /** The host's part of the conference pushes: an invitation opens its screen, the rest go to the service. */
    static final OnConferenceListener PUSHES = new OnConferenceListener() {
        @Override
        public void onReceivedConferenceNotification(ECConferenceNotification notification) {
            // An invitation stores the creator's name on the shared service and then opens the
            // meeting page for that conference.
            if (notification instanceof ECConferenceInviteNotification) {
                ConferenceService.getInstance().creatorName = ((ECConferenceInviteNotification) notification).creatorName;
                ConferenceService.goToConfMeetingPage(notification.conferenceId, false, 192, null, true, 1);
            } else {
                // Every other notification is handed to the service, which keeps its member list
                // in step with the cloud.
                ConferenceService.getInstance().handlerReceiveConfMsg(notification);
            }
        }

        // Left empty: the tests do not react to these pushes.
        @Override
        public void onHandleThreeNotification(String json, int state, int event) {
        }

        @Override
        public void onReceiveSharePosition(String position) {
        }
    };

    /**
     * Sign-out comes first because the SDK stays signed in otherwise. The new account signs into
     * the same server, so the tests' conferences stay visible.
     */
    void switchTo(String account) throws Exception {
        TestApp.signOut();
        TestApp.signIn(server, account, "secret");
    }

    /** Signs sun3 in, has it call qian2 into a conference, and signs qian2 in; returns the conference. */
    String invitedBySun3() throws Exception {
        // sun3 creates the conference while it is signed in, so sun3 is its creator.
        switchTo("sun3");
        String id = callQian2In("孙三的会议");
        // The listener is registered before qian2 signs in, so the invitation that reaches qian2
        // at sign-in opens the running screen.
        SDKCoreHelper.setOnConferenceListener(PUSHES);
        // Drops whatever sun3's session started, so invitation() reads the screen opened for
        // qian2.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        switchTo("qian2");
        return id;
    }

    /** The signed-in account calls qian2 into a conference (from another device); returns the conference. */
    static String callQian2In(String name) throws Exception {
        // One member object for qian2 with idType 2 and its name, passed to callIn.
        return callIn(name, "{\"memberId\":\"qian2\",\"idType\":2,\"userName\":\"钱二\"}");
    }

    /** The signed-in account calls these members (JSON objects) into a conference from another device; returns it. */
    static String callIn(String name, String members) throws Exception {
        final String[] id = {null};
        ECConferenceInfo info = new ECConferenceInfo();
        info.setConfName(name);
        // The member objects are wrapped as {"members":[...]}. For example, callQian2In sends
        // {"members":[{"memberId":"qian2","idType":2,"userName":"钱二"}]}.
        ECDevice.getECConferenceManager().createConference(info, 1, 0, "", "", "{\"members\":[" + members + "]}", 30, -1, 0, 3, -1, 1, 0,
                new ECConferenceManager.OnCreateConferenceListener() {
                    @Override
                    public void onCreateConference(ECError error, ECConferenceInfo conference) {
                        // The id is read from the answer without checking the error code; the wait
                        // below ends once it is set.
                        id[0] = conference.getConferenceId();
                    }
                });
        TestApp.waitFor(() -> id[0] != null);
        return id[0];
    }

    /** The running screen an invitation opened. */
    static ConfRunningActivity invitation() throws Exception {
        // Builds whichever running screen was started last, whether by picking contacts, by an
        // invitation push or by a detail's start.
        return Robolectric.buildActivity(ConfRunningActivity.class, TestApp.nextStarted(ConfRunningActivity.class)).setup().get();
    }

    static int stateOf(ECConferenceInfo conference, String account) {
        for (ECConferenceMemberInfo m : conference.getMemberInfos()) {
            // Members are matched on their account id, and the first match's state is returned.
            if (account.equals(m.getMember().getAccountId())) {
                return m.getState();
            }
        }
        // -1 when the account is not among the members, which is what a removed member shows.
        return -1;
    }

    @Test
    public void anInvitationIsAnswered() throws Exception {
        String id = invitedBySun3();
        ConfRunningActivity screen = invitation();
        // The invitation screen's title shows the conference name given by sun3.
        assertEquals("孙三的会议", ((TextView) screen.findViewById(R.id.conf_title_tv)).getText().toString());
        // Accepting by voice puts qian2 in the cloud with state 256 | 64.
        screen.findViewById(R.id.yh_accept_voice_invite).performClick();
        TestApp.waitFor(ConferenceService::isInMeeting);
        assertEquals(256 | 64, stateOf(cloud(id), "qian2"));
    }

    @Test
    public void anInvitationIsRefused() throws Exception {
        String id = invitedBySun3();
        ConfRunningActivity screen = invitation();
        // The reject button finishes the screen once the refusal has been sent.
        screen.findViewById(R.id.yh_reject_video_invite).performClick();
        TestApp.waitFor(screen::isFinishing);
        // no one is left to take the call, so it ends; the refusal stays in its history
        assertNull(cloud(id));
        // In the history, the refusing member's state is 512.
        assertEquals(512, stateOf(history(id), "qian2"));
    }

    /** Taps the row of the latest menu that says text. */
    static void choose(String text) {
        // The menu is the latest dialog's menu_list, whose rows are TextViews.
        LinearLayout rows = (LinearLayout) ShadowDialog.getLatestDialog().findViewById(com.yuntongxun.plugin.common.R.id.menu_list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Clicks the first row with exactly this text and stops.
            if (text.equals(((TextView) rows.getChildAt(i)).getText().toString())) {
                rows.getChildAt(i).performClick();
                return;
            }
        }
        // With no match, the error lists every row, each followed by a comma, for example
        // "静音,移出会议,".
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            all.append(((TextView) rows.getChildAt(i)).getText()).append(",");
        }
        throw new AssertionError("no menu row " + text + " in " + all);
    }

    @Test
    public void theCreatorMutesAndRemovesAMember() throws Exception {
        // 赵一 calls 钱二 in; 钱二 joins from his device; 赵一 comes in
        String id = callQian2In("赵一的会议");
        // qian2 joins from its own session; the account then switches back to zhao1, the creator.
        joinAs("qian2", id);
        switchTo("zhao1");
        // The pushes are routed through PUSHES, so the service hears of member changes while zhao1
        // is inside.
        SDKCoreHelper.setOnConferenceListener(PUSHES);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearNextStartedActivities();
        // Enters the conference through the service directly, not through any list screen.
        ConferenceService.goToConfMeetingPage(id, false, 192, "赵一", false, 2);
        Robolectric.buildActivity(ConfRunningActivity.class, TestApp.nextStarted(ConfRunningActivity.class)).setup();
        // Waits for two members with the second one active, so that qian2's join is known before
        // the members screen is opened.
        TestApp.waitFor(() -> ConferenceService.isInMeeting() && ConferenceService.getMembers().size() == 2
                && ConferenceService.getMembers().get(1).active());

        // The members screen is built without an intent; it reads its members from the shared
        // service.
        ConfMembersActivity members = Robolectric.buildActivity(ConfMembersActivity.class).setup().get();
        RecyclerView list = (RecyclerView) members.findViewById(R.id.conf_members_recycler);
        list.measure(0, 0);
        // Lays out the list so the member's row has a view holder to tap.
        list.layout(0, 0, 1080, 1920);
        // Index 1 of the service's list is taken to be qian2, and that same object is found in the
        // adapter's data.
        NetMeetingMember qian = ConferenceService.getMembers().get(1);
        int row = ((ConfBaseQuickAdapter) list.getAdapter()).getData().indexOf(qian);
        // Tapping the row's root view opens the member's menu dialog.
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.yh_members_rootview).performClick();
        choose("静音");
        // The local member stops being able to speak, and the cloud then holds plain 256 for
        // qian2.
        TestApp.waitFor(() -> !qian.canSpeaker());
        assertEquals(256, stateOf(cloud(id), "qian2"));

        // The same row is tapped again, and its menu now offers removal.
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.yh_members_rootview).performClick();
        choose("移出会议");
        // The local member is marked KICK_OUT, and the cloud no longer lists qian2, so stateOf
        // gives -1.
        TestApp.waitFor(() -> qian.type == NetMeetingMember.Type.KICK_OUT);
        assertEquals(-1, stateOf(cloud(id), "qian2"));
    }

    /** The account signs in and joins the conference from its device. */
    void joinAs(String account, String id) throws Exception {
        // Signs the account in before joining, so the SDK joins as that account.
        switchTo(account);
        ECConferenceJoinInfo join = new ECConferenceJoinInfo();
        join.setConferenceId(id);
        // The join state 192 is the same value that goToConfMeetingPage receives elsewhere in
        // these tests.
        join.setJoinState(192);
        final boolean[] joined = {false};
        ECDevice.getECConferenceManager().joinConference(join, 2, 1, new ECConferenceManager.OnJoinOrQuitConferenceListener() {
            @Override
            public void onJoinOrQuitConference(ECError error, ECConferenceInfo conference) {
                // Set whatever the error is, so the wait ends on a failed join too.
                joined[0] = true;
            }
        });
        TestApp.waitFor(() -> joined[0]);
    }

    /** The members screen's row of the account, tapped: its menu. */
    static void tapRow(RecyclerView list, String account) {
        // Lays the list out on every call, so rows added since the last layout have view holders.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        List data = ((ConfBaseQuickAdapter) list.getAdapter()).getData();
        for (int i = 0; i < data.size(); i++) {
            // The rows are NetMeetingMember objects, and the first one with this account is
            // tapped.
            if (account.equals(((NetMeetingMember) data.get(i)).getAccount())) {
                list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.yh_members_rootview).performClick();
                return;
            }
        }
        // Fails when no row has the account.
        throw new AssertionError("no row of " + account);
    }

    /** The names the members screen's rows show, in their order. */
    static List<String> rows(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Rows without a member_name_conf view add nothing, so the list holds only the names
            // that are shown.
            TextView name = (TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.member_name_conf);
            if (name != null) {
                rows.add(name.getText().toString());
            }
        }
        return rows;
    }

    @Test
    public void theHostRemovesOneJoinedMemberAndRenamesAnotherOnItsMembersScreen() throws Exception {
        // 赵一 calls 钱二 and 孙三 in from another device; both join from theirs
        String id = callIn("赵一的会议", "{\"memberId\":\"qian2\",\"userName\":\"钱二\"},{\"memberId\":\"sun3\",\"userName\":\"孙三\"}");
        // Both members join from their own sessions before zhao1 signs back in.
        joinAs("qian2", id);
        joinAs("sun3", id);
        switchTo("zhao1");
        // the invitations opened their screens on this device while the two were signed in
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // 赵一 comes in from the conference home's row and its detail's start
        RecyclerView upcoming = (RecyclerView) openConferences().findViewById(R.id.ytx_conference_list);
        // The running conference is listed on the home; its row opens the detail, and the detail's
        // start enters the conference.
        TestApp.waitFor(() -> indexOf(upcoming, id) >= 0);
        upcoming.measure(0, 0);
        upcoming.layout(0, 0, 1080, 1920);
        upcoming.findViewHolderForAdapterPosition(indexOf(upcoming, id)).itemView.performClick();
        NewConfDetailActivity detail = Robolectric.buildActivity(NewConfDetailActivity.class, TestApp.nextStarted(NewConfDetailActivity.class)).setup().get();
        // The state text shows that the detail has loaded, and only then is its start button
        // pressed.
        TestApp.waitFor(() -> ((TextView) detail.findViewById(R.id.conf_detail_state)).getText().length() > 0);
        detail.findViewById(R.id.yh_detail_start).performClick();
        ConfRunningActivity screen = invitation();
        // Three members: zhao1 and the two who joined.
        TestApp.waitFor(() -> ConferenceService.isInMeeting() && ConferenceService.getMembers().size() == 3);

        screen.findViewById(R.id.conf_control_member_tv).performClick();
        ConfMembersActivity members = Robolectric.buildActivity(ConfMembersActivity.class, TestApp.nextStarted(ConfMembersActivity.class)).setup().get();
        RecyclerView list = (RecyclerView) members.findViewById(R.id.conf_members_recycler);
        TextView title = (TextView) members.findViewById(com.yuntongxun.plugin.common.R.id.ytx_action_title);
        // The count includes the host, so it is 3 before any change.
        assertEquals("参会人(3)", title.getText().toString());
        // qian2 is removed first, and sun3 is then renamed through a menu item and an edit dialog.
        tapRow(list, "qian2");
        choose("移出会议");
        tapRow(list, "sun3");
        choose("修改名称");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(com.yuntongxun.plugin.common.R.id.rx_dialog_edit)).setText("小孙");
        // Confirming the dialog sends the new name, and ✔ 名称已修改 is shown once it is accepted.
        ShadowDialog.getLatestDialog().findViewById(com.yuntongxun.plugin.common.R.id.rx_dialog_positive).performClick();
        TestApp.waitFor(() -> "\u2714 名称已修改".equals(toast()));
        assertEquals(-1, stateOf(cloud(id), "qian2"));
        // under the host's own row only 孙三 is left, by the new name
        List<String> rows = rows(list);
        // subList skips row 0, the host's own row. The message shows every row if the check fails.
        assertEquals(rows.toString(), Arrays.asList("小孙"), rows.subList(1, rows.size()));
        // The title count falls to 2 after the removal.
        assertEquals("参会人(2)", title.getText().toString());
    }

    @Test
    public void aConferenceKeepsToItsLimits() throws Exception {
        // at most 17 others with its creator
        List<ConfMember> members = new ArrayList<>();
        // 18 members named member0 to member17; with the creator that makes 19, one more than the
        // limit.
        for (int i = 0; i < 18; i++) {
            ConfMember member = new ConfMember();
            member.setAccount("member" + i);
            members.add(member);
        }
        // A plain activity stands in as the host screen, so that no meeting screen is started from
        // it.
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        ConfMeetingMgr.getManager().startPhoneMeeting(chat, members, "大会", 192);
        // The limit is enforced before any screen starts, with the toast ✖ 会议人数最大为18人.
        assertEquals("\u2716 会议人数最大为18人", toast());
        assertNull(shadowOf(chat).getNextStartedActivity());

        // and no reservation starts in the past
        final int[] code = {0};
        // The start time is 60000 ms before now, with a duration of 30.
        ConfMeetingMgr.getManager().reservePhoneMeeting(new ArrayList<ConfMember>(), "昨天的会", System.currentTimeMillis() - 60000, 30,
                new OnReserResultListener() {
                    @Override
                    public void onCreateResult(int result, ECConferenceInfo conference) {
                        code[0] = result;
                    }
                });
        // The assertion runs with no wait, so the listener must be called with 400 before
        // reservePhoneMeeting returns.
        assertEquals(400, code[0]);
    }
}
