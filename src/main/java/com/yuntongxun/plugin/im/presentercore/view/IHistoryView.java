/*
 * Callbacks by which a history load reports a page, the end of older messages, or a failure.
 */
package com.yuntongxun.plugin.im.presentercore.view;

import com.yuntongxun.plugin.im.dao.bean.RXMessage;

import java.util.List;

/**
 * 历史消息分页读取的结果
 */
public interface IHistoryView {

    /** 一页消息，最新的在前 */
    void onLoadComplete(List<RXMessage> messages);

    /** 没有更早的消息了 */
    void onLoadFinish();

    /**
     * IMHistoryPresenter sends "-1" when the store returns no list and "-2" for a cursor that does
     * not parse.
     */
    void onFailure(String errorCode, String errorMessage);
}
