/*
 * Lists the selected conference members with a delete icon on each row and decides which rows
 * accept taps. It shares the list it is given, so removals made by its owner show after
 * notifyDataSetChanged. getView fills the name and number from the member and then lets the host
 * callback replace the avatar, name and permission text. The resulting name is stored back on the
 * member. isEnabled uses the same state tests as the icon choice, so only USUAL, UN_ACCEPT or
 * active rows react to taps.
 */
package com.yuntongxun.plugin.phonemeeting.conf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.plugin.phonemeeting.R;
import com.yuntongxun.plugin.phonemeeting.bean.PhoneMeetingMember;

import java.util.List;

public class NPhoneAdapter extends BaseAdapter {

    private Context context;
    private List<PhoneMeetingMember> members;
    /**
     * Holder of the row bound most recently; each getView call replaces it before using it.
     */
    private ViewHolder mContactViewHolder;
    /**
     * Read once when the adapter is created, so a callback set on the service later is not seen by
     * this adapter.
     */
    private IPhoneMeetingCallBack iPhoneMeetingCallBack = PhoneMeetingService.getInstance().getiPhoneMeetingCallBack();

    class ViewHolder {
        ImageView delete_iv;
        TextView name_tv;
        TextView account;
        TextView pemission;
        ImageView mAvatar;
    }

    public NPhoneAdapter(Context context, List<PhoneMeetingMember> members) {
        super();
        this.context = context;
        this.members = members;
    }


    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public Object getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null || convertView.getTag() == null) {
            convertView = View.inflate(context, R.layout.phone_contact_list_delete_item, null);
            mContactViewHolder = new ViewHolder();
            mContactViewHolder.mAvatar = (ImageView) convertView.findViewById(R.id.avatar_iv);
            mContactViewHolder.name_tv = (TextView) convertView.findViewById(R.id.name_ntv);
            mContactViewHolder.account = (TextView) convertView.findViewById(R.id.account);
            mContactViewHolder.delete_iv = (ImageView) convertView.findViewById(R.id.contactitem_select_iv);
            mContactViewHolder.pemission = (TextView) convertView.findViewById(R.id.pemission);
            convertView.setTag(mContactViewHolder);
        } else {
            mContactViewHolder = (ViewHolder) convertView.getTag();
        }

        PhoneMeetingMember member = members.get(position);

        mContactViewHolder.mAvatar.setImageResource(R.drawable.ytx_personal_center_head_portrait);
        // Concatenating with "" always passes a String; a null nickname or number shows as the
        // text "null".
        mContactViewHolder.name_tv.setText("" + member.getNickName());
        mContactViewHolder.account.setText("" + member.getNumber());
        // Cleared on every bind so a recycled row shows no earlier permission text unless the
        // callback supplies some.
        mContactViewHolder.pemission.setText("");
        if (iPhoneMeetingCallBack != null) {
            iPhoneMeetingCallBack.onPhoneBindView(member.getNumber(), mContactViewHolder.mAvatar, mContactViewHolder.name_tv, mContactViewHolder.pemission);
            mContactViewHolder.account.setText("" + member.getNumber());
            member.setNickName(mContactViewHolder.name_tv.getText().toString());
        }
        // Rows that can still be removed get the ld_phone_delete icon; all other states get
        // ld_phone_delete_on.
        if (member.type == PhoneMeetingMember.Type.UN_ACCEPT || member.type == PhoneMeetingMember.Type.USUAL) {
            mContactViewHolder.delete_iv.setImageResource(R.drawable.ld_phone_delete);
        }else  if (member.active() || member.type == PhoneMeetingMember.Type.UN_ACCEPT) {
            mContactViewHolder.delete_iv.setImageResource(R.drawable.ld_phone_delete);
        } else {
            mContactViewHolder.delete_iv.setImageResource(R.drawable.ld_phone_delete_on);
        }
        return convertView;
    }

    /**
     * Disabled rows deliver no item clicks, so NPhoneDeleteActivity's click handler only sees
     * members it can remove.
     */
    @Override
    public boolean isEnabled(int position) {
        PhoneMeetingMember member = members.get(position);
        if (member.type == PhoneMeetingMember.Type.USUAL) {
            return true;
        }
        if (member.active() || member.type == PhoneMeetingMember.Type.UN_ACCEPT) {
            return true;
        } else {
            return false;
        }
    }
}
