/*
 * Robolectric tests of LauncherUI as the app's entry screen. Signed out, it shows the welcome
 * view, whose sign-in button starts LoginActivity and finishes the launcher. Signed in, it passes
 * a meeting reminder's conference id on to the conference detail screen, and it closes only on a
 * forced-update broadcast. The class has no setUp or tearDown, so the second test starts its own
 * local server and signs in and out inside try/finally.
 */
package com.yuntongxun.rongxin.lite.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.yuntongxun.plugin.fullconf.view.activity.NewConfDetailActivity;
import com.yuntongxun.plugin.login.account.LoginActivity;
import com.yuntongxun.rongxin.lite.R;
import com.yuntongxun.rongxin.lite.RongXinApp;
import com.yuntongxun.rongxin.lite.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import appserver.AppServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LauncherUITest {

    @Test
    public void startsSignedOutOnTheWelcomeScreenWhoseButtonOpensSignIn() {
        // Confirms the test's application is a RongXinApp, which TestRongXinApp also satisfies, so
        // the app's own startup has run.
        assertTrue(RuntimeEnvironment.getApplication() instanceof RongXinApp);
        ActivityController<LauncherUI> controller = Robolectric.buildActivity(LauncherUI.class).setup();
        LauncherUI launcher = controller.get();
        View content = launcher.findViewById(android.R.id.content);
        // Signed out, the first child of the content root must be the welcome view.
        assertTrue(((android.view.ViewGroup) content).getChildAt(0) instanceof WelcomeSelectView);

        // The title slides up, then the sign-in area shows.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View login = launcher.findViewById(R.id.welcome_login_tv);
        // The sign-in area must be visible before the click, so the click is made on a shown
        // control.
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.welcome_reg_ll).getVisibility());
        login.performClick();

        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Starting sign-in also finishes the launcher.
        assertTrue(launcher.isFinishing());
        LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertTrue(loginActivity.findViewById(com.yuntongxun.plugin.login.R.id.login_password_et).isShown());
    }

    @Test
    public void aMeetingReminderOpensTheConferenceAndAForcedUpdateClosesTheApp() throws Exception {
        AppServer server = TestApp.startServer();
        try {
            server.users.addAccount("13800000031", "secret", "c1", "一号公司", "郑十一");
            TestApp.signIn(server, "13800000031", "secret");
            // The reminder is simulated by an intent carrying only the conference-id extra. The
            // detail screen must receive the same id.
            Intent reminder = new Intent(RuntimeEnvironment.getApplication(), LauncherUI.class)
                    .putExtra("newConfDetailActivity_conference_id", "conf-7");
            LauncherUI launcher = Robolectric.buildActivity(LauncherUI.class, reminder).setup().get();
            Intent detail = shadowOf(launcher).getNextStartedActivity();
            assertEquals(NewConfDetailActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals("conf-7", detail.getStringExtra("newConfDetailActivity_conference_id"));

            // A non-forced update must leave the launcher open. idle() delivers the broadcast on
            // the main looper before the check.
            launcher.sendBroadcast(new Intent("com.yuntongxun.action.intent.app_update").putExtra("com.egfbank.imhengxin_UPDATER_FORCED", false));
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertTrue(!launcher.isFinishing());
            // The same broadcast with the forced flag set must finish the launcher.
            launcher.sendBroadcast(new Intent("com.yuntongxun.action.intent.app_update").putExtra("com.egfbank.imhengxin_UPDATER_FORCED", true));
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertTrue(launcher.isFinishing());
        } finally {
            TestApp.signOut();
            server.stop();
        }
    }
}
