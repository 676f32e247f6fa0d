/*
 * Drives the dial pad through Robolectric against a local AppServer, signed in as 13800000000.
 * Typed digits narrow a number search over the directory. Calls placed from the pad are checked in
 * the call database and in the call log, and a phone contact's call record dials its number back
 * through a tel: intent. setUp switches the default locale before signing in, and tearDown signs
 * out before putting the locale back. The pad shows search results and the call log in one list,
 * so the tests wait on its adapter's class as well as its count.
 */
package com.yuntongxun.plugin.dial;

import static com.yuntongxun.plugin.dial.CallTestApp.answeredCallsHangUp;
import static com.yuntongxun.plugin.dial.CallTestApp.chatRow;
import static com.yuntongxun.plugin.dial.CallTestApp.freeCall;
import static com.yuntongxun.plugin.dial.CallTestApp.openDialPad;
import static com.yuntongxun.plugin.dial.CallTestApp.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.common.base.CCPPullToRefreshListView;
import com.yuntongxun.plugin.dial.common.utils.NetPhoneUtils;
import com.yuntongxun.plugin.dial.ui.CallRecordActivity;
import com.yuntongxun.plugin.dial.ui.DialActiivty;
import com.yuntongxun.plugin.dial.ui.adapter.CallLogApapter;
import com.yuntongxun.plugin.dial.ui.adapter.ContactSeachAdapter;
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
    /**
     * The JVM's default locale outlives a test, so the value found here is kept for tearDown to
     * restore.
     */
    private Locale locale;

    @Before
    public void setUp() throws Exception {
        // The pad formats numbers as the phone's country does: here China's (no brackets).
        locale = Locale.getDefault();
        Locale.setDefault(Locale.CHINA);
        // Signing in through CallTestApp also grants the voice permissions and reports Wi-Fi,
        // which the call tests rely on.
        server = CallTestApp.signIn("13800000000");
    }

    @After
    public void tearDown() throws Exception {
        CallTestApp.signOut(server);
        Locale.setDefault(locale);
    }

    /**
     * The pull-to-refresh wrapper holds the real ListView, and its adapter is swapped between
     * search results and the call log.
     */
    private static ListView list(DialActiivty dial) {
        return ((CCPPullToRefreshListView) dial.findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    /**
     * Asks the adapter for a new row view, with no recycled view, so the text can be read without
     * laying the list out; position is the adapter position.
     */
    private static String rowText(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theDialPadFindsColleaguesByTheirNumber() throws Exception {
        DialActiivty dial = openDialPad().get();
        // All three directory numbers, 18600000001 to 18600000003, start with these ten digits, so
        // three matches are expected.
        type(dial, "1860000000");
        TestApp.waitFor(() -> list(dial).getAdapter() instanceof ContactSeachAdapter && list(dial).getAdapter().getCount() == 3);
        type(dial, "2");
        // With 2 appended the prefix becomes 18600000002, which only 李娜's number matches.
        TestApp.waitFor(() -> list(dial).getAdapter().getCount() == 1);
        assertEquals("李娜", rowText(list(dial), 0, R.id.tvName));

        // 186000000029 is longer than any directory number, so nothing matches and the empty view
        // is expected; the wait tolerates the view not existing yet.
        type(dial, "9");
        TestApp.waitFor(() -> dial.findViewById(R.id.search_contact_empty) != null
                && dial.findViewById(R.id.search_contact_empty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aCallFromTheDialPadGoesOutAndTheCallLogListsIt() throws Exception {
        ActivityController<DialActiivty> controller = openDialPad();
        DialActiivty dial = controller.get();
        // A newly signed-in account has no records, so the call log starts empty.
        TestApp.waitFor(() -> dial.findViewById(R.id.tv_call_log_empty).getVisibility() == View.VISIBLE);

        // The talking hang-up is clicked only once the call service holds the call and the button
        // is visible, so a record of an answered call is written.
        answeredCallsHangUp(freeCall(dial, "18600000001"), com.yuntongxun.plugin.voip.R.id.voip_voice_hangup_talking).performClick();
        // Both conditions matter: the call must be released and exactly one record stored before
        // the pad is checked.
        TestApp.waitFor(() -> !Voip.getCallService().isHoldingCall() && DBRXVoipCallTools.getInstance().query().size() == 1);

        // Back on the dial pad, cleared: the call log shows the colleague called.
        dial.findViewById(R.id.deleteButton).performLongClick();
        // After pause and resume the list is expected to hold the call log adapter, not search
        // results.
        controller.pause().resume();
        TestApp.waitFor(() -> list(dial).getAdapter() instanceof CallLogApapter && list(dial).getAdapter().getCount() == 1);
        assertEquals("张伟", rowText(list(dial), 0, R.id.tv_name));
        // The chat row checked next reads a duration of 0:00 because the call is hung up as soon
        // as it is answered.
        assertEquals("18600000001", rowText(list(dial), 0, R.id.tv_phone));
        // The answered call's record, sent to the colleague's chat.
        assertEquals("通话时长 0:00", chatRow("18600000001"));
    }

    @Test
    public void aFreeCallToANumberWithNoAccountGoesOnAsADirectCall() throws Exception {
        DialActiivty dial = openDialPad().get();
        // 13900000009 matches no directory number, so the free call is expected to fall back to a
        // direct call.
        VoipVideoActivity call = freeCall(dial, "13900000009");
        TextView tips = (TextView) call.findViewById(com.yuntongxun.plugin.voip.R.id.voip_voice_invite_tips);
        TestApp.waitFor(() -> "对方不在线，正在转直拨".equals(tips.getText().toString()));

        // Advances the main looper's clock by 1.2 seconds so work posted with a delay after the
        // tip runs before the hang-up is sought.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        answeredCallsHangUp(call, com.yuntongxun.plugin.voip.R.id.voip_voice_hangup_talking).performClick();
        TestApp.waitFor(() -> !Voip.getCallService().isHoldingCall() && DBRXVoipCallTools.getInstance().query().size() == 1);
        assertEquals("13900000009", DBRXVoipCallTools.getInstance().query().get(0).getPhoneNumber());
        // The record stores the call type as the enum's ordinal, so the comparison is between
        // ints.
        assertEquals(ECVoIPCallManager.CallType.DIRECT.ordinal(), DBRXVoipCallTools.getInstance().query().get(0).getVoipType());
    }

    /** Dials a number on the pad as an ordinary phone call, then clears the pad. */
    private static void phoneCall(DialActiivty dial, String number) throws InterruptedException {
        type(dial, number);
        dial.findViewById(R.id.dialButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_call).performClick();
        // The common_call choice is expected to start an activity whose data is the tel: URI of
        // the typed number.
        assertEquals("tel:" + number, shadowOf(dial).getNextStartedActivity().getDataString());
        // A long press on delete clears the pad, so the next call's digits are not appended to
        // this number.
        dial.findViewById(R.id.deleteButton).performLongClick();
        Thread.sleep(5);
    }

    @Test
    public void theCallLogKeepsOneRowANumberAndALongPressDeletesTheNumbersCalls() throws Exception {
        DialActiivty dial = openDialPad().get();
        // Three calls to two numbers: 18600000002 (李娜) twice and 18600000003 (王芳) once, with 李娜
        // called last.
        phoneCall(dial, "18600000002");
        phoneCall(dial, "18600000003");
        phoneCall(dial, "18600000002");
        assertEquals(3, DBRXVoipCallTools.getInstance().query().size());
        // Three records collapse to two rows, one for each number, and the number called most
        // recently comes first.
        TestApp.waitFor(() -> list(dial).getAdapter() instanceof CallLogApapter && list(dial).getAdapter().getCount() == 2);
        assertEquals("李娜", rowText(list(dial), 0, R.id.tv_name));
        assertEquals("王芳", rowText(list(dial), 1, R.id.tv_name));

        View row = list(dial).getAdapter().getView(0, null, list(dial));
        // The long-click listener is called directly with row 0's view.
        list(dial).getOnItemLongClickListener().onItemLongClick(list(dial), row, 0, 0);
        ViewGroup menu = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(com.yuntongxun.plugin.common.R.id.menu_list);
        assertEquals("删除通话记录", ((TextView) menu.getChildAt(0)).getText().toString());
        menu.getChildAt(0).performClick();
        ((RXAlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.waitFor(() -> list(dial).getAdapter().getCount() == 1);
        assertEquals("王芳", rowText(list(dial), 0, R.id.tv_name));
        assertEquals(1, DBRXVoipCallTools.getInstance().query().size());
    }

    @Test
    public void aPhoneContactsCallRecordCallsTheNumberBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The single record the records list waits for below comes only from this call.
        NetPhoneUtils.startSystemCalling(app, "02088886666");
        assertEquals("tel:02088886666", shadowOf(app).getNextStartedActivity().getDataString());
        MobileUser contact = new MobileUser();
        // The account and the mobile number are both the number dialled above.
        contact.setAccount("02088886666");
        contact.setMtel("02088886666");
        contact.setUnm("楼下快递");
        // What a phone contact's detail does with its "call records" entry.
        LauncherUI launcher = Robolectric.buildActivity(LauncherUI.class).setup().get();
        // Expected to start the call records screen, which is read back as the launcher's next
        // started activity.
        EnterpriseImpl.getInstance().callRecord(launcher, false, null, contact);
        CallRecordActivity records = Robolectric.buildActivity(CallRecordActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        RecyclerView list = (RecyclerView) records.findViewById(R.id.recyclerView);
        // The child count is checked too, because the row must be laid out before it can be
        // clicked.
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        assertEquals("tel:02088886666", shadowOf(records).getNextStartedActivity().getDataString());
    }
}
