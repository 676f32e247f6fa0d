/*
 * Signs in through LoginActivity against a fresh AppServer for each test. The tests check the
 * stored session and client info, the refusal of a wrong password, the local check on an empty
 * field, and company choice for an account listed in two companies. setUp registers 13800000001 in
 * one company, and tearDown signs out and stops the server. TestApp.openSignIn and submit fill in
 * and send the form, and a successful sign-in is awaited with waitForSignIn.
 */
package com.yuntongxun.plugin.login.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.login.common.UserManager;
import com.yuntongxun.plugin.login.dao.bean.RXClientInfo;
import com.yuntongxun.rongxin.lite.TestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        server.users.addAccount("13800000001", "secret1", "c1", "一号公司", "张三");
    }

    @After
    public void tearDown() throws Exception {
        // Signed out, so that no later test finds this session.
        TestApp.signOut();
        server.stop();
    }

    @Test
    public void signsInStoresTheClientInfoAndOpensTheMainScreen() throws Exception {
        LoginActivity activity = TestApp.openSignIn(server);
        TestApp.submit(server, activity, "13800000001", "secret1");
        TestApp.waitForSignIn(activity);

        // A completed sign-in leaves AppMgr active, with the phone number as its user id.
        assertTrue(AppMgr.isActive());
        assertEquals("13800000001", AppMgr.getUserId());
        RXClientInfo info = UserManager.getClientInfo(false);
        assertEquals("张三", info.getUsername());
        assertEquals("一号公司", info.getCompanyname());
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The next screen is checked by its class name string, without the class itself.
        assertEquals("com.yuntongxun.rongxin.lite.ui.LauncherUI", next.getComponent().getClassName());
    }

    @Test
    public void aWrongPasswordIsRefused() throws Exception {
        LoginActivity activity = TestApp.openSignIn(server);
        TestApp.submit(server, activity, "13800000001", "wrong");
        // The refusal comes back asynchronously as this toast. The screen stays open and no
        // session is started.
        TestApp.waitFor(() -> "帐号或密码错误".equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(activity.isFinishing());
        assertFalse(AppMgr.isActive());
    }

    @Test
    public void anEmptyFieldIsNotSent() throws Exception {
        LoginActivity activity = TestApp.openSignIn(server);
        TestApp.submit(server, activity, "13800000001", "");

        // No wait is needed here: the empty password is rejected with this toast before any
        // request is made.
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // The code handed out is still unused: nothing reached the server.
        assertEquals(1, server.users.getImageCodeKeys().size());
    }

    @Test
    public void anAccountOfSeveralCompaniesSignsInToTheOneChosen() throws Exception {
        // The same phone and password added to a second company, c2, so the sign-in has two
        // companies to choose from.
        server.users.addAccount("13800000001", "secret1", "c2", "二号公司", "张三");
        LoginActivity activity = TestApp.openSignIn(server);
        TestApp.submit(server, activity, "13800000001", "secret1");
        // With two companies, sign-in pauses on a chooser dialog instead of finishing.
        TestApp.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);

        ListView companies = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Item 1 is the second company added, so choosing it must store "二号公司" and c2.
        assertEquals(2, companies.getCount());
        companies.performItemClick(companies.getAdapter().getView(1, null, companies), 1, 1);
        TestApp.waitForSignIn(activity);

        assertEquals("二号公司", UserManager.getClientInfo(false).getCompanyname());
        assertEquals("c2", AppMgr.getCompanyId());
    }
}
