/*
 * Tests one-to-one voice and video calls for the account 13800000091, using CallTestApp's helpers
 * to place calls from the dial pad, a colleague's detail screen, call records and chat rows.
 * Outgoing calls are answered on the far side; answeredCallsHangUp waits on the call screen until
 * the given hang-up button appears and returns it, and each test taps that button to end the call
 * or leaves the call up. Incoming calls are made with IVoIPNative.callIn, and the receiver's
 * notify service is then run by hand. Before a test starts another call, it waits until the call
 * service no longer holds a call. The records left behind are checked in the database, in the
 * detail screen's record list and in chat rows.
 */
package com.yuntongxun.plugin.voip;

import static com.yuntongxun.plugin.dial.CallTestApp.answeredCallsHangUp;
import static com.yuntongxun.plugin.dial.CallTestApp.call;
import static com.yuntongxun.plugin.dial.CallTestApp.callRecords;
import static com.yuntongxun.plugin.dial.CallTestApp.callScreen;
import static com.yuntongxun.plugin.dial.CallTestApp.chatRow;
import static com.yuntongxun.plugin.dial.CallTestApp.detail;
import static com.yuntongxun.plugin.dial.CallTestApp.freeCall;
import static com.yuntongxun.plugin.dial.CallTestApp.openContactsTab;
import static com.yuntongxun.plugin.dial.CallTestApp.openDialPad;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.core.jni.IVoIPNative;
import com.yuntongxun.ecsdk.voip.video.ECCaptureView;
import com.yuntongxun.plugin.dial.CallTestApp;
import com.yuntongxun.plugin.fullconf.view.widget.RongXinVoiceSmallView;
import com.yuntongxun.plugin.im.ui.chatting.ChattingActivity;
import com.yuntongxun.plugin.im.ui.chatting.ChattingActivityTest;
import com.yuntongxun.plugin.rxcontacts.contact.EnterpriseContactDetailUI;
import com.yuntongxun.plugin.voip.dao.DBRXVoipCallTools;
import com.yuntongxun.rongxin.lite.TestApp;
import com.yuntongxun.rongxin.lite.service.YuntxNotifyReceiver;
import com.yuntongxun.rongxin.lite.ui.LauncherUI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import appserver.AppServer;

/**
 * Voice and video calls from the dial pad and a colleague's detail (张伟 in 研发部, 李娜 in 市场部),
 * and calls from another device, through the app's receiver: the call screen's switches, its
 * floating windows, the switch to voice, answering and refusing, and the records they leave.
 */
@RunWith(RobolectricTestRunner.class)
public class VoipCallTest {

