/*
 * FlowLayout that shows praise entries and holds a listener for taps on a praise avatar. Its
 * content comes from a PraisePlusListAdapter, which receives this view through setAdapter.
 * MomentDetailHeadView sets the avatar listener to turn a tap index into a praise.
 */
package com.yuntongxun.plugin.circle.view;

import android.content.Context;
import android.util.AttributeSet;

import com.yuntongxun.plugin.circle.adapter.praise.PraisePlusListAdapter;
import com.yuntongxun.plugin.common.view.FlowLayout;

public class PraisePlusListView extends FlowLayout {

    public PraisePlusListView(Context context) {
        super(context);
    }

    public PraisePlusListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PraisePlusListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    /**
     * The adapter is not kept; binding is done by the adapter's bindListView, which gets this
     * view.
     */
    public void setAdapter(final PraisePlusListAdapter praiseListAdapter) {
        praiseListAdapter.bindListView(this);
    }



    /**
     * Only set through the setter; it stays null until one is set.
     */
    private OnPraiseAvatarClickListener onPraiseAvatarClickListener;

    public void setOnPraiseAvatarClickListener(OnPraiseAvatarClickListener onPraiseAvatarClickListener) {
        this.onPraiseAvatarClickListener = onPraiseAvatarClickListener;
    }

    public OnPraiseAvatarClickListener getOnPraiseAvatarClickListener() {
        return onPraiseAvatarClickListener;
    }

    public interface OnPraiseAvatarClickListener {

        /**
         * index is the position in the post's praise list; the receiver in MomentDetailHeadView
         * checks it against that list before use.
         */
        void onPraiseAvatarClick(int index);

    }



}
