/*
 * Covers forwarding into chats through MsgRetransmitUI. Four cases are tested: text shared into
 * the app through PreStartActivity, a picture shared the same way, a sent text forwarded to two
 * single chats, and that text forwarded to a group chosen on a separate group list. Shared helpers
 * find the picker among the started activities, hand it the target accounts and press the preview
 * dialog's positive button. Each test then waits until each target's last message has SUCCESS
 * status and, for text, the expected body. setUp registers four accounts in one company and signs
 * in the first. tearDown signs out and stops the server.
 */
package com.yuntongxun.rongxin.lite.ui.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.plugin.common.ui.RongXinCompatActivity;
import com.yuntongxun.plugin.im.IMTestSupport;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.ui.chatting.ChattingActivity;
import com.yuntongxun.plugin.im.ui.chatting.ChattingActivityTest;
import com.yuntongxun.plugin.im.ui.chatting.helper.IMChattingHelper;
import com.yuntongxun.plugin.im.ui.group.model.DemoGroup;
import com.yuntongxun.rongxin.lite.R;
import com.yuntongxun.rongxin.lite.TestApp;
import com.yuntongxun.rongxin.lite.ui.PreStartActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import appserver.AppServer;

/**
 * Forwarding through the app's picker (MsgRetransmitUI, which ChattingImpl opens for the IM
 * plugin): text shared into the app, and a message sent on to two chats.
 */
