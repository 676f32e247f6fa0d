/*
 * Binds a conference history list that mixes section titles (view type 0, a ConferenceSort) and
 * conference rows (view type 5, a NetConference). convert switches on the holder's view type. A
 * title row shows only its title. A conference row fills in the name, member count, creator, a
 * time string built by handlderTime and an optional cancelled label. It hides its divider when it
 * is the last row or when the next item is a title, so every section ends without a line.
 */
package com.yuntongxun.plugin.fullconf.view.adapter;

import android.app.Activity;

import com.yuntongxun.plugin.R;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.fullconf.bean.ConferenceSort;
import com.yuntongxun.plugin.fullconf.bean.NetConference;
import com.yuntongxun.plugin.fullconf.recycler.BaseViewHolder;
import com.yuntongxun.plugin.fullconf.recycler.ConfBaseMultiItemQuickAdapter;
import com.yuntongxun.plugin.fullconf.recycler.entity.MultiItemEntity;

import java.util.List;

public class ConfHistoryListAdapter extends ConfBaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    private static final String TAG = "ConfHistoryListAdapter";

    private Activity activity;

    public ConfHistoryListAdapter(Activity activity, List<MultiItemEntity> data) {
        super(data);
        this.activity = activity;
        // 0: 分类标题, 5: 普通会议条目
        addItemType(0, R.layout.plugin_item_conference_sort);
        addItemType(5, R.layout.plugin_item_conference_normal_view);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        // conference stays null for title rows, so case 5 depends on every type-5 item being a
        // NetConference.
        NetConference conference = null;
        if (item instanceof NetConference) {
            conference = (NetConference) item;
        }
        switch (helper.getItemViewType()) {
            case 5:

                // Bound holders are reused, so the state label is hidden and the divider shown
                // first; the cancelled check and the position checks below then override these
                // defaults.
                helper.setVisible(R.id.conf_state, false).setVisible(R.id.item_member_normal_divider, true);
                helper.setText(R.id.conference_title, conference.getConfName())
                        .setText(R.id.conference_number, activity.getString(R.string.ytx_conference_member_count, conference.getMemberCount()))
                        .setText(R.id.conference_time, handlderTime(conference));
                helper.setText(R.id.conference_members, activity.getString(R.string.ytx_conference_sponsor) + conference.getCreatorName());

                // 已取消的会议
                if (conference.getDetailType() == 4) {
                    helper.setVisible(R.id.conf_state, true);
                    helper.setText(R.id.conf_state, activity.getString(R.string.ytx_conference_cancel));
                }

                // Looks one item ahead in the adapter data to decide whether this row closes a
                // section.
                if (helper.getAdapterPosition() == getData().size() - 1) {
                    helper.setVisible(R.id.item_member_normal_divider, false);
                } else {
                    MultiItemEntity nexConference = getData().get(helper.getAdapterPosition() + 1);
                    // 或者下一个item 是一个title
                    if (nexConference.getItemType() == 0) {
                        helper.setVisible(R.id.item_member_normal_divider, false);
                    }
                }

                break;

            case 0:
                ConferenceSort sortItem = (ConferenceSort) item;
                helper.setText(R.id.title, sortItem.title);
                break;
        }
    }

    /**
     * Chooses a time string by time type and reservation flag. For types 16/17 only the part after
     * the first space is kept: with start "X 10:00" and end "X 11:30" the result is
     * "10:00--11:30". A missing start or end falls back to the create time.
     */
    public String handlderTime(NetConference conference) {
        String m = null;
        // 16/17: 临时会议，只显示时间部分
        if (conference.getTimeType() == 16
                || conference.getTimeType() == 17
                ) {
            if (conference.getReserveEnable() == 1) {
                m = conference.getUpdateTime();
                // Needs a space in the update time; without one, index 1 of the split is out of
                // range.
                m = m.split(" ")[1];
            } else {
                String startTime = TextUtil.isEmpty(conference.getStartTime()) ? conference.getCreateTime() : conference.getStartTime();
                String endTime = TextUtil.isEmpty(conference.getEndTime()) ? conference.getCreateTime() : conference.getEndTime();
                m = startTime.split(" ")[1] + "--" + endTime.split(" ")[1];
            }


        } else {
            if (conference.getReserveEnable() == 1) {
                m = conference.getUpdateTime();
            } else if (TextUtil.isEmpty(conference.getStartTime())) {
                m = conference.getCreateTime();
            } else {
                String endTime = TextUtil.isEmpty(conference.getEndTime()) ? conference.getCreateTime() : conference.getEndTime();
                // Keeps the full start string and appends only the time part of the end, e.g. "X
                // 10:00--11:30".
                m = conference.getStartTime() + "--" + endTime.split(" ")[1];
            }
        }
        return m;
    }
}
