/*
 * Drives the chat screen from start to finish: the two texts sent with send(b, ...) are picked in
 * the conversation, forwarded together through the forward picker, and read back on the receiving
 * side. The first half works signed in as a. It waits until getLastMsg(c) reaches SUCCESS with
 * type MultiMsg. The second half signs in as c, clicks the merged row and follows the Intent it
 * starts into MultiMessageInfoActivity, whose list must show both texts in send order. Sends and
 * loads finish asynchronously, so each check polls through TestApp.waitFor.
 */
package com.yuntongxun.plugin.im.ui.multi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.im.IMTestSupport;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.ui.chatting.ChattingActivity;
import com.yuntongxun.plugin.im.ui.chatting.ChattingActivityTest;
import com.yuntongxun.rongxin.lite.TestApp;
import com.yuntongxun.rongxin.lite.ui.transfer.ForwardTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MultiMessageInfoActivityTest extends IMTestSupport {

    @Test
    public void twoMessagesChosenInTheChatGoMergedAndTheReceiverOpensBoth() throws Exception {
        // Set through Robolectric's shadow before anything else, so every later step sees external
        // storage as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        signIn(a);
        send(b, "方案已发");
        send(b, "下午三点开会");
        ChattingActivity chat = ChattingActivityTest.openChat(b, "用户2");
        // A long press on row 0 brings up the row menu handled by chooseFromMenu. The plain click
        // on row 1 that follows adds that row, so two rows are chosen before the forward button is
        // pressed.
        ChattingActivityTest.rows(chat).getChildAt(0).findViewById(R.id.chatting_content_area).performLongClick();
        chooseFromMenu(-1);
        ChattingActivityTest.rows(chat).getChildAt(1).findViewById(R.id.chatting_content_area).performClick();
        chat.findViewById(R.id.chatting_forward_btn).performClick();
        chooseFromMenu(1);
        ForwardTest.pickAndConfirm(c);
        // The type check below reads this same row, so it runs only once the stored message has
        // left the sending state and reached SUCCESS.
        TestApp.waitFor(() -> {
            RXMessage last = DBECMessageTools.getInstance().getLastMsg(c);
            return last != null && last.getMsgStatus() == ECMessage.MessageStatus.SUCCESS;
        });
        assertEquals(UserData.messagType.MultiMsg, DBECMessageTools.getInstance().getLastMsg(c).getMessageType());

        // After switching sessions, the chat with a is opened only once a message from it has been
        // stored; opening it earlier would show an empty list.
        signIn(c);
        TestApp.waitFor(() -> DBECMessageTools.getInstance().getLastMsg(a) != null);
        ChattingActivity received = ChattingActivityTest.openChat(a, "用户1");
        ListView list = ChattingActivityTest.rows(received);
        // Row 0 is the merged message, and its title view must be filled before it is clicked.
        assertEquals("聊天记录", ((TextView) list.getChildAt(0).findViewById(R.id.chatting_multi_title_tv)).getText().toString());
        list.getChildAt(0).findViewById(R.id.chatting_content_area).performClick();

        // Under Robolectric a click records the started Intent instead of launching it, so the
        // Intent is taken from the shadow and built by hand, with whatever extras the row put on
        // it.
        Intent next = shadowOf(received).getNextStartedActivity();
        assertEquals(MultiMessageInfoActivity.class.getName(), next.getComponent().getClassName());
        MultiMessageInfoActivity info = Robolectric.buildActivity(MultiMessageInfoActivity.class, next).setup().get();
        RecyclerView shown = (RecyclerView) info.findViewById(R.id.multi_recycler_view);
        // The adapter fills asynchronously; both items must be there before layout, or getChildAt
        // would return null.
        TestApp.waitFor(() -> shown.getAdapter().getItemCount() == 2);
        // A RecyclerView creates no child views until it is measured and laid out. Specs of 0 are
        // UNSPECIFIED, and the 480x800 box gives it room for both rows.
        shown.measure(0, 0);
        shown.layout(0, 0, 480, 800);
        assertEquals("方案已发", ((TextView) shown.getChildAt(0).findViewById(R.id.multi_content_tv)).getText().toString());
        assertEquals("下午三点开会", ((TextView) shown.getChildAt(1).findViewById(R.id.multi_content_tv)).getText().toString());
    }
}
