/*
 * Base for a member's video view: it turns quick touches into clicks for subclasses and asks
 * VideoMeetingService to request or cancel the member's video. The meeting reports each outcome
 * through obtainVideoFrameChange. A failure resends the same operation, while a success records
 * whether the frame is active and resets the shared try counter. Subclasses set mEmployee and
 * supply the GL view the frame is drawn into.
 */
package com.yuntongxun.plugin.videomeeting.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.videomeeting.conf.VideoMeetingMember;
import com.yuntongxun.plugin.videomeeting.conf.VideoMeetingService;

/**
 * A member's video window: a short tap is a click, and requests and cancels of the member's video
 * go to the meeting, three tries at most in a row.
 */
public abstract class AbstractFrame extends FrameLayout implements IVidyoFrame {

    private static final String TAG = "LaiDian.AbstractFrame";

    protected VideoMeetingMember mEmployee;
    private boolean mFrameActivate;
    /**
     * Shared by requests and cancels; it goes back to 0 after any success or after giving up.
     */
    private int mRetryCounts = 0;
    /**
     * 0 until the first DOWN, so an UP with no recorded DOWN is never a click.
     */
    private long mTime;

    public AbstractFrame(Context context) {
        super(context);
    }

    public AbstractFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractFrame(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected abstract View getGlView();

    protected abstract void dispatchOnClickListener();

    /** An UP under 300 ms after its DOWN is a click. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTime = System.currentTimeMillis();
                // Consuming DOWN is what makes the following UP arrive here.
                return true;
            case MotionEvent.ACTION_UP:
                long gap = System.currentTimeMillis() - mTime;
                // E.g. DOWN at 1000 ms and UP at 1120 ms makes a click, while UP at 1450 ms does
                // not. A negative gap from a clock change is ignored.
                if (mTime != 0 && gap >= 0 && gap < 300) {
                    dispatchOnClickListener();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** False after three tries in a row (the count starts again then). */
    private boolean retry() {
        // Counts 0, 1 and 2 allow a try and step up, and at 3 the fourth call refuses, so a first
        // try plus two resends are made.
        if (mRetryCounts >= 3) {
            LogUtil.e(TAG, "retryCounts " + mRetryCounts);
            mRetryCounts = 0;
            return false;
        }
        ++mRetryCounts;
        return true;
    }

    @Override
    public void requestFrame() {
        if (mEmployee == null || !retry()) {
            return;
        }
        // The try is counted even when the member's frame is disabled and nothing is sent.
        if (mEmployee.enableFrame()) {
            VideoMeetingService.startRequestFrame(mEmployee, getGlView());
        }
    }

    @Override
    public void cancelFrame() {
        if (mEmployee == null || !retry()) {
            return;
        }
        VideoMeetingService.cancelRequestFrame(mEmployee);
    }

    @Override
    public void obtainVideoFrameChange(boolean requestVideoFrame, boolean ret, String account) {
        // A failure resends what failed, until retry refuses.
        if (!ret) {
            if (requestVideoFrame) {
                requestFrame();
            } else {
                cancelFrame();
            }
            return;
        }
        mFrameActivate = requestVideoFrame;
        mRetryCounts = 0;
    }

    @Override
    public boolean isFrameActivate() {
        return mFrameActivate;
    }
}
