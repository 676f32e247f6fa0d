/*
 * Checks that the chat's person-card panel sends a colleague's card and that the receiving account
 * sees it. First, the main screen's contacts tab loads the directory. Then the chat's panel grid
 * opens CardSelectContactsActivity, a department and a colleague are picked, and the send is
 * confirmed in a popup. The sent message is awaited until it has SUCCESS status. The test then
 * signs in as the recipient, waits for the card to arrive and reads its row text in the chat.
 */
package com.yuntongxun.rongxin.lite.ui.personcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.ui.chatting.ChattingActivity;
import com.yuntongxun.plugin.im.ui.chatting.ChattingActivityTest;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXEmployeeTools;
import com.yuntongxun.rongxin.lite.R;
import com.yuntongxun.rongxin.lite.TestApp;
import com.yuntongxun.rongxin.lite.group.GroupTest;
import com.yuntongxun.rongxin.lite.ui.LauncherUI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class CardSelectContactsActivityTest {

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

    /**
     * Opens a chat with the given account through the recipients extra. setup() runs it to the
     * resumed state so its views exist.
     */
    private static ChattingActivity chat(String with) {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ChattingActivity.class).putExtra("recipients", with);
        return Robolectric.buildActivity(ChattingActivity.class, open).setup().get();
    }

    @Test
    public void aColleagueTappedFromTheChatsCardPanelIsSentAsACardTheOtherAccountReads() throws Exception {
        // The main screen sets up the chat's panels; its contacts tab downloads the directory.
        LauncherUI launcher = Robolectric.buildActivity(LauncherUI.class).setup().get();
        // Tab index 1 is the contacts tab. The wait on one known account shows that the directory
        // has been stored before the picker needs it.
        launcher.ctrlViewTab(1);
        TestApp.waitFor(() -> DBRXEmployeeTools.getInstance().queryEmployeeByAccount("18600000001") != null);
        ChattingActivity screen = chat("18600000003");
        GridView panels = (GridView) screen.findViewById(com.yuntongxun.plugin.im.R.id.chatting_panel_gv);
        // Panels are matched by comparing each adapter map's title entry with the app's
        // person-card string. A position is never assumed, and each matching panel is clicked.
        for (int i = 0; i < panels.getAdapter().getCount(); i++) {
            if (launcher.getString(R.string.app_panel_personcard).equals(((Map<?, ?>) panels.getAdapter().getItem(i)).get("title"))) {
                panels.performItemClick(null, i, i);
            }
        }
        CardSelectContactsActivity picker = Robolectric.buildActivity(CardSelectContactsActivity.class,
                TestApp.nextStarted(CardSelectContactsActivity.class)).setup().get();
        // 研发部 → 张伟, and the confirmation's send.
        GroupTest.pickInDirectory(picker, "研发部", "张伟");
        // The confirmation is a popup window, not a dialog, so it is found through the
        // application's latest popup, where its first button sends the card.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.confirm_dialog_btn1).performClick();
        // Waits until the newest message to the recipient has SUCCESS status. A null result keeps
        // the wait going.
        TestApp.waitFor(() -> {
            RXMessage sent = DBECMessageTools.getInstance().getLastMsg("18600000003");
            return sent != null && sent.getMsgStatus() == ECMessage.MessageStatus.SUCCESS;
        });

        // From here on, lookups run as the recipient account and are keyed by the sender's
        // account.
        TestApp.signIn(server, "18600000003", "123456");
        TestApp.waitFor(() -> DBECMessageTools.getInstance().getLastMsg("13800000000") != null);
        RXMessage card = DBECMessageTools.getInstance().getLastMsg("13800000000");
        // The card's user data must name the colleague's account. If it doesn't, the failure
        // message prints the data.
        assertTrue(card.getUserData(), card.getUserData().contains("18600000001"));
        ListView rows = ChattingActivityTest.rows(chat("13800000000"));
        // The newest message is the last child of the chat's laid-out list.
        TextView text = (TextView) rows.getChildAt(rows.getChildCount() - 1).findViewById(com.yuntongxun.plugin.im.R.id.chatting_content_itv);
        assertEquals("[个人名片]张伟", text.getText().toString());
    }
}
