/*
 * Holds the nickname, photo and state views of one avatar as public fields, so callers fill them
 * in directly after the layout is inflated.
 */
package com.yuntongxun.plugin.videomeeting.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yuntongxun.plugin.videomeeting.R;

/**
 * 音频会议头像UI控件
 */

public class TelVideoAvatarView extends RelativeLayout {

    public TextView mUserNick;
    public ImageView mUserPhoto;
    public TextView mUserState;

    public TelVideoAvatarView(Context context) {
        this(context, null);
    }

    public TelVideoAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so the inflated layout becomes a child of this view and the
        // findViewById calls below search it.
        LayoutInflater.from(context).inflate(R.layout.ld_teleconf_video_avatar_view, this, true);
        mUserNick = (TextView) findViewById(R.id.user_nick);
        mUserPhoto = (ImageView) findViewById(R.id.user_avatar);
        mUserState = (TextView) findViewById(R.id.user_state);
    }
}
