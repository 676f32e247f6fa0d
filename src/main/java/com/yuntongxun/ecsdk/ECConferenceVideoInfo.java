/*
 * Names one member's video stream in a conference by conference id, member account, video tag and
 * source type, together with the View that the conference manager's SSRC calls send frames to.
 */
package com.yuntongxun.ecsdk;

import android.view.View;

/**
 * A member's video in a conference and the view it goes to.
 */
public class ECConferenceVideoInfo {

    /**
     * Plain public ints with no accessors, 0 until assigned.
     */
    public int defaultWidth;
    public int defaultHeight;
    private String conferenceId;
    private ECAccountInfo member;
    private View view;
    private String videoTag;
    /**
     * Camera video unless set to screen; it can only be written, since this class has no getter
     * for it.
     */
    private ECConferenceEnums.ECConferenceSourceType sourceType = ECConferenceEnums.ECConferenceSourceType.ECConferenceSourceType_Video;

    public String getConferenceId() {
        return conferenceId;
    }

    public void setConferenceId(String conferenceId) {
        this.conferenceId = conferenceId;
    }

    public ECAccountInfo getMember() {
        return member;
    }

    public void setMember(ECAccountInfo member) {
        this.member = member;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public void setSourceType(ECConferenceEnums.ECConferenceSourceType sourceType) {
        this.sourceType = sourceType;
    }

    public String getVideoTag() {
        return videoTag;
    }

    public void setVideoTag(String videoTag) {
        this.videoTag = videoTag;
    }
}
