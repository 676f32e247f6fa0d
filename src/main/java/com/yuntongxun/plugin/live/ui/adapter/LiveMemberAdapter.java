/*
 * Shows chat-room members, one row each, with an avatar, a nickname and an entry time. The avatar
 * is drawn by GlideHelper from the user id and the nickname. The adapter keeps a reference to the
 * list it is given, and updateData replaces that list's contents in place before a full refresh.
 */
package com.yuntongxun.plugin.live.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECLiveChatRoomMember;
import com.yuntongxun.plugin.common.common.utils.GlideHelper;
import com.yuntongxun.plugin.live.R;

import java.util.List;

public class LiveMemberAdapter extends RecyclerView.Adapter<LiveMemberAdapter.ViewHolder>{

    private Context mContext;
    private List<ECLiveChatRoomMember> mData;

    public LiveMemberAdapter(Context context, List<ECLiveChatRoomMember> data){
        mContext = context;
        // The caller's list reference is kept, not copied here, so updateData also changes the
        // caller's list; it must not be null when updateData is called.
        mData = data;
    }

    /**
     * Clears and refills in place. Passing the adapter's own list empties it first, so the result
     * is an empty list.
     */
    public void updateData(List<ECLiveChatRoomMember> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the stored context instead of the parent's context.
        View view = LayoutInflater.from(mContext).inflate(R.layout.ytx_live_item_member, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ECLiveChatRoomMember member = mData.get(position);
        GlideHelper.displayDefault(holder.mAvatar, member.getUserId(), member.getNickName());

        holder.mNickName.setText(member.getNickName());
        holder.mEntryTime.setText(member.getEnterTime());
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return mData != null ? mData.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView mAvatar;
        private TextView mNickName;
        private TextView mEntryTime;

        public ViewHolder(View itemView) {
            super(itemView);

            mAvatar = (ImageView)itemView.findViewById(R.id.ytx_avatar);
            mNickName = (TextView)itemView.findViewById(R.id.ytx_nickname);
            mEntryTime = (TextView)itemView.findViewById(R.id.ytx_entry_time);
        }
    }
}
