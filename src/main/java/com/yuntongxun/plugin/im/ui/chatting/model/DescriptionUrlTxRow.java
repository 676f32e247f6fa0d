/*
 * Builds and fills the list row for a sent text-and-link message, along with its long-press menu.
 * buildChatView inflates a new row view or reuses one and stores a DescriptionUrlViewHolder as the
 * view's tag. buildChattingData binds the message into that holder and passes it to the base
 * class's state handling. onCreateRowContextMenu reads the position from the ViewHolderTag on the
 * pressed view and builds the menu from it.
 */
package com.yuntongxun.plugin.im.ui.chatting.model;

import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.ui.MessagePageAble;
import com.yuntongxun.plugin.im.ui.chatting.holder.BaseHolder;
import com.yuntongxun.plugin.im.ui.chatting.holder.DescriptionUrlViewHolder;
import com.yuntongxun.plugin.im.ui.chatting.view.ChattingItemContainer;

/**
 * 发出的文本与链接消息
 */
public class DescriptionUrlTxRow extends BaseChattingRow {

    public DescriptionUrlTxRow(int mRowType) {
        super(mRowType);
    }

    @Override
    public boolean onCreateRowContextMenu(ContextMenu menu, View v, RXMessage message) {
        // The pressed view must carry a ViewHolderTag. Its position becomes the menu group id, so
        // the selection handler can tell which row was pressed. Item ids 1, 2, 4 and 5 stand for
        // copy, forward, favorite and revoke.
        ViewHolderTag tag = (ViewHolderTag) v.getTag();
        menu.add(tag.position, 1, menu.size(), R.string.app_copy);
        menu.add(tag.position, 2, menu.size(), R.string.app_forward);
        menu.add(tag.position, 4, menu.size(), R.string.app_favorite);
        // Revoke is offered only for a non-file message that was sent successfully less than
        // 120000 ms (two minutes) ago. For example, a message created 90 s ago gets the item, but
        // one created 150 s ago does not.
        if (message.getMsgStatus() == ECMessage.MessageStatus.SUCCESS
                && (System.currentTimeMillis() - message.getCreatedTime() < 120000)
                && !message.isFileTransfer()) {
            menu.add(tag.position, 5, menu.size(), R.string.app_revoke);
        }
        return false;
    }

    @Override
    public View buildChatView(LayoutInflater inflater, View convertView) {
        // A recycled view is reused only when its BaseHolder has this row type. Otherwise a new
        // sent-side container is inflated, so a row of another type is not rebound into this
        // layout.
        if (convertView == null || ((BaseHolder) convertView.getTag()).getType() != this.mRowType) {
            convertView = new ChattingItemContainer(inflater, R.layout.ytx_chatting_item_texturl_to, true);
            DescriptionUrlViewHolder viewHolder = new DescriptionUrlViewHolder(mRowType);
            // The holder that initBaseHolder returns becomes the view's tag, and the reuse check
            // above reads that tag back.
            convertView.setTag(viewHolder.initBaseHolder(convertView, false));
        }
        return convertView;
    }

    @Override
    public int getChatViewType() {
        return ChattingRowType.TXT_URL_TRANSMIT.ordinal();
    }

    @Override
    protected void buildChattingData(MessagePageAble context, BaseHolder mHolder, RXMessage txMessage, int position) {
        DescriptionUrlViewHolder viewHolder = (DescriptionUrlViewHolder) mHolder;
        viewHolder.init(context, txMessage, position);
        // Binding comes first; then the position, holder, message and the context's click listener
        // go to the base class's send-state handling.
        getMsgStateResId(context, position, viewHolder, txMessage, context.getOnClickListener());
    }
}
