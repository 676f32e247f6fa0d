/*
 * Binds call-log entries (RXVoipCall) to list rows, working out a display name and number for each
 * call and styling the row by call type. setData replaces the whole content. getView reuses a
 * ViewHolder cached in the row's tag, then picks the label from a conference-room check, the
 * employee database, the cached phone contacts or the raw number, in that order. Call types 1, 2
 * and 3 select the incoming, outgoing or missed icon, and type 3 also switches the text color. The
 * arrow in each row passes the call's number to the hosting context when that context implements
 * DialTabFragment.ViewContacListener.
 */
package com.yuntongxun.plugin.dial.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.plugin.common.common.helper.AuthTagHelper;
import com.yuntongxun.plugin.common.common.utils.CheckUtil;
import com.yuntongxun.plugin.common.common.utils.DateUtil;
import com.yuntongxun.plugin.dial.R;
import com.yuntongxun.plugin.dial.ui.DialTabFragment;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXEmployeeTools;
import com.yuntongxun.plugin.rxcontacts.localcontacts.ContactLogic;
import com.yuntongxun.plugin.rxcontacts.localcontacts.MobileUser;
import com.yuntongxun.plugin.voip.dao.bean.RXVoipCall;

import java.util.List;

/**
 * 呼叫记录列表适配器
 */
public class CallLogApapter extends ArrayAdapter<RXVoipCall> {
    /**
     * Created once from the context's system service and used for every row inflated in getView.
     */
    private final LayoutInflater mInflater;
    /**
     * Index 0 holds the normal text color and index 1 the missed-call color; getCallDisplayColor
     * chooses between them.
     */
    private ColorStateList[] colorStateLists;
    /**
     * Set only when the constructing context implements the interface; when it is null, arrow
     * clicks in the rows do nothing.
     */
    DialTabFragment.ViewContacListener mViewContacListener;

    public CallLogApapter(Context context) {
        super(context, 0);
        if (context instanceof DialTabFragment.ViewContacListener) {
            mViewContacListener = (DialTabFragment.ViewContacListener) context;
        }
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        colorStateLists = new ColorStateList[2];
        colorStateLists[0] = context.getResources().getColorStateList(R.color.normal_text_color);
        colorStateLists[1] = context.getResources().getColorStateList(R.color.ccp_list_textcolor_callmiss);

    }

