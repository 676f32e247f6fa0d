/*
 * Bindings the host supplies for members: a display name, an avatar drawn into an ImageView, and
 * avatar taps. Each is keyed by account plus MEMBER_TYPE, and onBindAvatar also receives an
 * AVATAR_TYPE.
 */
package com.yuntongxun.plugin.fullconf.manager.inter;

import android.content.Context;
import android.widget.ImageView;

/**
 * 由宿主提供成员昵称、头像及头像点击
 */
public interface OnConferBindViewListener {
    String onBindNickName(Context context, String from, String account, MEMBER_TYPE type);

    void onBindAvatar(Context context, ImageView imageView, AVATAR_TYPE avatarType, String account, MEMBER_TYPE type);

    void OnAvatarClickListener(Context context, String account, MEMBER_TYPE type);
}
