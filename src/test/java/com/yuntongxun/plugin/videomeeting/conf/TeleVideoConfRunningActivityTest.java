package com.yuntongxun.plugin.videomeeting.conf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Parcel;
import android.widget.ImageView;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECMeetingManager;
import com.yuntongxun.ecsdk.meeting.ECVideoMeetingMember;
import com.yuntongxun.plugin.videomeeting.R;
import com.yuntongxun.plugin.voicemeeting.MeetingTestApp;
import com.yuntongxun.rongxin.lite.TestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import appserver.AppServer;

/**
 * A video meeting 孙三 starts on another phone and invites 钱二 to, on 钱二's phone. The app's own
 * entries start none of these meetings (its "+" row and chat panel open conferences), so 孙三's
 * phone is played through the SDK, signed in here as 孙三 first.
 */
@RunWith(RobolectricTestRunner.class)
public class TeleVideoConfRunningActivityTest {

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        server.enterprise.addDepartment("v1", 1, "视频组", 0);
        server.users.addAccount("13800000041", "secret", "v1", "一号公司", "孙三");
        server.users.addAccount("13800000042", "secret", "v1", "一号公司", "钱二");
    }

    @After
    public void tearDown() throws Exception {
        TestApp.signOut();
        server.stop();
    }

    /** The signed-in account's answer from the meeting manager; its code. */
    private static int answer(java.util.function.Consumer<int[]> call) throws InterruptedException {
        final int[] code = {0};
        call.accept(code);
        TestApp.waitFor(() -> code[0] != 0);
        return code[0];
    }

    /** Taps the camera button and waits for its answer to change the icon; the icon the button then shows. */
    private static int turnCamera(TeleVideoConfRunningActivity screen) throws InterruptedException {
        ImageView button = (ImageView) screen.findViewById(R.id.video_mute_camera_icon);
        int before = shadowOf(button.getDrawable()).getCreatedFromResId();
        button.performClick();
        TestApp.waitFor(() -> shadowOf(button.getDrawable()).getCreatedFromResId() != before);
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    /** The member as a Bundle or Intent gives it back: written to a Parcel and read again. */
    private static ECVideoMeetingMember parcelled(ECVideoMeetingMember member) {
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(member, 0);
        parcel.setDataPosition(0);
        return parcel.readParcelable(ECVideoMeetingMember.class.getClassLoader());
    }

    /** Whether the cloud's members query has the account sending its camera, also once parcelled. */
    private static boolean publishes(String meetingNo, String account) throws InterruptedException {
        final boolean[] publish = {false};
        answer(code -> ECDevice.getECMeetingManager().queryMeetingMembersByType(meetingNo, ECMeetingManager.ECMeetingType.MEETING_MULTI_VIDEO,
                (ECMeetingManager.OnQueryMeetingMembersListener<ECVideoMeetingMember>) (error, members) -> {
                    for (ECVideoMeetingMember m : members) {
                        publish[0] |= account.equals(m.getNumber()) && m.isPublish() && parcelled(m).isPublish();
                    }
                    code[0] = error.errorCode;
                }));
        return publish[0];
    }

    @Test
    public void theInvitedMembersCameraTurnsOffAndOnInTheButtonAndInTheCloud() throws Exception {
        MeetingTestApp.signIn(server, "13800000041", "secret");
        ECMeetingManager meetings = ECDevice.getECMeetingManager();
        final String[] no = {null};
        meetings.createMultiMeetingByType(new ECMeetingManager.ECCreateMeetingParams.Builder().setMeetingName("孙三的会议")
                .setIsAutoJoin(true).create(), ECMeetingManager.ECMeetingType.MEETING_MULTI_VIDEO, (error, meetingNo) -> no[0] = meetingNo);
        TestApp.waitFor(() -> no[0] != null);
        assertEquals(200, answer(code -> meetings.inviteMembersJoinToMeeting(no[0], new String[]{"13800000042"}, false,
                (error, meetingNo) -> code[0] = error.errorCode)));

        // The invite rings 钱二 once signed in here.
        MeetingTestApp.signIn(server, "13800000042", "secret");
        TeleVideoConfRunningActivity screen = Robolectric.buildActivity(TeleVideoConfRunningActivity.class,
                TestApp.nextStarted(TeleVideoConfRunningActivity.class)).setup().get();
        screen.findViewById(R.id.voip_accept_video_invite).findViewById(R.id.big_icon_button).performClick();
        TestApp.waitFor(VideoMeetingService::inMeeting);

        assertEquals(R.drawable.ld_teleconf_video_mute_camera_icon, turnCamera(screen));
        assertFalse(publishes(no[0], "13800000042"));
        assertEquals(R.drawable.ld_teleconf_video_unmute_camera_icon, turnCamera(screen));
        assertTrue(publishes(no[0], "13800000042"));

        screen.findViewById(R.id.video_control_hangup).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.yuntongxun.plugin.common.R.id.rx_dialog_positive).performClick();
        // the screen closes 2 s later, its last tip goes 10 s later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(screen.isFinishing());
        assertFalse(VideoMeetingService.inMeeting());
        // 孙三 ends the meeting.
        MeetingTestApp.signIn(server, "13800000041", "secret");
        assertEquals(200, answer(code -> ECDevice.getECMeetingManager().deleteMultiMeetingByType(ECMeetingManager.ECMeetingType.MEETING_MULTI_VIDEO, no[0],
                (error, meetingNo) -> code[0] = error.errorCode)));
    }
}
