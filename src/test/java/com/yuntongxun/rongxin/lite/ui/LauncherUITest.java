package com.yuntongxun.rongxin.lite.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.yuntongxun.plugin.login.account.LoginActivity;
import com.yuntongxun.rongxin.lite.R;
import com.yuntongxun.rongxin.lite.RongXinApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LauncherUITest {

    @Test
    public void startsSignedOutOnTheWelcomeScreenWhoseButtonOpensSignIn() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof RongXinApp);
        ActivityController<LauncherUI> controller = Robolectric.buildActivity(LauncherUI.class).setup();
        LauncherUI launcher = controller.get();
        View content = launcher.findViewById(android.R.id.content);
        assertTrue(((android.view.ViewGroup) content).getChildAt(0) instanceof WelcomeSelectView);

        // The title slides up, then the sign-in area shows.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View login = launcher.findViewById(R.id.welcome_login_tv);
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.welcome_reg_ll).getVisibility());
        login.performClick();

        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
        LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertTrue(loginActivity.findViewById(com.yuntongxun.plugin.login.R.id.login_password_et).isShown());
    }
}
