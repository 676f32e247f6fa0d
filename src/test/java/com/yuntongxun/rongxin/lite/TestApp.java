package com.yuntongxun.rongxin.lite;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.SDKCoreHelper;
import com.yuntongxun.plugin.common.common.utils.ECPreferenceSettings;
import com.yuntongxun.plugin.im.dao.bean.RXConversation;
import com.yuntongxun.plugin.login.R;
import com.yuntongxun.plugin.login.account.LoginActivity;
import com.yuntongxun.plugin.rxcontacts.DownloadContactsReceiver;
import com.yuntongxun.rongxin.lite.ui.LauncherUI;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import appserver.AppServer;

/**
 * What the tests and the start share: the app-server stand-in on this machine with the app's
 * server setting pointed at it, waiting for its answers, and signing in through the sign-in screen.
 */
public final class TestApp {

    private TestApp() {
    }

    /** One server address a run, as on a device: the app's clients keep the address they were made with. */
    private static int sPort;
    private static AppServer sServer;

    public static AppServer startServer() throws Exception {
        if (sServer != null) {
            // one an earlier test left running
            sServer.stop();
        }
        AppServer server = new AppServer(sPort);
        sServer = server;
        sPort = server.getPort();
        AppMgr.getSharePreferenceEditor().putString(ECPreferenceSettings.SETTINGS_SERVERIP.getId(), server.getAddress()).commit();
        RXConfig.initBaseIp();
        return server;
    }

    /** Runs the main thread's tasks until the condition holds (answers come on other threads). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Waits for the next screen of this class to be started (passing over others the app starts). */
    public static Intent nextStarted(Class<?> screen) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        final Intent[] started = new Intent[1];
        TestApp.waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null
                && started[0].getComponent() != null && screen.getName().equals(started[0].getComponent().getClassName()));
        return started[0];
    }

    /** Opens the sign-in screen and waits until its image code has been handed out. */
    public static LoginActivity openSignIn(AppServer server) throws InterruptedException {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitFor(() -> !server.users.getImageCodeKeys().isEmpty());
        return activity;
    }

    /** Fills the form (the code as the picture shows it) and taps the button. */
    public static void submit(AppServer server, LoginActivity activity, String account, String password) {
        String code = server.users.getImageCodeKeys().isEmpty() ? ""
                : server.users.getImageCode(server.users.getImageCodeKeys().get(0));
        ((EditText) activity.findViewById(R.id.login_account_et)).setText(account);
        ((EditText) activity.findViewById(R.id.login_password_et)).setText(password);
        ((EditText) activity.findViewById(R.id.verifyCodeEt)).setText(code);
        activity.findViewById(R.id.login_btn).performClick();
    }

    /**
     * Waits until the sign-in screen has closed and the SDK has answered the connect it started,
     * so that no answer is left to reach a later test.
     */
    public static void waitForSignIn(LoginActivity activity) throws InterruptedException {
        waitFor(() -> activity.isFinishing() && SDKCoreHelper.getConnectState() != ECDevice.ECConnectState.CONNECTING);
    }

    /**
     * Signs the account in through the sign-in screen. The SDK outlives a test's application, so a
     * session an earlier test left is ended first, as signing out does.
     */
    public static void signIn(AppServer server, String account, String password) throws InterruptedException {
        signOut();
        LoginActivity activity = openSignIn(server);
        submit(server, activity, account, password);
        waitForSignIn(activity);
    }

    /**
     * Ends the SDK's session, as signing out does, and waits for its answer. The SDK outlives a
     * test's application, so tests end the session they leave and the one an earlier test left.
     * A directory download the app started is let end first: its end runs on the main thread,
     * whose tasks Robolectric drops with the test, and would leave the receiver's guard set.
     */
    public static void signOut() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> !downloading());
        if (SDKCoreHelper.getConnectState() != ECDevice.ECConnectState.CONNECT_FAILED) {
            SDKCoreHelper.logout();
            waitFor(() -> SDKCoreHelper.getConnectState() == ECDevice.ECConnectState.CONNECT_FAILED);
        }
    }

    /** DownloadContactsReceiver's guard, set while a download runs. */
    private static boolean downloading() {
        try {
            Field guard = DownloadContactsReceiver.class.getDeclaredField("isDownloading");
            guard.setAccessible(true);
            return guard.getBoolean(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Opens the main screen on its messages tab, waits for the session's row to show the name and
     * taps it; gives what the tap starts.
     */
    public static Intent openMessagesRow(String sessionId, String name) throws InterruptedException {
        LauncherUI launcher = Robolectric.buildActivity(LauncherUI.class).setup().get();
        waitFor(() -> launcher.findViewById(com.yuntongxun.rongxin.lite.R.id.conversation_list) != null);
        ListView list = (ListView) launcher.findViewById(com.yuntongxun.rongxin.lite.R.id.conversation_list);
        int[] position = {-1};
        waitFor(() -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (sessionId.equals(((RXConversation) list.getAdapter().getItem(i)).getSessionId())) {
                    position[0] = i;
                }
            }
            return position[0] >= 0;
        });
        // the name once the address book the sign-in downloads knows it
        View[] row = new View[1];
        waitFor(() -> name.equals(((TextView) (row[0] = list.getAdapter().getView(position[0], null, list))
                .findViewById(com.yuntongxun.rongxin.lite.R.id.conversation_name)).getText().toString()));
        list.performItemClick(row[0], position[0], 0);
        return shadowOf(launcher).getNextStartedActivity();
    }

    /** The first WebView in the view's tree, or null. */
    public static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = webView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
