package com.yuntongxun.plugin.im.ui.chatting;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.rongxin.lite.TestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class ChattingActivityTest {

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        server.users.addAccount("13800000011", "secret", "c1", "一号公司", "张三");
        server.users.addAccount("13800000012", "secret", "c1", "一号公司", "李四");
        TestApp.signIn(server, "13800000011", "secret");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static ChattingActivity openChat(String recipients, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChattingActivity.class)
                .putExtra("recipients", recipients).putExtra("contact_user", name).putExtra("is_file_transfer", false);
        return Robolectric.buildActivity(ChattingActivity.class, intent).setup().get();
    }

    @Test
    public void aSentTextIsListedInTheChatAndStored() throws Exception {
        ChattingActivity chat = openChat("13800000012", "李四");
        ((EditText) chat.findViewById(R.id.chatting_content_et)).setText("下午开会");
        chat.findViewById(R.id.chatting_send_btn).performClick();

        ListView list = (ListView) chat.findViewById(R.id.chatting_history_lv);
        TestApp.waitFor(() -> {
            List<RXMessage> stored = DBECMessageTools.getInstance().getListMsg(0, false, "13800000012");
            return stored.size() == 1 && stored.get(0).getMsgStatus() == ECMessage.MessageStatus.SUCCESS;
        });
        assertEquals(1, list.getAdapter().getCount());
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        TextView text = (TextView) list.getChildAt(0).findViewById(R.id.chatting_content_itv);
        assertEquals("下午开会", text.getText().toString());
        assertEquals("", ((EditText) chat.findViewById(R.id.chatting_content_et)).getText().toString());
    }
}
