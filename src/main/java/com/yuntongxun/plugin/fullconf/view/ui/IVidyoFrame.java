/*
 * Contract for a view that shows one conference member's video. It is bound to a member and draws
 * raw frames. It starts, stops or resets that member's video subscription and is told the outcome
 * of a start or stop through obtainVideoFrameChange.
 */
package com.yuntongxun.plugin.fullconf.view.ui;

import com.yuntongxun.plugin.fullconf.bean.NetMeetingMember;

/**
 * Vidyo 视频处理接口
 */
public interface IVidyoFrame {

    /**
     * 渲染视频
     */
    void renderFrame(byte[] data, int width, int height, int rotate);

    void renderCapture(byte[] data, int width, int height, int rotate, int format);

    /**
     * In AbstractFrame, request, cancel and reset do nothing until a member has been set here.
     */
    void setEmployee(NetMeetingMember member);

    NetMeetingMember getEmployee();

    /**
     * 请求视频帧
     */
    void requestFrame();

    /**
     * 停止请求视频帧
     */
    void cancelFrame();

    /**
     * 请求视频数据变更
     * @param requestVideoFrame  是否发起订阅视频
     * @param ret               结果
     */
    void obtainVideoFrameChange(boolean requestVideoFrame, boolean ret, String tag);

    /**
     * 是否激活成员视频订阅状态
     */
    boolean isFrameActivate();

    void invalidateFrame();

    void init();

    boolean isRender();

    void resetFrame();
}
