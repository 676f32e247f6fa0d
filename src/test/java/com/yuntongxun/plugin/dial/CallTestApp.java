package com.yuntongxun.plugin.dial;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.yuntongxun.ecsdk.core.jni.IVoIPNative;
import com.yuntongxun.plugin.common.CASIntent;
import com.yuntongxun.plugin.dial.ui.CallRecordActivity;
import com.yuntongxun.plugin.dial.ui.DialActiivty;
import com.yuntongxun.plugin.im.dao.bean.RXConversation;
import com.yuntongxun.plugin.rxcontacts.contact.EnterpriseContactDetailUI;
import com.yuntongxun.plugin.voip.Voip;
import com.yuntongxun.plugin.voip.VoipVideoActivity;
import com.yuntongxun.rongxin.lite.TestApp;
import com.yuntongxun.rongxin.lite.ui.LauncherUI;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import appserver.AppServer;

/**
 * What the call tests share: an account of company "1" (whose directory has 张伟, 李娜 and 王芳,
 * 18600000001–3) signed in on Wi-Fi with the voice permissions; the dial pad and a colleague's
 * detail as the contacts tab opens them; the call screen the call service starts; the chat's row
 * on the messages tab.
 */
public final class CallTestApp {

    private CallTestApp() {
    }

    public static AppServer signIn(String account) throws Exception {
        AppServer server = TestApp.startServer();
        server.users.addAccount(account, "123456", "1", "示例企业", "示例用户");
        TestApp.signIn(server, account, "123456");
        // a new phone: on the earpiece, unmuted (the call engine outlives a test)
        IVoIPNative.enableLoudSpeaker(false);
        IVoIPNative.setMute(false);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        return server;
    }

    /** Ends a call the test left going (the call service outlives it), signs out, stops the server. */
    public static void signOut(AppServer server) throws InterruptedException {
        if (Voip.getCallService().isHoldingCall()) {
            Voip.getCallService().releaseCall();
            TestApp.waitFor(() -> !Voip.getCallService().isHoldingCall());
        }
        TestApp.signOut();
        server.stop();
    }

    /** The contacts tab, once the directory is in. */
    public static LauncherUI openContactsTab() throws InterruptedException {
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
    public static ActivityController<DialActiivty> openDialPad() throws InterruptedException {
        LauncherUI launcher = openContactsTab();
        launcher.findViewById(com.yuntongxun.plugin.rxcontacts.R.id.rx_contacts_dial).performClick();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(DialActiivty.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(DialActiivty.class, next).setup();
    }

    private static final int[] KEYS = {R.id.zero, R.id.one, R.id.two, R.id.three, R.id.four,
            R.id.five, R.id.six, R.id.seven, R.id.eight, R.id.nine};

    public static void type(DialActiivty dial, String digits) {
        for (char c : digits.toCharArray()) {
            dial.findViewById(KEYS[c - '0']).performClick();
        }
    }

    /** Dials the number on the pad as a free call; the call screen. */
    public static VoipVideoActivity freeCall(DialActiivty dial, String number) throws InterruptedException {
        type(dial, number);
        dial.findViewById(R.id.dialButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.free_call).performClick();
        return callScreen();
    }

    /**
     * On the contacts tab taps the tree's rows (a department opens, a colleague's row opens the
     * detail); the colleague's detail, once it shows the name.
     */
    public static EnterpriseContactDetailUI detail(LauncherUI launcher, String name, int... rows) throws InterruptedException {
        ListView tree = (ListView) launcher.findViewById(com.yuntongxun.plugin.rxcontacts.R.id.ytx_list);
        TestApp.waitFor(() -> tree.getAdapter() != null && tree.getAdapter().getCount() == 2);
        for (int row : rows) {
            // The tree refuses taps closer than half a second.
            Thread.sleep(600);
            tree.performItemClick(null, row, 0);
        }
        EnterpriseContactDetailUI detail = Robolectric.buildActivity(EnterpriseContactDetailUI.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        TextView shown = (TextView) detail.findViewById(com.yuntongxun.plugin.rxcontacts.R.id.nameTv);
        TestApp.waitFor(() -> name.equals(shown.getText().toString()));
        return detail;
    }

    /** The detail's 音视频, then 语音 (0) or 视频 (1); the call screen. */
    public static VoipVideoActivity call(EnterpriseContactDetailUI detail, int kind) throws InterruptedException {
        detail.findViewById(com.yuntongxun.plugin.rxcontacts.R.id.videoCapability).performClick();
        ViewGroup menu = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(com.yuntongxun.plugin.common.R.id.menu_list);
        menu.getChildAt(kind).performClick();
        return callScreen();
    }

    /** The detail's call records: their list. */
    public static RecyclerView callRecords(EnterpriseContactDetailUI detail) {
        detail.findViewById(com.yuntongxun.plugin.rxcontacts.R.id.tv_call_record).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(CallRecordActivity.class.getName(), next.getComponent().getClassName());
        return (RecyclerView) Robolectric.buildActivity(CallRecordActivity.class, next).setup().get().findViewById(R.id.recyclerView);
    }

    /** The call screen the call service started. */
    public static VoipVideoActivity callScreen() throws InterruptedException {
        return Robolectric.buildActivity(VoipVideoActivity.class, TestApp.nextStarted(VoipVideoActivity.class)).setup().get();
    }

    /** The call screen's hang-up, once the call is answered and it shows. */
    public static View answeredCallsHangUp(VoipVideoActivity call, int hangUpId) throws InterruptedException {
        View[] hangUp = new View[1];
        TestApp.waitFor(() -> Voip.getCallService().isHoldingCall() && (hangUp[0] = call.findViewById(hangUpId)) != null
                && hangUp[0].getVisibility() == View.VISIBLE);
        return hangUp[0].findViewById(com.yuntongxun.plugin.voip.R.id.big_icon_button);
    }

    /** What the messages tab shows of the chat with this account, once the chat is there. */
    public static String chatRow(String account) throws InterruptedException {
        LauncherUI launcher = Robolectric.buildActivity(LauncherUI.class).setup().get();
        View[] row = new View[1];
        TestApp.waitFor(() -> {
            ListView list = (ListView) launcher.findViewById(com.yuntongxun.rongxin.lite.R.id.conversation_list);
            for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
                if (account.equals(((RXConversation) list.getAdapter().getItem(i)).getSessionId())) {
                    row[0] = list.getAdapter().getView(i, null, list);
                }
            }
            return row[0] != null;
        });
        return ((TextView) row[0].findViewById(com.yuntongxun.rongxin.lite.R.id.conversation_content)).getText().toString();
    }
}
