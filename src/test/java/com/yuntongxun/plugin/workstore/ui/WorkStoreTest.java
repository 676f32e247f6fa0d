/*
 * Robolectric tests of the work store, each run with a fresh account from WorkTestSupport whose
 * apps are registered on the server's work store before the screen under test is built. The last
 * argument of addApp decides how an app reaches the local DBMiniAppTools store: the tests show 3
 * installing it whenever the work tab loads, and 1 leaving it out until the store list's button
 * adds it. Helpers find a view by its exact text, open an app by tapping its name on the work tab,
 * and read the add or remove label of a store row. The last tests cover a pushed mini-app message
 * and the download screen's success and failure paths.
 */
package com.yuntongxun.plugin.workstore.ui;

import static com.yuntongxun.rongxin.lite.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.yuntongxun.plugin.common.common.utils.FileAccessor;
import com.yuntongxun.plugin.im.ui.approve.ApproveWebUI;
import com.yuntongxun.plugin.workstore.R;
import com.yuntongxun.plugin.workstore.WorkTestSupport;
import com.yuntongxun.plugin.workstore.dao.DBMiniAppTools;
import com.yuntongxun.plugin.workstore.model.Banner;
import com.yuntongxun.plugin.workstore.ui.miniapp.MiniAppMsgListActivity;
import com.yuntongxun.plugin.workstore.utils.fileUtils.FileDownLoadActivity;
import com.yuntongxun.rongxin.lite.TestApp;
import com.yuntongxun.rongxin.lite.ui.LauncherUI;
import com.yuntongxun.rongxin.lite.ui.work.pro.WorkShowWebView;
import com.yuntongxun.rongxin.lite.ui.work.pro.WorkWebviewJavascriptInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;


