/*
 * Lays out the adapter's items as equal-width children of one inner LinearLayout and handles
 * selection itself before passing each tap to the adapter, so at most one item is selected at a
 * time. With swiping off, the view neither intercepts nor consumes touches, so it does not scroll,
 * but the items still receive their taps.
 */
package com.yuntongxun.wbss.bottom.widget.horizontalscrollmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yuntongxun.wbss.bottom.widget.BottomMenuAdapter;

/**
 * A row of menu items that scrolls sideways unless swiping is turned off. A tapped item is
 * selected until it is tapped again or setMenuSelectedChange clears it.
 */
public class HorizontalScrollMenu extends HorizontalScrollView {

    private final LinearLayout items;
    private BottomMenuAdapter adapter;
    private boolean swiped = true;

    public HorizontalScrollMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        items = new LinearLayout(context);
        addView(items, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Stretches the inner row to the view's width, so the weighted items below share that
        // width equally instead of collapsing.
        setFillViewport(true);
    }

    public void setSwiped(boolean swiped) {
        this.swiped = swiped;
    }

    public void setAdapter(BottomMenuAdapter adapter) {
        this.adapter = adapter;
        items.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            final TextView item = adapter.getView(getContext(), i);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selection flips before the adapter hears the tap, so a second tap on the
                    // same item clears it.
                    setMenuSelectedChange(position, !v.isSelected());
                    HorizontalScrollMenu.this.adapter.onItemClick(v, position);
                }
            });
            items.addView(item, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setMenuItemRes(int position, String title, int resId) {
        // Needs setAdapter first, since adapter is null before that, and position must name an
        // existing item.
        adapter.setItem((TextView) items.getChildAt(position), title, resId);
    }

    public void setMenuSelectedChange(int position, boolean selected) {
        for (int i = 0; i < items.getChildCount(); i++) {
            // Clears every other item, so at most one stays selected; passing false clears them
            // all.
            items.getChildAt(i).setSelected(i == position && selected);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return swiped && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return swiped && super.onTouchEvent(ev);
    }
}
