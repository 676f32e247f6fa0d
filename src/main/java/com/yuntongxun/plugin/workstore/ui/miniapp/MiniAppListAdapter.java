/*
 * Binds stored IM messages of a mini app into a RecyclerView list that has one extra row at the
 * top. Position 0 is always a load-more header whose visibility follows the base adapter's mode.
 * Positions 1..n map to datas indices 0..n-1, so every position-to-data conversion subtracts one.
 * Each message row decodes a MiniAppPushInfo from the message's user data for its title, summary
 * and detail link, and shows read state unless the adapter was built for history. Row clicks reach
 * the base adapter's itemListener already shifted to data indices.
 */
package com.yuntongxun.plugin.workstore.ui.miniapp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.plugin.common.adapter.BaseRecycleViewAdapter;
import com.yuntongxun.plugin.common.common.utils.DateUtil;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.view.recycleview.LoadViewHolder;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.workstore.R;
import com.yuntongxun.plugin.workstore.model.MiniAppPushInfo;

import java.text.SimpleDateFormat;

public class MiniAppListAdapter extends BaseRecycleViewAdapter<RXMessage, RecyclerView.ViewHolder> {

    private static final String TAG = LogUtil.getLogUtilsTag(MiniAppListAdapter.class);

    private Context mContext;
    private boolean isAllMessage = false;
    /**
     * When true, rows hide the read/unread label and icon.
     */
    private boolean isHistory = false;

