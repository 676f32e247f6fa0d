/*
 * A Robolectric test of contact sync after sign-in. Two accounts in different companies are put on
 * a local server, and the first sends a message to the second. Signing in again must make the app
 * start SyncContactsService, and running that service must store the peer's profile. Robolectric
 * records a started service without running it, so the test picks the sync intent out of the
 * recorded starts and runs the service itself.
 */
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
        // The two accounts have different company ids, so the second is outside the first's
        // contact directory.
        server.users.addAccount("13500000001", "pw", "c1", "一号公司", "孙一");
        server.users.addAccount("13500000002", "pw", "c9", "九号公司", "周二");
    }

    @After
    public void tearDown() throws Exception {
        TestApp.signOut();
        server.stop();
    }

    /**
     * Once the cloud has handed over what it kept at the next sign-in, the sync brings in the
     * profile of someone chatted with who is not in the contacts.
     */
    @Test
    public void signingInSyncsAnUnknownChatPeer() throws Exception {
        TestApp.signIn(server, "13500000001", "pw");
        ECMessage msg = ECMessage.createECMessage(ECMessage.Type.TXT);
        msg.setTo("13500000002");
        msg.setBody(new ECTextMessageBody("你好"));
        IMChattingHelper.getInstance().sendECMessage(msg);
        // Waits until the sent message is stored with status SUCCESS, so the server holds it
        // before the next sign-in.
        TestApp.waitFor(() -> DBECMessageTools.getInstance().getLastMsg("13500000002").getMsgStatus() == ECMessage.MessageStatus.SUCCESS);

        TestApp.signIn(server, "13500000001", "pw");
        Application app = RuntimeEnvironment.getApplication();
        // A one-element array is used because a lambda cannot assign a local variable. Each poll
        // takes one recorded service start, skips any other service, and stops at the first sync
        // intent.
        Intent[] started = new Intent[1];
        TestApp.waitFor(() -> {
            Intent next = shadowOf(app).getNextStartedService();
            if (next != null && SyncContactsService.class.getName().equals(next.getComponent().getClassName())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        // Checked before the service runs, so a profile found later can only have come from the
        // sync.
        assertNull(DBRXEmployeeTools.getInstance().queryEmployeeByAccount("13500000002"));
        // create() then startCommand(0, 1) delivers the recorded intent to the service with flags
        // 0 and start id 1.
        Robolectric.buildService(SyncContactsService.class, started[0]).create().startCommand(0, 1);

        TestApp.waitFor(() -> DBRXEmployeeTools.getInstance().queryEmployeeByAccount("13500000002") != null);
        assertEquals("周二", DBRXEmployeeTools.getInstance().queryEmployeeByAccount("13500000002").getUnm());
    }
}
