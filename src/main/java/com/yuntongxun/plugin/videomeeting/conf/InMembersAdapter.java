/*
 * Feeds a grid of meeting members, reading the list from VideoMeetingService on every call instead
 * of holding one here. When the local user is not incoming, position 0 is a made-up member whose
 * marker number stands for the invite entry, and every real member shifts one place. getView
 * reuses item views through ViewHolder and draws either the invite cell or a member's mute badge,
 * state, video indicator and name.
 */
package com.yuntongxun.plugin.videomeeting.conf;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yuntongxun.plugin.videomeeting.R;
import com.yuntongxun.plugin.videomeeting.widget.UnGridView;

import java.util.List;

class InMembersAdapter extends BaseAdapter {

    private Context mContext;

    private LayoutInflater mInflater;

    InMembersAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        List<VideoMeetingMember> m = VideoMeetingService.getMembers();
        // A null or empty list still reports one cell; getItem then returns null and getView
        // leaves that cell unbound.
        if(m == null || m.isEmpty()) {
            return 1;
        }

        // For example, three members give four cells when not incoming and three when incoming.
        if(!VideoMeetingService.isIncoming()) {
            // 非被邀请方多出一个邀请入口
            return m.size() + 1;
        }

        return m.size();
    }

    @Override
    public Object getItem(int position) {
        List<VideoMeetingMember> m = VideoMeetingService.getMembers();
        if(m == null || m.isEmpty() ) {
            return null;
        }

        // When not incoming, position 0 maps to the invite entry and position 3 to member index 2.
        if(!VideoMeetingService.isIncoming()) {
            if(position == 0) {
                // 首项为邀请成员入口
                VideoMeetingMember add = new VideoMeetingMember();
                // getView compares against this marker number, so the two strings must match.
                add.setNumber("com.dlxx.mam.guodiantong.vidyo_add");
                return add;
            }
            position -= 1;
        }
        return m.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change whenever the list or the invite entry shifts.
        return position;
    }


    @Override
    public View getView(int position, View view, ViewGroup parent) {


        ViewHolder holder = null;
        // A recycled view without a holder tag is inflated anew instead of reused.
        if(view == null || view.getTag() == null) {
            view = mInflater.inflate(R.layout.ld_teleconf_video_conf_member_item_v2, parent, false);
            holder = new ViewHolder();
            holder.mAvatarView = view.findViewById(R.id.member_avatar_view);
            holder.mUserState = (TextView)view.findViewById(R.id.member_state);
            holder.mAvatar = (ImageView)view.findViewById(R.id.member_avatar);
            holder.mAnimView = (RelativeLayout)view.findViewById(R.id.member_anim_view);

            holder.mAvatarBackup = (ImageView)view.findViewById(R.id.member_avatar_backup);
            holder.mUserStateBackup = (TextView)view.findViewById(R.id.member_state_backup);


            holder.mInMute = view.findViewById(R.id.member_in_mute);
            holder.mInVideo = (ImageView)view.findViewById(R.id.member_in_video);
            holder.mNickName = (TextView)view.findViewById(R.id.member_nick);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // parent must be an UnGridView or the cast throws; while it reports isOnMeasure, the view
        // returns unbound and keeps whatever it showed before.
        if(((UnGridView)parent).isOnMeasure()) {
            return view;
        }

        VideoMeetingMember member = (VideoMeetingMember)getItem(position);
        if(member == null) {
            return view;
        }

        // Both branches set the mute badge, state label, avatar, name and video indicator, so a
        // recycled cell keeps nothing from its previous item.
        if("com.dlxx.mam.guodiantong.vidyo_add".equals(member.getNumber())) { // 邀请成员
            // 设置为加号，同时和点击Item 事件联动
            holder.mInMute.setVisibility(View.GONE);
            holder.mUserState.setVisibility(View.GONE);
            holder.mAvatar.setImageResource(R.drawable.ld_conf_video_invite_member_bg);
            // Remaining invite slots; for example, a maximum of 9 and a count of 4 put 5 in the
            // label.
            int surplus = VideoMeetingService.getMaxNum() - VideoMeetingService.getCount();
            holder.mNickName.setText(mContext.getString(R.string.ld_conf_txt_invite_count, surplus));
            holder.mInVideo.setVisibility(View.GONE);
        }else{
            // The mute badge shows when the member may not speak.
            boolean speaker = member.canSpeaker();
            // 禁言
            holder.mInMute.setVisibility(!speaker ? View.VISIBLE : View.GONE);

            // Avatar and name are reset to the default image and the raw number before
            // VideoMeetingService.setNickName receives the views.
            holder.mAvatar.setImageResource(R.drawable.ytx_personal_center_head_portrait);
            holder.mNickName.setText(member.getNumber());
            setMemberType(member, holder);
            // Mobile members get no video indicator; others show an enabled or disabled icon
            // chosen by active().
            if(member.isMobile()) {
                holder.mInVideo.setVisibility(View.GONE);
            }else{
                if(member.active()) {
                    holder.mInVideo.setImageResource(R.drawable.ld_conf_video_indicator_icon);
                }else{
                    holder.mInVideo.setImageResource(R.drawable.ld_conf_video_indicator_disable_icon);
                }
                holder.mInVideo.setVisibility(View.VISIBLE);
            }
            // update handler object avatar & nick name
            VideoMeetingService.setNickName(member, holder.mAvatar, holder.mNickName);
        }
        return view;
    }

    class ViewHolder {

        View mAvatarView;

        ImageView mAvatar;

        TextView mUserState;

        RelativeLayout mAnimView;

        ImageView mAvatarBackup;

        TextView mUserStateBackup;

        View mInMute;

        ImageView mInVideo;

        TextView mNickName;
    }

    /**
     * 设置用户状态
     * @param member
     */
    private void setMemberType(VideoMeetingMember member, ViewHolder holder) {
        // type must be non-null, since switching on a null enum throws NullPointerException.
        VideoMeetingMember.Type type = member.type;

        switch (type) {
            case INVITE:
                holder.mUserState.setText(R.string.ld_conf_txt_video_incoming_conf);
                holder.mUserState.setVisibility(View.VISIBLE);
                break;
            // UN_ACCEPT and EXIT share the visibility step and differ only in text; SHOT_OFF shows
            // the same text as EXIT.
            case UN_ACCEPT:
            case EXIT:
                // 已退出/ 未应邀
                if(type == VideoMeetingMember.Type.UN_ACCEPT) {
                    holder.mUserState.setText(R.string.ld_conf_txt_video_incoming_fail);
                }else{
                    holder.mUserState.setText(R.string.ld_conf_txt_video_exit_conf);
                }
                holder.mUserState.setVisibility(View.VISIBLE);
                break;
            case SHOT_OFF:
                holder.mUserState.setText(R.string.ld_conf_txt_video_exit_conf);
                holder.mUserState.setVisibility(View.VISIBLE);
                break;
            // Any other type hides the state label and resets the avatar once more.
            default:
                holder.mUserState.setVisibility(View.GONE);
                holder.mAvatar.setImageResource(R.drawable.ytx_personal_center_head_portrait);
                break;
        }
    }
}