    /**
     * One formatter per adapter, used for both time labels of a row.
     */
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public MiniAppListAdapter(Context context, boolean isAllMessage, boolean isHistory) {
        super();
        this.mContext = context;
        this.isAllMessage = isAllMessage;
        this.isHistory = isHistory;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LogUtil.d(TAG, "[onCreateViewHolder] viewType " + viewType);
        // view type -1 is the load-more header
        if (viewType == -1) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.ytx_load_more_view, parent, false);
            viewHolder = new LoadViewHolder(itemView);
        } else {
            // Every other view type gets a message row; getItemViewType only returns -1 or 1.
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.ytx_app_pushinfo_list_item, parent, false);
            viewHolder = new MiniAppViewHolder(itemView);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int itemType = getItemViewType(position);
        if (itemType == -1) {
            LoadViewHolder viewHolder = (LoadViewHolder) holder;
            int mode = getMode();
            // Only mode 1 shows the header, with its loading indicator. Modes 0 and 2 hide the
            // whole header, including its root, loading and empty layouts. The empty layout is
            // never shown here.
            switch (mode) {
                case 0:
                    viewHolder.itemView.setVisibility(View.GONE);
                    viewHolder.rootLayout.setVisibility(View.GONE);
                    viewHolder.loadingLayout.setVisibility(View.GONE);
                    viewHolder.emptyLayout.setVisibility(View.GONE);
                    break;
                case 1:
                    // more messages can be loaded
                    viewHolder.itemView.setVisibility(View.VISIBLE);
                    viewHolder.rootLayout.setVisibility(View.VISIBLE);
                    viewHolder.loadingLayout.setVisibility(View.VISIBLE);
                    viewHolder.emptyLayout.setVisibility(View.GONE);
                    break;
                case 2:
                    viewHolder.itemView.setVisibility(View.GONE);
                    viewHolder.rootLayout.setVisibility(View.GONE);
                    viewHolder.loadingLayout.setVisibility(View.GONE);
                    viewHolder.emptyLayout.setVisibility(View.GONE);
                    break;
                default:
                    break;
                }
        } else {
            MiniAppViewHolder viewHolder = (MiniAppViewHolder) holder;
            // Shift by one for the header: adapter position 1 reads datas index 0, and position 3
            // reads index 2.
            RXMessage message = datas.get(position - 1);
            LogUtil.d(TAG, "[onBindViewHolder] msg " + message.getText());
            // A null result leaves title and content empty and hides the detail link.
            MiniAppPushInfo pushInfo = MiniAppPushInfo.parseMiniAppPushInfoMessage(message.getUserData());
            viewHolder.txtMsgTime.setText(DateUtil.getDateFormat(
                    message.getMsgTime(), sdf));
            // The separate time label is filled but kept hidden; the date the user sees is txtDate
            // below.
            viewHolder.txtMsgTime.setVisibility(View.GONE);
            viewHolder.txtTitle.setText(pushInfo != null ? pushInfo.getMiniAppPushInfoContTitle() : "");
            viewHolder.txtContent.setText(pushInfo != null ? pushInfo.getMiniAppPushInfoSummary() : "");
            // The detail link appears only when the push info carries a non-empty URL.
            viewHolder.txtDetail.setVisibility(pushInfo == null || TextUtils.isEmpty(pushInfo.getMiniAppPushInfoUrl()) ? View.GONE : View.VISIBLE);
            viewHolder.detailDivider.setVisibility(View.VISIBLE);
            viewHolder.txtDate.setText(DateUtil.getDateFormat(message.getMsgTime(), sdf));
            if (isHistory) { // 历史记录没有阅读状态
                viewHolder.txtRead.setVisibility(View.GONE);
                viewHolder.imgRead.setVisibility(View.GONE);
            } else {
                // Both branches set visibility, text, color and icon, so a recycled row never
                // keeps the previous message's read state.
                if (message.isRead()) {
                    viewHolder.txtRead.setVisibility(View.VISIBLE);
                    viewHolder.imgRead.setVisibility(View.VISIBLE);
                    viewHolder.txtRead.setText("已读");
                    viewHolder.txtRead.setTextColor(mContext.getResources().getColor(R.color.hint_text_color));
                    viewHolder.imgRead.setBackgroundResource(R.drawable.ytx_msg_read);
                } else {
                    viewHolder.txtRead.setVisibility(View.VISIBLE);
                    viewHolder.imgRead.setVisibility(View.VISIBLE);
                    viewHolder.txtRead.setText("未读");
                    viewHolder.txtRead.setTextColor(mContext.getResources().getColor(R.color.ytx_color));
                    viewHolder.imgRead.setBackgroundResource(R.drawable.ytx_msg_unread);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the header: 3 messages give a count of 4, with the header at 0 and
        // messages at 1 to 3. An empty list still has a count of 1.
        return datas.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first position is the header; the -1 here must match the checks in
        // onCreateViewHolder and onBindViewHolder.
        if (position == 0) {
            return -1;
        }
        return 1;
    }

    public class MiniAppViewHolder extends RecyclerView.ViewHolder {

        public TextView txtMsgTime;
        public TextView txtTitle;
        public TextView txtDate;
        public TextView txtContent;
        public TextView txtDetail;
        public TextView txtRead;
        public ImageView imgRead;
        public View detailDivider;
        public View wrapper;

        public MiniAppViewHolder(View itemView) {
            super(itemView);

            txtMsgTime = (TextView) itemView.findViewById(R.id.txt_msg_time);
            txtTitle = (TextView) itemView.findViewById(R.id.txt_primary);
            txtDate = (TextView) itemView.findViewById(R.id.txt_date);
            txtContent = (TextView) itemView.findViewById(R.id.txt_content);
            txtDetail = (TextView) itemView.findViewById(R.id.txt_detail);
            txtRead = (TextView) itemView.findViewById(R.id.txt_read);
            imgRead = (ImageView) itemView.findViewById(R.id.img_read);
            detailDivider = itemView.findViewById(R.id.txt_detail_divider);
            wrapper = itemView.findViewById(R.id.wrapper);

            // Subtracting one converts the adapter position to a datas index, so listeners can
            // index their own list directly. A click on position 2 reports index 1.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        itemListener.onItemClick(getAdapterPosition() - 1);
                    }
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (itemListener != null) {
                        itemListener.onItemLongClick(getAdapterPosition() - 1);
                    }
                    // Returning true consumes the long press, so no plain click follows it.
                    return true;
                }
            });

        }
    }

}
