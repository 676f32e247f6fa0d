/*
 * Hangs on a bubble or state icon and holds the list position, the message and what a tap means
 * (one of the TAG_ constants). Instances are built through create.
 */
package com.yuntongxun.plugin.im.ui.chatting.model;

import com.yuntongxun.plugin.im.dao.bean.RXMessage;

/**
 * 挂在消息气泡与状态图标上的标记：所在位置、消息与点击用途
 */
public class ViewHolderTag {

    /** 点开消息内容 */
    public static final int TAG_CONTENT = 0;
    /** 重发失败的消息 */
    public static final int TAG_RESEND = 1;
    /** 查看群消息的已读成员 */
    public static final int TAG_READ_MEMBERS = 2;

    public int position;
    public RXMessage detail;
    public int type;

    public static ViewHolderTag create(RXMessage detail, int position, int type) {
        ViewHolderTag tag = new ViewHolderTag();
        tag.detail = detail;
        tag.position = position;
        tag.type = type;
        return tag;
    }
}
