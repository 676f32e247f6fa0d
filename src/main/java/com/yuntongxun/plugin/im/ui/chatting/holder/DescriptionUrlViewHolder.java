/*
 * Fills a text row from a message body. A link preview shows its title, description, thumbnail and
 * URL. A text body shows its text. Any other body shows a summary worded as in the conversation
 * list.
 */
package com.yuntongxun.plugin.im.ui.chatting.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.ECMessageBody;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECPreviewMessageBody;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.plugin.common.common.utils.GlideHelper;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.ui.MessagePageAble;

/**
 * 文本与链接消息：文字，链接另有标题、描述与缩略图
 */
public class DescriptionUrlViewHolder extends BaseHolder {

    public TextView descTextView;
    public View urlLayout;
    public TextView urlTitle;
    public TextView urlDesc;
    public ImageView urlThumb;

    public DescriptionUrlViewHolder(int type) {
        super(type);
    }

    @Override
    public BaseHolder initBaseHolder(View baseView, boolean isReceive, boolean showUser) {
        // The base lookup runs first, so the shared views are set before this row's own views.
        super.initBaseHolder(baseView, isReceive, showUser);
        descTextView = (TextView) baseView.findViewById(R.id.chatting_content_itv);
        urlLayout = baseView.findViewById(R.id.chatting_url_ll);
        urlTitle = (TextView) baseView.findViewById(R.id.chatting_url_title_tv);
        urlDesc = (TextView) baseView.findViewById(R.id.chatting_url_desc_tv);
        urlThumb = (ImageView) baseView.findViewById(R.id.chatting_url_iv);
        return this;
    }

    public void init(MessagePageAble page, RXMessage msg, int position) {
        ECMessageBody body = msg.getBody();
        // The link block is hidden before every fill, so a holder that last showed a link does not
        // keep its preview when it shows a plain text.
        urlLayout.setVisibility(View.GONE);
        // The checks run in order: preview, text, then anything else. A null body fails both
        // instanceof tests and falls to the last branch, which adds no file name.
        if (body instanceof ECPreviewMessageBody) {
            ECPreviewMessageBody preview = (ECPreviewMessageBody) body;
            urlLayout.setVisibility(View.VISIBLE);
            urlTitle.setText(preview.getTitle());
            urlDesc.setText(preview.getDescContent());
            GlideHelper.displayImage(page.getCurrentActivity(), preview.getThumbnailFileUrl(), urlThumb);
            // For a link, the text view shows the URL rather than a message text.
            descTextView.setText(preview.getUrl());
        } else if (body instanceof ECTextMessageBody) {
            descTextView.setText(((ECTextMessageBody) body).getMessage());
        } else {
            // as its conversation row words it; a file with its name
            descTextView.setText(DBECMessageTools.getSummary(msg) + (msg.getType() == ECMessage.Type.FILE
                    && body instanceof ECFileMessageBody ? ((ECFileMessageBody) body).getFileName() : ""));
        }
    }
}
