package com.yuntongxun.rongxin.lite.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.yuntongxun.plugin.im.manager.IMPanel;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.im.ui.chatting.ChattingActivity;
import com.yuntongxun.rongxin.lite.R;
import com.yuntongxun.rongxin.lite.TestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import appserver.AppServer;

/**
 * The chat panels LauncherUI sets up through RXPluginHelper.
 */
@RunWith(RobolectricTestRunner.class)
public class RXPluginHelperTest {

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        server.users.addAccount("13800000061", "secret", "c1", "一号公司", "韩十九");
        server.users.addAccount("13800000062", "secret", "c1", "一号公司", "杨二十");
        TestApp.signIn(server, "13800000061", "secret");
    }

    @After
    public void tearDown() throws Exception {
        TestApp.signOut();
        server.stop();
    }

    @Test
    public void openingARedPacketFromTheChatPanelIsRefusedAsUnpaid() throws Exception {
        LauncherUI launcher = Robolectric.buildActivity(LauncherUI.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Intent chat = new Intent(launcher, ChattingActivity.class).putExtra("recipients", "13800000062");
        ChattingActivity screen = Robolectric.buildActivity(ChattingActivity.class, chat).setup().get();
        IMPanel redPacket = null;
        for (IMPanel panel : IMPluginManager.panelList) {
            if (panel.getTitle().equals(launcher.getString(R.string.app_panel_red_packet)) && panel.getType() == IMPanel.PANELTYPE.SINGLECHAT) {
                redPacket = panel;
            }
        }
        redPacket.getListener().onIMPanelClick(screen, "13800000062");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("红包服务不可用，未支付", ShadowToast.getTextOfLatestToast());
    }
}
