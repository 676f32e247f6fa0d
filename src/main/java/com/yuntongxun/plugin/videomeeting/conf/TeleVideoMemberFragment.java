/*
 * Shows the host's or a participant's view of a video meeting's member list and lets the host
 * invite, re-invite, mute or remove members. Every list read goes straight to the shared member
 * list returned by VideoMeetingService.getMembers(), so the adapter keeps no copy and must be told
 * to redraw through notifyDataSetChanged() whenever a meeting event or visibility change arrives.
 * Host actions first show a loading dialog and then call a VideoMeetingService method. The dialog
 * is dismissed later in onMeetingEvent, when the matching re-invite, speak or remove event comes
 * back. VideoMeetingService.isIncoming() decides the role and hides the host-only controls for a
 * participant.
 */
package com.yuntongxun.plugin.videomeeting.conf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.yuntongxun.ecsdk.ECMeetingManager;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.helper.RXContentMenuHelper;
import com.yuntongxun.plugin.common.common.menu.ActionMenu;
import com.yuntongxun.plugin.videomeeting.LDLogger;
import com.yuntongxun.plugin.videomeeting.R;

import java.util.List;

/**
 * Video Meeting Members.
 */
public class TeleVideoMemberFragment extends AbstractMeetingFragment {

    private static final String TAG = "LaiDian.TeleVideoMemberFragment";

    /**
     * Created in initViews; null until then, which is why the event and visibility callbacks check
     * it before refreshing.
     */
    private MembersAdapter mListAdapter;

    private ImageView mAddMemberView;

    private LinearLayout mTopLayout;

