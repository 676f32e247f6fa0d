/*
 * Drives ChattingActivity under Robolectric against the server through six scenarios. They cover
 * sending a text from the input box, recalling it from the long-press menu, resending a failed
 * text through its state mark, the hidden footer after removal from a group, opening a received
 * red packet and downloading a received file. Where a message is received, the sender signs in and
 * sends first, then the receiver signs in and waits until the message is in the local store before
 * opening the chat. sendText types into the input, taps send, waits for the stored status to reach
 * SUCCESS and then returns the laid-out list.
 */
package com.yuntongxun.plugin.im.ui.chatting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.plugin.im.IMTestSupport;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.ui.chatting.helper.IMChattingHelper;
import com.yuntongxun.rongxin.lite.TestApp;
import com.yuntongxun.rongxin.lite.impl.RedPacketImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChattingActivityTest extends IMTestSupport {

    /**
     * setup() takes the activity through create, start, resume and visible, so its views exist on
     * return; recipients carries the peer account and contact_user the shown name.
     */
    public static ChattingActivity openChat(String recipients, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChattingActivity.class)
                .putExtra("recipients", recipients).putExtra("contact_user", name).putExtra("is_file_transfer", false);
        return Robolectric.buildActivity(ChattingActivity.class, intent).setup().get();
    }

    /** Lays the list out so that its rows exist. */
    public static ListView rows(ChattingActivity chat) {
        ListView list = (ListView) chat.findViewById(R.id.chatting_history_lv);
        // measure(0, 0) passes unspecified specs, and the fixed 480 by 800 layout then makes the
        // list create child views for the rows that fit, so getChildAt(0) is the first message.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list;
    }

    private ListView sendText(ChattingActivity chat, final String to, String text) throws InterruptedException {
        ((EditText) chat.findViewById(R.id.chatting_content_et)).setText(text);
        chat.findViewById(R.id.chatting_send_btn).performClick();
        // The send is asynchronous, so the list is laid out only after the stored last message to
        // the peer reports SUCCESS and the row can show the sent state.
        TestApp.waitFor(() -> DBECMessageTools.getInstance().getLastMsg(to).getMsgStatus() == ECMessage.MessageStatus.SUCCESS);
        return rows(chat);
    }

    @Test
    public void aSentTextIsListedInTheChatAndStored() throws Exception {
        signIn(a);
        ChattingActivity chat = openChat(b, "用户2");
        ListView list = sendText(chat, b, "下午开会");

        // One stored message and one adapter row show the text was neither dropped nor duplicated;
        // the empty input afterwards shows the box is cleared on sending.
        List<RXMessage> stored = DBECMessageTools.getInstance().getListMsg(0, false, b);
        assertEquals(1, stored.size());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("下午开会", ((TextView) list.getChildAt(0).findViewById(R.id.chatting_content_itv)).getText().toString());
        assertEquals("", ((EditText) chat.findViewById(R.id.chatting_content_et)).getText().toString());
    }

    @Test
    public void aFreshSentTextCanBeCalledBackFromItsMenu() throws Exception {
        signIn(a);
        ChattingActivity chat = openChat(b, "用户2");
        final ListView list = sendText(chat, b, "发错了");

        list.getChildAt(0).findViewById(R.id.chatting_content_area).performLongClick();
        ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // A fresh own text offers five menu rows with the recall entry at position 3; that index
        // is passed as both position and id.
        assertEquals(5, menu.getAdapter().getCount());
        assertEquals("撤回", menu.getAdapter().getItem(3).toString());
        menu.performItemClick(null, 3, 3);

        // Both the stored last message and the first row must come to show the recall notice.
        TestApp.waitFor(() -> "你撤回了一条消息".equals(DBECMessageTools.getInstance().getLastMsg(b).getText()));
        TestApp.waitFor(() -> "你撤回了一条消息".equals(((TextView) rows(chat).getChildAt(0)
                .findViewById(R.id.chatting_content_itv)).getText().toString()));
    }

    @Test
    public void aTextThatFailedShowsSoAndItsMarkSendsItAgain() throws Exception {
        signIn(a);
        ChattingActivity chat = openChat(b, "用户2");
        // Signing out with the chat still open makes the next send fail, which is what puts the
        // state mark on the row.
        TestApp.signOut();
        ((EditText) chat.findViewById(R.id.chatting_content_et)).setText("在吗");
        chat.findViewById(R.id.chatting_send_btn).performClick();
        TestApp.waitFor(() -> DBECMessageTools.getInstance().getLastMsg(b).getMsgStatus() == ECMessage.MessageStatus.FAILED);
        TestApp.waitFor(() -> rows(chat).getChildAt(0).findViewById(R.id.chatting_state_iv).getVisibility() == View.VISIBLE);

        // Signing back in before tapping the mark lets the resend succeed; one stored message
        // afterwards shows the resend reused the failed message instead of storing a second one.
        signIn(a);
        rows(chat).getChildAt(0).findViewById(R.id.chatting_state_iv).performClick();
        TestApp.waitFor(() -> DBECMessageTools.getInstance().getLastMsg(b).getMsgStatus() == ECMessage.MessageStatus.SUCCESS);
        TestApp.waitFor(() -> rows(chat).getChildAt(0).findViewById(R.id.chatting_state_iv).getVisibility() == View.GONE);
        assertEquals(1, DBECMessageTools.getInstance().getListMsg(0, false, b).size());
    }

    /** Removed from a group by its owner, my chat with it, opened from the messages tab, takes no new message and says why. */
    @Test
    public void removedFromAGroupMyChatWithItTakesNoNewMessage() throws Exception {
        signIn(a);
        // named after the accounts, which the directory does not know yet
        String group = groupChat(b, c);
        int[] removed = {0};
        // a, as creator, removes b; the callback stores the SDK's error code, and the wait expects
        // 200 for success.
        ECDevice.getECGroupManager().deleteGroupMember(group, b, (error, groupId, member) -> removed[0] = error.errorCode);
        TestApp.waitFor(() -> removed[0] == 200);
        signIn(b);

        // The chat is built from the intent TestApp.openMessagesRow gives for the group's row,
        // with the row's name made of the two account ids joined by 、.
        ChattingActivity chat = Robolectric.buildActivity(ChattingActivity.class, TestApp.openMessagesRow(group, a + "、" + b)).setup().get();
        ArrayList<View> why = new ArrayList<>();
        // findViewsWithText appends to the list on every try, so it may hold several matches; only
        // the first must be shown.
        TestApp.waitFor(() -> {
            chat.getWindow().getDecorView().findViewsWithText(why, "你已被移出该群", View.FIND_VIEWS_WITH_TEXT);
            return !why.isEmpty() && why.get(0).isShown();
        });
        // The footer holding the input is gone, so no new message can be typed.
        assertEquals(View.GONE, chat.findViewById(R.id.chatting_footer_ll).getVisibility());
    }

    @Test
    public void aReceivedRedPacketIsOpenedFromItsRowAndRefusedAsUnpaid() throws Exception {
        signIn(b);
        // b sends a red packet message to a built from the greeting and the packet id in these
        // extras.
        Intent packet = new Intent().putExtra("money_greeting", "恭喜发财").putExtra("ID", "rp-1");
        RedPacketImpl.getInstance().onIMSendRedPacketMessage(RuntimeEnvironment.getApplication(), packet, a, null);
        TestApp.waitFor(() -> DBECMessageTools.getInstance().getLastMsg(a).getMsgStatus() == ECMessage.MessageStatus.SUCCESS);
        signIn(a);
        TestApp.waitFor(() -> DBECMessageTools.getInstance().getLastMsg(b) != null);

        View row = rows(openChat(b, "用户2")).getChildAt(0);
        // The row text is the greeting behind the red packet tag.
        assertEquals("[红包]恭喜发财", ((TextView) row.findViewById(R.id.chatting_content_itv)).getText().toString());
        row.findViewById(R.id.chatting_content_area).performClick();
        // The toast is posted to the main looper, which is idled before the latest toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("红包服务不可用，未支付", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aReceivedFileShowsItsNameAndIsDownloadedWhenItsRowIsTappedAndKeptWithIt() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        signIn(b);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "周报.txt");
        // The content is written as UTF-8 so its byte length can be compared with the downloaded
        // file.
        Files.write(file.toPath(), "本周完成".getBytes(StandardCharsets.UTF_8));
        ECMessage msg = ECMessage.createECMessage(ECMessage.Type.FILE);
        msg.setTo(a);
        ECFileMessageBody body = new ECFileMessageBody();
        body.setFileName(file.getName());
        body.setLocalUrl(file.getAbsolutePath());
        msg.setBody(body);
        IMChattingHelper.getInstance().sendECMessage(msg);
        TestApp.waitFor(() -> DBECMessageTools.getInstance().getLastMsg(a).getMsgStatus() == ECMessage.MessageStatus.SUCCESS);
        signIn(a);
        TestApp.waitFor(() -> DBECMessageTools.getInstance().getLastMsg(b) != null);

        View row = rows(openChat(b, "用户2")).getChildAt(0);
        assertEquals("[文件]周报.txt", ((TextView) row.findViewById(R.id.chatting_content_itv)).getText().toString());
        row.findViewById(R.id.chatting_content_area).performClick();
        // Tapping the row starts the download; the stored message gains a local path, and the file
        // reaching the original byte count marks the end of the write.
        TestApp.waitFor(() -> ((ECFileMessageBody) DBECMessageTools.getInstance().getLastMsg(b).getBody()).getLocalUrl() != null);
        File kept = new File(((ECFileMessageBody) DBECMessageTools.getInstance().getLastMsg(b).getBody()).getLocalUrl());
        TestApp.waitFor(() -> kept.length() == "本周完成".getBytes(StandardCharsets.UTF_8).length);
        assertEquals("本周完成", new String(Files.readAllBytes(kept.toPath()), StandardCharsets.UTF_8));
        // After the main looper is idled, the last check only rules out the missing-file toast.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals("文件不存在", ShadowToast.getTextOfLatestToast());
    }
}
