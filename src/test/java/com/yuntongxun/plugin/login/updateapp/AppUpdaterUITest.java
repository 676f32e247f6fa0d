/*
 * Follows the update flow from the about screen. A newer version published on the local server is
 * offered through AppUpdaterUI and downloaded by UpdaterService into FileAccessor.APPS_ROOT_DIR.
 * When the same offer is made again, the finished package is used and no second download starts.
 * Each step is wired by hand: the activity and service intents that were recorded are read from
 * the shadows, and the next component is built from them.
 */
package com.yuntongxun.plugin.login.updateapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.common.utils.FileAccessor;
import com.yuntongxun.plugin.login.R;
import com.yuntongxun.plugin.login.pcenter.SettingAboutUsActivity;
import com.yuntongxun.rongxin.lite.TestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class AppUpdaterUITest {

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        // External storage is reported as mounted so that the download has a directory to write
        // the package into.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = TestApp.startServer();
        // Publishes version 99, named 9.9, with a 20000-byte package, and the test later waits
        // until the file on disk reaches that same length.
        server.updates.publish(99, "9.9", "新功能", "1", "app-9.9.apk", new byte[20000]);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Presses the positive button of the latest dialog, which the updater screen is expected to
     * show as an RXAlertDialog.
     */
    private static void updateNow() {
        ((RXAlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedAndThenFoundWithoutDownloadingAgain() throws Exception {
        SettingAboutUsActivity about = Robolectric.buildActivity(SettingAboutUsActivity.class).setup().get();
        about.findViewById(R.id.about_check_update).performClick();
        TestApp.waitFor(() -> shadowOf(about).peekNextStartedActivity() != null);
        Intent offer = shadowOf(about).getNextStartedActivity();
        assertEquals(AppUpdaterUI.class.getName(), offer.getComponent().getClassName());

        ActivityController<AppUpdaterUI> ui = Robolectric.buildActivity(AppUpdaterUI.class, offer).setup();
        // The service started when the screen is created is taken and discarded, so the next read
        // returns only what the positive button starts.
        shadowOf(ui.get()).getNextStartedService();
        updateNow();
        Intent download = shadowOf(ui.get()).getNextStartedService();
        // Robolectric does not run started services, so UpdaterService is built from the recorded
        // intent and given a single start command.
        Robolectric.buildService(UpdaterService.class, download).create().startCommand(0, 1);
        File apk = new File(FileAccessor.APPS_ROOT_DIR, "app-9.9.apk");
        TestApp.waitFor(() -> apk.length() == 20000);
        // The first screen is torn down so that the second offer starts from a fresh instance
        // while the package is already on disk.
        ui.pause().stop().destroy();

        // Offered again, the finished package is installed and not downloaded again.
        ui = Robolectric.buildActivity(AppUpdaterUI.class, offer).setup();
        shadowOf(ui.get()).getNextStartedService();
        updateNow();
        // Null means that confirming the second offer started no download service, because the
        // complete file was already there.
        assertNull(shadowOf(ui.get()).getNextStartedService());
    }
}
