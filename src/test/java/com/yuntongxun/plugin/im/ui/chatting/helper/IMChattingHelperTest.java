/*
 * Runs the messaging flow through the launcher, notifications and IMChattingHelper, switching
 * accounts by signing in and out. Senders sign in first and receivers after, so each received
 * message reaches the local store on sign-in, and every check on work off the test thread polls
 * with TestApp.waitFor. The tests cover several areas: conversation rows and unread counts,
 * notifications posted per peer under the peer's hashCode, settings that hide a notification's
 * text or suppress it, and read reports seen through IMNativeInterface.readersOf. They also cover
 * group notices stored in the group's chat, joining by a scanned group code, and recalling a
 * message.
 */
package com.yuntongxun.plugin.im.ui.chatting.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.core.jni.IMNativeInterface;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.plugin.common.view.SettingItem;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.im.dao.dbtools.DBECGroupTools;
import com.yuntongxun.plugin.im.IMTestSupport;
import com.yuntongxun.plugin.im.dao.bean.RXConversation;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.manager.IMPluginHelper;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXConversationTools;
import com.yuntongxun.plugin.im.group.ConfirmJoinGroupActivity;
import com.yuntongxun.plugin.im.ui.chatting.ChattingActivity;
import com.yuntongxun.plugin.im.ui.group.GroupQRUI;
import com.yuntongxun.plugin.login.pcenter.SettingCommonActivity;
import com.yuntongxun.plugin.login.pcenter.SettingCommonActivityTest;
import com.yuntongxun.plugin.zxing.CustomScannerActivityTest;
import com.yuntongxun.rongxin.lite.R;
import com.yuntongxun.rongxin.lite.TestApp;
import com.yuntongxun.rongxin.lite.ui.LauncherUI;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;


/**
 * Messages through the app: the messages tab, sending and receiving with IMChattingHelper against
 * the SDK's cloud stand-in. Each test has accounts of its own, as the cloud outlives a test.
 */
@RunWith(RobolectricTestRunner.class)
public class IMChattingHelperTest extends IMTestSupport {

