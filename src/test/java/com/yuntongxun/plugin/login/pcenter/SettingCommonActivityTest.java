/*
 * Drives the common settings screen that is reached from the main screen's last tab, with an
 * account signed in against a local app server that each test starts. openSettings clicks that tab
 * and waits for the settings entry to appear. It then clicks the entry and builds the activity
 * from the intent the launcher recorded, because Robolectric records started activities instead of
 * launching them. chooseLanguage builds on this to pick a language and hand the resulting intent
 * back to the same launcher controller, and firstTab reads the label that shows which language is
 * in use. The second test signs out from the settings and checks the session state and the view
 * that replaces the launcher's content.
 */
package com.yuntongxun.plugin.login.pcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.login.R;
import com.yuntongxun.rongxin.lite.TestApp;
import com.yuntongxun.rongxin.lite.ui.LauncherUI;
import com.yuntongxun.rongxin.lite.ui.WelcomeSelectView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class SettingCommonActivityTest {

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        // The server has to be running before the account is added and the sign-in is made against
        // it.
        server = TestApp.startServer();
        // Every test here is signed in as this account, and the sign-out test later checks that
        // AppMgr still reports its number.
        server.users.addAccount("13800000002", "secret2", "c1", "一号公司", "李四");
        TestApp.signIn(server, "13800000002", "secret2");
    }

    @After
    public void tearDown() throws Exception {
        // Signed out, so that no later test finds this session.
        TestApp.signOut();
        server.stop();
    }

    /** The main screen's me tab (the last) → 通用设置. */
    public static SettingCommonActivity openSettings(LauncherUI launcher) throws InterruptedException {
        // The tab bar comes from the launcher module's resources, hence the fully qualified R, and
        // the me tab is taken to be its last child.
        ViewGroup tabs = (ViewGroup) launcher.findViewById(com.yuntongxun.rongxin.lite.R.id.launcher_tab_bar);
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        // The me tab's content may be attached only after the click, so the settings entry is
        // polled for before it is clicked.
        TestApp.waitFor(() -> launcher.findViewById(R.id.common_setting) != null);
        launcher.findViewById(R.id.common_setting).performClick();
        // The recorded intent is taken from the launcher's shadow, and the settings activity is
        // built and set up from it by hand.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        return Robolectric.buildActivity(SettingCommonActivity.class, next).setup().get();
    }

    /**
     * The first tab's label changes with the app language, and the tests compare it with the
     * Chinese and English labels for messages.
     */
    private static String firstTab(LauncherUI launcher) {
        ViewGroup tabs = (ViewGroup) launcher.findViewById(com.yuntongxun.rongxin.lite.R.id.launcher_tab_bar);
        return ((TextView) tabs.getChildAt(0).findViewById(com.yuntongxun.rongxin.lite.R.id.tab_text)).getText().toString();
    }

    /** 多语言 → the language: the main screen comes back in it. */
    private static LauncherUI chooseLanguage(ActivityController<LauncherUI> launcher, int language) throws InterruptedException {
        // Opens the language item in the settings and builds the language picker from the intent
        // that the item started.
        SettingCommonActivity settings = openSettings(launcher.get());
        settings.findViewById(R.id.switchLanguageItem).performClick();
        LanguageActivity languages = Robolectric.buildActivity(LanguageActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        ((RadioButton) languages.findViewById(language)).setChecked(true);
        // Checking the radio button makes the picker start the launcher again, and that intent
        // goes to the existing controller through newIntent, so the same launcher handles the
        // change.
        launcher.newIntent(shadowOf(languages).getNextStartedActivity());
        // Idling the main looper lets the launcher finish the work it posted for the new intent
        // before it is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return launcher.get();
    }

    @Test
    public void theLanguageChosenInTheSettingsIsTheMainScreensUntilChineseIsChosenAgain() throws Exception {
        // Starts in Chinese, switches to English and then back to Chinese, checking on the same
        // launcher that the first tab follows each choice.
        ActivityController<LauncherUI> launcher = Robolectric.buildActivity(LauncherUI.class).setup();
        assertEquals("消息", firstTab(launcher.get()));
        assertEquals("Messages", firstTab(chooseLanguage(launcher, R.id.language_english)));
        assertEquals("消息", firstTab(chooseLanguage(launcher, R.id.language_chinese)));
    }

    @Test
    public void signingOutFromTheMeTabsSettingsEndsTheSessionOnTheWelcomeScreen() throws Exception {
        ActivityController<LauncherUI> launcher = Robolectric.buildActivity(LauncherUI.class).setup();
        SettingCommonActivity settings = openSettings(launcher.get());

        // The red button opens the sign-out dialog, its logout item is clicked, and the test then
        // waits for the settings screen to finish.
        settings.findViewById(R.id.red_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.menu_logout).performClick();
        TestApp.waitFor(settings::isFinishing);

        // After signing out, AppMgr reports the session as inactive while still holding the
        // signed-in account number.
        assertFalse(AppMgr.isActive());
        assertEquals("13800000002", AppMgr.getAccount());
        // Finishing the settings screen restarts the launcher, and feeding that intent to the
        // existing controller must replace its content with the welcome selection view.
        Intent back = shadowOf(settings).getNextStartedActivity();
        assertEquals(LauncherUI.class.getName(), back.getComponent().getClassName());
        launcher.newIntent(back);
        ViewGroup content = (ViewGroup) launcher.get().findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof WelcomeSelectView);
    }
}
