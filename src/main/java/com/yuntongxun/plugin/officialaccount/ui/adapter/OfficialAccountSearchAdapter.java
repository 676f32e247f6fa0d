/*
 * Lists official accounts from a search in a RecyclerView, followed by one load-more row at the
 * end. getItemCount adds that row, getItemViewType marks the last position as -1,
 * onCreateViewHolder inflates the load-more or account layout by type, and onBindViewHolder sets
 * the load row from getMode() or fills an account's photo, name, summary and followed badge. Row
 * clicks go to the inherited item listener with the adapter position.
 */
package com.yuntongxun.plugin.officialaccount.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.plugin.common.adapter.BaseRecycleViewAdapter;
import com.yuntongxun.plugin.common.common.utils.GlideHelper;
import com.yuntongxun.plugin.common.view.recycleview.LoadViewHolder;
import com.yuntongxun.plugin.emoji.CCPTextView;
import com.yuntongxun.plugin.officialaccount.R;
import com.yuntongxun.plugin.officialaccount.dao.modle.OfficialAccount;

/**
 * 公众号搜索列表adapter
 */

public class OfficialAccountSearchAdapter extends BaseRecycleViewAdapter<OfficialAccount, RecyclerView.ViewHolder> {

    public OfficialAccountSearchAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // With three accounts, positions 0 to 2 are accounts (type 1) and position 3 is the load
        // row (-1); with none, position 0 is the load row.
        return position + 1 == getItemCount() ? -1 : 1;
    }


    @Override
    public int getItemCount() {
        return datas.size() + 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Unlike the main message list, mode 2 here shows the empty view; mode 1 shows the spinner
        // and 0 hides the root layout.
        if (getItemViewType(position) == -1) {
            LoadViewHolder baseHolder = (LoadViewHolder) holder;
            int mode = getMode();
            switch (mode) {
                case 1:
                    baseHolder.rootLayout.setVisibility(View.VISIBLE);
                    baseHolder.loadingLayout.setVisibility(View.VISIBLE);
                    baseHolder.emptyLayout.setVisibility(View.GONE);
                    break;
                case 2:
                    baseHolder.rootLayout.setVisibility(View.VISIBLE);
                    baseHolder.loadingLayout.setVisibility(View.GONE);
                    baseHolder.emptyLayout.setVisibility(View.VISIBLE);
                    break;
                case 0:
                    baseHolder.rootLayout.setVisibility(View.GONE);
                    break;
            }
        } else {
            OfficialAccountSearchListViewHolder officialAccountSearchListViewHolder = (OfficialAccountSearchListViewHolder) holder;
            // No offset: the load row is last, so the position indexes datas directly.
            OfficialAccount officialAccount = datas.get(position);
            if (officialAccount != null) {
                GlideHelper.displayNormalPhoto(context, officialAccount.getPnPhotoUrl(), officialAccountSearchListViewHolder.avatar, R.drawable.official_account_icon);
                officialAccountSearchListViewHolder.officialAccountTitle.setText(officialAccount.getPnName());
                officialAccountSearchListViewHolder.summaryTv.setText(officialAccount.getSummary());
                // The followed badge shows only when getConcerned() is exactly 1.
                officialAccountSearchListViewHolder.isConcernedTv.setVisibility(officialAccount.getConcerned() == 1 ? View.VISIBLE : View.GONE);
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == -1) {
            View view = LayoutInflater.from(context).inflate(R.layout.ytx_load_more_view, parent, false);
            holder = new LoadViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.official_account_search_item, parent, false);
            holder = new OfficialAccountSearchListViewHolder(view);
        }

        return holder;
    }

    public class OfficialAccountSearchListViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatar;
        public CCPTextView officialAccountTitle;

        public ImageView isAuthIv;
        public CCPTextView summaryTv;

        public TextView isConcernedTv;


        public OfficialAccountSearchListViewHolder(View view) {
            super(view);
            avatar = (ImageView) view.findViewById(R.id.avatar);
            officialAccountTitle = (CCPTextView) view.findViewById(R.id.offcialAccountTitle);
            summaryTv = (CCPTextView) view.findViewById(R.id.summaryTv);
            isAuthIv = (ImageView) view.findViewById(R.id.isAuthTv);
            isConcernedTv = (TextView) view.findViewById(R.id.isConcernedTv);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemListener != null) {
                        // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the
                        // layout is being updated, and that value is passed on unchanged.
                        itemListener.onItemClick(getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * Assigned by the constructor and used to inflate rows and load photos.
     */
    private Context context;
}
