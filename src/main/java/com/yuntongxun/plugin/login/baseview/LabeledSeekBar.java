/*
 * Draws a text label above each step of a SeekBar: setLabels() stores the strings and redraws, and
 * onDraw() spaces them evenly across the track, one per step from 0 to getMax().
 */
package com.yuntongxun.plugin.login.baseview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.SeekBar;

/**
 * A seek bar with a label over each of its steps.
 */
public class LabeledSeekBar extends SeekBar {

    private final Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String[] mLabels;

    public LabeledSeekBar(Context context) {
        this(context, null);
    }

    public LabeledSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLabelPaint.setColor(Color.DKGRAY);
        mLabelPaint.setTextAlign(Paint.Align.CENTER);
        mLabelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics()));
        // Room for the labels over the track.
        setPadding(getPaddingLeft(), getPaddingTop() + (int) (mLabelPaint.getTextSize() * 1.5f), getPaddingRight(), getPaddingBottom());
    }

    public void setLabels(String[] labels) {
        mLabels = labels;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skips the labels when none are set or the max is 0, which would divide by zero below.
        if (mLabels == null || getMax() <= 0) {
            return;
        }
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Draws the smaller of labels.length and max + 1 labels; with a 300-pixel track and max 3,
        // label i is centred at left padding plus 0, 100, 200 or 300, on a baseline one text size
        // from the top, inside the padding added in the constructor.
        for (int i = 0; i < mLabels.length && i <= getMax(); i++) {
            canvas.drawText(mLabels[i], getPaddingLeft() + width * i / getMax(), mLabelPaint.getTextSize(), mLabelPaint);
        }
    }
}
