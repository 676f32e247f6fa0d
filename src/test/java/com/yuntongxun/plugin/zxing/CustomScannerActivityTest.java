/*
 * A Robolectric test of the scanner opened from the main screen's plus menu, fed a decoded code
 * with no camera. scan() reads the barcode view's private resultHandler by reflection, posts it a
 * decode-succeeded message holding a ZXing Result as the decoder would, then idles the main looper
 * so the screen acts on it. The test signs in one account to create a group, then signs in a
 * second and scans the group's code and then a web address, expecting the join screen with the
 * group's name and then a view intent for the address.
 */
package com.yuntongxun.plugin.zxing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.plugin.im.group.ConfirmJoinGroupActivity;
import com.yuntongxun.plugin.im.ui.group.GroupQRUI;
import com.yuntongxun.plugin.voicemeeting.MeetingTestApp;
import com.yuntongxun.rongxin.lite.TestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import appserver.AppServer;

/**
 * The scanner from the main screen's "+" menu, 扫一扫, a code handed to it as its camera's
 * decoder hands one on.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomScannerActivityTest {

    /**
     * A new server is started for each test and stopped in tearDown.
     */
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        // Both accounts share company c1: the first creates the group and the second scans its
        // code.
        server.users.addAccount("13800000071", "secret", "c1", "一号公司", "朱廿一");
        server.users.addAccount("13800000072", "secret", "c1", "一号公司", "秦廿二");
    }

    @After
    public void tearDown() throws Exception {
        // Signing out before the server stops ends the SDK session, which outlives the test's
        // application.
        TestApp.signOut();
        server.stop();
    }

    /** 扫一扫 from the "+" menu, and the decoded code handed to the scanner's view. */
    public static void scan(String text) throws InterruptedException {
        // the speaker, which beeps at a scan: a plain device that plays any sound
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // The scanner is built from the intent that the plus menu's item started for a result.
        CustomScannerActivity scanner = Robolectric.buildActivity(CustomScannerActivity.class,
                shadowOf(MeetingTestApp.plus("扫一扫")).getNextStartedActivityForResult().intent).setup().get();
        // resultHandler is a private field read by name, so renaming it in the barcode library
        // breaks this line.
        Handler decoded = ReflectionHelpers.getField(scanner.findViewById(com.google.zxing.client.android.R.id.zxing_barcode_surface), "resultHandler");
        // The BarcodeResult wraps a QR_CODE Result with no raw bytes or points, which is all the
        // success message carries.
        Message.obtain(decoded, com.google.zxing.client.android.R.id.zxing_decode_succeeded,
                new BarcodeResult(new Result(text, null, null, BarcodeFormat.QR_CODE), null)).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aGroupsCodeOpensItsJoinScreenAndAWebAddressTheBrowser() throws Exception {
        TestApp.signIn(server, "13800000071", "secret");
        ECGroup made = new ECGroup();
        made.setName("项目组");
        final String[] group = new String[1];
        // The callback runs later, so the id goes into a one-element array the lambda can write,
        // which is then polled.
        ECDevice.getECGroupManager().createGroup(made, (error, created) -> group[0] = created.getGroupId());
        TestApp.waitFor(() -> group[0] != null);
        TestApp.signIn(server, "13800000072", "secret");

        // GroupQRUI.buildContent gives the text a group's QR code holds for this id.
        scan(GroupQRUI.buildContent(group[0]));
        ConfirmJoinGroupActivity join = Robolectric.buildActivity(ConfirmJoinGroupActivity.class,
                TestApp.nextStarted(ConfirmJoinGroupActivity.class)).setup().get();
        TextView name = (TextView) join.findViewById(com.yuntongxun.plugin.im.R.id.confirm_group_name_tv);
        // The name is filled in only once the group's details arrive, hence the poll.
        TestApp.waitFor(() -> "项目组".equals(name.getText().toString()));

        scan("https://example.org/a");
        Intent[] browser = new Intent[1];
        // Each getNextStartedActivity call takes one intent off the queue, so the loop passes over
        // other started screens until it sees ACTION_VIEW.
        TestApp.waitFor(() -> (browser[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(browser[0].getAction()));
        assertEquals("https://example.org/a", browser[0].getDataString());
    }
}
