/*
 * Base class for fragments hosted by ConfRunningActivity. It keeps a tab index and a reference to
 * that host, captured when the fragment attaches or set directly. The loading-dialog helpers
 * forward to the host's dialog methods. Subclasses must implement three abstract callbacks, for
 * scroll, visibility and conference events. The remaining conference and video callbacks are empty
 * hooks that subclasses override as needed.
 */
package com.yuntongxun.plugin.fullconf.view.fragment;

import android.app.Activity;
import android.content.Context;

import com.yuntongxun.ecsdk.ECAccountInfo;
import com.yuntongxun.ecsdk.ECDeviceType;
import com.yuntongxun.ecsdk.voip.video.ECCaptureTextureView;
import com.yuntongxun.ecsdk.voip.video.ECCaptureView;
import com.yuntongxun.plugin.common.ui.CCPFragment;
import com.yuntongxun.plugin.fullconf.bean.NetMeetingMember;
import com.yuntongxun.plugin.fullconf.view.activity.ConfRunningActivity;

/**
 * Abstract Conference Fragment
 */

public abstract class AbstractConferenceFragment extends CCPFragment {
    /**
     * Position of this fragment among the host's tabs, written by setSelfTag and returned
     * unchanged by getSelfTag; nothing else here reads it.
     */
    private int tabIndex;

    public void setSelfTag(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    public int getSelfTag() {
        return this.tabIndex;
    }

    /**
     * Host used by the dialog helpers. It stays null until onAttach sees a ConfRunningActivity or
     * setmUiInterface is called, which is why every use checks it for null.
     */
    protected ConfRunningActivity mUiInterface;

    public void setmUiInterface(ConfRunningActivity mUiInterface) {
        this.mUiInterface = mUiInterface;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        if (activity instanceof ConfRunningActivity) {
            this.mUiInterface = (ConfRunningActivity) activity;
        }
    }

    /**
     * Both attach overloads store the same host. If the support library's Context overload also
     * forwards to this one, the assignment simply repeats with the same value.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof ConfRunningActivity) {
            this.mUiInterface = (ConfRunningActivity) activity;
        }
    }

    /**
     * Each dialog helper does nothing when there is no host or isFinishing() reports true, so
     * callers need no checks of their own.
     */
    protected void showLoadingDialog(String content, boolean cancel) {
        if (this.mUiInterface != null && !isFinishing()) {
            this.mUiInterface.showPostingDialog(content, cancel);
        }
    }

    protected void showLoadingDialog(int resId, boolean cancel) {
        if (this.mUiInterface != null && !isFinishing()) {
            this.mUiInterface.showPostingDialog(resId, cancel);
        }
    }

    protected void dismissLoadingDialog() {
        if (this.mUiInterface != null && !isFinishing()) {
            this.mUiInterface.dismissDialog();
        }
    }

    public abstract void onFragmentScrolled(boolean isHide);

    public abstract void onFragmentVisibility(boolean isVisable);

    /**
     * The hooks from here on have empty bodies, so a subclass overrides only the events it
     * handles; the three abstract methods above must always be implemented.
     */
    public void onFragmentStopSlide() {

    }

    public abstract void onConferenceEvent(int what, String confId, ECAccountInfo... args);

    public void onConferenceMsg(String conf) {

    }

    public void onCreateConference(boolean create) {

    }

    public void onJoinMeeting(boolean isJoin) {

    }

    public void onUpdateHandFree(boolean isHandFree) {

    }

    public void onUpdateMuteState() {

    }

    public void onRemoteVideoFrameEvent(String id, ECDeviceType deviceType, byte[] frame, int w, int h, int version) {

    }

    public void onSelfVideoFrameEvent(String id, byte[] frame, int w, int h, int version) {

    }

    public void onRemoteSourceChanged(boolean isAdded, NetMeetingMember member) {

    }

    public void obtainVideoFrameChange(boolean isOpen, boolean isOpenCamera,NetMeetingMember member) {

    }

    public void reRequestMinMember(String conf, ECDeviceType deviceType, int videoVersion) {

    }

    void setSpeaker(boolean isSpeaker) {

    }

    void showInMember(boolean isIn) {

    }

    void onPrepareCreate() {

    }

    public void setCaptureView(ECCaptureView captureView) {

    }

    public void setCaptureView(ECCaptureTextureView captureView) {

    }

     public void resetMinMember(NetMeetingMember member){

     }
}
