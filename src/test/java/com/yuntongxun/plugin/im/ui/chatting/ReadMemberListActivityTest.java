/*
 * Checks that ReadMemberListActivity splits a group message's members into unread and read tabs. a
 * makes a group with b and c and sends a text. b signs in, waits for the message and sets then
 * clears the chat session, which reports the read to the server. a then opens the screen with the
 * stored message. The list starts on the unread tab showing c; the second tab shows b, and both
 * tab titles count one.
 */
package com.yuntongxun.plugin.im.ui.chatting;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.ListView;

import com.yuntongxun.ecsdk.core.jni.IMNativeInterface;
import com.yuntongxun.plugin.im.IMTestSupport;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.net.model.GetMessageReadStatusRequest;
import com.yuntongxun.plugin.im.ui.chatting.helper.IMChattingHelper;
import com.yuntongxun.rongxin.lite.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReadMemberListActivityTest extends IMTestSupport {

    private static String firstAccount(ListView list) {
        // The adapter's items are the read-status request's result beans; the first one's account
        // names the single member listed.
        return ((GetMessageReadStatusRequest.ResultBean) list.getAdapter().getItem(0)).getUseracc();
    }

    @Test
    public void theSenderSeesWhoOfTheGroupHasReadItsMessage() throws Exception {
        signIn(a);
        String group = groupChat(b, c);
        RXMessage sent = send(group, "开会了");
        signIn(b);
        TestApp.waitFor(() -> DBECMessageTools.getInstance().queryByMsgId(sent.getMsgId()) != null);
        // b opens the chat.
        IMChattingHelper.getInstance().setChattingSession(group);
        // Setting and then clearing the session marks the message read; the wait on readersOf
        // shows the report reached the server before a signs back in.
        IMChattingHelper.getInstance().setChattingSession(null);
        TestApp.waitFor(() -> IMNativeInterface.readersOf(sent.getMsgId()).containsKey(b));

        signIn(a);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReadMemberListActivity.class);
        intent.putExtra("msg", DBECMessageTools.getInstance().queryByMsgId(sent.getMsgId()));
        ReadMemberListActivity screen = Robolectric.buildActivity(ReadMemberListActivity.class, intent).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.listview);
        TabLayout tabs = (TabLayout) screen.findViewById(R.id.tabs);
        TestApp.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(c, firstAccount(list));

        tabs.getTabAt(1).select();
        TestApp.waitFor(() -> list.getAdapter().getCount() == 1 && b.equals(firstAccount(list)));
        assertEquals("已读(1)", tabs.getTabAt(1).getText().toString());
        assertEquals("未读(1)", tabs.getTabAt(0).getText().toString());
    }
}
