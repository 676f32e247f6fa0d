/*
 * Exercises the launcher's search screen over three kinds of result: a colleague from the
 * downloaded directory, a group created with that colleague, and a text sent into the group that
 * names them. Once that data exists, the query is typed and submitted with the Enter key. The
 * result list is then measured and laid out by hand, and its rows are flattened into text for the
 * assertions. The group's row must open its chat. Last, a query for an unknown name, submitted
 * through the keyboard's search action, must show the empty view.
 */
package com.yuntongxun.rongxin.lite.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.im.manager.OnCreateGroupStateListener;
import com.yuntongxun.plugin.im.ui.chatting.helper.IMChattingHelper;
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

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class SearchUITest {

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
    public void theSearchBarFindsAContactAGroupAndAMessageAndOpensTheGroup() throws Exception {
        // The contacts tab downloads the company's directory.
        LauncherUI launcher = Robolectric.buildActivity(LauncherUI.class).setup().get();
        launcher.ctrlViewTab(1);
        TestApp.waitFor(() -> DBRXEmployeeTools.getInstance().queryEmployeeByAccount("18600000002") != null);
        // A one-slot array that the listener callbacks write and waitFor polls. onFailed writes
        // "failed", so the wait also ends when group creation fails.
        final String[] group = new String[1];
        IMPluginManager.getManager().startGroupChat(RongXinApplicationContext.getContext(), Collections.singletonList("18600000002"),
                new OnCreateGroupStateListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onCompleted(String groupId) {
                        group[0] = groupId;
                    }

                    @Override
                    public void onFailed(int ecError) {
                        group[0] = "failed";
                    }
                });
        TestApp.waitFor(() -> group[0] != null);
        // A text that names the colleague is sent into the new group, so the chat-history section
        // has a match.
        ECMessage msg = ECMessage.createECMessage(ECMessage.Type.TXT);
        msg.setTo(group[0]);
        msg.setBody(new ECTextMessageBody("请李娜看一下报告"));
        IMChattingHelper.getInstance().sendECMessage(msg);
        // Waits until the group's last message reaches SUCCESS status before the search runs.
        TestApp.waitFor(() -> DBECMessageTools.getInstance().getLastMsg(group[0]).getMsgStatus() == ECMessage.MessageStatus.SUCCESS);

        launcher.findViewById(R.id.launcher_search).performClick();
        Intent open = shadowOf(launcher).getNextStartedActivity();
        SearchUI search = Robolectric.buildActivity(SearchUI.class, open).setup().get();
        // Lets one second of main-looper time pass, so anything the screen posts with a delay when
        // it opens has run before typing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        EditText input = (EditText) search.findViewById(R.id.input_search_et);
        input.setText("李娜");
        // A full key press, down then up, as a hardware Enter key delivers it.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));

        RecyclerView list = (RecyclerView) search.findViewById(R.id.recyclerView);
        // RecyclerView creates child views only for rows it lays out. Measuring and laying out a
        // 1080 by 4000 box gives the rows room to become children that can be read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> rows = new ArrayList<>();
        // Result rows have name_tv and description_tv and become "name|description". Section
        // header rows have no name_tv, so they are read as a TextView and give only their title.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = (TextView) row.findViewById(R.id.name_tv);
            rows.add(name != null ? name.getText() + "|" + ((TextView) row.findViewById(R.id.description_tv)).getText()
                    : ((TextView) row).getText().toString());
        }
        assertEquals(View.VISIBLE, list.getVisibility());
        // The three section titles must all appear.
        assertTrue(rows.toString(), rows.contains("联系人") && rows.contains("群组") && rows.contains("聊天记录"));
        // a colleague, the group by its members' names, the conversation by its message
        assertTrue(rows.toString(), rows.get(rows.indexOf("联系人") + 1).startsWith("李娜|"));
        assertTrue(rows.toString(), rows.get(rows.indexOf("群组") + 1).startsWith("示例用户、李娜|"));
        assertTrue(rows.toString(), rows.get(rows.indexOf("聊天记录") + 1).startsWith("示例用户、李娜|"));

        // The group's row opens its chat.
        list.getChildAt(rows.indexOf("群组") + 1).performClick();
        Intent chat = shadowOf(search).getNextStartedActivity();
        assertEquals(group[0], chat.getStringExtra("recipients"));

        // The keyboard's search key, an action with no key event, searches too.
        input.setText("无此人");
        // onEditorAction with IME_ACTION_SEARCH reaches the editor-action listener without any key
        // event.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // An unmatched query must end with the empty-view text shown.
        TestApp.waitFor(() -> search.findViewById(R.id.ytx_empty_tv).getVisibility() == View.VISIBLE);
    }
}
