/*
 * Backs the result list with a database cursor over one conversation's text messages that contain
 * the keyword. Position 0 is a header naming the conversation. Each later position reads the
 * cursor row one lower, which getItem turns into an RXMessage. When the cursor has no rows the
 * list is empty, header included. notifyDataChanged replaces the cursor and reports through
 * CallBack whether anything matched, and row taps go to the same CallBack. The adapter owns the
 * cursor and closes it on each requery and in onDestroy.
 */
package com.yuntongxun.rongxin.lite.ui.search;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.RongXinTimeUtils;
import com.yuntongxun.plugin.emoji.EmojiconTextView;
import com.yuntongxun.plugin.im.common.base.RongXinPortraitureUtils;
import com.yuntongxun.plugin.im.dao.bean.RXConversation;
import com.yuntongxun.plugin.im.dao.bean.RXGroup;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.dao.bean.RXMessageDao;
import com.yuntongxun.plugin.im.dao.dbtools.DBECGroupTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXConversationTools;
import com.yuntongxun.plugin.rxcontacts.RXContactHelper;
import com.yuntongxun.plugin.rxcontacts.RXPhotoGlideHelper;
import com.yuntongxun.rongxin.lite.R;

public class ChatHistorySearchResultAdapter extends RecyclerView.Adapter {

    private Context context;
    private String sessionId;
    /**
     * Open result of the current query. It is null before the first search or when the keyword is
     * empty, and is closed before being replaced.
     */
    private Cursor mCursor;
    private String keyword;
    private CallBack callBack;

