/*
 * Shows live chat-room messages as one text line per row, in the form "sender:message". The list
 * comes from LiveService when the adapter is built; add appends to that list and redraws every
 * row. onBindViewHolder builds the line in one of two ways. Senders found in LiveConstant get
 * their notification label as the prefix, and all other senders get their nickname, or their
 * sender id if the nickname is empty. The type given at construction picks the styling: 1 tints
 * the prefix, 2 sets the whole line white.
 */
package com.yuntongxun.plugin.live.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.live.R;
import com.yuntongxun.plugin.live.core.LiveConstant;
import com.yuntongxun.plugin.live.core.LiveService;

import java.util.List;

public class LiveChatAdapter extends RecyclerView.Adapter<LiveChatAdapter.ViewHolder> {

    private Context mContext;
    private List<ECMessage> mData;
    /**
     * Rendering mode fixed at construction: 1 tints the sender prefix, 2 sets white text, and any
     * other value sets no text at all.
     */
    private int type;

    public LiveChatAdapter(Context context, int type) {
        this.mContext = context;
        // The list is fetched once, so if it is null here, add does nothing and getItemCount stays
        // 0 for the adapter's lifetime.
        mData = LiveService.getInstance().getChatRoomMsgList();
        this.type = type;
    }

    public void add(ECMessage message) {
        if (mData != null) {
            mData.add(message);
            // Full refresh rather than an insert notification, so every visible row is rebound on
            // each new message.
            notifyDataSetChanged();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ytx_live_item_chat, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ECMessage msg = mData.get(position);
        // Every message in the list must carry a text body; any other body type makes this cast
        // throw.
        ECTextMessageBody body = (ECTextMessageBody) msg.getBody();

        String addContent = null;
        int prefixLength = 0;
        if (LiveConstant.containsKey(msg.getForm())) {
            // 如果是通知消息，特殊处理
            addContent = LiveConstant.getNotifyStr(msg.getForm()) + ":" + body.getMessage();
            // The prefix is measured with String.valueOf so that a null label is counted as "null"
            // (4 characters), the same text the concatenation above produced.
            prefixLength = String.valueOf(LiveConstant.getNotifyStr(msg.getForm())).length();
        } else {
            addContent = (TextUtil.isEmpty(msg.getNickName()) ? msg.getForm() : msg.getNickName())
                    + ":"
                    + body.getMessage();
            // The span length is the prefix length. For nickname "Tom", prefixLength is 3.
            prefixLength= (TextUtil.isEmpty(msg.getNickName()) ? msg.getForm() : msg.getNickName()).length();
        }

        // For type 1 the tinted range ends one past the prefix to include the colon, so the prefix
        // must be built exactly as in addContent or the span will cover the wrong characters.
        if (type == 1) {
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(addContent);
            // The end is prefixLength + 1 so the colon is tinted too. For "Tom:hi" the span covers
            // indices 0 to 4, which is "Tom:".
            stringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.hint_text_color)),
                    0, prefixLength + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            holder.mContent.setText(stringBuilder);
        } else if (type == 2) {
            holder.mContent.setText(addContent);
            //#  聊天字体 --> 白色
            holder.mContent.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        }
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
