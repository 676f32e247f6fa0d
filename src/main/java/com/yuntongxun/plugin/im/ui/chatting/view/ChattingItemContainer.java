/*
 * Builds one message row by inflating the sent or received frame into itself and then inflating
 * the bubble layout into that frame's content area.
 */
package com.yuntongxun.plugin.im.ui.chatting.view;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.yuntongxun.plugin.im.R;

/**
 * 一条消息的外框：时间、头像、昵称与发送状态，气泡布局放在其内容区
 */
public class ChattingItemContainer extends LinearLayout {

    /**
     * @param layoutId 气泡布局
     * @param isSend   发出的消息靠右，收到的靠左
     */
    public ChattingItemContainer(LayoutInflater inflater, int layoutId, boolean isSend) {
        super(inflater.getContext());
        setOrientation(VERTICAL);
        inflater.inflate(isSend ? R.layout.ytx_chatting_item_container_to : R.layout.ytx_chatting_item_container_from, this, true);
        // The frame must be inflated first so findViewById can find chatting_content_area, and
        // both frame layouts need that id.
        inflater.inflate(layoutId, (ViewGroup) findViewById(R.id.chatting_content_area), true);
    }
}
