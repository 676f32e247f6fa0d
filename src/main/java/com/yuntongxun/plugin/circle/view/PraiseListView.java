/*
 * TextView for praise names that stores a span click listener for others to read through its
 * getter. Filling the view is left to a PraiseListAdapter, which receives this view when
 * setAdapter is called.
 */
package com.yuntongxun.plugin.circle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.yuntongxun.plugin.circle.adapter.praise.PraiseListAdapter;

public class PraiseListView extends TextView {

    private ISpanClick mSpanClickListener;

    public void setSpanClickListener(ISpanClick spanClickListener) {
        mSpanClickListener = spanClickListener;
    }

    public ISpanClick getSpanClickListener() {
        return mSpanClickListener;
    }

    public PraiseListView(Context context) {
        super(context);
    }

    public PraiseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PraiseListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    /**
     * The adapter is not kept here; the view only hands itself to the adapter's bindListView.
     */
    public void setAdapter(final PraiseListAdapter praiseListAdapter) {
        praiseListAdapter.bindListView(this);
    }


}
