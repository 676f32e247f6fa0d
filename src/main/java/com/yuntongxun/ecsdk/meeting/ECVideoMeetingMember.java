package com.yuntongxun.ecsdk.meeting;

/**
 * A member of a video meeting, with where its video can be fetched and whether it sends one.
 */
public class ECVideoMeetingMember extends ECMeetingMember {

    private String ip;
    private int port;
    private boolean publish;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public boolean isPublish() {
        return publish;
    }

    public void setPublish(boolean publish) {
        this.publish = publish;
    }
}