@RunWith(RobolectricTestRunner.class)
public class ForwardTest {

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        server.users.addAccount("13800000041", "secret", "c1", "一号公司", "王十二");
        server.users.addAccount("13800000042", "secret", "c1", "一号公司", "冯十三");
        server.users.addAccount("13800000043", "secret", "c1", "一号公司", "陈十四");
        server.users.addAccount("13800000044", "secret", "c1", "一号公司", "褚十五");
        TestApp.signIn(server, "13800000041", "secret");
    }

    @After
    public void tearDown() throws Exception {
        TestApp.signOut();
        server.stop();
    }

    /** The picker the forward opened, its targets chosen and the preview confirmed. */
    public static void pickAndConfirm(String... targets) throws InterruptedException {
        MsgRetransmitUI picker = openPicker();
        // handle receives the picker and the account list, so targets are chosen without tapping
        // any rows.
        picker.handle(picker, Arrays.asList(targets));
        confirm();
    }

    private static MsgRetransmitUI openPicker() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // A one-element array lets the lambda keep the intent it pulled.
        final Intent[] started = new Intent[1];
        // Each poll takes the next started intent off the queue. Intents for other screens, and
        // intents with no component, are therefore discarded until the picker's intent appears.
        TestApp.waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null
                && started[0].getComponent() != null
                && MsgRetransmitUI.class.getName().equals(started[0].getComponent().getClassName()));
        return Robolectric.buildActivity(MsgRetransmitUI.class, started[0]).setup().get();
    }

    private static void confirm() {
        // Presses the preview's positive button. Idling the main looper then runs whatever the
        // click posted.
        ShadowDialog.getLatestDialog().findViewById(com.yuntongxun.plugin.common.R.id.rx_dialog_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitForText(String to, String text) throws InterruptedException {
        TestApp.waitFor(() -> {
            RXMessage last = DBECMessageTools.getInstance().getLastMsg(to);
            // Null means nothing has been stored yet. The body must match exactly, so a different
            // last message, or one not yet sent, keeps the wait going.
            return last != null && last.getMsgStatus() == ECMessage.MessageStatus.SUCCESS && text.equals(last.getText());
        });
    }

    @Test
    public void textSharedIntoTheAppIsForwardedToTheChosenChat() throws Exception {
        // The text travels as ClipData rather than EXTRA_TEXT. Building PreStartActivity with this
        // intent is what starts the picker.
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain");
        share.setClipData(ClipData.newPlainText("share", "周报已上传"));
        Robolectric.buildActivity(PreStartActivity.class, share).setup();
        pickAndConfirm("13800000042");
        waitForText("13800000042", "周报已上传");
    }

    @Test
    public void aPictureSharedIntoTheAppGoesAsAPicture() throws Exception {
        // Writes a real 40 by 30 JPEG at quality 90 into a temp file, so the shared URI points to
        // decodable image data.
        File picture = File.createTempFile("photo", ".jpg");
        picture.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/jpeg");
        // The ClipData label is empty. Only the file URI is used.
        share.setClipData(ClipData.newRawUri("", Uri.fromFile(picture)));
        Robolectric.buildActivity(PreStartActivity.class, share).setup();
        pickAndConfirm("13800000042");
        TestApp.waitFor(() -> {
            RXMessage last = DBECMessageTools.getInstance().getLastMsg("13800000042");
            return last != null && last.getMsgStatus() == ECMessage.MessageStatus.SUCCESS;
        });
        // The message type is checked instead of text, because an image message has no body to
        // compare.
        assertEquals(ECMessage.Type.IMAGE, DBECMessageTools.getInstance().getLastMsg("13800000042").getType());
    }

    /** A text sent to 冯十三, and 转发 chosen from its row's menu. */
    private static void forwardASentText() throws InterruptedException {
        // The text is sent and awaited first, so it is already in the chat when the chat is opened
        // and its first row is long-pressed.
        ECMessage sent = ECMessage.createECMessage(ECMessage.Type.TXT);
        sent.setTo("13800000042");
        sent.setBody(new ECTextMessageBody("下午三点开会"));
        IMChattingHelper.getInstance().sendECMessage(sent);
        waitForText("13800000042", "下午三点开会");
        ChattingActivity chat = ChattingActivityTest.openChat("13800000042", "冯十三");
        // Long-pressing the content area opens the row's menu dialog. List item 1 in that dialog
        // is the forward entry.
        ChattingActivityTest.rows(chat).getChildAt(0).findViewById(com.yuntongxun.plugin.im.R.id.chatting_content_area).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
    }

    @Test
    public void aSentMessageIsForwardedToTwoChats() throws Exception {
        forwardASentText();
        pickAndConfirm("13800000043", "13800000044");
        waitForText("13800000043", "下午三点开会");
        waitForText("13800000044", "下午三点开会");
    }

    @Test
    public void aSentMessageIsForwardedToAGroupPickedUnderChooseSeveralGroups() throws Exception {
        // The group with the other two accounts is created before the forward, so it is on the
        // group list when the picker opens.
        String group = IMTestSupport.groupChat("13800000043", "13800000044");
        forwardASentText();
        MsgRetransmitUI picker = openPicker();
        ListView list = (ListView) picker.findViewById(com.yuntongxun.plugin.rxcontacts.R.id.rx_select_list);
        // Header views come before the data rows. Each header is built fresh with getView and
        // matched by its label text, and every match is clicked.
        for (int i = 0; i < list.getHeaderViewsCount(); i++) {
            View header = list.getAdapter().getView(i, null, list);
            if ("选择多个群".equals(((TextView) header.findViewById(com.yuntongxun.plugin.rxcontacts.R.id.ytx_label_name)).getText().toString())) {
                header.performClick();
            }
        }
        // The header starts the group list for a result. resolveActivity confirms that the intent
        // names an activity registered in the manifest.
        ShadowActivity.IntentForResult open = shadowOf(picker).getNextStartedActivityForResult();
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(open.intent, 0));
        // The group screen's class is read from the intent's component and built directly with
        // that intent.
        Activity groups = Robolectric.buildActivity(Class.forName(open.intent.getComponent().getClassName())
                .asSubclass(Activity.class), open.intent).setup().get();
        ListView rows = (ListView) groups.findViewById(com.yuntongxun.plugin.im.R.id.group_list_lv);
        int row = 0;
        // Scans the rows until one carries the new group's id.
        while (!group.equals(((DemoGroup) rows.getAdapter().getItem(row)).getGroupId())) {
            row++;
        }
        rows.performItemClick(null, row, row);
        ((RongXinCompatActivity) groups).getToolBar().getMenu().performIdentifierAction(1, 0);
        // Hands the group screen's result back to the picker as an activity result. Idling then
        // runs what the picker posts in response.
        shadowOf(picker).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(groups).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // Menu item 1 on the picker's toolbar moves the selection on to the preview, which
        // confirm() then accepts.
        picker.getToolBar().getMenu().performIdentifierAction(1, 0);
        confirm();
        waitForText(group, "下午三点开会");
    }
}
