package com.yuntongxun.ecsdk;

/**
 * A call's media changed: its id and whether it now carries video.
 */
public class VoipMediaChangedInfo {

    public String callId;
    public boolean video;
}
