/*
 * Builds received rows for text messages that carry a link. buildChatView wraps the texturl_from
 * layout in a ChattingItemContainer and tags it with a DescriptionUrlViewHolder. buildChattingData
 * then hands the message and its list position to that holder to fill the row. Long-pressing
 * offers copy, forward and favorite.
 */
package com.yuntongxun.plugin.im.ui.chatting.model;

import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;

import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.ui.MessagePageAble;
import com.yuntongxun.plugin.im.ui.chatting.holder.BaseHolder;
import com.yuntongxun.plugin.im.ui.chatting.holder.DescriptionUrlViewHolder;
import com.yuntongxun.plugin.im.ui.chatting.view.ChattingItemContainer;

/**
 * 文本类型的消息体构造器
 */
public class DescriptionUrlRxRow extends BaseChattingRow {

    public DescriptionUrlRxRow(int mRowType) {
        super(mRowType);
    }

    @SuppressWarnings("AlibabaAvoidManuallyCreateThread")
    @Override
    public boolean onCreateRowContextMenu(ContextMenu menu, View v, RXMessage message) {
        // The view tag must be a ViewHolderTag. Its position becomes the menu group id so the menu
        // handler can locate the message, and item ids 1, 2 and 4 identify copy, forward and
        // favorite.
        ViewHolderTag tag = (ViewHolderTag) v.getTag();
        menu.add(tag.position, 1, menu.size(), R.string.app_copy);//复制
        menu.add(tag.position, 2, menu.size(), R.string.app_forward);
        menu.add(tag.position, 4, menu.size(), R.string.app_favorite);
        return false;
    }

    @Override
    public View buildChatView(LayoutInflater inflater, View convertView) {
        // A recycled view is reused only when its holder's type equals this row's type. Otherwise
        // a new container and holder are built and tagged.
        if (convertView == null || ((BaseHolder) convertView.getTag()).getType() != this.mRowType) {
            convertView = new ChattingItemContainer(inflater, R.layout.ytx_chatting_item_texturl_from, false);
            DescriptionUrlViewHolder viewHolder = new DescriptionUrlViewHolder(mRowType);
            viewHolder = (DescriptionUrlViewHolder) viewHolder.initBaseHolder(convertView, true);
            convertView.setTag(viewHolder);
        }
        return convertView;
    }

    @Override
    public int getChatViewType() {
        return ChattingRowType.TXT_URL_RECEIVED.ordinal();
    }

    @Override
    public void buildChattingData(MessagePageAble context, BaseHolder mHolder, RXMessage txMessage, int position) {
        DescriptionUrlViewHolder viewHolder = (DescriptionUrlViewHolder) mHolder;
        // All text and link binding happens inside the holder's init.
        viewHolder.init(context, txMessage, position);
    }
}
