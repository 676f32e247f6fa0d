/*
 * A floating mini-window view for an ongoing call. It inflates the talking layout and exposes its
 * timer text, background container and tip text as fields, which VoipVoiceMiniManager writes to
 * directly. The BaseSmallView touch, animation and capture-view hooks are left empty here.
 */
package com.yuntongxun.plugin.fullconf.view.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yuntongxun.ecsdk.voip.video.ECCaptureView;
import com.yuntongxun.plugin.R;
import com.yuntongxun.plugin.common.view.BaseSmallView;

/**
 * 小窗视图
 */
public class RongXinVoiceSmallView extends BaseSmallView {
    public TextView mTimerView;
    RelativeLayout small_win;
    TextView tip_win;
    /**
     * Passes a null AttributeSet, so this view is built only in code and never from XML.
     */
    public RongXinVoiceSmallView(Context context) {
        super(context, null);
        LayoutInflater.from(context).inflate(R.layout.plugin_ld_phonewidget_talking, this);
        mTimerView = (TextView) findViewById(R.id.mini_window_timer);
        small_win = (RelativeLayout) findViewById(R.id.yh_small_win);
        tip_win=(TextView)findViewById(R.id.mini_window_tip);
    }

    @Override
    public void onTouchUpStart() {

    }

    @Override
    public void onAnimationEnd() {

    }

    @Override
    public void onTouchUpDone() {

    }

    @Override
    public void setCaptureView(ECCaptureView captureView) {

    }
}
