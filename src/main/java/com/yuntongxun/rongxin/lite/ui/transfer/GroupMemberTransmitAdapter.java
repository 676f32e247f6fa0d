/*
 * Grid adapter that shows one avatar and one name per member. mMembers and mNames are parallel
 * lists supplied by the caller. mMembers sets the item count and gives the key RXPhotoGlideHelper
 * uses to load the avatar, and mNames gives the label at the same position. Each inflated cell
 * caches its child views in a tagged ViewHolder, so recycled cells skip the lookups.
 */
package com.yuntongxun.rongxin.lite.ui.transfer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.plugin.common.common.utils.ResourceHelper;
import com.yuntongxun.plugin.rxcontacts.RXPhotoGlideHelper;
import com.yuntongxun.rongxin.lite.R;

import java.util.List;

public class GroupMemberTransmitAdapter extends BaseAdapter {
    /**
     * Both lists are kept by reference, so changes the caller makes to them show up on the next
     * redraw.
     */
    private List<String> mMembers;
    private List<String> mNames;

    private Context mContext;

    public GroupMemberTransmitAdapter(Context context, List<String> members, List<String> names) {
        mMembers = members;
        mContext = context;
        this.mNames = names;
    }

    @Override
    public int getCount() {
        // The count follows mMembers only. If mNames is shorter, the extra cells are returned
        // without new text or avatar.
        if (null == mMembers) {
            return 0;
        }
        return mMembers.size();
    }

    @Override
    public Object getItem(int position) {
        if (null == mMembers || mMembers.size() == 0) {
            return null;
        }
        return mMembers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The holder is read from the view tag, so a recycled view that has no tag is treated as
        // new and inflated again.
        if (null != convertView && null != convertView.getTag()) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(mContext, R.layout.ytx_group_member_grid_item, null);
            holder = setViewTag(convertView);
        }

        // Checking the position against both lists protects against mismatched lengths. A skipped
        // cell keeps whatever its recycled view last showed.
        if (position >= 0 && position < mMembers.size() && position < mNames.size()) {
            String member = (String) getItem(position);
            holder.mNameView.setText(mNames.get(position));
            RXPhotoGlideHelper.display(mContext, member, holder.mImageView);
            // Adds bottom padding to the last row only when there are more than 12 members. With
            // 14 members, positions 12 and 13 are padded.
            if (mMembers.size() > 12 && position >= ((mMembers.size() - 1) / 4) * 4) {
                holder.mNameView.setPadding(0, 0, 0, ResourceHelper.getDimensionPixelSize(mContext,R.dimen.BasicTextSize));
            } else {
                // Padding is reset explicitly because a recycled view may still carry the extra
                // bottom padding from a last-row cell.
                holder.mNameView.setPadding(0, 0, 0, 0);
            }
        }

        return convertView;
    }

    static class ViewHolder {
        public ImageView mImageView;
        public TextView mNameView;
    }

    /**
     * Creates the holder, looks up the avatar and name views once, and stores the holder as the
     * view's tag so later getView calls reuse it.
     */
    private ViewHolder setViewTag(View convertView) {
        ViewHolder holder = new ViewHolder();
        holder.mImageView = (ImageView) convertView.findViewById(R.id.ytx_avatar_iv);
        holder.mNameView = (TextView) convertView.findViewById(R.id.ytx_name_tv);
        convertView.setTag(holder);
        return holder;
    }
}
