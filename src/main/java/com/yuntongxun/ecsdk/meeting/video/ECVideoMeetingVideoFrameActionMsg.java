/*
 * Carries a video meeting notice of type VIDEO_FRAME_ACTION for one member. It holds the ip and
 * port of that member's video and whether the member now publishes, all fixed at construction.
 */
package com.yuntongxun.ecsdk.meeting.video;

public class ECVideoMeetingVideoFrameActionMsg extends ECVideoMeetingMsg {

    private final String who;
    private final String ip;
    private final int port;
    private final boolean publish;

    public ECVideoMeetingVideoFrameActionMsg(String meetingNo, String who, String ip, int port, boolean publish) {
        super(ECVideoMeetingMsgType.VIDEO_FRAME_ACTION, meetingNo);
        this.who = who;
        this.ip = ip;
        this.port = port;
        // The ip and port are kept as given, even when publish is false.
        this.publish = publish;
    }

    public String getWho() {
        return who;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public boolean isPublish() {
        return publish;
    }
}
