package com.yuntongxun.plugin.zxing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.im.manager.OnCreateGroupStateListener;
import com.yuntongxun.plugin.im.ui.group.GroupQRUI;
import com.yuntongxun.rongxin.lite.TestApp;
import com.yuntongxun.rongxin.lite.ui.LauncherUI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import appserver.AppServer;

/**
 * A scanned code handed on by ZXingHelper, with the app's ChattingImpl as its listener.
 */
@RunWith(RobolectricTestRunner.class)
public class ZXingHelperTest {

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        server.users.addAccount("13800000071", "secret", "c1", "一号公司", "朱廿一");
        server.users.addAccount("13800000072", "secret", "c1", "一号公司", "秦廿二");
        TestApp.signIn(server, "13800000071", "secret");
    }

    @After
    public void tearDown() throws Exception {
        TestApp.signOut();
        server.stop();
    }

    private static Result scanned(String text) {
        return new Result(text, null, null, BarcodeFormat.QR_CODE);
    }

    @Test
    public void aGroupsCodeOpensItsChatForAMemberAndAWebAddressTheBrowser() throws Exception {
        final String[] group = new String[1];
        IMPluginManager.getManager().startGroupChat(RongXinApplicationContext.getContext(), Collections.singletonList("13800000072"),
                new OnCreateGroupStateListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onCompleted(String groupId) {
                        group[0] = groupId;
                    }

                    @Override
                    public void onFailed(int ecError) {
                        group[0] = "failed";
                    }
                });
        TestApp.waitFor(() -> group[0] != null);
        LauncherUI launcher = Robolectric.buildActivity(LauncherUI.class).setup().get();

        ZXingHelper.getInstance().startQRCodeResult(launcher, scanned(GroupQRUI.buildContent(group[0])));
        Intent chat = shadowOf(launcher).getNextStartedActivity();
        assertEquals(group[0], chat.getStringExtra("recipients"));

        ZXingHelper.getInstance().startQRCodeResult(launcher, scanned("https://example.org/a"));
        Intent web = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://example.org/a", web.getDataString());
    }
}
