/*
 * One shared instance receives the SDK's meeting callbacks and hands voice messages, intercom
 * messages and permission notices to every registered listener, in the order they registered.
 * Video messages and ratio changes are dropped. Adding and removing take the class lock on a
 * static list. Each dispatch loops over a copy, so a listener may add or remove listeners while it
 * handles a message without disturbing the loop.
 */
package com.yuntongxun.plugin.voicemeeting;

import com.yuntongxun.ecsdk.OnMeetingListener;
import com.yuntongxun.ecsdk.VideoRatio;
import com.yuntongxun.ecsdk.meeting.intercom.ECInterPhoneMeetingMsg;
import com.yuntongxun.ecsdk.meeting.video.ECVideoMeetingMsg;
import com.yuntongxun.ecsdk.meeting.voice.ECVoiceMeetingMsg;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's meeting listener while a voice meeting screen is open: hands each voice and intercom
 * message and permission notice to every registered screen (the SDK calls on the main thread).
 */
public class MeetingMsgReceiver implements OnMeetingListener {

    private static final MeetingMsgReceiver sInstance = new MeetingMsgReceiver();
    /**
     * Shared by all callers and guarded by the class lock that the three synchronized static
     * methods hold.
     */
    private static final List<OnVoiceMeetingMsgReceive> sListeners = new ArrayList<>();

    public interface OnVoiceMeetingMsgReceive {
        void onReceiveVoiceMeetingMsg(ECVoiceMeetingMsg msg);

        void onReceiveInterPhoneMeetingMsg(ECInterPhoneMeetingMsg msg);

        void onMeetingPermission(String permission);
    }

    public static MeetingMsgReceiver getInstance() {
        return sInstance;
    }

    public static synchronized void addVoiceMeetingListener(OnVoiceMeetingMsgReceive listener) {
        // Null and duplicates are ignored, so a screen that registers twice still gets each
        // message once.
        if (listener != null && !sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    public static synchronized void removeVoiceMeetingListener(OnVoiceMeetingMsgReceive listener) {
        sListeners.remove(listener);
    }

    /**
     * The snapshot is taken under the lock, and the dispatch loops then call listeners outside it.
     */
    private static synchronized List<OnVoiceMeetingMsgReceive> listeners() {
        return new ArrayList<>(sListeners);
    }

    @Override
    public void onReceiveVoiceMeetingMsg(ECVoiceMeetingMsg msg) {
        for (OnVoiceMeetingMsgReceive l : listeners()) {
            l.onReceiveVoiceMeetingMsg(msg);
        }
    }

    /**
     * Left empty: video meeting messages are not forwarded.
     */
    @Override
    public void onReceiveVideoMeetingMsg(ECVideoMeetingMsg msg) {
    }

    @Override
    public void onReceiveInterPhoneMeetingMsg(ECInterPhoneMeetingMsg msg) {
        for (OnVoiceMeetingMsgReceive l : listeners()) {
            l.onReceiveInterPhoneMeetingMsg(msg);
        }
    }

    @Override
    public void onVideoRatioChanged(VideoRatio videoRatio) {
    }

    @Override
    public void onMeetingPermission(String permission) {
        for (OnVoiceMeetingMsgReceive l : listeners()) {
            l.onMeetingPermission(permission);
        }
    }
}