    static ListView conversations(LauncherUI launcher) throws InterruptedException {
        // The list may not exist right after setup returns, so the lookup is retried until the
        // view is there.
        TestApp.waitFor(() -> launcher.findViewById(R.id.conversation_list) != null);
        return (ListView) launcher.findViewById(R.id.conversation_list);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theMessagesTabListsTheConversationsAndARowOpensItsChat() throws Exception {
        signIn(a);
        send(b, "你好");

        LauncherUI launcher = Robolectric.buildActivity(LauncherUI.class).setup().get();
        ListView list = conversations(launcher);
        TestApp.waitFor(() -> list.getAdapter().getCount() == 1);
        // The row view is taken straight from the adapter instead of laying the list out.
        View row = list.getAdapter().getView(0, null, list);
        // the peer's name once the address book knows it, else the account
        assertEquals(IMPluginManager.getChatName(launcher, b), text(row, R.id.conversation_name));
        assertEquals("你好", text(row, R.id.conversation_content));
        // An own sent message leaves no unread badge on its row.
        assertEquals(View.GONE, row.findViewById(R.id.conversation_unread).getVisibility());

        // Tapping the row records the start of ChattingActivity with the peer as recipients, which
        // the shadow hands back without launching it.
        list.performItemClick(row, 0, 0);
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(ChattingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(b, next.getStringExtra("recipients"));
    }

    @Test
    public void aReceivedMessageIsStoredListedUnreadOnTheTabAndNotified() throws Exception {
        signIn(b);
        send(a, "晚上好");
        signIn(a);
        TestApp.waitFor(() -> DBECMessageTools.getInstance().getLastMsg(b) != null);

        RXMessage received = DBECMessageTools.getInstance().getLastMsg(b);
        assertEquals(ECMessage.Direction.RECEIVE, received.getDirection());
        assertEquals(b, received.getForm());
        assertEquals("晚上好", received.getText());
        // No chat with b is open when it arrives, so the message stays unread and the conversation
        // counts one.
        assertFalse(received.isRead());
        RXConversation conversation = DBRXConversationTools.getInstance().queryConversionBySessionId(b);
        assertEquals(1, conversation.getUnreadCount());

        LauncherUI launcher = Robolectric.buildActivity(LauncherUI.class).setup().get();
        ListView list = conversations(launcher);
        TestApp.waitFor(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("1", text(row, R.id.conversation_unread));
        // The launcher's badge also shows 1, matching the single unread message.
        assertEquals("1", ((TextView) launcher.findViewById(R.id.unReadCount)).getText().toString());

        ShadowNotificationManager notifications = shadowOf((NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
        // Notifications are posted under the peer account's hashCode as id, so each peer has a
        // notification of its own.
        TestApp.waitFor(() -> notifications.getNotification(b.hashCode()) != null);
        Notification notification = notifications.getNotification(b.hashCode());
        assertEquals(b, notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("晚上好", notification.extras.getString(Notification.EXTRA_TEXT));

        // Opening the chat reads it: the count goes and the sender is told.
        IMChattingHelper.getInstance().setChattingSession(b);
        // The waits below show what setting the session did: the badge hides, the conversation
        // count drops to 0, the message is marked read and a appears among its readers.
        IMChattingHelper.getInstance().setChattingSession(null);
        TestApp.waitFor(() -> launcher.findViewById(R.id.unReadCount).getVisibility() == View.GONE);
        assertEquals(0, DBRXConversationTools.getInstance().queryConversionBySessionId(b).getUnreadCount());
        assertTrue(DBECMessageTools.getInstance().getLastMsg(b).isRead());
        // readersOf maps reader accounts for a message id; an entry for a means the read report
        // went out.
        assertNotNull(IMNativeInterface.readersOf(received.getMsgId()).get(a));
    }

    @Test
    public void eachChatsNotificationOpensItsOwnChat() throws Exception {
        signIn(b);
        send(a, "我是b");
        signIn(c);
        send(a, "我是c");
        signIn(a);
        ShadowNotificationManager notifications = shadowOf((NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
        // Both notifications must exist at once, so one peer's message does not replace the
        // other's.
        TestApp.waitFor(() -> notifications.getNotification(b.hashCode()) != null
                && notifications.getNotification(c.hashCode()) != null);
        for (String peer : new String[]{b, c}) {
            // getSavedIntent returns the intent wrapped in the PendingIntent without firing it.
            Intent tap = shadowOf(notifications.getNotification(peer.hashCode()).contentIntent).getSavedIntent();
            assertEquals(ChattingActivity.class.getName(), tap.getComponent().getClassName());
            assertEquals(peer, tap.getStringExtra("recipients"));
        }
    }

    @Test
    public void aMessageArrivingInTheOpenChatIsReadAndItsSenderIsTold() throws Exception {
        signIn(a);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ChattingActivity.class)
                .putExtra("recipients", b).putExtra("contact_user", b).putExtra("is_file_transfer", false);
        ActivityController<ChattingActivity> chat = Robolectric.buildActivity(ChattingActivity.class, open).setup();
        // messageIn injects an incoming TXT message from b as JSON without signing b in.
        IMNativeInterface.messageIn(b,
                new JSONObject().put("type", "TXT").put("text", "在吗").toString());
        TestApp.waitFor(() -> DBECMessageTools.getInstance().getLastMsg(b) != null);
        RXMessage received = DBECMessageTools.getInstance().getLastMsg(b);
        // The chat with b is open, so the message is stored already read and the read report goes
        // out at once.
        assertTrue(received.isRead());
        TestApp.waitFor(() -> IMNativeInterface.readersOf(received.getMsgId()).containsKey(a));
        chat.pause().stop().destroy();
    }

    @Test
    public void theSettingsHideANotifiedMessagesTextThenItsNotification() throws Exception {
        signIn(a);
        LauncherUI launcher = Robolectric.buildActivity(LauncherUI.class).setup().get();
        SettingCommonActivity settings = SettingCommonActivityTest.openSettings(launcher);
        ((SettingItem) settings.findViewById(com.yuntongxun.plugin.login.R.id.show_notify_info)).getCheckedTextView().performClick();
        signIn(b);
        send(a, "不显示内容");
        signIn(a);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager notifications = shadowOf(manager);
        TestApp.waitFor(() -> notifications.getNotification(b.hashCode()) != null);
        assertEquals("1个联系人发来1条消息", notifications.getNotification(b.hashCode()).extras.getString(Notification.EXTRA_TEXT));

        ((SettingItem) settings.findViewById(com.yuntongxun.plugin.login.R.id.show_notify)).getCheckedTextView().performClick();
        // Clearing earlier notifications makes the zero count below refer only to the message from
        // c.
        manager.cancelAll();
        signIn(c);
        send(a, "不提醒");
        signIn(a);
        TestApp.waitFor(() -> DBECMessageTools.getInstance().getLastMsg(c) != null);
        // Nothing signals a notification that is not posted, so the test waits a fixed 500 ms
        // after the message is stored and drains the main looper before counting.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, notifications.size());
    }

    /** Waits for a group call's answer; its code. */
    static int answer(java.util.function.Consumer<int[]> call) throws InterruptedException {
        // 0 means no answer yet, so the call must store a non-zero code; the SDK reports 200 on
        // success.
        final int[] code = {0};
        call.accept(code);
        TestApp.waitFor(() -> code[0] != 0);
        return code[0];
    }

    @Test
    public void groupNoticesOfInviteJoinQuitAndDismissAreKeptInTheGroupsChat() throws Exception {
        signIn(a);
        // the notice names the member once the app has fetched the name, which its first lookup asks for
        TestApp.waitFor(() -> !b.equals(IMPluginHelper.initNickName(RuntimeEnvironment.getApplication(), b)));
        String group = groupChat(b);
        // Waits for the invitation notice to reach the group's chat.
        TestApp.waitFor(() -> DBECMessageTools.getInstance().getLastMsg(group) != null);
        signIn(c);
        // c joins and b quits under their own sign-ins, so a receives both notices from the server
        // on signing back in.
        assertEquals(200, answer(code -> ECDevice.getECGroupManager().joinGroup(group, "",
                (error, id) -> code[0] = error.errorCode)));
        signIn(b);
        assertEquals(200, answer(code -> ECDevice.getECGroupManager().quitGroup(group,
                (error, id) -> code[0] = error.errorCode)));

        signIn(a);
        // Three notices in arrival order: a's own invitation, c's join and b's quit.
        TestApp.waitFor(() -> DBECMessageTools.getInstance().getListMsg(0, false, group).size() == 3);
        List<RXMessage> notices = DBECMessageTools.getInstance().getListMsg(0, false, group);
        // members by their names in the address book
        assertEquals("你邀请用户2加入了群聊", notices.get(0).getText());
        assertEquals(c + "加入了群聊", notices.get(1).getText());
        assertEquals(b + "退出了群聊", notices.get(2).getText());
        for (RXMessage notice : notices) {
            // Each notice's sender is the fixed id 10089 rather than a member, and its user data
            // carries the GroupNotice key.
            assertEquals("10089", notice.getForm());
            assertTrue(UserData.build(notice.getUserData()).containsKey("GroupNotice"));
        }
        assertTrue(DBECGroupTools.getInstance().isJoinGroup(group));

        // a created the group, so deleting it dismisses it; the stored group is then marked
        // dismissed and no longer joined.
        assertEquals(200, answer(code -> ECDevice.getECGroupManager().deleteGroup(group,
                (error, id) -> code[0] = error.errorCode)));
        TestApp.waitFor(() -> DBECGroupTools.getInstance().isGroupDismiss(group));
        assertFalse(DBECGroupTools.getInstance().isJoinGroup(group));
    }

    @Test
    public void aGroupJoinedByItsScannedCodeIsToldToTheJoinerAndTheMembers() throws Exception {
        signIn(a);
        // Waits until c's name is known, so the members' notice below can name c.
        TestApp.waitFor(() -> !c.equals(IMPluginHelper.initNickName(RuntimeEnvironment.getApplication(), c)));
        String group = groupChat(b);
        signIn(c);
        // Scanning the group's QR content starts ConfirmJoinGroupActivity, whose recorded intent
        // nextStarted returns to build the screen.
        CustomScannerActivityTest.scan(GroupQRUI.buildContent(group));
        ConfirmJoinGroupActivity confirm = Robolectric.buildActivity(ConfirmJoinGroupActivity.class,
                TestApp.nextStarted(ConfirmJoinGroupActivity.class)).setup().get();
        confirm.findViewById(com.yuntongxun.plugin.im.R.id.confirm_join_btn).performClick();
        TestApp.waitFor(() -> DBECMessageTools.getInstance().getLastMsg(group) != null);
        // The joiner's own notice differs from the one the members get, which names the joiner.
        assertEquals("群二维码邀请你加入了群聊", DBECMessageTools.getInstance().getLastMsg(group).getText());

        signIn(a);
        TestApp.waitFor(() -> DBECMessageTools.getInstance().getListMsg(0, false, group).size() == 2);
        assertEquals("群二维码邀请用户3加入了群聊", DBECMessageTools.getInstance().getLastMsg(group).getText());
    }

    @Test
    public void aMessageWithoutAddresseeFailsAndACalledBackOneIsReplacedAtItsReceiver() throws Exception {
        signIn(b);
        ECMessage lost = ECMessage.createECMessage(ECMessage.Type.TXT);
        lost.setBody(new ECTextMessageBody("没有收件人"));
        IMChattingHelper.getInstance().sendECMessage(lost);
        // With no addressee, the message is marked FAILED before the send call returns.
        assertEquals(ECMessage.MessageStatus.FAILED, lost.getMsgStatus());

        RXMessage sent = send(a, "发错了");
        signIn(a);
        // a signs in only to receive the message, so it is stored at a's end before b recalls it.
        TestApp.waitFor(() -> DBECMessageTools.getInstance().queryByMsgId(sent.getMsgId()) != null);
        signIn(b);
        // b recalls its own message, and its stored text becomes the own-recall notice.
        IMChattingHelper.getInstance().revokeMessage(DBECMessageTools.getInstance().queryByMsgId(sent.getMsgId()));
        TestApp.waitFor(() -> "你撤回了一条消息".equals(DBECMessageTools.getInstance().queryByMsgId(sent.getMsgId()).getText()));

        signIn(a);
        TestApp.waitFor(() -> "对方撤回了一条消息".equals(DBECMessageTools.getInstance().queryByMsgId(sent.getMsgId()).getText()));
        // a's copy is replaced under the same message id, and the conversation preview changes
        // with it.
        assertEquals("对方撤回了一条消息", DBRXConversationTools.getInstance().queryConversionBySessionId(b).getContent());
    }
}
