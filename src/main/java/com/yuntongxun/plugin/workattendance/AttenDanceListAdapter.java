/*
 * Each row is either the load row at adapter position 0 or a notice card at position p that shows
 * datas[p - 1]. getItemCount adds one to the data size, so even with no notices the load row is
 * still bound. A card's text comes from parsing the message's user data with AttenDanceHelper, and
 * its date from the message time formatted with the adapter's pattern. Clicks reach itemListener
 * as data indexes, not adapter positions.
 */
package com.yuntongxun.plugin.workattendance;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.plugin.common.adapter.BaseRecycleViewAdapter;
import com.yuntongxun.plugin.common.common.utils.DateUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.view.recycleview.LoadViewHolder;
import com.yuntongxun.plugin.workattendance.helper.AttenDanceHelper;
import com.yuntongxun.plugin.workattendance.model.AttenDance;

import java.text.SimpleDateFormat;

/**
 * The attendance notices: a load row at position 0 (mode 0 hidden, 1 loading, 2 no more), then
 * one card per notice with its title, summary and time.
 */
public class AttenDanceListAdapter extends BaseRecycleViewAdapter<ECMessage, RecyclerView.ViewHolder> {

    private final Context mContext;
    private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public AttenDanceListAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getItemViewType(int position) {
        // The -1 type marks the load row and is what onCreateViewHolder checks; every other
        // position gets type 1.
        return position == 0 ? -1 : 1;
    }

    @Override
    public int getItemCount() {
        return datas.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == -1) {
            return new LoadViewHolder(LayoutInflater.from(mContext).inflate(R.layout.ytx_load_more_view, parent, false));
        }
        // The shared item layout's read markers are hidden once, at creation, because no bind step
        // touches them again.
        final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(
                LayoutInflater.from(mContext).inflate(R.layout.ytx_monitor_platform_list_item, parent, false)) {
        };
        holder.itemView.findViewById(R.id.img_read).setVisibility(View.GONE);
        holder.itemView.findViewById(R.id.txt_read).setVisibility(View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    // Subtracting one turns the adapter position into the data index, so the first
                    // notice reports 0.
                    itemListener.onItemClick(holder.getAdapterPosition() - 1);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LoadViewHolder) {
            LoadViewHolder load = (LoadViewHolder) holder;
            // Only mode 1 shows the load row; inside it the spinner is always shown and the empty
            // view always hidden, whatever the mode.
            load.rootLayout.setVisibility(getMode() == 1 ? View.VISIBLE : View.GONE);
            load.loadingLayout.setVisibility(View.VISIBLE);
            load.emptyLayout.setVisibility(View.GONE);
            return;
        }
        ECMessage msg = datas.get(position - 1);
        AttenDance notice = AttenDanceHelper.getInstance().parseAttenDanceMessage(msg.getUserData());
        View row = holder.itemView;
        // The content title wins when non-empty, otherwise the plain title is used; user data that
        // does not parse gives a null notice and a blank title and summary.
        String title = notice == null ? null : TextUtil.isEmpty(notice.getAttenDanceContTitle())
                ? notice.getAttenDanceTitle() : notice.getAttenDanceContTitle();
        ((TextView) row.findViewById(R.id.txt_primary)).setText(title);
        ((TextView) row.findViewById(R.id.txt_content)).setText(notice == null ? null : notice.getAttenDanceSummary());
        ((TextView) row.findViewById(R.id.txt_date)).setText(DateUtil.getDateFormat(msg.getMsgTime(), sdf));
        row.findViewById(R.id.txt_msg_time).setVisibility(View.GONE);
        // The detail hint appears only for a notice with a non-empty url.
        row.findViewById(R.id.txt_detail).setVisibility(notice == null || TextUtil.isEmpty(notice.getAttenDanceUrl()) ? View.GONE : View.VISIBLE);
    }
}
