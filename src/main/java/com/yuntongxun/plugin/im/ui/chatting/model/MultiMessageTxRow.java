/*
 * Builds sent rows for merged-forward messages. buildChatView wraps the multi_to layout in a
 * ChattingItemContainer and tags it with a MultiMessageViewHolder. buildChattingData lets that
 * holder fill the row, then sets the send-state indicator through getMsgStateResId. The long-press
 * menu offers forward and favorite, plus revoke for the user's own recent successful sends.
 */
package com.yuntongxun.plugin.im.ui.chatting.model;

import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.ui.MessagePageAble;
import com.yuntongxun.plugin.im.ui.chatting.holder.BaseHolder;
import com.yuntongxun.plugin.im.ui.chatting.holder.MultiMessageViewHolder;
import com.yuntongxun.plugin.im.ui.chatting.view.ChattingItemContainer;

/**
 * 合并转发消息体
 */
public class MultiMessageTxRow extends BaseChattingRow {

    public MultiMessageTxRow(int mRowType) {
        super(mRowType);
    }

    @Override
    public boolean onCreateRowContextMenu(ContextMenu menu, View v, RXMessage message) {
        ViewHolderTag tag = (ViewHolderTag) v.getTag();
        menu.add(tag.position, 2, menu.size(), R.string.app_forward);
        menu.add(tag.position, 4, menu.size(), R.string.app_favorite);
        // Revoke needs a successful send, an age under 120000 ms, and the current user as sender.
        // Because the user id is the receiver of equals, a null sender simply fails this test.
        if (message.getMsgStatus() == ECMessage.MessageStatus.SUCCESS && (System.currentTimeMillis() - message.getCreatedTime() < 120000) && AppMgr.getUserId().equals(message.getForm())) {
            menu.add(tag.position, 5, menu.size(), R.string.app_revoke);//撤回
        }
        return false;
    }

    @Override
    protected void buildChattingData(final MessagePageAble context, BaseHolder mHolder, RXMessage txMessage, int position) {
        MultiMessageViewHolder viewHolder = (MultiMessageViewHolder) mHolder;
        viewHolder.init(context, txMessage, position);
        // The send-state indicator is set after init, using the page's click listener for taps on
        // it.
        getMsgStateResId(context, position, viewHolder, txMessage, context.getOnClickListener());
    }

    @SuppressWarnings("AlibabaAvoidManuallyCreateThread")
    @Override
    public View buildChatView(LayoutInflater inflater, View convertView) {
        // A recycled view is reused only when its holder type matches this row. Otherwise a new
        // container and holder are created.
        if (convertView == null || ((BaseHolder) convertView.getTag()).getType() != this.mRowType) {
            convertView = new ChattingItemContainer(inflater, R.layout.ytx_chatting_item_multi_to, true);
            MultiMessageViewHolder viewHolder = new MultiMessageViewHolder(mRowType);
            viewHolder = (MultiMessageViewHolder) viewHolder.initBaseHolder(convertView, false);

            convertView.setTag(viewHolder);
        }

        return convertView;
    }

    @Override
    public int getChatViewType() {
        // The view type here is the enum's id value rather than its ordinal.
        return ChattingRowType.MULTI_ROW_TRANSMIT.getId();
    }
}
