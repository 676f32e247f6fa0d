/*
 * Drives the call whiteboard over a local server. In the main flow, a free call is placed from the
 * dial pad, the call screen's whiteboard button creates a room, and a page is turned. The board is
 * then minimised and the call hung up, after which a second account joins the same room, either
 * through an invitation that arrives during a call or through the invitation's row in a chat.
 * Other tests cover an invitation to a missing room, undo and redo toasts, and uploading a
 * document. boardOfACall and invitedInACall share the call field, which later steps use to resume
 * the call screen or hang up. Each setUp derives a new pair of account numbers from a static
 * counter.
 */
package com.yuntongxun.wbss.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.yuntongxun.ecsdk.core.jni.IMNativeInterface;
import com.yuntongxun.ecsdk.core.jni.IVoIPNative;
import com.yuntongxun.plugin.dial.CallTestApp;
import com.yuntongxun.plugin.dial.ui.DialActiivty;
import com.yuntongxun.plugin.im.ui.chatting.ChattingActivity;
import com.yuntongxun.plugin.im.ui.chatting.ChattingActivityTest;
import com.yuntongxun.plugin.voip.Voip;
import com.yuntongxun.plugin.voip.VoipVideoActivity;
import com.yuntongxun.rongxin.lite.TestApp;
import com.yuntongxun.rongxin.lite.service.YuntxNotifyReceiver;
import com.yuntongxun.wbss.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import appserver.AppServer;

/**
 * The whiteboard of a call, over the board engine's stand-in, set up as the app's start and call
 * screen set it up: the call screen's 白板 button (a call from the dial pad) makes a room, which a
 * colleague in a call with me joins by my invitation; an invitation to a room no longer there; the
 * board's pages, undo and redo, and documents. A conference's whiteboard is ConferenceTest's.
 */
@RunWith(RobolectricTestRunner.class)
public class WbssTest {

    /**
     * Counts setUp runs in this JVM, so each test gets its own account numbers.
     */
    private static int sRun;

    private AppServer server;
    private String me;
    private String member;
    /**
     * Set by boardOfACall or invitedInACall. Tests later use it to resume the call screen or press
     * hang-up.
     */
    private ActivityController<VoipVideoActivity> call;

    @Before
    public void setUp() throws Exception {
        sRun++;
        // The counter is padded to three digits between a fixed prefix and a suffix. For example,
        // the third run gives 13855000031 for me and 13855000032 for the colleague.
        me = "1385500" + String.format("%03d", sRun) + "1";
        member = "1385500" + String.format("%03d", sRun) + "2";
        server = CallTestApp.signIn(me);
        server.users.addAccount(member, "123456", "1", "示例企业", "乙");
    }

    @After
    public void tearDown() throws Exception {
        CallTestApp.signOut(server);
    }

    /** A free call to the colleague from the contacts tab's dial pad; then 白板 on the call screen: the board. */
    private ActivityController<VoiceVideoWbssActivity> boardOfACall() throws InterruptedException {
        // Types the colleague's number, dials, and picks the free-call option in the dialog that
        // appears.
        DialActiivty dial = CallTestApp.openDialPad().get();
        CallTestApp.type(dial, member);
        dial.findViewById(com.yuntongxun.plugin.dial.R.id.dialButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.yuntongxun.plugin.dial.R.id.free_call).performClick();
        call = Robolectric.buildActivity(VoipVideoActivity.class, TestApp.nextStarted(VoipVideoActivity.class)).setup();
        View button = call.get().findViewById(com.yuntongxun.plugin.voip.R.id.wbss_share_layout);
        // The whiteboard button is tapped only after it becomes visible.
        TestApp.waitFor(() -> button.getVisibility() == View.VISIBLE);
        button.performClick();
        // The call is paused as the board comes to the front, the way the lifecycle would run on a
        // device.
        call.pause();
        ActivityController<VoiceVideoWbssActivity> board = Robolectric.buildActivity(VoiceVideoWbssActivity.class,
                TestApp.nextStarted(VoiceVideoWbssActivity.class)).setup();
        // The board counts as ready once the room-created toast has been shown.
        TestApp.waitFor(() -> "创建白板房间成功".equals(ShadowToast.getTextOfLatestToast()));
        return board;
    }

    private static TextView page(Activity board) {
        return (TextView) board.findViewById(R.id.tv_page_index);
    }

