package com.yuntongxun.plugin.officialaccount.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.plugin.common.adapter.BaseRecycleViewAdapter;
import com.yuntongxun.plugin.common.common.utils.GlideHelper;
import com.yuntongxun.plugin.common.common.utils.RongXinTimeUtils;
import com.yuntongxun.plugin.officialaccount.R;
import com.yuntongxun.plugin.officialaccount.dao.modle.OfficialAccountSession;

/**
 * 公众号会话RecycleViewAdapter
 */
public class OfficialAccountSessionListAdapter extends BaseRecycleViewAdapter<OfficialAccountSession, OfficialAccountSessionListAdapter.OfficialAccountSessionListViewHolder> {

    public class OfficialAccountSessionListViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public ImageView official_iv;
        public ImageView official_prospect_iv;
        public TextView official_tipcnt_tv;
        public TextView titleTv;
        public TextView timeTv;
        public TextView lastMsgTv;

        public OfficialAccountSessionListViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            official_iv = (ImageView) itemView.findViewById(R.id.official_iv);
            official_prospect_iv = (ImageView) itemView.findViewById(R.id.official_prospect_iv);
            official_tipcnt_tv = (TextView) itemView.findViewById(R.id.official_tipcnt_tv);
            titleTv = (TextView) itemView.findViewById(R.id.titleTv);
            timeTv = (TextView) itemView.findViewById(R.id.timeTv);
            lastMsgTv = (TextView) itemView.findViewById(R.id.lastMsgTv);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemListener != null) {
                        itemListener.onItemClick(getAdapterPosition());
                    }
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (itemListener != null) {
                        itemListener.onItemLongClick(getAdapterPosition());
                    }
                    return true;
                }
            });
        }
    }

    private Context context;

    public OfficialAccountSessionListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public void onBindViewHolder(OfficialAccountSessionListViewHolder holder, int position) {

        OfficialAccountSession session = datas.get(position);
        if (session != null) {
            holder.itemView.setBackgroundResource(session.isTop() ? R.drawable.ytx_comm_item_highlight_selector : R.drawable.comm_settting_item_selector);
            holder.titleTv.setText(session.getPnName());
            holder.lastMsgTv.setText(session.getLastMsgTitle());
            if (!TextUtils.isEmpty(session.getLastMsgTime())) {
                holder.timeTv.setText(RongXinTimeUtils.getChattingItemTime(context, Long.parseLong(session.getLastMsgTime()), false));
            }
            GlideHelper.displayNormalPhoto(context, session.getPnPhotoUrl(), holder.official_iv, R.drawable.official_account_icon);
            if (session.getUnReadCount() <= 0) {
                holder.official_prospect_iv.setVisibility(View.GONE);
                holder.official_tipcnt_tv.setVisibility(View.GONE);
                holder.official_tipcnt_tv.setText("");
            } else {
                holder.official_prospect_iv.setVisibility(View.VISIBLE);
                holder.official_tipcnt_tv.setVisibility(View.VISIBLE);
                holder.official_tipcnt_tv.setText(session.getUnReadCount() + "");
            }
        }

    }

    @Override
    public OfficialAccountSessionListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.official_account_item, parent, false);
        return new OfficialAccountSessionListViewHolder(view);
    }

}
