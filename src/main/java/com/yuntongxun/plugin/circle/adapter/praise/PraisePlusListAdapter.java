/*
 * Rebuilds the bound view's children, one square avatar per praise, each time the data changes.
 * Taps are passed to the view's own avatar click listener along with the praise's index.
 */
package com.yuntongxun.plugin.circle.adapter.praise;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.yuntongxun.plugin.circle.R;
import com.yuntongxun.plugin.circle.dao.bean.Praise;
import com.yuntongxun.plugin.circle.view.PraisePlusListView;
import com.yuntongxun.plugin.rxcontacts.RXPhotoGlideHelper;

import java.util.ArrayList;
import java.util.List;

/** Fills a moment detail's PraisePlusListView with the avatars of those who praised it. */
public class PraisePlusListAdapter {

    private final Context mContext;
    private PraisePlusListView mListView;
    private List<Praise> mData = new ArrayList<Praise>();

    public PraisePlusListAdapter(Context context) {
        mContext = context;
    }

    public void bindListView(PraisePlusListView listView) {
        mListView = listView;
    }

    /** Sets the praises and shows them. */
    public void setData(List<Praise> data) {
        // Unlike PraiseListAdapter, setData redraws at once, so bindListView must be called before
        // it.
        mData = data == null ? new ArrayList<Praise>() : data;
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        // Clears the old avatars first, so calling this again replaces them rather than adding
        // more.
        mListView.removeAllViews();
        // A single dimension gives both the width and the height, so each avatar is square.
        int size = mContext.getResources().getDimensionPixelSize(R.dimen.moment_praise_avatar_size);
        for (int i = 0; i < mData.size(); i++) {
            // This final copy is what the click listener captures, so each avatar reports its own
            // position.
            final int index = i;
            ImageView avatar = new ImageView(mContext);
            avatar.setLayoutParams(new ViewGroup.MarginLayoutParams(size, size));
            RXPhotoGlideHelper.display(mContext, mData.get(i).getAccount(), avatar);
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at tap time, so it may be set on the view after the
                    // avatars are built.
                    if (mListView.getOnPraiseAvatarClickListener() != null) {
                        mListView.getOnPraiseAvatarClickListener().onPraiseAvatarClick(index);
                    }
                }
            });
            mListView.addView(avatar);
        }
    }
}
