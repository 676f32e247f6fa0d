package com.yuntongxun.wbss.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.SDKCoreHelper;
import com.yuntongxun.plugin.im.manager.OnFilterWbssMessageListener;
import com.yuntongxun.plugin.im.ui.chatting.helper.MessageFilter;
import com.yuntongxun.rongxin.lite.TestApp;
import com.yuntongxun.rongxin.lite.impl.WbssImpl;
import com.yuntongxun.wbss.R;
import com.yuntongxun.wbss.utils.WbssConfiguration;
import com.yuntongxun.wbss.utils.WbssManagerUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import appserver.AppServer;

/**
 * The whiteboard opened from a chat with one member, over the board engine's stand-in: the room
 * is made, a page turned, the member invited, and the board left.
 */
@RunWith(RobolectricTestRunner.class)
public class WbssTest {

    private static int sRun;

    private AppServer server;
    private String me;
    private String member;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        sRun++;
        me = "1380000" + String.format("%03d", sRun) + "1";
        member = "1380000" + String.format("%03d", sRun) + "2";
        server.users.addAccount(me, "pw", "c1", "一号公司", "甲");
        server.users.addAccount(member, "pw", "c1", "一号公司", "乙");
    }

    @After
    public void tearDown() throws Exception {
        MessageFilter.getInstance().setOnFilterWbssMessageListener(WbssImpl.getInstance());
        CustomWbssManager.getInstance().release();
        signOut();
        server.stop();
    }

    private static void signOut() throws InterruptedException {
        if (SDKCoreHelper.isConnected()) {
            SDKCoreHelper.logout();
            TestApp.waitFor(() -> !SDKCoreHelper.isConnected());
        }
    }

    private static ImageButton navigation(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                return (ImageButton) toolbar.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void aBoardOpenedFromAChatTurnsAPageInvitesTheMemberAndIsLeft() throws Exception {
        TestApp.signIn(server, me, "pw");
        // What the chat's whiteboard entry does for the chosen member.
        WbssConfiguration configuration = new WbssConfiguration.Builder(RongXinApplicationContext.getContext())
                .userId(AppMgr.getUserId()).serverUrl(CustomWbssManager.getServerAddress())
                .appKey(RXConfig.WBSS_APP_ID).appPsd(CustomWbssManager.getInstance().getPassword())
                .timeOut(15).docBackgroundColor(Color.WHITE).toClass(NoneWbssActivity.class).build();
        WbssManagerUtil.getInstance().init(configuration);
        CustomWbssManager.getInstance().addInviteWbssMember(new String[]{member});
        CustomWbssManager.getInstance().createWbssRoom();

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NoneWbssActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<NoneWbssActivity> controller = Robolectric.buildActivity(NoneWbssActivity.class, started).setup();
        NoneWbssActivity board = controller.get();
        TestApp.waitFor(() -> CustomWbssManager.getInstance().getRoomId() > 0);
        int room = CustomWbssManager.getInstance().getRoomId();
        assertEquals(1, CustomWbssManager.getInstance().getCurrentShareState());
        TextView page = (TextView) board.findViewById(R.id.tv_page_index);
        assertEquals("1/10", page.getText().toString());

        board.findViewById(R.id.btn_page_next).performClick();
        TestApp.waitFor(() -> "2/10".equals(page.getText().toString()));

        ImageButton back = navigation(board.getToolBar());
        assertNotNull(back);
        back.performClick();
        TestApp.waitFor(board::isFinishing);
        controller.pause().stop().destroy();
        assertEquals(-1, CustomWbssManager.getInstance().getRoomId());
        assertEquals(0, CustomWbssManager.getInstance().getCurrentShareState());

        // The member finds the invitation to that room when signing in.
        signOut();
        final List<String> invitations = new ArrayList<>();
        MessageFilter.getInstance().setOnFilterWbssMessageListener(new OnFilterWbssMessageListener() {
            @Override
            public void onStartWbss(String userData) {
                invitations.add(userData);
            }

            @Override
            public void onHideWbss(String userData) {
            }
        });
        TestApp.signIn(server, member, "pw");
        TestApp.waitFor(() -> !invitations.isEmpty());
        assertTrue(invitations.get(0).contains("\"roomId\":\"" + room + "\""));
    }
}
