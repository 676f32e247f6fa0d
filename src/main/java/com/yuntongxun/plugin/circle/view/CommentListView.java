/*
 * Lays out a moment's comments as a vertical list of rows that a CommentListAdapter builds; the
 * view itself only holds callbacks. These cover a tap or long press on a comment and a tap on the
 * commenter's name or on the replied-to name. Each can be set or read through its own getter and
 * setter pair.
 */
package com.yuntongxun.plugin.circle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.yuntongxun.plugin.circle.adapter.comment.CommentListAdapter;

/** A moment's comments, one row each, as its CommentListAdapter fills it. */
public class CommentListView extends LinearLayout {

    private OnCommentClickListener mCommentClickListener;
    private OnCommentLongClickListener mCommentLongClickListener;
    private ISpanClick mCommentNameClickListener;
    private ISpanClick mReplyCommentNameClickListener;

    public CommentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Vertical, so each comment sits in its own row below the one before.
        setOrientation(VERTICAL);
    }

    public void setAdapter(CommentListAdapter adapter) {
        // The adapter is given this view rather than the view keeping the adapter, so the
        // adapter's own code decides how the rows are filled.
        adapter.bindListView(this);
    }

    public OnCommentClickListener getCommentClickListener() {
        return mCommentClickListener;
    }

    public void setCommentClickListener(OnCommentClickListener listener) {
        mCommentClickListener = listener;
    }

    public OnCommentLongClickListener getCommentLongClickListener() {
        return mCommentLongClickListener;
    }

    public void setCommentLongClickListener(OnCommentLongClickListener listener) {
        mCommentLongClickListener = listener;
    }

    public ISpanClick getCommentNameClickListener() {
        return mCommentNameClickListener;
    }

    public void setCommentNameClickListener(ISpanClick listener) {
        mCommentNameClickListener = listener;
    }

    public ISpanClick getReplyCommentNameClickListener() {
        return mReplyCommentNameClickListener;
    }

    public void setReplyCommentNameClickListener(ISpanClick listener) {
        mReplyCommentNameClickListener = listener;
    }

    public interface OnCommentClickListener {
        void onCommentClick(int position);
    }

    public interface OnCommentLongClickListener {
        void onCommentLongClick(int position);
    }
}
