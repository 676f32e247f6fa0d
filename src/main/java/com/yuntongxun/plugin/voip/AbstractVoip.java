package com.yuntongxun.plugin.voip;

import android.content.Context;

import com.yuntongxun.ecsdk.VideoRatio;
import com.yuntongxun.ecsdk.voip.video.ECCaptureTextureView;
import com.yuntongxun.ecsdk.voip.video.ECCaptureView;

/**
 * Contract between the VoIP logic and its call screen: state, timer, speaker and mic changes,
 * capture views and network warnings.
 */
interface AbstractVoip {

    /**
     * 状态变化
     * @param voipNetStatus
     */
    void onVoipStateChange(int voipNetStatus);

    /**
     * 设置通话状态的时间
     * @param status
     */
    void setVoipTime(long status);

    /**
     * 设置语音通话扬声器模式
     * @param status
     */
    void setVoipSpeakerMode(int status);

    /**
     * 免提模式下的网络状态维护
     * 平滑显示提示信息,避免无意义的扰民
     */
    void tryShowNetStatusWarning();

    /**
     * 设置视频画面显示组件
     * @param captureView
     */
    void setCaptureView(ECCaptureTextureView captureView);

    /**
     * Overload for the other capture view type, so implementations accept either one.
     */
    void setCaptureView(ECCaptureView captureView);

    /**
     * 设置视频画面展示画幅
     * @param ratio
     */
    void setVideoAspectMode(VideoRatio ratio);

    /**
     * 通话异常
     * @param reason
     * @param event
     * @return
     */
    boolean onVoipEvent(int reason, int event);

    /**
     * 释放上下文
     */
    void unInit();

    /**
     * 设置通话状态为麦克风状态
     * @param status
     */
    void setVoipMicEnabled(boolean status);

    /**
     * Counterpart of tryShowNetStatusWarning, hides the warning it shows.
     */
    void dismissNetStatusWarning();

    Context getContext();

}
