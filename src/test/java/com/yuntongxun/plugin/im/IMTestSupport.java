package com.yuntongxun.plugin.im;

import android.app.AlertDialog;
import android.widget.ListView;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.im.manager.OnCreateGroupStateListener;
import com.yuntongxun.plugin.im.ui.chatting.helper.IMChattingHelper;
import com.yuntongxun.rongxin.lite.TestApp;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import appserver.AppServer;

/**
 * What the IM tests share: three accounts of their own for each test (the SDK's cloud stand-in
 * outlives a test), signing in as one of them, sending and making a group chat.
 */
public abstract class IMTestSupport {

    private static int sRun;

    protected AppServer server;
    protected String a;
    protected String b;
    protected String c;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        sRun++;
        a = account(1);
        b = account(2);
        c = account(3);
    }

    private String account(int n) {
        String account = "137" + String.format("%04d", sRun) + "00" + n + getClass().getSimpleName().length() % 10;
        server.users.addAccount(account, "pw", "c1", "一号公司", "用户" + n);
        return account;
    }

    @After
    public void tearDown() throws InterruptedException {
        TestApp.signOut();
        server.stop();
    }

    /** Signs the account in; another signed in before is signed out first. */
    protected void signIn(String account) throws InterruptedException {
        TestApp.signIn(server, account, "pw");
    }

    /** Picks a row of the chat's long-press menu, or of its forward menu; from the end when negative. */
    public static void chooseFromMenu(int index) {
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(null, index < 0 ? items.getCount() + index : index, 0);
    }

    /** Sends a text and waits for the cloud's answer. */
    public static RXMessage send(String to, String text) throws InterruptedException {
        ECMessage msg = ECMessage.createECMessage(ECMessage.Type.TXT);
        msg.setTo(to);
        msg.setBody(new ECTextMessageBody(text));
        IMChattingHelper.getInstance().sendECMessage(msg);
        TestApp.waitFor(() -> DBECMessageTools.getInstance().getLastMsg(to).getMsgStatus() == ECMessage.MessageStatus.SUCCESS);
        return DBECMessageTools.getInstance().getLastMsg(to);
    }

    /** Makes a group chat of the signed-in account and the members; its id. */
    public static String groupChat(String... members) throws InterruptedException {
        final String[] id = new String[1];
        IMPluginManager.getManager().startGroupChat(RongXinApplicationContext.getContext(), Arrays.asList(members),
                new OnCreateGroupStateListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onCompleted(String groupId) {
                        id[0] = groupId;
                    }

                    @Override
                    public void onFailed(int ecError) {
                        id[0] = "failed " + ecError;
                    }
                });
        TestApp.waitFor(() -> id[0] != null);
        return id[0];
    }
}
