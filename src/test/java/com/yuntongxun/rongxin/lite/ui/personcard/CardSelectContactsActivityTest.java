package com.yuntongxun.rongxin.lite.ui.personcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.manager.IMPanel;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXEmployeeTools;
import com.yuntongxun.rongxin.lite.R;
import com.yuntongxun.rongxin.lite.TestApp;
import com.yuntongxun.rongxin.lite.ui.LauncherUI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class CardSelectContactsActivityTest {

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        server.users.addAccount("13800000000", "123456", "1", "示例企业", "示例用户");
        TestApp.signIn(server, "13800000000", "123456");
    }

    @After
    public void tearDown() throws Exception {
        TestApp.signOut();
        server.stop();
    }

    @Test
    public void theChatsCardPanelSendsAColleaguesCard() throws Exception {
        // The main screen sets up the chat's panels; its contacts tab downloads the directory.
        LauncherUI launcher = Robolectric.buildActivity(LauncherUI.class).setup().get();
        launcher.ctrlViewTab(1);
        TestApp.waitFor(() -> DBRXEmployeeTools.getInstance().queryEmployeeByAccount("18600000002") != null);
        IMPanel card = null;
        for (IMPanel panel : IMPluginManager.panelList) {
            if (panel.getTitle().equals(launcher.getString(R.string.app_panel_personcard))) {
                card = panel;
            }
        }
        card.getListener().onIMPanelClick(launcher, "18600000003");

        Application app = RuntimeEnvironment.getApplication();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(CardSelectContactsActivity.class.getName(), open.getComponent().getClassName());
        CardSelectContactsActivity picker = Robolectric.buildActivity(CardSelectContactsActivity.class, open).setup().get();
        picker.handle(picker, Collections.singletonList("18600000002"));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.confirm_dialog_btn1).performClick();

        TestApp.waitFor(() -> {
            RXMessage last = DBECMessageTools.getInstance().getLastMsg("18600000003");
            return last != null && last.getMsgStatus() == ECMessage.MessageStatus.SUCCESS;
        });
        RXMessage sent = DBECMessageTools.getInstance().getLastMsg("18600000003");
        assertEquals("[个人名片]李娜", sent.getText());
        assertTrue(sent.getUserData(), sent.getUserData().contains("18600000002"));
    }
}
