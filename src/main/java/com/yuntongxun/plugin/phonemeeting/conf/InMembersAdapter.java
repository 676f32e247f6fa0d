/*
 * Feeds an adapter view with conference participants, read directly from PhoneMeetingService's
 * member list. getCount re-reads that list into members on every call, and getItem and getView
 * index into that cached reference, so they rely on getCount having run first. On the calling
 * side, two synthetic members carrying the add and delete marker numbers follow the real ones; the
 * incoming side adds no markers. getView draws the markers with fixed icons. It draws real members
 * with a status badge from setMemberType and then lets the host callback replace the avatar and
 * name.
 */
package com.yuntongxun.plugin.phonemeeting.conf;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.yuntongxun.plugin.phonemeeting.R;
import com.yuntongxun.plugin.phonemeeting.bean.PhoneMeetingMember;

import java.util.List;

class InMembersAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<PhoneMeetingMember> members;
    /**
     * Optional host hook; when it is null, rows keep the default avatar and the member's stored
     * nickname.
     */
    private IPhoneMeetingCallBack IPhoneMeetingCallBack;

    public void setIPhoneMeetingCallBack(com.yuntongxun.plugin.phonemeeting.conf.IPhoneMeetingCallBack IPhoneMeetingCallBack) {
        this.IPhoneMeetingCallBack = IPhoneMeetingCallBack;
    }

    InMembersAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        members = PhoneMeetingService.getPhoneMeetingMembers();
        if (members == null || members.isEmpty()) {
            // On the calling side an empty list still yields two cells, which getItem maps to the
            // add and delete markers at positions 0 and 1. The incoming side shows no cells.
            return PhoneMeetingService.isIncoming() ? 0 : 2;
        }
        // Example: 3 members give 5 cells, with positions 3 and 4 being the add and delete
        // markers.
        if (!PhoneMeetingService.isIncoming()) {
            // 主叫方
            return members.size() + 2;
        }
        // The incoming side counts one fewer than the list size, e.g. 4 members give 3 cells at
        // positions 0 to 2.
        return members.size() - 1;
    }

    @Override
    public Object getItem(int position) {
        // Positions equal to size and size+1 are the markers; each is a fresh member with only the
        // marker number set.
        if (!PhoneMeetingService.isIncoming()) {
            // 主叫
            if (position == members.size()) {
                PhoneMeetingMember member = new PhoneMeetingMember();
                member.setNumber("com.dlxx.mam.guodiantong.phone_add");
                return member;
            } else if (position == members.size() + 1) {
                PhoneMeetingMember member = new PhoneMeetingMember();
                member.setNumber("com.dlxx.mam.guodiantong.phone_delete");
                return member;
            }
            return members.get(position);
        } else {
            return members.get(position);
        }
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches a row's child views in the row's tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        ImageView mAvatar, mAvatarBackup, member_in_mute;
        TextView mNickName;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A recycled row without a holder tag is inflated anew, as if no row had been passed.
        if (convertView == null || convertView.getTag() == null) {
            convertView = mInflater.inflate(R.layout.ld_teleconf_phone_conf_member_item_v2,
                    parent, false);
            holder = new ViewHolder();
            holder.mAvatar = (ImageView) convertView.findViewById(R.id.member_avatar);
            holder.mAvatarBackup = (ImageView) convertView.findViewById(R.id.member_avatar_backup);
            holder.mNickName = (TextView) convertView.findViewById(R.id.member_nick);
            holder.member_in_mute = (ImageView) convertView.findViewById(R.id.member_in_mute);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PhoneMeetingMember member = (PhoneMeetingMember) getItem(position);
        if (null == member) {
            return convertView;
        }

        // The mute icon shows whenever the member cannot speak; both branches set it, so each bind
        // resets a recycled row's icon.
        if (member.canSpeaker()) {
            holder.member_in_mute.setVisibility(View.GONE);
        }else {
            holder.member_in_mute.setVisibility(View.VISIBLE);
        }
        if ("com.dlxx.mam.guodiantong.phone_add".equals(member.getNumber())) {

            // The markers hide the status badge, which a recycled member row may have left
            // visible.
            holder.mAvatarBackup.setVisibility(View.GONE);
            Glide.with(mContext)
                    .load(R.drawable.ld_conf_video_invite_mem_icon)
                    .error(R.drawable.ld_conf_video_invite_mem_icon)
                    .placeholder(R.drawable.ld_conf_video_invite_mem_icon)
                    .into(holder.mAvatar);
            holder.mNickName.setText(R.string.ytx_add_phone_meeting_member);
        } else if ("com.dlxx.mam.guodiantong.phone_delete".equals(member.getNumber())) {
            holder.mAvatarBackup.setVisibility(View.GONE);
            Glide.with(mContext)
                    .load(R.drawable.ld_conf_phone_delete_press_icon)
                    .error(R.drawable.ld_conf_phone_delete_press_icon)
                    .placeholder(R.drawable.ld_conf_phone_delete_press_icon)
                    .into(holder.mAvatar);
            holder.mNickName.setText(R.string.ytx_del_phone_meeting_member);
        } else {
            // The default avatar is set first so the callback, when present, can replace it; the
            // name the callback writes is copied back into the member for later screens.
            holder.mAvatar.setImageResource(R.drawable.ytx_personal_center_head_portrait);
            holder.mNickName.setText(member.getNickName());
            setMemberType(member, holder);
            if (IPhoneMeetingCallBack != null) {
                IPhoneMeetingCallBack.onPhoneBindView(member.getNumber(), holder.mAvatar, holder.mNickName, null);
                member.setNickName(holder.mNickName.getText().toString());

            }
        }
        return convertView;

    }

    /**
     * 当前成员的状态及职务显示
     *
     * @param member
     * @param holder
     */
    private void setMemberType(PhoneMeetingMember member, ViewHolder holder) {
        // Picks the badge shown over the avatar from the member's state: INVITE shows the incoming
        // badge, and SHOT_OFF and unlisted states hide it. Unlisted states also reset the avatar
        // to the default.
        switch (member.type) {
            case INVITE:
                holder.mAvatarBackup.setImageResource(R.drawable.ld_conf_txt_video_incoming_conf);
                holder.mAvatarBackup.setVisibility(View.VISIBLE);
                break;
            // EXIT hides the badge. Only UN_ACCEPT sets the failure
            // badge.
            case UN_ACCEPT:
            case EXIT:
                if (member.type == PhoneMeetingMember.Type.UN_ACCEPT) {
                    holder.mAvatarBackup.setImageResource(R.drawable.ld_conf_txt_video_incoming_fail);
                    holder.mAvatarBackup.setVisibility(View.VISIBLE);
                } else {
                    holder.mAvatarBackup.setVisibility(View.GONE);
                }
                break;
            case SHOT_OFF:
                holder.mAvatarBackup.setVisibility(View.GONE);

                break;

            default:
                holder.mAvatarBackup.setVisibility(View.GONE);
                holder.mAvatar.setImageResource(R.drawable.ytx_personal_center_head_portrait);
                break;
        }


    }
}