/**
 * The work store signed in against the app-server stand-in: installing and removing an app in the
 * store, an H5 app and its JS bridge, a mini app's messages, and downloading a file.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkStoreTest extends WorkTestSupport {

    @Test
    public void anAppIsInstalledFromTheStoreAndRemoved() throws Exception {
        // App 7 has a last argument of 1, so it is not installed until the store's button adds it;
        // that is why the row first shows the add label.
        server.workStore.addApp(7, "报销", 4, "/h5/baoxiao.html", 1, "办公", 1, 1);
        AppStoreListActivity store = Robolectric.buildActivity(AppStoreListActivity.class).setup().get();
        ListView list = (ListView) store.findViewById(android.R.id.list);
        // The store fills its list from the server after setup, so the test waits for the single
        // row of the one app added.
        waitFor(() -> list.getAdapter().getCount() == 1);
        TextView button = button(list);
        assertEquals("添加", button.getText().toString());

        ((android.view.View) button.getParent()).performClick();
        // The click goes to the label's parent row view; the install counts as done once the local
        // store holds app 7, and only then are the server's list and the new label checked.
        waitFor(() -> DBMiniAppTools.getInstance().isInstallMiniApp(7));
        assertTrue(server.workStore.installedOf(user).contains(7));
        // button(list) inflates a fresh row from the adapter, so it shows the adapter's current
        // state rather than the TextView taken earlier.
        assertEquals("移除", button(list).getText().toString());

        ((android.view.View) button(list).getParent()).performClick();
        // Removal is awaited through the label turning back; after that both the server's install
        // list and the local store must have dropped app 7.
        waitFor(() -> "添加".equals(button(list).getText().toString()));
        assertFalse(server.workStore.installedOf(user).contains(7));
        assertFalse(DBMiniAppTools.getInstance().isInstallMiniApp(7));
    }

    /**
     * The work tab: its banners, and the apps of the account rewritten into the local store by
     * the install rules each time the tab is shown.
     */
    @Test
    public void theWorkTabGetsBannersAndKeepsTheAppsByTheirInstallRules() throws Exception {
        // The banner's link points at the server's own address, so it resolves inside the test.
        server.workStore.addBanner("新版上线", "http://" + server.getAddress() + "/h5/news.html", "");
        server.workStore.addApp(5, "考勤", 4, "/webhtml/kaoqing/", 1, "办公", 1, 3);
        server.workStore.addApp(8, "请假", 4, "/h5/leave.html", 1, "办公", 1, 1);
        // App 8 is installed on the server for this account, yet with a last argument of 1 the
        // local store is still expected not to hold it after the tab loads.
        server.workStore.installedOf(user).add(8);
        LauncherUI launcher = Robolectric.buildActivity(LauncherUI.class).setup().get();
        ViewGroup tabs = (ViewGroup) launcher.findViewById(com.yuntongxun.rongxin.lite.R.id.launcher_tab_bar);
        // Child 2 of the tab bar is the work tab; the wait needs both the rule-3 app in the local
        // store and the banner's title somewhere in the view tree.
        tabs.getChildAt(2).performClick();
        waitFor(() -> DBMiniAppTools.getInstance().isInstallMiniApp(5) && find(launcher.getWindow().getDecorView(), "新版上线") != null);
        // mandatory: installed; optional and public: kept only when installed here, so dropped
        assertEquals(null, DBMiniAppTools.getInstance().getMiniApp(8));
    }

    /**
     * An installed H5 app opened from the work tab as a tap opens it, and its page's call on the
     * JS bridge answered through JKEventHandler.callBack.
     */
    @Test
    public void anH5AppOpensAndItsPageIsAnsweredByTheBridge() throws Exception {
        // A last argument of 3 puts app 9 on the work tab with no install step.
        server.workStore.addApp(9, "报销", 4, "/h5/baoxiao.html", 1, "办公", 1, 3);
        Intent opened = openFromTheWorkTab(9, "报销");
        assertEquals(WorkShowWebView.class.getName(), opened.getComponent().getClassName());

        WorkShowWebView page = Robolectric.buildActivity(WorkShowWebView.class, opened).setup().get();
        WebView web = TestApp.webView(page.getWindow().getDecorView());
        // The web view must load exactly the URL kept in the local store, so that stored value,
        // not the path given to the server, is what the test compares against.
        assertEquals(DBMiniAppTools.getInstance().getMiniApp(9).getAppUrl(), shadowOf(web).getLastLoadedUrl());
        ((WorkWebviewJavascriptInterface) shadowOf(web).getJavascriptInterface("webkit")).getUserInfo("user");
        // getUserInfo is called on the bridge directly, as page script would call it; the screen
        // answers by loading a javascript: URL, so the last loaded URL is the answer, carrying the
        // user's JSON to JKEventHandler.callBack.
        String answer = shadowOf(web).getLastLoadedUrl();
        assertTrue(answer, answer.startsWith("javascript:JKEventHandler.callBack('userCallBack','{")
                && answer.contains("\"nickName\":\"赵六\"") && answer.contains("\"userId\":\"" + user + "\""));

        // the page asks for a scan: the scanner's code comes back to the page's callback
        ((WorkWebviewJavascriptInterface) shadowOf(web).getJavascriptInterface("webkit")).barcodeScan("scan");
        // barcodeScan starts a screen for a result; the test takes its intent and returns
        // RESULT_OK with a SCAN_RESULT extra, which the page must receive as the data field of
        // scanCallBack.
        Intent scanner = shadowOf(page).getNextStartedActivityForResult().intent;
        shadowOf(page).receiveResult(scanner, android.app.Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "NO.2024"));
        // The answer is loaded on the main looper, so the test polls until the scanCallBack URL
        // appears.
        waitFor(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:JKEventHandler.callBack('scanCallBack'"));
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("\"data\":\"NO.2024\""));
    }

    /** The work tab's mandatory app 15, 请假, opens the approval page of the account signed in. */
    @Test
    public void theLeaveAppOpensTheApprovalPage() throws Exception {
        // App 15 also has rule 3, so it is on the work tab without an install.
        server.workStore.addApp(15, "请假", 4, "/h5/leave.html", 1, "办公", 1, 3);
        Intent opened = openFromTheWorkTab(15, "请假");
        ApproveWebUI page = Robolectric.buildActivity(ApproveWebUI.class, opened).setup().get();
        String url = shadowOf(TestApp.webView(page.getWindow().getDecorView())).getLastLoadedUrl();
        // The URL the approval screen loaded is fetched from the server on this machine, and its
        // HTML title is checked, so the URL must point at a page the server actually serves.
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<title>审批</title>"));
        }
    }

    /** What a tap on an app of the work tab starts, once the account's apps are in. */
    public static Intent openFromTheWorkTab(int appId, String name) throws InterruptedException {
        // A new launcher is built for each call; its tab bar's child 2 is the work tab.
        LauncherUI launcher = Robolectric.buildActivity(LauncherUI.class).setup().get();
        ViewGroup tabs = (ViewGroup) launcher.findViewById(com.yuntongxun.rongxin.lite.R.id.launcher_tab_bar);
        tabs.getChildAt(2).performClick();
        // Waiting for the app in the local store means the account's app list has come back and
        // the install rules have run.
        waitFor(() -> DBMiniAppTools.getInstance().isInstallMiniApp(appId));
        // the grid comes a second after the tab is shown
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        waitFor(() -> find(launcher.getWindow().getDecorView(), name) != null);
        ((android.view.View) find(launcher.getWindow().getDecorView(), name).getParent()).performClick();
        // The intent is read from the launcher's shadow; it is null if the tap started nothing.
        return shadowOf(launcher).getNextStartedActivity();
    }

    /**
     * Depth-first, in child order: it returns the first TextView whose whole text equals the given
     * text, or null when none does, so partial matches are not found.
     */
    private static TextView find(android.view.View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static TextView button(ListView list) {
        return button(list, 0);
    }

    private static TextView button(ListView list, int position) {
        // getView with a null convertView inflates a new row on each call, so every call reflects
        // the adapter's current data.
        android.view.View row = list.getAdapter().getView(position, null, list);
        return (TextView) row.findViewById(R.id.ytx_app_download_tv);
    }

    @Test
    public void aMiniAppMessageIsListedAndOpened() throws Exception {
        // The session id is what the messages tab lists and what the opened intent must carry back
        // as appaccount.
        String session = "rx_as_app9";
        receive(session, payload("报销", "报销单已审批", "金额 120 元", "http://" + server.getAddress() + "/h5/baoxiao.html"));

        Intent open = TestApp.openMessagesRow(session, "报销");
        assertEquals("报销", open.getStringExtra("appname"));
        assertEquals(session, open.getStringExtra("appaccount"));
        MiniAppMsgListActivity activity = Robolectric.buildActivity(MiniAppMsgListActivity.class, open).setup().get();
        RecyclerView all = (RecyclerView) activity.findViewById(R.id.recyclerView);
        // Two items are awaited and the message is read at position 1, the same layout as the
        // attendance list.
        waitFor(() -> all.getAdapter().getItemCount() == 2);
        RecyclerView.ViewHolder row = all.findViewHolderForAdapterPosition(1);
        assertEquals("报销单已审批", ((TextView) row.itemView.findViewById(R.id.txt_primary)).getText().toString());
        assertEquals("金额 120 元", ((TextView) row.itemView.findViewById(R.id.txt_content)).getText().toString());

        // Tapping the message row must open the H5 screen, WorkShowWebView, by its class name.
        row.itemView.performClick();
        assertEquals("com.yuntongxun.rongxin.lite.ui.work.pro.WorkShowWebView",
                org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFileIsDownloadedIntoTheFilesFolder() throws Exception {
        // addFile serves the bytes on the server and returns their download URL.
        String url = server.workStore.addFile("note.txt", "会议纪要".getBytes(StandardCharsets.UTF_8));
        File folder = new File(FileAccessor.IMESSAGE_FILE);
        // A file left by an earlier run is deleted, so the content check below can only pass on
        // this run's download.
        new File(folder, "note.txt").delete();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileDownLoadActivity.class);
        intent.putExtra("downloadUrl", url);
        intent.putExtra("fileName", "note.txt");
        FileDownLoadActivity activity = Robolectric.buildActivity(FileDownLoadActivity.class, intent).setup().get();
        activity.findViewById(R.id.downloadBtn).performClick();
        // The open button turning visible is the sign that the download finished.
        waitFor(() -> activity.findViewById(R.id.openBtn).getVisibility() == android.view.View.VISIBLE);
        assertEquals("会议纪要", new String(Files.readAllBytes(new File(folder, "note.txt").toPath()), StandardCharsets.UTF_8));

        // a file the server hasn't got: nothing is written, and the download button comes back
        intent.putExtra("downloadUrl", url.replace("note.txt", "gone.txt")).putExtra("fileName", "gone.txt");
        // The same intent is reused with new extras for a second screen, pointing at a name the
        // server does not serve.
        FileDownLoadActivity missing = Robolectric.buildActivity(FileDownLoadActivity.class, intent).setup().get();
        missing.findViewById(R.id.downloadBtn).performClick();
        // On failure the download button becomes visible again; the open button stays GONE and no
        // file is written.
        waitFor(() -> missing.findViewById(R.id.downloadBtn).getVisibility() == android.view.View.VISIBLE);
        assertEquals(android.view.View.GONE, missing.findViewById(R.id.openBtn).getVisibility());
        assertFalse(new File(folder, "gone.txt").exists());
    }
}