    /**
     * Returned by CallTestApp.signIn and handed back to CallTestApp.signOut; one test also adds a
     * colleague through it.
     */
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = CallTestApp.signIn("13800000091");
    }

    @After
    public void tearDown() throws Exception {
        CallTestApp.signOut(server);
    }

    /** Taps one of the call screen's icon buttons (the tap goes to its image). */
    private static void tap(VoipVideoActivity call, int id) {
        // The id names a wrapper layout; the click goes to its big_icon_button image.
        call.findViewById(id).findViewById(R.id.big_icon_button).performClick();
    }

    /** The drawable one of the call screen's icon buttons shows. */
    private static int icon(VoipVideoActivity call, int id) {
        // Returns the resource id the image's drawable was created from, which the tests compare
        // with R.drawable constants.
        return shadowOf(((ImageView) call.findViewById(id).findViewById(R.id.big_icon_button)).getDrawable()).getCreatedFromResId();
    }

    /** The floating window of this kind on the screen. */
    private static View window(Class<?> kind) {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        // Returns the first view of the given class in the window manager's list, or null when
        // none is added.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (kind.isInstance(v)) {
                return v;
            }
        }
        return null;
    }

    /**
     * Another device calls: the app's receiver hands the call to its service, which the host
     * runs; the call screen it opens.
     */
    private static VoipVideoActivity ring(String caller) throws InterruptedException {
        // Makes the native layer report an incoming voice call from the given number.
        IVoIPNative.callIn(caller, "VOICE", "");
        Intent[] service = new Intent[1];
        // Started services of other classes are taken off the queue and skipped until the notify
        // service's intent is found.
        TestApp.waitFor(() -> (service[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null
                && YuntxNotifyReceiver.NotifyService.class.getName().equals(service[0].getComponent().getClassName()));
        // Robolectric does not run started services by itself, so the service is created and given
        // the intent here (flags 0, start id 1); this hands the call on and opens the call screen.
        Robolectric.buildService(YuntxNotifyReceiver.NotifyService.class, service[0]).create().startCommand(0, 1);
        return callScreen();
    }

    /** Answers a call from another device and hangs it up. */
    private static void answerAndHangUp(VoipVideoActivity call) throws InterruptedException {
        tap(call, R.id.voip_voice_accept_invite);
        answeredCallsHangUp(call, R.id.voip_voice_hangup_talking).performClick();
        // Waits until the call service has let go of the call, so the next ring starts clean.
        TestApp.waitFor(() -> !Voip.getCallService().isHoldingCall());
    }

    @Test
    public void aVoiceCallsMuteAndSpeakerSwitchesShowWhatTheySwitched() throws Exception {
        VoipVideoActivity call = freeCall(openDialPad().get(), "18600000001");
        // The returned button is left untapped, so the call stays up while the switches are
        // tapped.
        answeredCallsHangUp(call, R.id.voip_voice_hangup_talking);
        tap(call, R.id.voip_voice_mic_switcher);
        // The first tap mutes, and the icon shows voip_mute_on; the second tap turns it back to
        // voip_mute_off.
        assertEquals(R.drawable.voip_mute_on, icon(call, R.id.voip_voice_mic_switcher));
        tap(call, R.id.voip_voice_mic_switcher);
        assertEquals(R.drawable.voip_mute_off, icon(call, R.id.voip_voice_mic_switcher));
        tap(call, R.id.voip_voice_speaker_switcher);
        assertEquals(R.drawable.voip_speaker_on, icon(call, R.id.voip_voice_speaker_switcher));
    }

    @Test
    public void aMinimisedVoiceCallGoesOnInAFloatingWindowThatBringsItBack() throws Exception {
        VoipVideoActivity call = call(detail(openContactsTab(), "张伟", 0, 1), 0);
        answeredCallsHangUp(call, R.id.voip_voice_hangup_talking);
        // Minimising finishes the call screen while the call goes on.
        call.findViewById(R.id.btn_minimize_voip).performClick();
        assertTrue(call.isFinishing());
        // Tapping the floating voice window opens the call screen again, and that screen is still
        // on the voice call.
        window(RongXinVoiceSmallView.class).performClick();
        answeredCallsHangUp(callScreen(), R.id.voip_voice_hangup_talking);
    }

    @Test
    public void aMinimisedVideoCallShowsTheCameraInItsWindow() throws Exception {
        VoipVideoActivity call = call(detail(openContactsTab(), "张伟", 0, 1), 1);
        answeredCallsHangUp(call, R.id.voip_hangup_video_talking);
        call.findViewById(R.id.btn_minimize_voip).performClick();
        // The floating window's first child is the camera's capture view.
        assertTrue(((RongXinSmallView) window(RongXinSmallView.class)).getChildAt(0) instanceof ECCaptureView);
    }

    /** A video call turned into a voice call goes on on the voice screen; its record calls back by voice. */
    @Test
    public void aVideoCallSwitchedToVoiceGoesOnAndCallsBackAsAVoiceCall() throws Exception {
        EnterpriseContactDetailUI detail = detail(openContactsTab(), "张伟", 0, 1);
        VoipVideoActivity call = call(detail, 1);
        answeredCallsHangUp(call, R.id.voip_hangup_video_talking);
        // The switch to voice is a small icon button, so the tap goes to small_icon_button and not
        // to big_icon_button.
        call.findViewById(R.id.voip_switch_video_voice).findViewById(R.id.small_icon_button).performClick();
        // Waiting on the voice hang-up button on the same screen shows that the call went on as a
        // voice call; the button is then tapped.
        answeredCallsHangUp(call, R.id.voip_voice_hangup_talking).performClick();
        TestApp.waitFor(() -> !Voip.getCallService().isHoldingCall());

        RecyclerView records = callRecords(detail);
        // Waits until the list both holds one record and shows one row, since the tap below needs
        // a laid-out row.
        TestApp.waitFor(() -> records.getAdapter().getItemCount() == 1 && records.getChildCount() == 1);
        // The stored record has the colleague's phone number.
        assertEquals("18600000001", DBRXVoipCallTools.getInstance().query().get(0).getPhoneNumber());
        records.getChildAt(0).performClick();
        // The record calls back by voice, as the voice hang-up button shows.
        answeredCallsHangUp(callScreen(), R.id.voip_voice_hangup_talking);
    }

    /** The rows a voice and a video call left in 张伟's chat call him again, each as its call was. */
    @Test
    public void aCallsRowInTheChatCallsTheColleagueAgainAsTheCallWas() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        EnterpriseContactDetailUI detail = detail(openContactsTab(), "张伟", 0, 1);
        // A voice call, then a video call, each ended before the next begins, so that the chat
        // gets one row for each.
        answeredCallsHangUp(call(detail, 0), R.id.voip_voice_hangup_talking).performClick();
        TestApp.waitFor(() -> !Voip.getCallService().isHoldingCall());
        answeredCallsHangUp(call(detail, 1), R.id.voip_hangup_video_talking).performClick();
        TestApp.waitFor(() -> !Voip.getCallService().isHoldingCall());

        ChattingActivity chat = Robolectric.buildActivity(ChattingActivity.class, TestApp.openMessagesRow("18600000001", "张伟")).setup().get();
        ListView rows = ChattingActivityTest.rows(chat);
        // One row for each call: the voice call's first, then the video call's.
        assertEquals(2, rows.getChildCount());
        int[] hangUps = {R.id.voip_voice_hangup_talking, R.id.voip_hangup_video_talking};
        // The i-th row should start a call of the i-th type: i = 0 expects VOICE and the voice
        // hang-up button, i = 1 VIDEO and the video hang-up button.
        for (int i = 0; i < 2; i++) {
            rows.getChildAt(i).findViewById(com.yuntongxun.plugin.im.R.id.chatting_content_area).performClick();
            View hangUp = answeredCallsHangUp(callScreen(), hangUps[i]);
            assertEquals("18600000001", Voip.getCallService().getCallEntry().mCallNumber);
            assertEquals(i == 0 ? ECVoIPCallManager.CallType.VOICE : ECVoIPCallManager.CallType.VIDEO,
                    Voip.getCallService().getCallEntry().mCallType);
            hangUp.performClick();
            // The call must end before the next row is tapped.
            TestApp.waitFor(() -> !Voip.getCallService().isHoldingCall());
        }
    }

    /** 李娜 calls from another device twice: one call is answered, one refused, as her call records show. */
    @Test
    public void anIncomingCallIsAnsweredAndTheNextRefused() throws Exception {
        LauncherUI launcher = openContactsTab();
        VoipVideoActivity call = ring("18600000002");
        // The caller's number is shown by its contact name, 李娜.
        assertEquals("李娜", ((TextView) call.findViewById(R.id.voip_voice_remote_talker_name)).getText().toString());
        answerAndHangUp(call);

        // The second call is refused on its ringing screen, without being answered.
        tap(ring("18600000002"), R.id.voip_voice_reject_invite);
        RecyclerView records = callRecords(detail(launcher, "李娜", 1, 0));
        // Both conditions are needed, because the adapter may hold the records before the rows are
        // laid out.
        TestApp.waitFor(() -> records.getAdapter().getItemCount() == 2 && records.getChildCount() == 2);
        // The later, refused call is row 0 and is marked missed; the earlier, answered call is row
        // 1.
        assertEquals("未接来电", ((TextView) records.getChildAt(0).findViewById(com.yuntongxun.plugin.dial.R.id.tv_call_type)).getText().toString());
        assertEquals("已接来电", ((TextView) records.getChildAt(1).findViewById(com.yuntongxun.plugin.dial.R.id.tv_call_type)).getText().toString());
    }

    /** A video call to a colleague who is offline fails; its chat record says unanswered, though the call before was answered. */
    @Test
    public void aFailedVideoCallAfterAnAnsweredCallIsRecordedUnanswered() throws Exception {
        // Adds a colleague, 赵六, with the number 13800000099, and switchOff makes the native layer
        // treat that number as offline.
        server.enterprise.addColleague("13800000099", "1", "示例企业", "赵六", 2, "司机");
        IVoIPNative.switchOff("13800000099");
        LauncherUI launcher = openContactsTab();
        // The answered call comes first, so the test checks that the next call's result does not
        // take over the earlier success.
        answerAndHangUp(ring("18600000002"));

        VoipVideoActivity call = call(detail(launcher, "赵六", 1, 1), 1);
        TextView hint = (TextView) call.findViewById(R.id.voip_video_call_hint);
        // The video call screen's hint shows that the other side is offline.
        TestApp.waitFor(() -> "对方不在线".equals(hint.getText().toString()));
        // The chat row for this number records the call as not connected.
        assertEquals("未接通", chatRow("13800000099"));
    }
}
