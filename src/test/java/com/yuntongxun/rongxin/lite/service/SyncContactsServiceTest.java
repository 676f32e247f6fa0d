package com.yuntongxun.rongxin.lite.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.ui.chatting.helper.IMChattingHelper;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXEmployeeTools;
import com.yuntongxun.rongxin.lite.TestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class SyncContactsServiceTest {

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        server.users.addAccount("13500000001", "pw", "c1", "一号公司", "孙一");
        server.users.addAccount("13500000002", "pw", "c9", "九号公司", "周二");
        TestApp.signIn(server, "13500000001", "pw");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The sync action brings in the profile of someone chatted with who is not in the contacts. */
    @Test
    public void theSyncActionLoadsAnUnknownChatPeer() throws Exception {
        ECMessage msg = ECMessage.createECMessage(ECMessage.Type.TXT);
        msg.setTo("13500000002");
        msg.setBody(new ECTextMessageBody("你好"));
        IMChattingHelper.getInstance().sendECMessage(msg);
        TestApp.waitFor(() -> DBECMessageTools.getInstance().getLastMsg("13500000002").getMsgStatus() == ECMessage.MessageStatus.SUCCESS);
        assertNull(DBRXEmployeeTools.getInstance().queryEmployeeByAccount("13500000002"));

        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.yuntongxun.rongxin.ACTION_CONTACT_SYNC"));
        TestApp.waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildService(SyncContactsService.class, started).create().startCommand(0, 1);

        TestApp.waitFor(() -> DBRXEmployeeTools.getInstance().queryEmployeeByAccount("13500000002") != null);
        assertEquals("周二", DBRXEmployeeTools.getInstance().queryEmployeeByAccount("13500000002").getUnm());
    }
}
