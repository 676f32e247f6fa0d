package com.yuntongxun.plugin.dial;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.plugin.common.CASIntent;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.common.base.CCPPullToRefreshListView;
import com.yuntongxun.plugin.dial.common.utils.CallTypeChooseDialog;
import com.yuntongxun.plugin.dial.common.utils.NetPhoneUtils;
import com.yuntongxun.plugin.dial.ui.CallRecordActivity;
import com.yuntongxun.plugin.dial.ui.DialActiivty;
import com.yuntongxun.plugin.dial.ui.adapter.CallLogApapter;
import com.yuntongxun.plugin.dial.ui.adapter.ContactSeachAdapter;
import com.yuntongxun.plugin.rxcontacts.contact.EnterpriseContactDetailUI;
import com.yuntongxun.plugin.rxcontacts.localcontacts.MobileUser;
import com.yuntongxun.plugin.voip.Voip;
import com.yuntongxun.plugin.voip.VoipVideoActivity;
import com.yuntongxun.plugin.voip.dao.DBRXVoipCallTools;
import com.yuntongxun.rongxin.lite.TestApp;
import com.yuntongxun.rongxin.lite.impl.EnterpriseImpl;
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
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.Locale;

import appserver.AppServer;

/**
 * The dial pad as the contacts tab opens it: number search over the directory, a call from the
 * pad, and the call log that lists it.
 */
@RunWith(RobolectricTestRunner.class)
public class DialTest {

    private AppServer server;
    private Locale locale;

    @Before
    public void setUp() throws Exception {
        // The pad formats numbers as the phone's country does: here China's (no brackets).
        locale = Locale.getDefault();
        Locale.setDefault(Locale.CHINA);
        server = TestApp.startServer();
        server.users.addAccount("13800000000", "123456", "1", "示例企业", "示例用户");
        TestApp.signIn(server, "13800000000", "123456");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() throws Exception {
        TestApp.signOut();
        server.stop();
        Locale.setDefault(locale);
    }

    /** The contacts tab, once the directory is in. */
    private static LauncherUI openContactsTab() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        LauncherUI launcher = Robolectric.buildActivity(LauncherUI.class).setup().get();
        ViewGroup tabs = (ViewGroup) launcher.findViewById(com.yuntongxun.rongxin.lite.R.id.launcher_tab_bar);
        tabs.getChildAt(1).performClick();
        TestApp.waitFor(() -> {
            for (Intent intent : shadowOf(app).getBroadcastIntents()) {
                if (CASIntent.DOWNLOAD_ENTERPRISE_SUCCESS.equals(intent.getAction())) {
                    return true;
                }
            }
            return false;
        });
        return launcher;
    }

