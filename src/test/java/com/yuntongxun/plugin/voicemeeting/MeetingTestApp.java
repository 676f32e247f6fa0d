package com.yuntongxun.plugin.voicemeeting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.yuntongxun.plugin.common.SDKCoreHelper;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXEmployeeTools;
import com.yuntongxun.plugin.rxcontacts.EnterpriseSelectUI;
import com.yuntongxun.rongxin.lite.TestApp;
import com.yuntongxun.rongxin.lite.ui.LauncherUI;
import com.yuntongxun.rongxin.lite.ui.meeting.MeetingSelectContacts;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

import appserver.AppServer;

/**
 * The meeting tests' sign-in and their entry: a sign-in ends a session an earlier test left
 * connected, as signing out would, and waits until the SDK has connected this account; a meeting
 * starts from the main screen's "+" menu through the contact picker.
 */
public final class MeetingTestApp {

    private MeetingTestApp() {
    }

    public static void signIn(AppServer server, String account, String password) throws InterruptedException {
        TestApp.signOut();
        final AtomicBoolean connected = new AtomicBoolean();
        Context app = RuntimeEnvironment.getApplication();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getIntExtra("error", -1) == 200) {
                    connected.set(true);
                }
            }
        };
        app.registerReceiver(receiver, new IntentFilter(SDKCoreHelper.ACTION_SDK_CONNECT), Context.RECEIVER_NOT_EXPORTED);
        TestApp.signIn(server, account, password);
        TestApp.waitFor(connected::get);
        app.unregisterReceiver(receiver);
    }

    /** On the main screen, once the address book is there, taps the "+" menu's row; the main screen. */
    public static LauncherUI plus(String row) throws InterruptedException {
        LauncherUI launcher = Robolectric.buildActivity(LauncherUI.class).setup().get();
        // The contacts tab downloads the address book.
        ViewGroup tabs = (ViewGroup) launcher.findViewById(com.yuntongxun.rongxin.lite.R.id.launcher_tab_bar);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            click((ViewGroup) tabs.getChildAt(i), "通讯录");
        }
        TestApp.waitFor(() -> DBRXEmployeeTools.getInstance().getCount() > 0);
        launcher.findViewById(com.yuntongxun.rongxin.lite.R.id.launcher_plus).performClick();
        click((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), row);
        return launcher;
    }

    /** The "+" menu's row, then {@link #pick} in the picker it opens. */
    public static MeetingSelectContacts pickFromPlus(String row, String... names) throws InterruptedException {
        return pick(shadowOf(plus(row)).getNextStartedActivity(), names);
    }

    /**
     * In the meeting's picker taps the company's colleagues by name (the company's one department
     * holds them) and confirms; the picker, which has handed them on.
     */
    public static MeetingSelectContacts pick(Intent opened, String... names) throws InterruptedException {
        MeetingSelectContacts picker = Robolectric.buildActivity(MeetingSelectContacts.class, opened).setup().get();
        ListView list = (ListView) picker.findViewById(com.yuntongxun.plugin.rxcontacts.R.id.rx_select_list);
        for (int i = 0; i < list.getHeaderViewsCount(); i++) {
            View header = list.getAdapter().getView(i, null, list);
            if ("从企业通讯录选择".equals(((TextView) header.findViewById(com.yuntongxun.plugin.rxcontacts.R.id.ytx_label_name)).getText().toString())) {
                header.performClick();
            }
        }
        Intent company = shadowOf(picker).getNextStartedActivity();
        EnterpriseSelectUI tree = Robolectric.buildActivity(EnterpriseSelectUI.class, company).setup().get();
        ListView rows = (ListView) tree.findViewById(com.yuntongxun.plugin.rxcontacts.R.id.ytx_list);
        TestApp.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        // The tree takes taps at least half a second apart, counting an earlier test's too.
        Thread.sleep(600);
        rows.performItemClick(null, 0, 0);
        for (String name : names) {
            Thread.sleep(600);
            TestApp.waitFor(() -> position(rows, name) >= 0);
            rows.performItemClick(null, position(rows, name), 0);
        }
        tree.getToolBar().getMenu().performIdentifierAction(1, 0);
        shadowOf(picker).receiveResult(company, Activity.RESULT_OK, shadowOf(tree).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        picker.getToolBar().getMenu().performIdentifierAction(1, 0);
        return picker;
    }

    /** Taps the view (or the child of it) that shows the text. */
    private static void click(ViewGroup views, String text) {
        TextView shown = (TextView) views.findViewById(com.yuntongxun.rongxin.lite.R.id.tab_text);
        if (shown != null && text.equals(shown.getText().toString())) {
            views.performClick();
        }
        for (int i = 0; shown == null && i < views.getChildCount(); i++) {
            if (text.equals(((TextView) views.getChildAt(i)).getText().toString())) {
                views.getChildAt(i).performClick();
            }
        }
    }

    private static int position(ListView rows, String name) {
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            TextView text = (TextView) rows.getAdapter().getView(i, null, rows).findViewById(com.yuntongxun.plugin.rxcontacts.R.id.ytx_name_tv);
            if (text != null && name.equals(text.getText().toString())) {
                return i;
            }
        }
        return -1;
    }
}
