/*
 * Binds conference log entries to rows showing a time and content text; the time is hidden when
 * empty. The last entry is highlighted with the log background color and white text, while other
 * rows get a transparent background with that color as text.
 */
package com.yuntongxun.plugin.fullconf.view.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yuntongxun.plugin.R;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.fullconf.bean.ConferenceLog;
import com.yuntongxun.plugin.fullconf.recycler.BaseViewHolder;
import com.yuntongxun.plugin.fullconf.recycler.ConfBaseQuickAdapter;

import java.util.List;

public class ConferenceLogAdapter extends ConfBaseQuickAdapter<ConferenceLog, BaseViewHolder> {

    /**
     * Used only to resolve color resources in convert.
     */
    private Context ctx;
    public ConferenceLogAdapter(@Nullable List<ConferenceLog> data, Context context) {
        super(R.layout.plugin_item_conf_log, data);
        ctx = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ConferenceLog item) {
        helper.setText(R.id.conference_log_time, item.getLogTime())
                .setVisible(R.id.conference_log_time, !TextUtil.isEmpty(item.getLogTime()))
                .setText(R.id.conference_log_content, item.getLogContent());
        LinearLayout logRoot = (LinearLayout) helper.getView(R.id.log_root_view);
        TextView logContent = (TextView) helper.getView(R.id.conference_log_content);
        // Both branches set background and text color because rows are recycled; a reused
        // highlighted row would otherwise keep its colors. With 5 entries, only position 4 is
        // highlighted.
        if (helper.getAdapterPosition() == getData().size() - 1) {//最后一位
            logRoot.setBackgroundColor(ctx.getResources().getColor(R.color.yh_conf_running_log_bg));
            logContent.setTextColor(0xFFFFFFFF);
        } else {
            logRoot.setBackgroundColor(0x00000000);
            logContent.setTextColor(ctx.getResources().getColor(R.color.yh_conf_running_log_bg));
        }
    }
}
