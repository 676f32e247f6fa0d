/*
 * Wraps the feed's inner adapter and adds exactly one header, a CircleCoverView built in the
 * constructor. The two refresh methods pass the unread count and latest message, or a client-info
 * reload, straight through to that cover view.
 */
package com.yuntongxun.plugin.circle.adapter.moment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.yuntongxun.plugin.circle.dao.bean.Moment;
import com.yuntongxun.plugin.circle.dao.bean.MomentMessage;
import com.yuntongxun.plugin.circle.view.CircleCoverView;
import com.yuntongxun.plugin.common.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

public class MomentHeadAdapter extends HeaderAndFooterWrapper<Moment> {

    private CircleCoverView coverView;
    private Context context;

    public MomentHeadAdapter(Context context, RecyclerView.Adapter innerAdapter, CircleCoverView.OnOpenPushMessageListener onOpenPushMessageListener) {
        super(innerAdapter);
        this.context = context;
        this.coverView = new CircleCoverView(context, 0, onOpenPushMessageListener);
        intHeadAndFooter();
    }

    private void intHeadAndFooter() {
        // Called only from the constructor, so the cover is added once per adapter instance.
        addHeaderView(coverView);
    }

    public void refreshMomentMessage(int unReadCount, MomentMessage message) {
        coverView.refreshMomentMessage(unReadCount, message);
    }

    public void refreshClientInfo() {
        coverView.refreshClientInfo();
    }

}