    public ChatHistorySearchResultAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 is the header. getItemViewType returns 0 only for position 0, so every other
        // position gets a message row.
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.ytx_layout_chat_history_result_list_title, parent, false);
            return new ChatHistoryResultTitleViewHolder(view);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.ytx_layout_chat_history_result_item, parent, false);
        return new ChatHistoryResultViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header title and avatar follow three session kinds: groups by the "g" prefix, the
        // "~ytxfa" file-transfer session, and otherwise a contact account.
        if (position == 0) {
            ChatHistoryResultTitleViewHolder holder1 = (ChatHistoryResultTitleViewHolder) holder;
            if (sessionId.startsWith("g")) {
                RXGroup group = DBECGroupTools.getInstance().getECGroup(sessionId);
                String sessionName = group == null ? sessionId : group.getName();
                holder1.searchTitleTv.setText(context.getString(R.string.ytx_related_message_session, sessionName));
                RongXinPortraitureUtils.initRongxinPortraiture(context, holder1.avatar, sessionId);
            } else if ("~ytxfa".equals(sessionId)) {
                holder1.searchTitleTv.setText(context.getString(R.string.ytx_related_message_session, context.getString(R.string.transfer_file_name)));
                holder1.avatar.setImageResource(R.drawable.transfer_file_icon);
            } else {
                holder1.searchTitleTv.setText(context.getString(R.string.ytx_related_message_session, RXContactHelper.getInstance().getUserName(sessionId)));
                RXPhotoGlideHelper.display(context, sessionId, holder1.avatar);
            }
        } else {
            // The header takes position 0, so position n reads cursor row n-1. With 3 matches the
            // list has 4 items, and position 3 reads cursor row 2.
            final RXMessage message = getItem(position - 1);
            ChatHistoryResultViewHolder holder1 = (ChatHistoryResultViewHolder) holder;
            if (message != null) {
                // Avatar and name both come from the sender account.
                RXPhotoGlideHelper.display(context, message.getForm(), holder1.avatar);
                holder1.nameTV.setText(RXContactHelper.getInstance().getUserName(message.getForm()));
                holder1.descriptionTv.setText(setHighLight(message.getText()));
                holder1.timeTv.setText(RongXinTimeUtils.getChattingItemTime(context, message.getMsgTime(), true));

                holder1.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callBack != null) {
                            callBack.onChatHistory(message);
                        }

                    }
                });
            }
        }


    }

    /**
     * Builds a message from the current cursor row, looking up each column index by the DAO's
     * column name on every call. The sender and receiver columns fill from and to, and the server
     * time fills the message time. Returns null when the cursor cannot move to the row; the caller
     * then leaves the holder as it was.
     */
    private RXMessage getItem(int position) {
        if (mCursor.moveToPosition(position)) {
            RXMessage message = new RXMessage();
            message.setId(mCursor.getLong(mCursor.getColumnIndex(RXMessageDao.Properties.Id.columnName)));
            message.setMsgId(mCursor.getString(mCursor.getColumnIndex(RXMessageDao.Properties.MsgId.columnName)));
            message.setMsgType(mCursor.getInt(mCursor.getColumnIndex(RXMessageDao.Properties.MsgType.columnName)));
            message.setSid(mCursor.getInt(mCursor.getColumnIndex(RXMessageDao.Properties.Sid.columnName)));
            message.setFrom(mCursor.getString(mCursor.getColumnIndex(RXMessageDao.Properties.Sender.columnName)));
            message.setTo(mCursor.getString(mCursor.getColumnIndex(RXMessageDao.Properties.Receiver.columnName)));
            message.setText(mCursor.getString(mCursor.getColumnIndex(RXMessageDao.Properties.Text.columnName)));
            message.setCreatedTime(mCursor.getLong(mCursor.getColumnIndex(RXMessageDao.Properties.CreatedTime.columnName)));
            message.setMsgTime(mCursor.getLong(mCursor.getColumnIndex(RXMessageDao.Properties.ServerTime.columnName)));
            return message;
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // With no matches the header is not counted either, so an empty search shows an empty
        // list.
        if (mCursor == null || mCursor.getCount() <= 0) {
            return 0;
        }
        return mCursor.getCount() + 1;
    }


    public void notifyDataChanged(String sessionId, String keyword) {
        // The previous cursor is closed before a new one is opened, so at most one query stays
        // open.
        if (mCursor != null) {
            mCursor.close();
            mCursor = null;
        }
        this.keyword = keyword;
        this.sessionId = sessionId;

        // A null or empty keyword leaves mCursor null, so the list shows nothing. Otherwise the
        // conversation is looked up by session id, and the message query filters on that
        // conversation's row id.
        if (!BackwardSupportUtil.isNullOrNil(this.keyword)) {
            RXConversation conversation = DBRXConversationTools.getInstance().queryConversionBySessionId(sessionId);
            mCursor = DBECMessageTools.getInstance().queryTextMessage(this.keyword, conversation.getId());
        }

        notifyDataSetChanged();
        if (callBack != null) {
            // Passes true when nothing matched. It is called after every requery, including one
            // with an empty keyword.
            callBack.onSearchEnd(mCursor == null || mCursor.getCount() <= 0);
        }
    }

    /**
     * Colours only the first occurrence of the keyword, matched case-sensitively. For example,
     * content "abcabc" with keyword "bc" colours indexes 1 to 3.
     */
    private SpannableStringBuilder setHighLight(String content) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(content);
        if (keyword == null) {
            return builder;
        }
        if (!content.contains(keyword)) {
            return builder;
        }
        int index = content.indexOf(keyword);
        int length = index + keyword.length();
        builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.ytx_color)), index, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }


    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        }
        return 1;
    }

    public class ChatHistoryResultViewHolder extends RecyclerView.ViewHolder {

        public ImageView avatar;
        public TextView nameTV;
        public TextView descriptionTv;
        private TextView timeTv;

        public View itemView;

        public ChatHistoryResultViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            this.avatar = (ImageView) this.itemView.findViewById(R.id.avatar);
            this.nameTV = (TextView) this.itemView.findViewById(R.id.name_tv);
            this.timeTv = (TextView) this.itemView.findViewById(R.id.time_tv);
            this.descriptionTv = (TextView) this.itemView.findViewById(R.id.description_tv);
        }
    }

    public class ChatHistoryResultTitleViewHolder extends RecyclerView.ViewHolder {

        public View itemView;
        private ImageView avatar;
        private EmojiconTextView searchTitleTv;

        public ChatHistoryResultTitleViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.avatar = (ImageView) this.itemView.findViewById(R.id.avatar);
            this.searchTitleTv = (EmojiconTextView) this.itemView.findViewById(R.id.search_result_title_tv);
        }
    }


    /**
     * onSearchEnd receives true when the search found nothing.
     */
    public interface CallBack {
        void onChatHistory(RXMessage message);

        void onSearchEnd(boolean result);
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Releases the cursor and drops the context; after this the adapter must not be bound again.
     */
    public void onDestroy() {
        if (mCursor != null) {
            mCursor.close();
            mCursor = null;
        }
        context = null;
    }
}
