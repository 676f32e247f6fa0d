/*
 * Three Robolectric tests of attendance for an account that WorkTestSupport signs in, all sharing
 * one simulated GPS fix that is set before each test. JUnit runs the superclass's @Before first,
 * so the fix is set after sign-in. Two tests expect the fix's longitude, latitude and address
 * extra back: one in the query of the URL the attendance web screen loads, the other in the
 * clock-in record the server's work store keeps after a long press on the me tab. The remaining
 * test hands in a pushed notice and reads it back from the attendance message list.
 */
package com.yuntongxun.plugin.workattendance;

import static com.yuntongxun.rongxin.lite.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.login.R;
import com.yuntongxun.plugin.login.pcenter.PCenterFragment;
import com.yuntongxun.plugin.workattendance.webview.AttenDanceWebviewUI;
import com.yuntongxun.plugin.workstore.WorkTestSupport;
import com.yuntongxun.rongxin.lite.TestApp;
import com.yuntongxun.rongxin.lite.ui.LauncherUI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Attendance signed in against the app-server stand-in, at a position the device's location
 * service reports: the attendance page opened there, the notices listed, and the quick clock-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AttendanceTest extends WorkTestSupport {

    @Before
    public void setUpPosition() {
        // Location permissions are granted first so that the app is allowed to read the fix
        // simulated below; without them the position could not reach the page or the clock-in.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9087);
        here.setLongitude(116.3975);
        here.setAltitude(44);
        // The address travels as a string extra named address on the Location; the tests expect it
        // back URL-encoded as addrname on the page and as plain text in the clock-in.
        Bundle extras = new Bundle();
        extras.putString("address", "北京市东城区");
        here.setExtras(extras);
        here.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider is enabled before the location is simulated, so the enabled provider is
        // the one that reports the fix.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(here);
    }

    @Test
    public void theAttendancePageOpensWithThePosition() throws Exception {
        // The page URL is used twice: as the intent's raw URL and as the prefix the loaded URL
        // must start with, so the position is expected as query parameters added to it.
        String page = RXConfig.ATTENDANCE_URL + "/webhtml/kaoqing/attendance";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AttenDanceWebviewUI.class);
        intent.putExtra("com.yuntongxun.rongxin_rawUrl", page);
        intent.putExtra(AttenDanceWebviewUI.EXTRA_ACCOUNT, user);
        intent.putExtra(AttenDanceWebviewUI.EXTRA_COMPANYID, "c1");
        AttenDanceWebviewUI activity = Robolectric.buildActivity(AttenDanceWebviewUI.class, intent).setup().get();
        android.webkit.WebView web = TestApp.webView(activity.getWindow().getDecorView());
        // The test polls until a URL under the page has been loaded rather than reading it right
        // after setup, because the load can come after the position is looked up.
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null && shadowOf(web).getLastLoadedUrl().startsWith(page));
        String loaded = shadowOf(web).getLastLoadedUrl();
        // Longitude and latitude are matched as the decimal text set above, the latitude under the
        // parameter name fdimension, and the address in its Uri.encode form.
        assertTrue(loaded, loaded.contains("account=" + user) && loaded.contains("longitude=116.3975")
                && loaded.contains("fdimension=39.9087") && loaded.contains("addrname=" + android.net.Uri.encode("北京市东城区")));
    }

    @Test
    public void anAttendanceNoticeIsListed() throws Exception {
        // The notice arrives on session rx4 as an SDK-received text; contTitle and summary from
        // the payload are what the list row shows.
        receive("rx4", payload("考勤", "上班打卡提醒", "请于 09:00 前打卡", RXConfig.ATTENDANCE_URL + "/webhtml/kaoqing/attendance"));
        Intent open = TestApp.openMessagesRow("rx4", "考勤助手");
        assertEquals(AttenDanceMsgListActivity.class.getName(), open.getComponent().getClassName());
        AttenDanceMsgListActivity activity = Robolectric.buildActivity(AttenDanceMsgListActivity.class, open).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        // Two items are awaited and the notice is read at position 1, so the list holds one entry
        // ahead of the received message.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("上班打卡提醒", text(list, 1, R.id.txt_primary));
        assertEquals("请于 09:00 前打卡", text(list, 1, R.id.txt_content));
    }

    @Test
    public void aLongPressOnFeedbackClocksInWhereTheUserIs() throws Exception {
        LauncherUI launcher = Robolectric.buildActivity(LauncherUI.class).setup().get();
        // the me tab is the last
        launcher.ctrlViewTab(3);
        // The fragment tagged launcher_tab_3 and its feedback view appear only after the tab
        // switch has run on the main looper, hence the poll.
        waitFor(() -> launcher.getSupportFragmentManager().findFragmentByTag("launcher_tab_3") instanceof PCenterFragment
                && launcher.findViewById(R.id.feedback) != null);
        // A long press, not a click, on feedback starts the clock-in; the server appends it to
        // workStore.clockIns, which is polled until it is not empty.
        launcher.findViewById(R.id.feedback).performLongClick();
        waitFor(() -> !server.workStore.clockIns.isEmpty());
        JSONObject clockIn = server.workStore.clockIns.get(0);
        assertEquals(user, clockIn.getString("account"));
        // The doubles are compared with a 1e-6 tolerance because they are read back from the JSON
        // the app posted.
        assertEquals(116.3975, clockIn.getDoubleValue("longitude"), 1e-6);
        assertEquals(39.9087, clockIn.getDoubleValue("fdimension"), 1e-6);
        assertEquals("北京市东城区", clockIn.getString("addrname"));
    }
}
