package com.yuntongxun.plugin.monitor;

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

import java.text.SimpleDateFormat;

public class MonitorPlatformListAdapter extends BaseRecycleViewAdapter<RXMessage,RecyclerView.ViewHolder> {
    private Context mContext;
    private static final String TAG = LogUtil.getLogUtilsTag(MonitorPlatformListAdapter.class);
    private boolean isAllMessage;       //是否全部消息
    private boolean isHistory = false;  //是否历史消息
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


    public MonitorPlatformListAdapter(Context mContext, boolean isAllMessage, boolean isHistory) {
        this.mContext = mContext;
        this.isAllMessage = isAllMessage;
        this.isHistory = isHistory;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            //加载更多
            return -1;
        } else {
            return 1;
        }
    }

    @Override
    public int getItemCount() {
        return datas.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LogUtil.d(TAG, "[onCreateViewHolder] viewType " + viewType);
        if (viewType == -1) {
            View view = LayoutInflater.from(mContext).inflate(com.yuntongxun.plugin.common.R.layout.ytx_load_more_view, parent, false);
            return new LoadViewHolder(view);
        }
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.ytx_monitor_platform_list_item, parent, false);
        return new MonitorPlatformViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LogUtil.d(TAG, "[onBindViewHolder] position " + position+"[getItemViewType]" + getItemViewType(position) + " isAllMessage " + isAllMessage + " datas " + datas.size());
        if (getItemViewType(position) == -1) {
            LoadViewHolder footerHolder = (LoadViewHolder) holder;
            // 0: 隐藏, 1: 加载中, 2: 无更多
            switch (getMode()) {
                case 0:
                    footerHolder.rootLayout.setVisibility(View.GONE);
                    break;
                case 1:
                    footerHolder.rootLayout.setVisibility(View.VISIBLE);
                    footerHolder.loadingLayout.setVisibility(View.VISIBLE);
                    footerHolder.emptyLayout.setVisibility(View.GONE);
                    break;
                case 2:
                    footerHolder.rootLayout.setVisibility(View.GONE);
                    break;
            }
        } else {
            MonitorPlatformViewHolder normalHolder = (MonitorPlatformViewHolder) holder;
            RXMessage msg = datas.get(position -1);
            LogUtil.d(TAG, "[onBindViewHolder] msg " + msg.getText());
            Monitor bean = MonitorPlatformHelper.getInstance().parseMonitorPlatformMessage(msg.getUserData());
            normalHolder.txtMsgTime.setText(com.yuntongxun.plugin.common.common.utils.DateUtil.getDateFormat(msg.getMsgTime(), sdf));
            normalHolder.txtMsgTime.setVisibility(View.GONE);
            normalHolder.txtTitle.setText(bean != null ? bean.getMonitorContTitle() : null);
            normalHolder.txtContent.setText(bean != null ? bean.getMonitorSummary() : null);
            normalHolder.txtDetail.setVisibility(bean == null || TextUtils.isEmpty(bean.getMonitorUrl()) ? View.GONE : View.VISIBLE);
            normalHolder.detailDivider.setVisibility(View.VISIBLE);
            normalHolder.txtDate.setText(DateUtil.getDateFormat(msg.getMsgTime(), sdf));
            //未读已读标识
            if (isHistory) {
                normalHolder.txtRead.setVisibility(View.GONE);
                normalHolder.imgRead.setVisibility(View.GONE);
            } else if (msg.isRead()) {
                normalHolder.txtRead.setVisibility(View.VISIBLE);
                normalHolder.imgRead.setVisibility(View.VISIBLE);
                normalHolder.txtRead.setText("已读");
                normalHolder.txtRead.setTextColor(mContext.getResources().getColor(com.yuntongxun.plugin.common.R.color.hint_text_color));
                normalHolder.imgRead.setBackgroundResource(com.yuntongxun.plugin.common.R.drawable.ytx_msg_read);
            } else {
                normalHolder.txtRead.setVisibility(View.VISIBLE);
                normalHolder.imgRead.setVisibility(View.VISIBLE);
                normalHolder.txtRead.setText("未读");
                normalHolder.txtRead.setTextColor(mContext.getResources().getColor(com.yuntongxun.plugin.common.R.color.ytx_color));
                normalHolder.imgRead.setBackgroundResource(com.yuntongxun.plugin.common.R.drawable.ytx_msg_unread);
            }
        }
    }


    public class MonitorPlatformViewHolder extends RecyclerView.ViewHolder {
        public TextView txtMsgTime;
        public TextView txtTitle;
        public TextView txtDate;
        public TextView txtContent;
        public TextView txtDetail;
        public TextView txtRead;
        public ImageView imgRead;
        public View detailDivider;
        public View wrapper;

        public MonitorPlatformViewHolder(View itemView) {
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

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null !=itemListener) {
                        itemListener.onItemClick(getAdapterPosition() - 1);
                    }
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (null != itemListener && !isHistory) {
                        itemListener.onItemLongClick(getAdapterPosition() - 1);
                    }
                    return true;
                }
            });
        }
    }
}