    /** A finger on the middle of that view: the window gives the touch to whatever lies on top there. */
    private static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The centre of the view in window coordinates. For example, a 100 by 40 view at (20, 300)
        // gives (70, 320).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        View window = activity.getWindow().getDecorView();
        // A down and an up 10 ms apart at the same point, sent to the decor view so normal hit
        // testing picks the target.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The colleague, called by me from another device, answers; my invitation to the room comes in. */
    private ActivityController<VoiceVideoWbssActivity> invitedInACall(int room) throws Exception {
        // Switches the device to the colleague's account, so the call and message below arrive for
        // them.
        TestApp.signIn(server, member, "123456");
        IVoIPNative.callIn(me, "VOICE", "甲");
        Intent[] service = new Intent[1];
        // Started services are consumed until the notify service shows up. Running its start
        // command then opens the incoming-call screen.
        TestApp.waitFor(() -> (service[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null
                && YuntxNotifyReceiver.NotifyService.class.getName().equals(service[0].getComponent().getClassName()));
        Robolectric.buildService(YuntxNotifyReceiver.NotifyService.class, service[0]).create().startCommand(0, 1);
        call = Robolectric.buildActivity(VoipVideoActivity.class, TestApp.nextStarted(VoipVideoActivity.class)).setup();
        // Presses the accept control inside the incoming-call layout.
        call.get().findViewById(com.yuntongxun.plugin.voip.R.id.voip_voice_accept_invite)
                .findViewById(com.yuntongxun.plugin.voip.R.id.big_icon_button).performClick();
        View hangUp = call.get().findViewById(com.yuntongxun.plugin.voip.R.id.voip_voice_hangup_talking);
        // The talking-state hang-up button becomes visible once the call is connected.
        TestApp.waitFor(() -> hangUp.getVisibility() == View.VISIBLE);
        // The invitation payload goes in the command message's userData: two fixed type fields,
        // the room id as a string, and the room password.
        String invite = new JSONObject().put("sMsgType", "15").put("wbssType", "1").put("roomId", "" + room)
                .put("pwd", "123456").toString();
        // Arrives as a CMD message from me. The board screen it starts is built and returned.
        IMNativeInterface.messageIn(me, new JSONObject().put("type", "CMD").put("text", "点击加入白板协同房间")
                .put("userData", invite).toString());
        return Robolectric.buildActivity(VoiceVideoWbssActivity.class, TestApp.nextStarted(VoiceVideoWbssActivity.class)).setup();
    }

    @Test
    public void theCallsWhiteboardMakesARoomThatTheColleagueJoinsByTheInvitation() throws Exception {
        ActivityController<VoiceVideoWbssActivity> board = boardOfACall();
        // A new room starts on page 1 of 10.
        assertEquals("1/10", page(board.get()).getText().toString());
        // tap is used instead of performClick, so the touch is routed through the window to
        // whatever view lies on top.
        tap(board.get(), R.id.btn_page_next);
        TestApp.waitFor(() -> "2/10".equals(page(board.get()).getText().toString()));
        // The room id is kept for the colleague's invitation.
        int room = CustomWbssManager.getInstance().getRoomId();

        // Back minimises the board to the call, which shows it shared; hanging up closes it.
        board.get().onKeyDown(KeyEvent.KEYCODE_BACK, null);
        call.newIntent(TestApp.nextStarted(VoipVideoActivity.class)).resume();
        TextView label = (TextView) call.get().findViewById(com.yuntongxun.plugin.voip.R.id.voip_voice_wbss_text);
        assertEquals("白板共享中", label.getText().toString());
        call.get().findViewById(com.yuntongxun.plugin.voip.R.id.voip_voice_hangup_talking)
                .findViewById(com.yuntongxun.plugin.voip.R.id.big_icon_button).performClick();
        // Both the board must finish and the call service must stop holding a call before the
        // colleague's part begins.
        TestApp.waitFor(() -> board.get().isFinishing() && !Voip.getCallService().isHoldingCall());

        ActivityController<VoiceVideoWbssActivity> joined = invitedInACall(room);
        // The joiner sees the page the creator left, 2 of 10.
        TestApp.waitFor(() -> "2/10".equals(page(joined.get()).getText().toString()));
        assertEquals("加入白板房间成功", ShadowToast.getTextOfLatestToast());
    }

    /** Out of a call, the invitation's row in the chat with me takes the colleague into the room. */
    @Test
    public void outOfACallTheInvitationsRowInTheChatJoinsTheRoom() throws Exception {
        ActivityController<VoiceVideoWbssActivity> board = boardOfACall();
        // performClick works here, unlike the first test, which sends the touch through tap.
        board.get().findViewById(R.id.btn_page_next).performClick();
        TestApp.waitFor(() -> "2/10".equals(page(board.get()).getText().toString()));
        call.get().findViewById(com.yuntongxun.plugin.voip.R.id.voip_voice_hangup_talking)
                .findViewById(com.yuntongxun.plugin.voip.R.id.big_icon_button).performClick();
        TestApp.waitFor(() -> board.get().isFinishing() && !Voip.getCallService().isHoldingCall());

        TestApp.signIn(server, member, "123456");
        // The chat with me is opened through its row on the messages list, and its first row is
        // the invitation.
        ChattingActivity chat = Robolectric.buildActivity(ChattingActivity.class, TestApp.openMessagesRow(me, "示例用户")).setup().get();
        View row = ChattingActivityTest.rows(chat).getChildAt(0);
        assertEquals("点击加入白板协同房间", ((TextView) row.findViewById(com.yuntongxun.plugin.im.R.id.chatting_content_itv)).getText().toString());
        row.findViewById(com.yuntongxun.plugin.im.R.id.chatting_content_area).performClick();
        // Outside a call, the invitation opens NoneWbssActivity instead of the call board.
        NoneWbssActivity joined = Robolectric.buildActivity(NoneWbssActivity.class, TestApp.nextStarted(NoneWbssActivity.class)).setup().get();
        // page(joined) is checked for null because the page view may not exist yet when polling
        // starts.
        TestApp.waitFor(() -> page(joined) != null && "2/10".equals(page(joined).getText().toString()));
        assertEquals("加入白板房间成功", ShadowToast.getTextOfLatestToast());
        // the toolbar's back leaves the board
        ViewGroup bar = joined.getToolBar();
        // Every ImageButton child of the toolbar is clicked, and the navigation back button is
        // among them.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) {
                bar.getChildAt(i).performClick();
            }
        }
        TestApp.waitFor(joined::isFinishing);
    }

