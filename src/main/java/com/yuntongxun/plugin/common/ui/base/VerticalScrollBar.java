/*
 * Draws a column of letters spread evenly down the view and turns touches into letter picks.
 * Subclasses fill mLetters. Both onDraw and onTouchEvent divide the padded height by its length,
 * so a touch at a given y maps to the letter drawn there. The touched index is kept in
 * mPressedIndex, drawn bold, and passed to onLetterTouched only when it changes.
 */
package com.yuntongxun.plugin.common.ui.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A column of letters beside a list; touching or dragging over it picks a letter.
 */
public abstract class VerticalScrollBar extends View {

    protected String[] mLetters = new String[0];
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Index of the letter under the finger, or -1 when nothing is pressed.
     */
    private int mPressedIndex = -1;

    public VerticalScrollBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(0xFF666666);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    /**
     * Called with the letter under the finger.
     */
    protected abstract void onLetterTouched(String letter);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mLetters.length == 0) {
            return;
        }
        float itemHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) mLetters.length;
        float x = getWidth() / 2f;
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        for (int i = 0; i < mLetters.length; i++) {
            float centerY = getPaddingTop() + itemHeight * i + itemHeight / 2f;
            mPaint.setFakeBoldText(i == mPressedIndex);
            // Ascent is negative, so moving the baseline down by half of ascent plus descent
            // centres each glyph in its slot.
            canvas.drawText(mLetters[i], x, centerY - (fm.ascent + fm.descent) / 2f, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mLetters.length == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE: {
                float itemHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) mLetters.length;
                // Example: a height of 260 with no padding and 26 letters gives slots 10 high, so
                // y 37 picks index 3. A touch above the top or below the bottom is clamped to the
                // first or last letter.
                int index = (int) ((event.getY() - getPaddingTop()) / itemHeight);
                index = Math.max(0, Math.min(mLetters.length - 1, index));
                // Only a change of letter repaints and reports, so a drag inside one slot fires
                // once. Because release resets the index to -1, each new press reports again.
                if (index != mPressedIndex) {
                    mPressedIndex = index;
                    invalidate();
                    onLetterTouched(mLetters[index]);
                }
                return true;
            }
            default:
                // Up, cancel and any other action clear the highlight.
                mPressedIndex = -1;
                invalidate();
                return true;
        }
    }
}