    /**
     * Notifications are off while clearing, so clear() itself triggers no refresh; the list is
     * told of it once, and each add() afterwards notifies again. A null list leaves the adapter
     * empty.
     */
    public void setData(List<RXVoipCall> calls) {
        setNotifyOnChange(false);
        clear();
        setNotifyOnChange(true);
        notifyDataSetChanged();
        if (calls != null) {
            for (RXVoipCall call : calls) {
                add(call);
            }
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A recycled view without a tag is inflated anew, so every row that reaches the binding
        // code has a holder.
        if (convertView == null || convertView.getTag() == null) {
            convertView = mInflater.inflate(R.layout.list_item_call_log, parent, false);
            holder = new ViewHolder();
            holder.mCallName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.mCallCount = (TextView) convertView.findViewById(R.id.tv_all_count);
            holder.mCallDate = (TextView) convertView.findViewById(R.id.tv_date);
            holder.mCallPhone = (TextView) convertView.findViewById(R.id.tv_phone);
            holder.mCallType = (ImageView) convertView.findViewById(R.id.iv_type);
            holder.mCallArrow = (TextView) convertView.findViewById(R.id.ivArrow);
            holder.mLocation = (TextView) convertView.findViewById(R.id.tv_localtion);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final RXVoipCall voipCall = getItem(position);
        // A null item returns the row as it is, without rebinding any of its fields.
        if (voipCall == null) {
            return convertView;
        }

        // The employee lookup runs before the branch below even when the conference-room case
        // wins, so each bound row costs one database query.
        RXEmployee employee = DBRXEmployeeTools.getInstance().queryEmployeeByAccountOrMTel(voipCall.getPhoneNumber());
        // Both views are reset to visible because a recycled row may still have them hidden from
        // an earlier conference-room binding.
        holder.mCallArrow.setVisibility(View.VISIBLE);
        holder.mCallType.setVisibility(View.VISIBLE);
        // Conference-room case: the SIP account must pass the meeting-number check and video
        // meetings must be supported. The row then shows a fixed label and the number, with the
        // arrow and type icon hidden.
        if (CheckUtil.checkCoffMeetingNo(voipCall.getSipAccount())
                && AuthTagHelper.getInstance().isSupportVideoMeeting()) {
            holder.mCallName.setText("线下会议室");
            holder.mCallPhone.setText((voipCall.getPhoneNumber() == null ? "" : voipCall.getPhoneNumber()));
            holder.mCallArrow.setVisibility(View.GONE);
            holder.mCallType.setVisibility(View.GONE);
        }else if (null != employee && !TextUtils.isEmpty(employee.getUnm())) {
            holder.mCallName.setText(employee.getUnm());
            // The employee's tel is shown when it is non-empty; otherwise mtel is converted with
            // String.valueOf.
            String phone = TextUtils.isEmpty(employee.getTel()) ? String.valueOf(employee.getMtel()) : employee.getTel();
            holder.mCallPhone.setText(phone);
        }else {
            // Fallback: the cached phone-book name for the number, or the number itself when no
            // named contact is cached.
            MobileUser mobileUser = ContactLogic.getCacheContact(voipCall.getPhoneNumber());
            if (null != mobileUser && !TextUtils.isEmpty(mobileUser.getUnm())) {
                holder.mCallName.setText(mobileUser.getUnm());
            } else {
                holder.mCallName.setText(voipCall.getPhoneNumber());
            }
            holder.mCallPhone.setText(voipCall.getPhoneNumber());
        }



        // A date that does not parse as a long is printed as a stack trace, and the date text is
        // not set for this row.
        try {
            holder.mCallDate.setText(DateUtil.getNormalTime(Long.parseLong(voipCall.getDate())));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        final int callType = voipCall.getCallType();
        holder.mCallType.setImageResource(getCallTypeImage(callType));

        // A new listener is set on every bind, so a click always uses the call bound most recently
        // to this recycled row.
        holder.mCallArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mViewContacListener != null) {
                    mViewContacListener.doViewContactDetail(getContext(), voipCall.getPhoneNumber());
                }
            }
        });
        // Example: a missed call (type 3) paints name, count and number in the missed color; any
        // other type uses the normal color.
        ColorStateList displayColor = getCallDisplayColor(callType);
        holder.mCallName.setTextColor(displayColor);
        holder.mCallCount.setTextColor(displayColor);
        holder.mCallPhone.setTextColor(displayColor);
        holder.mLocation.setText(voipCall.getLocation());
        return convertView;
    }

    // 1: incoming, 2: outgoing, 3: missed
    private int getCallTypeImage(int callType) {
        if (callType == 1) {
            return R.drawable.call_in_icon;
        } else if (callType == 2) {
            return R.drawable.call_out_icon;
        } else if (callType == 3) {
            return R.drawable.call_miss_icon;
        }
        // Any type other than 1, 2 or 3, such as 0, falls back to the incoming icon.
        return R.drawable.call_in_icon;
    }

    private ColorStateList getCallDisplayColor(int callType) {
        // Only type 3 selects index 1.
        if (callType == 3) {
            return colorStateLists[1];
        }
        return colorStateLists[0];
    }

    /**
     * Holds the row's child views, found once at inflation, so getView skips findViewById on
     * reused rows.
     */
    class ViewHolder {
        TextView mCallName;
        TextView mCallCount;
        TextView mLocation;
        TextView mCallDate;
        TextView mCallPhone;
        ImageView mCallType;
        TextView mCallArrow;
    }
}
