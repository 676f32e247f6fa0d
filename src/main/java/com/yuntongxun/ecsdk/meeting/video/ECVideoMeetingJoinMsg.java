/*
 * Carries a video meeting notice of type JOIN. It holds the joining accounts plus their phone
 * flag, the ip and port of their video, and whether they publish. Every value is final and is
 * fixed by the constructor.
 */
package com.yuntongxun.ecsdk.meeting.video;

public class ECVideoMeetingJoinMsg extends ECVideoMeetingMsg {

    private final String[] whos;
    private final boolean isMobile;
    private final String ip;
    private final int port;
    private final boolean publish;

    /**
     * A single isMobile, ip, port and publish value is stored for the whole whos array.
     */
    public ECVideoMeetingJoinMsg(String meetingNo, String[] whos, boolean isMobile, String ip, int port, boolean publish) {
        super(ECVideoMeetingMsgType.JOIN, meetingNo);
        this.whos = whos;
        this.isMobile = isMobile;
        this.ip = ip;
        this.port = port;
        this.publish = publish;
    }

    public String[] getWhos() {
        return whos;
    }

    public boolean isMobile() {
        return isMobile;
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
