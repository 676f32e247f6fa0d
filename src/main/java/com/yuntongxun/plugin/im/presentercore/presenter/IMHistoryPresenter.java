/*
 * Reads one page of a session's stored messages that are older than a time cursor and hands it to
 * the attached IHistoryView. The cursor text is parsed to milliseconds and the page is fetched
 * from DBECMessageTools. The view then gets onLoadComplete, followed by onLoadFinish when the page
 * is short. Failures go to onFailure instead.
 */
package com.yuntongxun.plugin.im.presentercore.presenter;

import android.text.TextUtils;

import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.presentercore.view.IHistoryView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * 会话的历史消息，按页从 SDK 存下的消息中读取
 */
public class IMHistoryPresenter extends BasePresenter<IHistoryView> {

    private static final String TAG = LogUtil.getLogUtilsTag(IMHistoryPresenter.class);
    /** 一页的条数，与消息库的分页相同 */
    private static final int PAGE = 20;

    /**
     * @param msgId 上一页最早一条的时间（yyyy-MM-dd HH:mm:ss.SSS），空为最新一页
     */
    public void getHistoryMessage(String restHost, String appId, String token, boolean showLoading,
                                  String sessionId, int from, boolean order, String msgId) {
        // With no view attached, nothing is read or reported.
        if (mView == null) {
            return;
        }
        // A cursor of 0 is passed to the store when msgId is empty.
        long before = 0;
        if (!TextUtils.isEmpty(msgId)) {
            try {
                // The pattern is parsed in the default locale. Text that does not parse reports
                // code "-2" and returns before the store is read.
                before = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).parse(msgId).getTime();
            } catch (ParseException e) {
                mView.onFailure("-2", "invalid cursor " + msgId);
                return;
            }
        }
        LogUtil.d(TAG, "history of " + sessionId + " before " + before + " from " + from);
        List<RXMessage> messages = DBECMessageTools.getInstance().getListMsg(before, true, sessionId);
        if (messages == null) {
            mView.onFailure("-1", "no message store");
            return;
        }
        mView.onLoadComplete(messages);
        // A short page means the oldest messages have been reached. With PAGE at 20, a page of 12
        // gives onLoadComplete and then onLoadFinish. A page of exactly 20 leaves the end
        // unsignalled until a later page comes back short.
        if (messages.size() < PAGE) {
            mView.onLoadFinish();
        }
    }
}
