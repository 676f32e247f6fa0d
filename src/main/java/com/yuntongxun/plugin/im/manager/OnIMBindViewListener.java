/*
 * The app implements this and registers it with IMPluginManager. IMPluginHelper reads names
 * through it and treats a null or empty name as missing, using the nickname or the account
 * instead, while a null avatar URL is passed on as null.
 */
package com.yuntongxun.plugin.im.manager;

import android.content.Context;
import android.widget.ImageView;

/**
 * Names, avatars and contact actions that the app gives the IM screens.
 */
public interface OnIMBindViewListener {

    String onBindNickName(Context context, String userId);

    String onBindGroupDisplayName(Context context, String groupId, String userId);

    void onUpdateaAcountInfo(Context context, String account);

    boolean isLocalEmployeExit(String account);

    void OnAvatarClickListener(Context context, String account);

    String onBindAvatarByUrl(Context context, String userId);

    void onStartSystemCall(Context context, String username, String protocolTemplateInfoId);

    void onUpdateUserInfo(Context context, String userId);

    void onBindAvatarView(Context context, ImageView avatar, String userId);
}
