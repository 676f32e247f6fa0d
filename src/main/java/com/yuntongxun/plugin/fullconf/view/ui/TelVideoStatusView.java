/*
 * Inflates the status layout and exposes its mute and network icons as public fields for callers
 * to update.
 */
package com.yuntongxun.plugin.fullconf.view.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.yuntongxun.plugin.R;

public class TelVideoStatusView extends RelativeLayout {

    public ImageView mMuteIcon;
    public ImageView mNetIcon;

    public TelVideoStatusView(Context context) {
        // Passes null attributes so the layout is inflated once, in the two-argument constructor.
        this(context, null);
    }

    public TelVideoStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.ld_teleconf_video_status_view, this, true);
        mMuteIcon = (ImageView) findViewById(R.id.status_mute_icon);
        mNetIcon = (ImageView) findViewById(R.id.status_net_icon);
    }
}
