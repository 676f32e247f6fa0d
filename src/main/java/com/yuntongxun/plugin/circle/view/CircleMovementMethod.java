/*
 * Takes over span taps from LinkMovementMethod. On ACTION_DOWN it looks for a clickable span under
 * the finger, records whether one was found, and highlights the first such span. On ACTION_UP it
 * checks the spot again and fires that span's click; UP or CANCEL then clears the highlight.
 * mPassToTv carries the result from the down event to the later ones, so one instance follows one
 * touch at a time.
 */
package com.yuntongxun.plugin.circle.view;

import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.yuntongxun.plugin.common.RongXinApplicationContext;

/**
 * Lets the spans of a text be tapped, marking the pressed one with a background; a touch that
 * hits no span is left to the text view's own click ({@link #isPassToTv()}).
 */
public class CircleMovementMethod extends LinkMovementMethod {

    private final int mPressedBgColor;
    private boolean mPassToTv = true;
    private BackgroundColorSpan mPressedSpan;

    public CircleMovementMethod(int textColorRes, int bgColorRes) {
        // The highlight colour is resolved once, here, from the application context.
        mPressedBgColor = RongXinApplicationContext.getContext().getResources().getColor(bgColorRes);
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            ClickableSpan[] spans = spansAt(widget, buffer, event);
            // Example: a press on plain text finds 0 spans, so mPassToTv becomes true, nothing is
            // highlighted, and the events go to LinkMovementMethod.
            mPassToTv = spans.length == 0;
            if (!mPassToTv) {
                mPressedSpan = new BackgroundColorSpan(mPressedBgColor);
                // The highlight covers the whole of the first span found, not just the pressed
                // character.
                buffer.setSpan(mPressedSpan, buffer.getSpanStart(spans[0]), buffer.getSpanEnd(spans[0]),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // CANCEL never clicks. UP checks the spot again, so a finger that slides off the span
            // clicks nothing, or clicks whichever span is under it when released.
            if (!mPassToTv && action == MotionEvent.ACTION_UP) {
                ClickableSpan[] spans = spansAt(widget, buffer, event);
                if (spans.length > 0) {
                    spans[0].onClick(widget);
                }
            }
            doActionUp(buffer, widget);
        }
        // When a span was pressed the event is consumed here; otherwise the default link handling
        // decides.
        return !mPassToTv || super.onTouchEvent(widget, buffer, event);
    }

    private static ClickableSpan[] spansAt(TextView widget, Spannable buffer, MotionEvent event) {
        // Turns view coordinates into layout coordinates by removing the padding and adding the
        // scroll offset.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        // The layout is null before the view has been laid out; that case counts as no span hit.
        if (widget.getLayout() == null) {
            return new ClickableSpan[0];
        }
        int line = widget.getLayout().getLineForVertical(y);
        int offset = widget.getLayout().getOffsetForHorizontal(line, x);
        // Asking for the range offset..offset returns the spans that cover that one character
        // position.
        return buffer.getSpans(offset, offset, ClickableSpan.class);
    }

    /** Whether the last touch hit no span, so the text view itself takes it. */
    public boolean isPassToTv() {
        return mPassToTv;
    }

    /** Clears the pressed mark. */
    public void doActionUp(Spannable buffer, TextView widget) {
        if (mPressedSpan != null) {
            buffer.removeSpan(mPressedSpan);
            mPressedSpan = null;
        }
        // Also removes any selection that LinkMovementMethod may have left on the text.
        Selection.removeSelection(buffer);
    }
}
