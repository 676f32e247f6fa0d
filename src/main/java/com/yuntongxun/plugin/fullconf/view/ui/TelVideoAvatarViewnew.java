/*
 * Inflates the avatar layout and exposes its image view as a public field for callers to fill.
 */
package com.yuntongxun.plugin.fullconf.view.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.yuntongxun.plugin.R;

public class TelVideoAvatarViewnew extends RelativeLayout {

    public ImageView mUserPhoto;

    public TelVideoAvatarViewnew(Context context) {
        // Passes null attributes so inflation happens only in the two-argument constructor.
        this(context, null);
    }

    public TelVideoAvatarViewnew(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.ld_teleconf_video_avatar_view, this, true);
        mUserPhoto = (ImageView) findViewById(R.id.user_avatar);
    }
}