    @Test
    public void anInvitationToARoomNoLongerThereClosesTheBoardWithTheError() throws Exception {
        // 424242 is an id for which the test never created a room.
        Activity board = invitedInACall(424242).get();
        TestApp.waitFor(board::isFinishing);
        // The toast must carry the error code 368100.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("368100"));
    }

    @Test
    public void undoAndRedoTakeBackAndBringBackAStroke() throws Exception {
        Activity board = boardOfACall().get();
        // Undo on an untouched board must report that there is nothing to undo.
        board.findViewById(R.id.btn_undo).performClick();
        TestApp.waitFor(() -> "没有可撤销的内容".equals(ShadowToast.getTextOfLatestToast()));
        // Strokes go to the first child of the GL surface container. A down at (10, 10) and an up
        // at (50, 50) draw one stroke.
        View window = ((ViewGroup) board.findViewById(R.id.glsurfaceview)).getChildAt(0);
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 50, 50, 0));
        // The toast record is cleared, so the count below covers only undo and redo.
        ShadowToast.reset();
        // Undo removes the stroke and the first redo restores it. The second redo has nothing
        // left, so exactly one toast is expected, the one saying there is nothing to redo.
        board.findViewById(R.id.btn_undo).performClick();
        board.findViewById(R.id.btn_redo).performClick();
        board.findViewById(R.id.btn_redo).performClick();
        TestApp.waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("没有可恢复的内容", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUploadedDocumentIsListedAndShownOnTheBoard() throws Exception {
        Activity board = boardOfACall().get();
        // An empty file with a .pdf name in the cache directory. Only its URI is handed to the
        // board.
        File pdf = new File(RuntimeEnvironment.getApplication().getCacheDir(), "方案.pdf");
        new FileOutputStream(pdf).close();

        // The documents button is the fourth child of the bottom bar's first inner container.
        View documents = ((ViewGroup) ((ViewGroup) board.findViewById(R.id.hsm_bottombar)).getChildAt(0)).getChildAt(3);
        documents.performClick();
        board.findViewById(R.id.ll_type_doc).performClick();
        board.findViewById(R.id.tv_upload).performClick();
        // Upload must start a chooser. The chosen file returns as the chooser's result.
        Intent chooser = shadowOf(board).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(board).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
        TestApp.waitFor(() -> "文档转换成功".equals(ShadowToast.getTextOfLatestToast()));

        // Reopening the panel must list the one converted document. Picking it shows its only
        // page, 1 of 1.
        documents.performClick();
        ListView list = (ListView) board.findViewById(R.id.lv_doc);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        TestApp.waitFor(() -> "1/1".equals(page(board).getText().toString()));
    }
}
