/*
 * Shows a merged-forward message as a fixed title over a summary of its first records. The records
 * come from the file whose local path the message body holds. Each summary line is the record's
 * sender nickname, a colon and the record's content as the merged-message list shows it.
 */
package com.yuntongxun.plugin.im.ui.chatting.holder;

import android.view.View;
import android.widget.TextView;

import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.manager.IMPluginHelper;
import com.yuntongxun.plugin.im.ui.MessagePageAble;
import com.yuntongxun.plugin.im.ui.multi.MultiMessageInfoActivity;
import com.yuntongxun.plugin.im.ui.multi.MultiMsgItem;
import com.yuntongxun.plugin.im.ui.multi.adapter.MultiMessageAdapter;

import java.util.List;

/**
 * 合并转发消息：标题与前几条记录的摘要
 */
public class MultiMessageViewHolder extends BaseHolder {

    /**
     * At most this many records appear, one per line. Five records give three lines; one record
     * gives a single line with no newline.
     */
    private static final int SUMMARY_COUNT = 3;
    public TextView titleTv;
    public TextView contentTv;

    public MultiMessageViewHolder(int type) {
        super(type);
    }

    @Override
    public BaseHolder initBaseHolder(View baseView, boolean isReceive, boolean showUser) {
        super.initBaseHolder(baseView, isReceive, showUser);
        titleTv = (TextView) baseView.findViewById(R.id.chatting_multi_title_tv);
        contentTv = (TextView) baseView.findViewById(R.id.chatting_multi_content_tv);
        return this;
    }

    public void init(MessagePageAble page, RXMessage msg, int position) {
        titleTv.setText(R.string.ytx_multi_msg_title);
        ECFileMessageBody body = (ECFileMessageBody) msg.getBody();
        // On a null body, loadItems gets a null path. The loop below calls size() on whatever list
        // it returns.
        List<MultiMsgItem> items = MultiMessageInfoActivity.loadItems(body == null ? null : body.getLocalUrl());
        StringBuilder summary = new StringBuilder();
        for (int i = 0; i < items.size() && i < SUMMARY_COUNT; i++) {
            // The break goes before every line but the first, so the summary never ends in a
            // newline.
            if (i > 0) {
                summary.append('\n');
            }
            MultiMsgItem item = items.get(i);
            summary.append(IMPluginHelper.initNickName(page.getCurrentActivity(), item.getMerge_account()))
                    .append(": ").append(MultiMessageAdapter.getContent(item));
        }
        // An empty record list leaves the content blank under the title.
        contentTv.setText(summary);
    }
}
