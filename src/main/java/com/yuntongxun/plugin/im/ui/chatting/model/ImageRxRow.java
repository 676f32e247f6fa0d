/*
 * Builds received image rows. buildChatView wraps the from_picture layout in a
 * ChattingItemContainer and tags it with an ImageRowViewHolder. buildChattingData delegates the
 * image display to that holder's init. The long-press menu always offers forward and adds favorite
 * for non-gif images.
 */
package com.yuntongxun.plugin.im.ui.chatting.model;

import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;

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
public class ImageRxRow extends BaseChattingRow {

    public ImageRxRow(int mRowType) {
        super(mRowType);
    }

    @Override
    public boolean onCreateRowContextMenu(ContextMenu menu, View v, RXMessage txMessage) {
        // The ViewHolderTag position is the menu group id. Item id 2 is forward and 4 is favorite.
        ViewHolderTag tag = (ViewHolderTag) v.getTag();
        menu.add(tag.position, 2, menu.size(), R.string.app_forward);
        ECImageMessageBody imageBody = (ECImageMessageBody) txMessage.getBody();
        if (imageBody != null) {
            String extenstion = FileUtils.getExtension(imageBody.getThumbnailFileUrl());
            // This is a substring test, so any extension containing "gif" loses the favorite item.
            // For example, "gif" gets forward only.
            if (!extenstion.contains("gif")) {
                menu.add(tag.position, 4, menu.size(), R.string.app_favorite);
            }
        }
        return false;
    }

    @SuppressWarnings("AlibabaAvoidManuallyCreateThread")
    @Override
    public View buildChatView(LayoutInflater inflater, View convertView) {
        // A recycled view is reused only when it has a tag whose holder type matches this row.
        // Otherwise a new container and holder are created.
        if (convertView == null || convertView.getTag() == null || ((BaseHolder) convertView.getTag()).getType() != this.mRowType) {
            convertView = new ChattingItemContainer(inflater, R.layout.ytx_chatting_item_from_picture, false);
            ImageRowViewHolder viewHolder = new ImageRowViewHolder(mRowType);
            viewHolder = (ImageRowViewHolder) viewHolder.initBaseHolder(convertView, true, false);
            convertView.setTag(viewHolder);
        }
        return convertView;
    }

    @Override
    public int getChatViewType() {
        // The ordinal of IMAGE_ROW_RECEIVED is the view type checked against recycled holders.
        return ChattingRowType.IMAGE_ROW_RECEIVED.ordinal();
    }

    @Override
    public void buildChattingData(final MessagePageAble context, BaseHolder mHolder, RXMessage txMessage, int position) {
        ImageRowViewHolder viewHolder = (ImageRowViewHolder) mHolder;
        viewHolder.init(context, txMessage, position);
    }
}
