/*
 * Lists the kinds of chat row; getId returns each constant's ordinal, which the list uses as its
 * view type.
 */
package com.yuntongxun.plugin.im.ui.chatting.model;

/**
 * 消息行的类型，序号即列表的 view type
 */
public enum ChattingRowType {

    CHATTING_SYSTEM,
    TXT_URL_RECEIVED,
    TXT_URL_TRANSMIT,
    IMAGE_ROW_RECEIVED,
    IMAGE_ROW_TRANSMIT,
    MULTI_ROW_TRANSMIT;

    public int getId() {
        return ordinal();
    }
}
