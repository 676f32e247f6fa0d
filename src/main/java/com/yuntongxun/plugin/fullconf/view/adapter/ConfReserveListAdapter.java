/*
 * Binds reserved conference rows: name, creator, state label (shown when detail type is 1), and
 * the reserved time, prefixed with today or yesterday when it falls on those days. Each row also
 * hosts a nested horizontal RecyclerView of member avatars driven by ConfMemberAvatarAdapter.
 * refreshTime lets a caller run or end a CountdownView inside a row.
 */
package com.yuntongxun.plugin.fullconf.view.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.yuntongxun.plugin.R;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.fullconf.bean.NetConference;
import com.yuntongxun.plugin.fullconf.helper.ConfDataUtils;
import com.yuntongxun.plugin.fullconf.recycler.BaseViewHolder;
import com.yuntongxun.plugin.fullconf.recycler.ConfBaseQuickAdapter;
import com.yuntongxun.plugin.fullconf.view.countdown.CountdownView;

import java.util.List;

public class ConfReserveListAdapter extends ConfBaseQuickAdapter<NetConference, BaseViewHolder> {

    private Context ctx;

    public ConfReserveListAdapter(Context context, @Nullable List<NetConference> data) {
        super(R.layout.plugin_item_conference_reserve_view, data);
        ctx = context;
    }

    @Override
    protected void convert(final BaseViewHolder helper, NetConference item) {

        helper.setText(R.id.conference_title, item.getConfName())
                .setText(R.id.conference_members, ctx.getString(R.string.ytx_conference_sponsor) + item.getCreatorName())
                .setText(R.id.conference_time, item.getReserveStartTime())
                .setVisible(R.id.conf_state, item.getDetailType() == 1)
                .setVisible(R.id.conf_reser_divider, true);

        RecyclerView recyclerView = helper.getView(R.id.conf_members_avatar);
        // A new layout manager and avatar adapter are built on every bind. The single-span
        // horizontal grid has scrolling turned off, so the avatar strip does not scroll.
        RecyclerView.LayoutManager manager = new MyContentGridLayoutManager(ctx, 1);
        ((MyContentGridLayoutManager) manager).setCanScrollHorizon(false);
        ((MyContentGridLayoutManager) manager).setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);

        ConfMemberAvatarAdapter adapter = new ConfMemberAvatarAdapter(ctx, R.layout.item_conf_memebers_avatar, item.getConfMembers());
        recyclerView.setAdapter(adapter);
        // Falls back to the create time when no reserve start exists, and overwrites the time text
        // set above. A yesterday value "X 09:30" becomes the yesterday label plus " 09:30"; the
        // value must contain a space.
        String date = TextUtil.isEmpty(item.getReserveStartTime()) ? item.getCreateTime() : item.getReserveStartTime();
        if (ConfDataUtils.IsYesterday(date)) {
            helper.setText(R.id.conference_time, ctx.getString(R.string.yesterday) + " " + date.split(" ")[1]);
        } else if (ConfDataUtils.IsToday(date)) {
            helper.setText(R.id.conference_time, ctx.getString(R.string.today) + " " + date.split(" ")[1]);
        } else {
            helper.setText(R.id.conference_time, date);
        }

        // Only the last row hides its divider; setVisible above turns it back on for reused
        // holders.
        if (helper.getAdapterPosition() == getData().size() - 1) {
            helper.setVisible(R.id.conf_reser_divider, false);
        }
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
    }

    @Override
    public void onViewDetachedFromWindow(BaseViewHolder holder) {
    }

    /**
     * A positive time starts the countdown with that value. Zero or less stops it, hides the
     * countdown, cut_tv and cut_img, and shows the state label instead.
     */
    public void refreshTime(BaseViewHolder holder, CountdownView mCvCountdownView, long time) {
        if (time > 0) {
            mCvCountdownView.start(time);
        } else {
            mCvCountdownView.stop();
            holder.setVisible(R.id.cv_countdownView, false)
                    .setVisible(R.id.cut_tv, false)
                    .setVisible(R.id.cut_img, false);
            holder.setVisible(R.id.conf_state, true);
        }
    }
}
