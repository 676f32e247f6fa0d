package com.yuntongxun.wbss.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.graphics.Color;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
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
    private ActivityController<NoneWbssActivity> opened;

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
        if (opened != null && !opened.get().isDestroyed()) {
            opened.pause().stop().destroy();
        }
        MessageFilter.getInstance().setOnFilterWbssMessageListener(WbssImpl.getInstance());
        CustomWbssManager.getInstance().release();
        TestApp.signOut();
        server.stop();
    }

    private static ImageButton navigation(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                return (ImageButton) toolbar.getChildAt(i);
            }
        }
        return null;
    }

    /** Signs in and sets the board up as the chat's whiteboard entry does. */
    private void configure() throws InterruptedException {
        TestApp.signIn(server, me, "pw");
        WbssConfiguration configuration = new WbssConfiguration.Builder(RongXinApplicationContext.getContext())
                .userId(AppMgr.getUserId()).serverUrl(CustomWbssManager.getServerAddress())
                .appKey(RXConfig.WBSS_APP_ID).appPsd(CustomWbssManager.getInstance().getPassword())
                .timeOut(15).docBackgroundColor(Color.WHITE).toClass(NoneWbssActivity.class).build();
        WbssManagerUtil.getInstance().init(configuration);
    }

    /** The board screen the manager started. */
    private ActivityController<NoneWbssActivity> openBoard() {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NoneWbssActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<NoneWbssActivity> controller = Robolectric.buildActivity(NoneWbssActivity.class, started).setup();
        opened = controller;
        return controller;
    }

    @Test
    public void aBoardOpenedFromAChatTurnsAPageInvitesTheMemberAndIsLeft() throws Exception {
        configure();
        CustomWbssManager.getInstance().addInviteWbssMember(new String[]{member});
        CustomWbssManager.getInstance().createWbssRoom();

        ActivityController<NoneWbssActivity> controller = openBoard();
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
        opened = null;
        assertEquals(-1, CustomWbssManager.getInstance().getRoomId());
        assertEquals(0, CustomWbssManager.getInstance().getCurrentShareState());

        // The member finds the invitation to that room when signing in.
        TestApp.signOut();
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

    @Test
    public void anInvitationToARoomNoLongerThereClosesTheBoardWithTheError() throws Exception {
        configure();
        CustomWbssManager.getInstance().setCanStartWbss(true);
        CustomWbssManager.getInstance().joinRoom(424242, "123456");

        NoneWbssActivity board = openBoard().get();
        TestApp.waitFor(board::isFinishing);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("368100"));
    }

    @Test
    public void undoAndRedoTakeBackAndBringBackAStroke() throws Exception {
        configure();
        CustomWbssManager.getInstance().createWbssRoom();
        NoneWbssActivity board = openBoard().get();
        TestApp.waitFor(() -> CustomWbssManager.getInstance().getRoomId() > 0);

        board.findViewById(R.id.btn_undo).performClick();
        TestApp.waitFor(() -> "没有可撤销的内容".equals(ShadowToast.getTextOfLatestToast()));
        View window = ((ViewGroup) board.findViewById(R.id.glsurfaceview)).getChildAt(0);
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 50, 50, 0));
        ShadowToast.reset();
        board.findViewById(R.id.btn_undo).performClick();
        board.findViewById(R.id.btn_redo).performClick();
        board.findViewById(R.id.btn_redo).performClick();
        TestApp.waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("没有可恢复的内容", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUploadedDocumentIsListedAndShownOnTheBoard() throws Exception {
        configure();
        CustomWbssManager.getInstance().createWbssRoom();
        NoneWbssActivity board = openBoard().get();
        TestApp.waitFor(() -> CustomWbssManager.getInstance().getRoomId() > 0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File pdf = new File(RuntimeEnvironment.getApplication().getCacheDir(), "方案.pdf");
        new FileOutputStream(pdf).close();

        View documents = ((ViewGroup) ((ViewGroup) board.findViewById(R.id.hsm_bottombar)).getChildAt(0)).getChildAt(3);
        documents.performClick();
        board.findViewById(R.id.ll_type_doc).performClick();
        board.findViewById(R.id.tv_upload).performClick();
        Intent chooser = shadowOf(board).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(board).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
        TestApp.waitFor(() -> "文档转换成功".equals(ShadowToast.getTextOfLatestToast()));

        documents.performClick();
        ListView list = (ListView) board.findViewById(R.id.lv_doc);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        TextView page = (TextView) board.findViewById(R.id.tv_page_index);
        TestApp.waitFor(() -> "1/1".equals(page.getText().toString()));
    }
}
