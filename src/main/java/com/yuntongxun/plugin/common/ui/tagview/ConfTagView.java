/*
 * Shows ConfTag objects as rounded TextViews in a FlowLayout. addTag appends each tag to mTags and
 * its view as the last child, so list index and child index stay equal. A tap on a deletable tag
 * looks up its current index, removes that entry and that child, then reports the index to the
 * OnTagDeleteListener.
 */
package com.yuntongxun.plugin.common.ui.tagview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.yuntongxun.plugin.common.view.FlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Tags in wrapping lines (e.g. a conference's members). A deletable tag ends in "×"; tapping
 * it removes the tag and tells the listener.
 */
public class ConfTagView extends FlowLayout {

    /**
     * Parallel to the children: entry i is the tag of child i. The delete handler relies on this,
     * so views must be added only through addTag.
     */
    private final List<ConfTag> mTags = new ArrayList<>();
    private OnTagDeleteListener mListener;

    public ConfTagView(Context context) {
        super(context);
    }

    public ConfTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTagDeleteListener(OnTagDeleteListener listener) {
        mListener = listener;
    }

    public void addTag(final ConfTag tag) {
        mTags.add(tag);
        TextView view = new TextView(getContext());
        view.setText(tag.isDeletable ? tag.text + "  \u00D7" : tag.text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        view.setTextColor(0xFF333333);
        float density = getResources().getDisplayMetrics().density;
        // Padding of 10 and 4 dp is scaled by density, which is 30 by 12 pixels at density 3.
        view.setPadding((int) (10 * density), (int) (4 * density), (int) (10 * density), (int) (4 * density));
        GradientDrawable bg = new GradientDrawable();
        // Colour and deletability are read once here. Changing the ConfTag's fields later does not
        // restyle its view.
        bg.setColor(tag.layoutColor);
        bg.setCornerRadius(12 * density);
        view.setBackground(bg);
        if (tag.isDeletable) {
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is looked up at tap time because earlier deletions shift
                    // positions. A result of -1 means the tag is already gone.
                    int position = mTags.indexOf(tag);
                    if (position < 0) {
                        return;
                    }
                    mTags.remove(position);
                    removeViewAt(position);
                    if (mListener != null) {
                        mListener.onTagDeleted(position, tag);
                    }
                }
            });
        }
        addView(view);
    }
}
