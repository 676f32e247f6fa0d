/*
 * Shows chat-room messages as plain "sender:message" lines in the VIP chat layout, with no
 * tinting. Notification senders found in LiveConstant are shown by their label. Other senders are
 * shown by nickname, or by sender id when the nickname is empty. The list is supplied by the
 * caller, and add appends to it and refreshes every row.
 */
package com.yuntongxun.plugin.live.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.live.R;
import com.yuntongxun.plugin.live.core.LiveConstant;

import java.util.List;

public class LiveVIPChatAdapter extends RecyclerView.Adapter<LiveVIPChatAdapter.ViewHolder> {
    private List<ECMessage> mData;

    public LiveVIPChatAdapter(List<ECMessage> data) {
        // The given list reference is stored, so add writes into the caller's list as well.
        this.mData = data;
    }

    public void add(ECMessage message) {
        if (mData != null) {
            mData.add(message);
            // Full refresh on every appended message.
            notifyDataSetChanged();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ytx_live_item_chat_vip, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ECMessage msg = mData.get(position);
        // Every message must have a text body; any other body type makes this cast throw.
        ECTextMessageBody body = (ECTextMessageBody) msg.getBody();

        String addContent = null;
        // A notification sender is shown by its LiveConstant label in place of a name.
        if (LiveConstant.containsKey(msg.getForm())) {
            // 如果是通知消息，特殊处理
            addContent = LiveConstant.getNotifyStr(msg.getForm()) + ":" + body.getMessage();
        } else {
            // An empty nickname falls back to the sender id, e.g. sender "u1" with no nickname and
            // text "hi" gives "u1:hi".
            addContent = (TextUtil.isEmpty(msg.getNickName()) ? msg.getForm() : msg.getNickName())
                    + ":"
                    + body.getMessage();
        }
        holder.mContent.setText(addContent);

    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return mData == null ? 0 : mData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView mContent;

        ViewHolder(View itemView) {
            super(itemView);
            mContent = (TextView) itemView.findViewById(R.id.ytx_tv_content);
        }
    }
}
