package com.yuntongxun.plugin.voip;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;

import com.yuntongxun.ecsdk.voip.video.ECCaptureView;
import com.yuntongxun.plugin.common.view.BaseSmallView;

/**
 * The video call's floating window: it holds the camera's capture view while the call screen is
 * minimised. Its size comes from setWindowSize, in the width-to-height ratio it was made with.
 */
@SuppressLint("ViewConstructor")
class RongXinSmallView extends BaseSmallView {

    private final float mWidthRatio;

    RongXinSmallView(Context context, float widthRatio) {
        super(context, null);
        mWidthRatio = widthRatio;
        setBackgroundColor(0xFF2B2F3A);
    }

    @Override
    public void setWindowSize(int width, int height) {
        super.setWindowSize(Math.min(width, (int) (height * mWidthRatio) + getPaddingLeft() + getPaddingRight()), height);
    }

    @Override
    public void setCaptureView(ECCaptureView view) {
        removeAllViews();
        if (view != null) {
            addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void onTouchUpStart() {
    }

    @Override
    public void onTouchUpDone() {
    }

    @Override
    public void onAnimationEnd() {
    }
}
