/*
 * Backs the member grid of a voice meeting. setMembers rebuilds the list, putting an empty
 * placeholder member first when the adapter belongs to the meeting creator and keeping only
 * ECVoiceMeetingMember entries. getView shows that placeholder as an add-member cell with the
 * remaining capacity. Every other entry gets a name, a status badge and a mute or mobile marker.
 * Row views are reused through a MeetingHolder stored as the view tag.
 */
package com.yuntongxun.plugin.voicemeeting;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.ecsdk.meeting.ECVoiceMeetingMember;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.voicemeeting.conf.UnGridView;
import com.yuntongxun.plugin.voicemeeting.conf.VoiceMeetingService;

import java.util.ArrayList;
import java.util.List;

public class MeetingMemberAdapter extends ArrayAdapter<VoiceMeetingMember> {

    private Context mContext;
    /**
     * Fixed at construction; decides whether setMembers inserts the add-member placeholder.
     */
    private boolean isCreater;

    public MeetingMemberAdapter(Context context, boolean iscreater) {
        super(context, 0, new ArrayList<VoiceMeetingMember>());
        mContext = context;
        isCreater = iscreater;
    }

    /**
     * 设置成员列表
     */
    public void setMembers(List<VoiceMeetingMember> lists) {
        // Clearing first makes each call replace the list rather than add to it, including when
        // lists is null.
        this.clear();
        if (isCreater) {
            super.add(new VoiceMeetingMember());
        }
        if (lists != null) {
            for (VoiceMeetingMember member : lists) {
                // Entries that are not ECVoiceMeetingMember instances are dropped without notice.
                if (member instanceof ECVoiceMeetingMember) {
                    super.add(member);
                }
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MeetingHolder holder = null;

        // A reused view without a tag is inflated again, because the holder lookup below depends
        // on the tag.
        if (convertView == null || convertView.getTag() == null) {
            convertView = View.inflate(mContext, R.layout.item_meeting_member, null);
            holder = new MeetingHolder();
            convertView.setTag(holder);
            holder.name = (TextView) convertView
                    .findViewById(R.id.tv);
            holder.tv_status = (TextView) convertView
                    .findViewById(R.id.tv_status);

            holder.icon = (ImageView) convertView
                    .findViewById(R.id.iv);
            holder.iconGag = (ImageView) convertView
                    .findViewById(R.id.iv_gag);

        } else {
            holder = (MeetingHolder) convertView.getTag();
        }
        // The parent must be an UnGridView or the cast throws; during a measure pass the view is
        // returned unbound, with whatever content it already had.
        UnGridView mGridView = (UnGridView) parent;
        if (!mGridView.isOnMeasure()) {
            VoiceMeetingMember member = getItem(position);
            if (null != member) {

                // 首项无号码时为添加成员入口
                if (position == 0 && TextUtils.isEmpty(member.getNumber())) {
                    holder.icon.setImageResource(R.drawable.add_icon);
                    // The count includes the placeholder, hence the +1: with a maximum of 9 and a
                    // count of 4 (placeholder plus 3 members) the cell reads 6人.
                    holder.name.setText((VoiceMeetingService.getMaxNum() - this.getCount() + 1) + "人");
                    holder.iconGag.setVisibility(View.GONE);
                    holder.tv_status.setVisibility(View.GONE);
                } else {
                    intStatus(holder, member);
                    String nickname = member.getName();
                    // Uses the phone number when no nickname is set.
                    holder.name.setText(TextUtils.isEmpty(nickname) ? member
                            .getNumber() : nickname);
                    holder.icon.setImageResource(R.drawable.ytx_personal_center_head_portrait);
                    // A muted member always shows the mute icon, which takes precedence over the
                    // mobile marker shown only for online mobile members.
                    if (!member.isSpeakEnable()) {
                        holder.iconGag.setVisibility(View.VISIBLE);
                        holder.iconGag
                                .setImageResource(R.drawable.icon_gag);
                    } else if (member.getMemberStatus() == VoiceMeetingMember.MemberStatus.ONLINE) {
                        LogUtil.d("member.isMobile() " + member.isMobile());
                        if (member.isMobile()) {
                            holder.iconGag.setVisibility(View.VISIBLE);
                            holder.iconGag.setImageResource(R.drawable.mobile_conferen);
                        } else {
                            holder.iconGag.setVisibility(View.GONE);
                        }
                    } else {
                        holder.iconGag.setVisibility(View.GONE);
                    }
                    VoiceMeetingService.setNickName(parent.getContext(), member,
                            holder.icon, holder.name);
                }
            }
        }
        return convertView;
    }

    private void intStatus(MeetingHolder holder, VoiceMeetingMember member) {
        // CALLING gets its own badge background and every other status gets the black one; text
        // and visibility are then set per status.
        if (member.getMemberStatus() == VoiceMeetingMember.MemberStatus.CALLING) {
            holder.tv_status.setBackgroundResource(R.drawable.blown_solid_circle);
        } else {
            holder.tv_status.setBackgroundResource(R.drawable.black_solid_circle);
        }
        if (member.getMemberStatus() == VoiceMeetingMember.MemberStatus.REJECT) {
            holder.tv_status.setText("拒绝");
            holder.tv_status.setVisibility(View.VISIBLE);

        } else if (member.getMemberStatus() == VoiceMeetingMember.MemberStatus.CALLING) {
            holder.tv_status.setText("接通中");
            holder.tv_status.setVisibility(View.VISIBLE);
        } else if (member.getMemberStatus() == VoiceMeetingMember.MemberStatus.NONE
                || member.getMemberStatus() == VoiceMeetingMember.MemberStatus.OFFLINE) {
            // NONE and OFFLINE keep the badge visible but empty, so only its background shows;
            // ONLINE hides it.
            holder.tv_status.setText("");
            holder.tv_status.setVisibility(View.VISIBLE);
        } else if (member.getMemberStatus() == VoiceMeetingMember.MemberStatus.ONLINE) {
            holder.tv_status.setText("");
            holder.tv_status.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the four child views of item_meeting_member so getView skips repeated findViewById
     * calls.
     */
    class MeetingHolder {
        TextView name;
        TextView tv_status;

        ImageView icon;
        ImageView iconGag;
    }
}
