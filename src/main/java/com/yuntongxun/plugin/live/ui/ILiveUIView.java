/*
 * Defines the view that a live screen implements, so other code can reach its context and
 * resources, show or dismiss a progress dialog, report that the live has closed, report a
 * chat-room join, and set or clear the player's error placeholder. It also receives live chat-room
 * events by extending OnLiveChatRoomListener.
 */
package com.yuntongxun.plugin.live.ui;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.StringRes;

import com.yuntongxun.ecsdk.OnLiveChatRoomListener;
import com.yuntongxun.plugin.live.model.Channel;

public interface ILiveUIView extends OnLiveChatRoomListener {

    Context getContext();

    Resources getResources();

    void showPostingDialog(int resId);

    void dismissDialog();

    void closeLiveComplete(boolean release, Channel channel);

    void onJoinChatRoomSuccess(String chatRoomId);

    /**
     * 显示播放失败的占位UI
     * @param stringId 错误描述信息
     */
    void setPlayerTips(@StringRes int stringId);

    /**
     * 显示播放失败的占位UI
     * @param errorTips 错误描述信息
     */
    void setPlayerTips(CharSequence errorTips);

    void hidePlayerTips();

    void onPlayerError(int errorCode);
}
