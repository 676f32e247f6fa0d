package com.yuntongxun.plugin.videomeeting.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.yuntongxun.plugin.videomeeting.R;

public class TelVideoStatusView extends RelativeLayout {

    public ImageView mMuteIcon;
    public ImageView mNetIcon;

    public TelVideoStatusView(Context context) {
        this(context, null);
    }

    public TelVideoStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so both icons are found inside this view's own inflated children.
        LayoutInflater.from(context).inflate(R.layout.ld_teleconf_video_status_view, this, true);
        mMuteIcon = (ImageView) findViewById(R.id.status_mute_icon);
        mNetIcon = (ImageView) findViewById(R.id.status_net_icon);
    }
}
