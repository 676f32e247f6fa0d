/*
 * Receives taps on merged-history rows, with one method per record kind. Position arguments are
 * adapter positions into the adapter's list.
 */
package com.yuntongxun.plugin.im.ui.multi.adapter;

import android.view.View;
import android.widget.ImageView;

import com.yuntongxun.plugin.im.ui.chatting.view.CCPAnimImageView;

/**
 * 合并转发列表中各类记录的点击
 */
public interface IMultiItemMsgView {

    void onOpenPersonalCard(String account);

    void onOpenOACard(String account);

    void onOpenLocation(int position);

    void onOpenVideo(int position);

    void onOpenVoice(CCPAnimImageView animVoiceIV, ImageView unreadIv, int position);

    void onOpenImage(View view, int position);

    void onOpenFile(int position);

    void onOpenUrl(String url);
}
