package com.yuntongxun.plugin.videomeeting.conf;

import android.app.Activity;

import com.yuntongxun.ecsdk.voip.video.ECCaptureView;
import com.yuntongxun.plugin.videomeeting.LDFragment;

/**
 * Base for fragments hosted by the meeting screen. The hooks with empty bodies are
 * package-private, so only classes in this package can override them.
 */
public abstract class AbstractMeetingFragment extends LDFragment {

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Under any other host mUiInterface stays null, and the loading dialog methods below then
        // do nothing.
        if(activity instanceof TeleVideoConfRunningActivity) {
            mUiInterface  = (TeleVideoConfRunningActivity) activity;
        }
    }

    protected TeleVideoConfRunningActivity mUiInterface;

    /**
     * 语音会议初始化
     */
    void onPrepareCreate(){}

    /**
     * 会议创建成功
     * @param asCaller 是否为发起者
     */
    void onCreateMeeting(boolean asCaller){}

    /**
     * ECVideoMeetingEvent
     */
    public abstract void onMeetingEvent(int eventVar, String value);


    /**
     * 获取扬声器状态更新
     * @param mount
     */
    void setSpeaker(boolean mount) {}

    /**
     * 当前Fragment 获取焦点
     * @param visibly 是否获取焦点
     */
    public abstract void onFragmentVisibility(boolean visibly);

    /**
     * 当前Fragment 是否可以滚动
     * @param scroll
     */
    public abstract void onFragmentScrolled(boolean scroll);

    /**
     * 是否显示在当前会议成员
     * @param show
     */
    void showInMember(boolean show){}

    /**
     * 远程视频帧数据更新通知
     * @param remote 是否远程更新
     * @param self
     */
    void onRemoteSourceChanged(boolean remote, String self) {}

    /**
     * 远程视频显示
     * @param data NV21格式数据
     * @param width 视频帧宽
     * @param height 视频帧高
     * @param orientation
     * @param self  哪个帧动作
     */
    void onRemoteVideoFrameEvent(String self, byte[] data, int width, int height, int orientation){}

    /**
     * 本地摄像头视频帧显示
     * @param self
     * @param data
     * @param width
     * @param height
     * @param orientation
     */
    void onSelfVideoFrameEvent(String self, byte[] data, int width, int height, int orientation){}

    /**
     * camera view 获取焦点，即显示次camera 画面
     * @param remote
     * @param self
     * @param mediaId
     */
    void obtainVideoFrameChange(boolean remote, boolean self, String mediaId){}

    /**
     * 用户消息
     * @param msg
     */
    void onMeetingMsg(String msg){}

    /**
     * 设置摄像头View
     * @param captureView
     */
    void setCaptureView(ECCaptureView captureView){}


    protected boolean isFinishing() {
        // A detached fragment counts as finishing, so late callbacks can return early.
        return getActivity() == null || getActivity().isFinishing();
    }

    @Override
    protected void showLoadingDialog(String message, boolean cancelable) {
        // Dialogs are shown by the host activity, not the fragment, so dismissLoadingDialog closes
        // the same one.
        if(mUiInterface != null) {
            mUiInterface.showLoadingDialog(message, cancelable);
        }
    }

    @Override
    protected void dismissLoadingDialog() {
        if(mUiInterface != null) {
            mUiInterface.dismissLoadingDialog();
        }
    }



}
