package com.yuntongxun.plugin.videomeeting.conf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.plugin.videomeeting.R;
import com.yuntongxun.plugin.voicemeeting.MeetingTestApp;
import com.yuntongxun.rongxin.lite.TestApp;
import com.yuntongxun.rongxin.lite.ui.LauncherUI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class VideoMeetingTest {

    /** The host app's side: names each account after itself, picks no one. */
    static final IVideoMeetingCallBack HOST = new IVideoMeetingCallBack() {
        @Override
        public String getVideoName(Context context, String extData, String account) {
            return account;
        }

        @Override
        public void onVideoMeetingEnd(int durationSec, long startTime, long endTime, String userId, String extData) {
        }

        @Override
        public void onVideoMeetingBindView(Context context, String account, ImageView avatar, TextView nickName, String extData) {
        }

        @Override
        public List<Video> onAddVideoMeetingMemberClick(Activity activity, int requestCode, List<Video> currMembers, String extData) {
            return null;
        }
    };

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        server.users.addAccount("13800000016", "secret", "c1", "一号公司", "王二");
        MeetingTestApp.signIn(server, "13800000016", "secret");
    }

    @After
    public void tearDown() throws Exception {
        TestApp.signOut();
        server.stop();
    }

    @Test
    public void aVideoMeetingStartsWithItsMembersAndIsLeft() throws Exception {
        Activity from = Robolectric.buildActivity(LauncherUI.class).setup().get();
        List<Video> picked = new ArrayList<>();
        Video video = new Video();
        video.setAccount("13800000017");
        picked.add(video);
        VideoMeetingService.startVideoMeeting(from, picked, null, HOST);
        TeleVideoConfRunningActivity screen = Robolectric.buildActivity(TeleVideoConfRunningActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        TestApp.waitFor(() -> VideoMeetingService.inMeeting() && VideoMeetingService.getCount() == 2
                && VideoMeetingService.getMembers().get(1).active());

        screen.findViewById(R.id.video_control_hangup).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.yuntongxun.plugin.common.R.id.rx_dialog_positive).performClick();
        TestApp.waitFor(() -> !VideoMeetingService.inMeeting());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(screen.isFinishing());
        assertEquals(0, VideoMeetingService.getCount());
        assertFalse(VideoMeetingService.inMeeting());
    }
}
