/*
 * Binds one conference member to a rendering view and turns start, stop and reset of that member's
 * video into ConferenceService calls. Subclasses supply the view through getGlView and the tap
 * action through dispatchOnClickListener, which onTouchEvent calls on a short press. requestFrame
 * and cancelFrame share one retry counter. obtainVideoFrameChange receives the result of a request
 * or cancel: on failure it repeats the same operation, and on success it records the new active
 * state and clears the counter.
 */
package com.yuntongxun.plugin.fullconf.view.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.fullconf.bean.NetMeetingMember;
import com.yuntongxun.plugin.fullconf.conf.ConferenceService;

/**
 * Vidyo 视频父类
 */
public abstract class AbstractFrame extends FrameLayout implements IVidyoFrame {

    /**
     * Member whose video this frame handles; while it is null, requestFrame, cancelFrame and
     * resetFrame reach no service call.
     */
    protected NetMeetingMember mEmployee;
    public String selftag;
    /**
     * Written only by obtainVideoFrameChange on success: true after a successful request, false
     * after a successful cancel.
     */
    public boolean mFrameActivate;
    public abstract View getGlView();
    /**
     * Counts counted requestFrame and cancelFrame calls since the last success or the last blocked
     * call; both operations use this same counter.
     */
    private int mRetryCounts = 0;
    protected boolean isVisible = true;

    public AbstractFrame(Context context) {
        super(context);
    }

    public AbstractFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractFrame(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    private static final String TAG = "LaiDian.AbstractFrame";

    private long mTime;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LogUtil.d(TAG, "event: " + event.getAction());
        int action = event.getAction();
        switch(action) {
            case MotionEvent.ACTION_DOWN:
                mTime = System.currentTimeMillis();
                return true;
            case MotionEvent.ACTION_UP:
                long timeUp = System.currentTimeMillis();
                // 手指按下时间小于300毫秒为 click
                if(mTime != 0 && (timeUp - mTime) < 300 && (timeUp - mTime) >=0) {
                    dispatchOnClickListener();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    protected abstract void dispatchOnClickListener();

    @Override
    public void requestFrame() {
        requestFrame(true);
    }

    public void requestFrame(boolean forceRender) {
        requestFrame(forceRender, false);
    }

    /**
     * Trace with ignoreCount false: the first call raises the counter to 1, and two failed results
     * retry at 2 and 3. The third failure finds 3, logs, resets to 0 and stops. So at most three
     * calls reach the service per run of failures. With ignoreCount true the counter is neither
     * checked nor raised.
     */
    public void requestFrame(boolean forceRender, boolean ignoreCount) {
        if(mEmployee == null) {
            return;
        }

        if(!ignoreCount && mRetryCounts >= 3) {
            // 如果不是 retry-request 请求在这里拦截一次
            LogUtil.e(TAG, "requestFrame retryCounts " + mRetryCounts);
            mRetryCounts = 0 ;
            return ;
        } else if(!ignoreCount)  {
            ++mRetryCounts;
        }

        if(mEmployee != null && mEmployee.enableFrame()) {
            // Reached only when the member's enableFrame allows it; forceRender and ignoreCount
            // are passed on unchanged.
            ConferenceService.startRequestFrame(mEmployee, getGlView(), forceRender, ignoreCount);

        }else {
            LogUtil.e(TAG, "requestFrame fail ");
        }
    }

    @Override
    public void resetFrame() {
        if(mEmployee == null) {
            LogUtil.e(TAG, "resetFrame fail ");
            return;
        }
        // Unlike request and cancel, reset does not touch the retry counter.
        ConferenceService.resetMemberVideoSSRC(mEmployee, getGlView());
    }

    @Override
    public boolean isFrameActivate() {
        return mFrameActivate;
    }

    @Override
    public void cancelFrame() {
        cancelFrame(true);
    }

    public void cancelFrame(boolean forceCancel) {
        cancelFrame(forceCancel, false);
    }

    /**
     * Same limit as requestFrame on the shared counter, so failed requests also count against a
     * cancel that follows them.
     */
    public void cancelFrame(boolean forceCancel, boolean ignoreCount) {
        if(mEmployee == null) {
            return;
        }

        if(!ignoreCount && mRetryCounts >= 3) {
            LogUtil.e(TAG, "cancelFrame retryCounts " + mRetryCounts);
            mRetryCounts = 0;
            return ;
        } else if(!ignoreCount) {
            ++mRetryCounts;
        }
        ConferenceService.cancelRequestFrame(mEmployee, forceCancel, ignoreCount);
    }

    @Override
    public void obtainVideoFrameChange(boolean requestVideoFrame, boolean ret, String account) {
        LogUtil.i(TAG, " obtainVideoFrameChange account " + account + " , Result " + ret);
        if(!ret) {
            if(requestVideoFrame) {
                LogUtil.e(TAG, " retryRequestFrame account " + account);
                // The retry uses the defaults, forceRender true and ignoreCount false, so each
                // retry counts toward the limit of three.
                requestFrame();
            }else {
                LogUtil.e(TAG, " retryCancelFrame account " + account);
                cancelFrame();
            }
            return;
        }
        // Reached only on success; the counter is cleared so the next failure run starts again
        // from zero.
        mFrameActivate = requestVideoFrame;
        // 每当返回成功之后置零
        mRetryCounts = 0;
    }

}
