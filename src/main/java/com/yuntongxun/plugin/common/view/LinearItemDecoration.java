/*
 * Draws a thin horizontal rule in the gap beneath each row of a RecyclerView. The Builder converts
 * dp values to pixels with the display density, and the private constructor turns them into whole
 * pixels once. getItemOffsets then reserves mSpan pixels under each row that should have a line,
 * and onDraw paints a rectangle of the same height into that gap, so both must agree through
 * hasLine.
 */
package com.yuntongxun.plugin.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Divider lines under the rows of a vertical list: span is the line thickness and padding the
 * left inset, both in dp. Built with {@link Builder}.
 */
public class LinearItemDecoration extends RecyclerView.ItemDecoration {

    private final int mSpan;
    private final int mPadding;
    private final boolean mShowLastLine;
    private final Paint mPaint = new Paint();

    private LinearItemDecoration(Builder builder) {
        // Rounded to whole pixels but never below 1, so a tiny span still shows: 0.3 dp at density
        // 1.5 is 0.45 px, which rounds to 0 and becomes 1.
        mSpan = Math.max(1, Math.round(builder.mSpanPx));
        mPadding = Math.round(builder.mPaddingPx);
        mShowLastLine = builder.mShowLastLine;
        mPaint.setColor(builder.mColor);
    }

    private boolean hasLine(View child, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(child);
        // The last row sits at itemCount - 1; every other row gets a line, and so does the last
        // one when mShowLastLine is set.
        return mShowLastLine || position < state.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Reserving the space here puts the line in its own gap instead of over the next row.
        outRect.bottom = hasLine(view, parent, state) ? mSpan : 0;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The line starts after the list's left padding plus the inset and stops at the list's
        // right padding.
        int left = parent.getPaddingLeft() + mPadding;
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasLine(child, parent, state)) {
                continue;
            }
            // Starts right below the row and its bottom margin, which is where the offset from
            // getItemOffsets begins.
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            c.drawRect(left, top, right, top + mSpan, mPaint);
        }
    }

    public static class Builder {
        private final Context mContext;
        private float mSpanPx;
        private float mPaddingPx;
        private int mColor = 0xFFDDDDDD;
        private boolean mShowLastLine;

        public Builder(Context context) {
            mContext = context;
            // Default thickness is 1 dp; the padding starts at 0, the colour at light grey and the
            // last line off.
            mSpanPx = dp(1);
        }

        private float dp(float value) {
            // Converts dp to pixels with the screen density, e.g. 2 dp is 6 px at density 3.
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, mContext.getResources().getDisplayMetrics());
        }

        public Builder setSpan(float dp) {
            mSpanPx = dp(dp);
            return this;
        }

        public Builder setPadding(float dp) {
            mPaddingPx = dp(dp);
            return this;
        }

        public Builder setColorResource(int resId) {
            mColor = ContextCompat.getColor(mContext, resId);
            return this;
        }

        public Builder setShowLastLine(boolean show) {
            mShowLastLine = show;
            return this;
        }

        public LinearItemDecoration build() {
            return new LinearItemDecoration(this);
        }
    }
}
