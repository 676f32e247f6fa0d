/*
 * Renders one call-record row per RXVoipCall for a RecyclerView through CommonAdapter, whose
 * convert callback receives a view holder, the call and its position. Each row gets a dial-mode
 * label from the call's VoIP type, a direction label and icon from its call type, a formatted
 * date, and a text color that marks missed calls.
 */
package com.yuntongxun.plugin.dial.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.plugin.common.adapter.recyclerview.CommonAdapter;
import com.yuntongxun.plugin.common.adapter.recyclerview.base.ViewHolder;
import com.yuntongxun.plugin.common.common.utils.DateUtil;
import com.yuntongxun.plugin.dial.R;
import com.yuntongxun.plugin.voip.dao.bean.RXVoipCall;

import java.util.List;

/**
 *
 * 拨号记录
 */

public class CallRecordAdapter extends CommonAdapter<RXVoipCall> {

    /**
     * Index 0 is the regular text color and index 1 the missed-call color, both loaded once in the
     * constructor.
     */
    private ColorStateList[] colorStateLists;
    /**
     * Kept so that convert can resolve the dial-mode strings.
     */
    private Context context;

    public CallRecordAdapter(Context context, int layoutId, List<RXVoipCall> data) {
        super(context, layoutId, data, true);
        this.context = context;
        colorStateLists = new ColorStateList[2];
        colorStateLists[0] = context.getResources().getColorStateList(R.color.base_text_dark_color);
        colorStateLists[1] = context.getResources().getColorStateList(R.color.ccp_list_textcolor_callmiss);

    }

    @Override
    protected void convert(ViewHolder holder, RXVoipCall call, int position) {

        TextView date = holder.getView(R.id.tv_date);
        ImageView callType = holder.getView(R.id.iv_call_type);

        TextView tvCallType = holder.getView(R.id.tv_call_type);
        TextView tvVoipType = holder.getView(R.id.tv_voip_type);

        TextView tvDuration = holder.getView(R.id.tv_duration);

        // A null call leaves every view of the row untouched.
        if (call != null) {
            int voipType = 0;
            // If reading the VoIP type throws, voipType stays 0 and the row shows the free-dial
            // label.
            try {
                voipType = call.getVoipType();
            } catch (Exception e) {
                e.printStackTrace();
            }
            StringBuilder voipTypeString = new StringBuilder();
            // Types 0 and 1 both map to the free-dial label, 2 to direct dial, 3 to call-back and
            // 4 to common dial; any other value leaves the label empty.
            switch (voipType) {
            case 0:
                voipTypeString.append(context.getString(R.string.ytx_dial_str_free_dial_mode));
                break;
            case 2:
                voipTypeString.append(context.getString(R.string.ytx_dial_str_direct_dial_mode));
                break;
            case 3:
                voipTypeString.append(context.getString(R.string.ytx_dial_str_back_dial_mode));
                break;
            case 4:
                voipTypeString.append(context.getString(R.string.ytx_dial_str_common_dial));
                break;
            case 1:
                voipTypeString.append(context.getString(R.string.ytx_dial_str_free_dial_mode));
                break;
            }


            // Call types outside 1 to 3 set no direction text.
            int callTypeId = call.getCallType();
            // 设置呼叫类型
            switch (callTypeId) {
            case 1:
                tvCallType.setText(R.string.ytx_answer_call);
                break;
            case 2:
                tvCallType.setText(R.string.ytx_outgoing_call);
                break;
            case 3:
                tvCallType.setText(R.string.ytx_missed_call);
                break;
            }


            tvVoipType.setText(voipTypeString.toString());
            // Duration and date are stored as strings and parsed with Long.parseLong before
            // formatting; the duration view is hidden right after its text is set.
            tvDuration.setText(DateUtil.formatCallTime(Long.parseLong(call.getDuration())).trim());
            tvDuration.setVisibility(View.GONE);
            date.setText(DateUtil.getDateString(Long.parseLong(call.getDate()), 3).trim());

            // Example: type 3 gives the missed icon and the missed color for the date, direction
            // and dial-mode text.
            callType.setImageResource(getCallTypeImage(call.getCallType()));

            ColorStateList displayColor = getCallDisplayColor(call.getCallType());
            date.setTextColor(displayColor);
            tvCallType.setTextColor(displayColor);
            tvVoipType.setTextColor(displayColor);

        }
    }


    // 1: incoming, 2: outgoing, 3: missed
    private int getCallTypeImage(int callType) {
        if(callType==1){
            return R.drawable.call_in_icon;
        }else if(callType == 2){
            return R.drawable.call_out_icon;
        }else if(callType == 3){
            return R.drawable.call_miss_icon;
        }
        // Unknown types fall back to the incoming icon.
        return R.drawable.call_in_icon;
    }

    private ColorStateList getCallDisplayColor(int callType) {
        // Only missed calls use index 1.
        if(callType == 3){
            return colorStateLists[1];
        }
        return colorStateLists[0];
    }

}