    /** The dial pad the contacts tab's button opens. */
    private static ActivityController<DialActiivty> openDialPad() throws InterruptedException {
        LauncherUI launcher = openContactsTab();
        launcher.findViewById(com.yuntongxun.plugin.rxcontacts.R.id.rx_contacts_dial).performClick();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(DialActiivty.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(DialActiivty.class, next).setup();
    }

    private static ListView list(DialActiivty dial) {
        return ((CCPPullToRefreshListView) dial.findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    private static final int[] KEYS = {R.id.zero, R.id.one, R.id.two, R.id.three, R.id.four,
            R.id.five, R.id.six, R.id.seven, R.id.eight, R.id.nine};

    private static void type(DialActiivty dial, String digits) {
        for (char c : digits.toCharArray()) {
            dial.findViewById(KEYS[c - '0']).performClick();
        }
    }

    private static String rowText(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theDialPadFindsColleaguesByTheirNumber() throws Exception {
        DialActiivty dial = openDialPad().get();
        type(dial, "1860000000");
        TestApp.waitFor(() -> list(dial).getAdapter() instanceof ContactSeachAdapter && list(dial).getAdapter().getCount() == 3);
        type(dial, "2");
        TestApp.waitFor(() -> list(dial).getAdapter().getCount() == 1);
        assertEquals("李娜", rowText(list(dial), 0, R.id.tvName));

        type(dial, "9");
        TestApp.waitFor(() -> dial.findViewById(R.id.search_contact_empty) != null
                && dial.findViewById(R.id.search_contact_empty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aCallFromTheDialPadGoesOutAndTheCallLogListsIt() throws Exception {
        ActivityController<DialActiivty> controller = openDialPad();
        DialActiivty dial = controller.get();
        TestApp.waitFor(() -> dial.findViewById(R.id.tv_call_log_empty).getVisibility() == View.VISIBLE);

        type(dial, "18600000001");
        dial.findViewById(R.id.dialButton).performClick();
        CallTypeChooseDialog choose = (CallTypeChooseDialog) ShadowDialog.getLatestDialog();
        choose.findViewById(R.id.free_call).performClick();
        answeredCallsHangUp(callScreen(), com.yuntongxun.plugin.voip.R.id.voip_voice_hangup_talking).performClick();
        TestApp.waitFor(() -> !Voip.getCallService().isHoldingCall() && DBRXVoipCallTools.getInstance().query().size() == 1);

        // Back on the dial pad, cleared: the call log shows the colleague called.
        dial.findViewById(R.id.deleteButton).performLongClick();
        controller.pause().resume();
        TestApp.waitFor(() -> list(dial).getAdapter() instanceof CallLogApapter && list(dial).getAdapter().getCount() == 1);
        assertEquals("张伟", rowText(list(dial), 0, R.id.tv_name));
        assertEquals("18600000001", rowText(list(dial), 0, R.id.tv_phone));
    }

    @Test
    public void aFreeCallToANumberWithNoAccountGoesOnAsADirectCall() throws Exception {
        DialActiivty dial = openDialPad().get();
        type(dial, "13900000009");
        dial.findViewById(R.id.dialButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.free_call).performClick();
        VoipVideoActivity call = callScreen();
        TextView tips = (TextView) call.findViewById(com.yuntongxun.plugin.voip.R.id.voip_voice_invite_tips);
        TestApp.waitFor(() -> "对方不在线，正在转直拨".equals(tips.getText().toString()));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        answeredCallsHangUp(call, com.yuntongxun.plugin.voip.R.id.voip_voice_hangup_talking).performClick();
        TestApp.waitFor(() -> !Voip.getCallService().isHoldingCall() && DBRXVoipCallTools.getInstance().query().size() == 1);
        assertEquals("13900000009", DBRXVoipCallTools.getInstance().query().get(0).getPhoneNumber());
        assertEquals(ECVoIPCallManager.CallType.DIRECT.ordinal(), DBRXVoipCallTools.getInstance().query().get(0).getVoipType());
    }

    /** Dials a number on the pad as an ordinary phone call, then clears the pad. */
    private static void phoneCall(DialActiivty dial, String number) throws InterruptedException {
        type(dial, number);
        dial.findViewById(R.id.dialButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_call).performClick();
        assertEquals("tel:" + number, shadowOf(dial).getNextStartedActivity().getDataString());
        dial.findViewById(R.id.deleteButton).performLongClick();
        Thread.sleep(5);
    }

    @Test
    public void theCallLogKeepsOneRowANumberAndALongPressDeletesTheNumbersCalls() throws Exception {
        DialActiivty dial = openDialPad().get();
        phoneCall(dial, "18600000002");
        phoneCall(dial, "18600000003");
        phoneCall(dial, "18600000002");
        assertEquals(3, DBRXVoipCallTools.getInstance().query().size());
        TestApp.waitFor(() -> list(dial).getAdapter() instanceof CallLogApapter && list(dial).getAdapter().getCount() == 2);
        assertEquals("李娜", rowText(list(dial), 0, R.id.tv_name));
        assertEquals("王芳", rowText(list(dial), 1, R.id.tv_name));

        View row = list(dial).getAdapter().getView(0, null, list(dial));
        list(dial).getOnItemLongClickListener().onItemLongClick(list(dial), row, 0, 0);
        ViewGroup menu = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(com.yuntongxun.plugin.common.R.id.menu_list);
        assertEquals("删除通话记录", ((TextView) menu.getChildAt(0)).getText().toString());
        menu.getChildAt(0).performClick();
        ((RXAlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.waitFor(() -> list(dial).getAdapter().getCount() == 1);
        assertEquals("王芳", rowText(list(dial), 0, R.id.tv_name));
        assertEquals(1, DBRXVoipCallTools.getInstance().query().size());
    }

    /** The call screen the call service started. */
    private static VoipVideoActivity callScreen() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] started = new Intent[1];
        TestApp.waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null
                && started[0].getComponent() != null && VoipVideoActivity.class.getName().equals(started[0].getComponent().getClassName()));
        return Robolectric.buildActivity(VoipVideoActivity.class, started[0]).setup().get();
    }

    /** The call screen's hang-up, once the call is answered and it shows. */
    private static View answeredCallsHangUp(VoipVideoActivity call, int hangUpId) throws InterruptedException {
        View hangUp = call.findViewById(hangUpId);
        TestApp.waitFor(() -> Voip.getCallService().isHoldingCall() && hangUp.getVisibility() == View.VISIBLE);
        return hangUp.findViewById(com.yuntongxun.plugin.voip.R.id.big_icon_button);
    }

    @Test
    public void aVideoCallFromAColleaguesDetailIsListedInTheirCallRecords() throws Exception {
        LauncherUI launcher = openContactsTab();
        ListView tree = (ListView) launcher.findViewById(com.yuntongxun.plugin.rxcontacts.R.id.ytx_list);
        TestApp.waitFor(() -> tree.getAdapter() != null && tree.getAdapter().getCount() == 2);
        Thread.sleep(600);
        tree.performItemClick(null, 0, 0);
        Thread.sleep(600);
        tree.performItemClick(null, 1, 0);
        EnterpriseContactDetailUI detail = Robolectric.buildActivity(EnterpriseContactDetailUI.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        TextView name = (TextView) detail.findViewById(com.yuntongxun.plugin.rxcontacts.R.id.nameTv);
        TestApp.waitFor(() -> "张伟".equals(name.getText().toString()));

        // Voice or video: video.
        detail.findViewById(com.yuntongxun.plugin.rxcontacts.R.id.videoCapability).performClick();
        ViewGroup menu = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(com.yuntongxun.plugin.common.R.id.menu_list);
        menu.getChildAt(1).performClick();
        answeredCallsHangUp(callScreen(), com.yuntongxun.plugin.voip.R.id.voip_hangup_video_talking).performClick();
        TestApp.waitFor(() -> !Voip.getCallService().isHoldingCall() && DBRXVoipCallTools.getInstance().query().size() == 1);

        detail.findViewById(com.yuntongxun.plugin.rxcontacts.R.id.tv_call_record).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(CallRecordActivity.class.getName(), next.getComponent().getClassName());
        CallRecordActivity records = Robolectric.buildActivity(CallRecordActivity.class, next).setup().get();
        RecyclerView list = (RecyclerView) records.findViewById(R.id.recyclerView);
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("18600000001", DBRXVoipCallTools.getInstance().query().get(0).getPhoneNumber());
        assertEquals(1, DBRXVoipCallTools.getInstance().query().get(0).getVoipType());
    }

    @Test
    public void aPhoneContactsCallRecordCallsTheNumberBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NetPhoneUtils.startSystemCalling(app, "02088886666");
        assertEquals("tel:02088886666", shadowOf(app).getNextStartedActivity().getDataString());
        MobileUser contact = new MobileUser();
        contact.setAccount("02088886666");
        contact.setMtel("02088886666");
        contact.setUnm("楼下快递");
        // What a phone contact's detail does with its "call records" entry.
        LauncherUI launcher = Robolectric.buildActivity(LauncherUI.class).setup().get();
        EnterpriseImpl.getInstance().callRecord(launcher, false, null, contact);
        CallRecordActivity records = Robolectric.buildActivity(CallRecordActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        RecyclerView list = (RecyclerView) records.findViewById(R.id.recyclerView);
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        assertEquals("tel:02088886666", shadowOf(records).getNextStartedActivity().getDataString());
    }
}