    private TextView mAddMemberTv;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up here rather than in onCreateView, so the layout from getLayoutId()
        // is already inflated when findViewById runs.
        initViews();
    }

    @Override
    protected void initViews() {
        super.initViews();
        ImageView backImageView = (ImageView) findViewById(R.id.video_title_back);
        backImageView.setOnClickListener(mBackClickListener);
        mTopLayout = (LinearLayout) findViewById(R.id.video_top_btns);
        findViewById(R.id.video_add_mems_view);
        findViewById(R.id.video_add_mems);
        mAddMemberView = (ImageView) findViewById(R.id.video_add_mems_icon);
        mAddMemberTv = (TextView) findViewById(R.id.video_add_mems_txt);
        // Opens the contact picker by class name; the chosen result comes back through
        // onActivityResult under VideoMeetingService.REQUEST_CODE_SELECT.
        mAddMemberView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClassName(getContext(), "com.yuntongxun.rongxin.lite.ui.meeting.MeetingSelectContacts");
                startActivityForResult(intent, VideoMeetingService.REQUEST_CODE_SELECT);
            }
        });

        // Sets the "add member" hint from the current member count before the list is shown.
        setInviteView();

        ListView membersListView = (ListView) findViewById(R.id.video_mems_list);
        mListAdapter = new MembersAdapter(getActivity());
        membersListView.setAdapter(mListAdapter);
        // Only the host (not incoming) gets the long-press menu for muting or removing members.
        if(!VideoMeetingService.isIncoming())
            membersListView.setOnItemLongClickListener(mOnItemLongClickListener);

        // The invite bar is host-only, and the title switches between the participant and host
        // wording on the same flag.
        mTopLayout.setVisibility(VideoMeetingService.isIncoming() ? View.GONE : View.VISIBLE);
        TextView title = (TextView) findViewById(R.id.video_title);
        title.setText(VideoMeetingService.isIncoming() ? R.string.ld_conf_txt_video_member_list_title : R.string.ld_conf_txt_video_member_host_title);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick with a non-null result refreshes the invite hint; a cancelled
        // picker leaves it as it was.
        if (resultCode == Activity.RESULT_OK && requestCode == VideoMeetingService.REQUEST_CODE_SELECT) {
            if (data == null) {
                return;
            }
            setInviteView();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ld_teleconf_video_conf_member;
    }

    @Override
    public void onFragmentVisibility(boolean visibility) {
        // Refreshes only when called with false; a true call returns at once without touching the
        // list or the top bar.
        if(visibility) return;
        if(mListAdapter != null) {
            mListAdapter.notifyDataSetChanged();
            mTopLayout.setVisibility(VideoMeetingService.isIncoming() ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onFragmentScrolled(boolean s) {

    }

    @Override
    public void onMeetingEvent(final int event, final String obj) {
        // Delete events are ignored here and cause no redraw.
        if(event == MeetingEvent.VAR_DELETE) return;
        // These three events answer the re-invite, mute toggle and remove requests made from this
        // screen, each of which opened a loading dialog first.
        if(event == MeetingEvent.VAR_RE_INVITE
                || event == MeetingEvent.VAR_SPEAK_OPT
                || event == MeetingEvent.VAR_REMOVE_MEMBER) {
            dismissLoadingDialog();
        }

        if (mListAdapter != null) {
            mListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Compares the member count with getMaxLimit(). With the limit of 30 and 25 members the hint
     * offers 5 more; at 30 or above, the max-reached text is shown and both the icon and the text
     * are disabled. A null list counts as zero members.
     */
    private void setInviteView() {
        List<VideoMeetingMember> members = VideoMeetingService.getMembers();
        if(members != null && members.size() >= getMaxLimit()) {
            mAddMemberTv.setText(R.string.ld_conf_txt_video_add_member_max_guide);
            mAddMemberView.setEnabled(false);
            mAddMemberTv.setEnabled(false);
        } else {
            final int max = getMaxLimit() - (members != null ? members.size() : 0);
            if(max > 0) {
                mAddMemberTv.setText(getString(R.string.ld_conf_txt_video_add_member_guide, max));
            } else {
                mAddMemberTv.setText(R.string.ld_conf_txt_video_add_member_max_guide);
                mAddMemberView.setEnabled(false);
                mAddMemberTv.setEnabled(false);
            }
        }
    }

    @Override
    void onMeetingMsg(String msg) {
        super.onMeetingMsg(msg);
        // The application context is used so the toast does not depend on this fragment still
        // being attached.
        Toast.makeText(RongXinApplicationContext.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Capacity cap used by setInviteView; public, so a subclass can override it.
     */
    public int getMaxLimit() {
        return 30;
    }

    private View.OnClickListener mBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ignores the click once the fragment is detached or its activity is finishing.
            if(getActivity() == null || isFinishing()) return ;
            if(getActivity() instanceof TeleVideoConfRunningActivity) {
                ((TeleVideoConfRunningActivity)getActivity()).setCurrentItem(0);
            }
        }
    };

    private AdapterView.OnItemLongClickListener mOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(final AdapterView<?> parent, View view, int position, long id) {
            // Returns true in every branch, so the long press is always consumed, even when no
            // menu is shown.
            if(mListAdapter == null || mListAdapter.getItem(position) == null) return true;
            final VideoMeetingMember mem = (VideoMeetingMember) mListAdapter.getItem(position);
            if(mem == null) return true;
            // Only members in the IN or FORBID_OPT state get a menu; invited, rejected or exited
            // members are only logged.
            if(!mem.active()) {
                LDLogger.e(TAG, "member " + mem.getNumber() + " non-existent");
                return true;
            }

            final String selfAccount = AppMgr.getUserId();
            // No menu on the user's own row, since a host cannot mute or remove themselves.
            if(mem.getNumber().equals(selfAccount)) return true;
            RXContentMenuHelper helper = new RXContentMenuHelper(getActivity());
            helper.setOnCreateActionMenuListener(new ActionMenu.OnCreateActionMenuListener() {
                @Override
                public void OnCreateActionMenu(ActionMenu menu) {
                    // Menu ids 1 and 2 are the values matched by item.getItemId() in the selection
                    // switch below.
                    menu.add(1, "禁言");
                    menu.add(2, "请出");
                }
            });

            helper.setOnActionMenuItemSelectedListener(new ActionMenu.OnActionMenuItemSelectedListener() {
                @Override
                public void OnActionMenuSelected(MenuItem item, int index) {
                    switch (item.getItemId()) {
                        case 1:
                            break;
                        case 2:
                            // The dialog stays open until onMeetingEvent gets VAR_REMOVE_MEMBER
                            // and dismisses it.
                            showLoadingDialog(getString(R.string.loading_press), true);
                            VideoMeetingService.doRemoveMember(mem, ECMeetingManager.ECMeetingType.MEETING_MULTI_VIDEO);
                            break;
                        default:
                            dismissLoadingDialog();
                            break;
                    }
                }
            });
            helper.show();


            return true;
        }
    };

    /**
     * Reads VideoMeetingService.getMembers() on every call instead of holding a list, so positions
     * always index the live shared list.
     */
    private class MembersAdapter extends BaseAdapter {

        LayoutInflater mInflater;

        MembersAdapter(Context context){
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            List<VideoMeetingMember> members = VideoMeetingService.getMembers();
            if(members == null || members.isEmpty()) {
                return 0;
            }
            return members.size();
        }

        @Override
        public Object getItem(int position) {
            List<VideoMeetingMember> members = VideoMeetingService.getMembers();
            // An empty or null list yields null, which the long-press handler treats as nothing to
            // act on.
            if(members == null || members.isEmpty()) {
                return null;
            }
            return members.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A recycled row without a ViewHolder tag is re-inflated, so the cast in the else
            // branch always meets a ViewHolder.
            if(convertView == null || convertView.getTag() == null) {
                convertView = mInflater.inflate(R.layout.ld_teleconf_video_conf_member_item, parent, false);
                holder = new ViewHolder();
                holder.mNickName = (TextView) convertView.findViewById(R.id.member_nick);
                holder.mReCall = (ImageView) convertView.findViewById(R.id.member_recall);
                holder.mMute = (ImageView) convertView.findViewById(R.id.member_mute);
                holder.mUserState = (TextView) convertView.findViewById(R.id.member_state);
                holder.mAvatar = (ImageView) convertView.findViewById(R.id.member_avatar);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            VideoMeetingMember item = (VideoMeetingMember) getItem(position);
            if(item != null) {
                holder.mNickName.setText(item.getNumber());
                // The mute icon shows the member's current speak permission. Tapping it, when a
                // listener is set, asks for the opposite state.
                holder.mMute.setImageResource(item.canSpeaker() ? R.drawable.ld_teleconf_video_item_unsilence_icon : R.drawable.ld_teleconf_video_item_silence_icon);
                holder.mAvatar.setImageResource(R.drawable.ytx_personal_center_head_portrait);
                setMemberType(item, holder);
                // For a participant, the recall icon and the mute click are cleared after
                // setMemberType, overriding whatever the type case set.
                if(VideoMeetingService.isIncoming()) {
                    holder.mReCall.setVisibility(View.GONE);
                    holder.mMute.setOnClickListener(null);
                }
            }
            return convertView;
        }

        /**
         * Each case sets or clears both the recall and mute listeners, because recycled rows would
         * otherwise keep the handlers of the member they showed before.
         */
        void setMemberType(final VideoMeetingMember employee, final ViewHolder holder) {

            switch (employee.type) {
                case INVITE:
                    holder.mUserState.setText(R.string.ld_conf_txt_video_incoming_conf);
                    holder.mUserState.setVisibility(View.VISIBLE);
                    holder.mReCall.setVisibility(View.GONE);
                    holder.mReCall.setOnClickListener(null);
                    holder.mMute.setOnClickListener(null);
                    break;
                case UN_ACCEPT:
                case EXIT:
                    // UN_ACCEPT and EXIT share one branch; only the status text differs between
                    // them.
                    holder.mUserState.setText(employee.type == VideoMeetingMember.Type.UN_ACCEPT
                            ? R.string.ld_conf_txt_video_incoming_fail : R.string.ld_conf_txt_video_exit_conf);
                    holder.mUserState.setVisibility(View.VISIBLE);
                    holder.mReCall.setVisibility(View.VISIBLE);
                    holder.mReCall.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Hides the recall icon and shows the inviting text at once, before
                            // the service reports back. The next redraw replaces this with
                            // whatever state the member then has.
                            holder.mReCall.setVisibility(View.GONE);
                            showLoadingDialog(getString(R.string.loading_press), true);
                            VideoMeetingService.startInviteSingleMember(employee);
                            holder.mUserState.setText(R.string.ld_conf_txt_video_incoming_conf);
                        }
                    });
                    holder.mMute.setOnClickListener(null);
                    break;
                case SHOT_OFF:
                    holder.mUserState.setText(R.string.ld_conf_txt_video_exit_conf);
                    holder.mUserState.setVisibility(View.VISIBLE);
                    holder.mReCall.setVisibility(View.GONE);
                    holder.mReCall.setOnClickListener(null);
                    holder.mMute.setOnClickListener(null);
                    break;
                // Reached for IN and FORBID_OPT, the states active() accepts; only these rows get
                // a working mute toggle.
                default:
                    holder.mUserState.setVisibility(View.GONE);
                    holder.mAvatar.setImageResource(R.drawable.ytx_personal_center_head_portrait);
                    holder.mReCall.setVisibility(View.GONE);
                    holder.mMute.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showLoadingDialog(getString(R.string.loading_press), true);
                            // Sends the negation of canSpeaker(), so a member who can speak is
                            // forbidden and a forbidden one is allowed.
                            VideoMeetingService.doForbidOptMember(employee, !employee.canSpeaker(), ECMeetingManager.ECMeetingType.MEETING_MULTI_VIDEO);
                        }
                    });
                    break;
            }
        }

        /**
         * Caches the row's child views so getView does not repeat findViewById on recycled rows.
         */
        class ViewHolder {
            TextView mNickName;
            ImageView mAvatar;
            ImageView mReCall;
            ImageView mMute;
            TextView mUserState;
        }
    }
}
