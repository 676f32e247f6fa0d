/*
 * Builds sent image rows. buildChatView wraps the to_picture layout in a ChattingItemContainer and
 * tags it with an ImageRowViewHolder. buildChattingData lets the holder draw the image, then
 * applies the send-state indicator through getMsgStateResId with the page's click listener. The
 * long-press menu offers forward, favorite for non-gif images, and revoke for recent successful
 * sends.
 */
package com.yuntongxun.plugin.im.ui.chatting.model;

import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.plugin.common.common.utils.FileUtils;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.ui.MessagePageAble;
import com.yuntongxun.plugin.im.ui.chatting.holder.BaseHolder;
import com.yuntongxun.plugin.im.ui.chatting.holder.ImageRowViewHolder;
import com.yuntongxun.plugin.im.ui.chatting.view.ChattingItemContainer;

/**
 * 图片类型的消息体构造器
 */
public class ImageTxRow extends BaseChattingRow {

    public ImageTxRow(int mRowType) {
        super(mRowType);
    }

    @SuppressWarnings("AlibabaAvoidManuallyCreateThread")
    @Override
    public boolean onCreateRowContextMenu(ContextMenu menu, View view, RXMessage txMessage) {
        ViewHolderTag tag = (ViewHolderTag) view.getTag();
        menu.add(tag.position, 2, menu.size(), R.string.app_forward);
        ECImageMessageBody imageBody = (ECImageMessageBody) txMessage.getBody();
        if (imageBody != null) {
            String extenstion = FileUtils.getExtension(imageBody.getThumbnailFileUrl());
            // This is an exact, case-sensitive match, so only an extension of exactly "gif" hides
            // favorite.
            if (!"gif".equals(extenstion)) {
                menu.add(tag.position, 4, menu.size(), R.string.app_favorite);
            }
        }
        // Revoke (id 5) needs a successful send, an age under 120000 ms, and a message that is not
        // a file transfer. For example, a message created 90 s ago gives 90000 < 120000, so revoke
        // is offered; at 130 s it is not.
        if (txMessage.getMsgStatus() == ECMessage.MessageStatus.SUCCESS
                && (System.currentTimeMillis() - txMessage.getCreatedTime() < 120000)
                && !(txMessage.isFileTransfer())) {
            menu.add(tag.position, 5, menu.size(), R.string.app_revoke);//撤回
        }
        return false;
    }

    @Override
    public View buildChatView(LayoutInflater inflater, View convertView) {
        // A recycled view is reused only when its holder type equals this row's type. Otherwise a
        // new outgoing container and holder are built.
        if (convertView == null || ((BaseHolder) convertView.getTag()).getType() != this.mRowType) {
            convertView = new ChattingItemContainer(inflater, R.layout.ytx_chatting_item_to_picture, true);
            ImageRowViewHolder viewHolder = new ImageRowViewHolder(mRowType);
            viewHolder = (ImageRowViewHolder) viewHolder.initBaseHolder(convertView, false, false);

            convertView.setTag(viewHolder);
        }

        return convertView;
    }

    @Override
    public int getChatViewType() {
        return ChattingRowType.IMAGE_ROW_TRANSMIT.ordinal();
    }


    @Override
    public void buildChattingData(final MessagePageAble context, BaseHolder mHolder, RXMessage txMessage, final int position) {
        ImageRowViewHolder viewHolder = (ImageRowViewHolder) mHolder;
        viewHolder.init(context, txMessage, position);
        // The state indicator is applied after the holder's init, using the page's shared click
        // listener.
        getMsgStateResId(context, position, viewHolder, txMessage, context.getOnClickListener());
    }
}
