package com.yuntongxun.plugin.circle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.yuntongxun.plugin.emoji.CCPTextView;

/**
 * A moment's text. A long one shows its first lines (state 2, folded) and spreads out when
 * tapped (state 1); state 0 is a text too short to fold.
 */
public class CollapsibleTextView extends CCPTextView {

    /** Texts longer than this fold. */
    private static final int FOLD_LENGTH = 140;
    private static final int FOLDED_LINES = 6;

    private int mState;
    private OnCollapsibleTextLongClickListener mLongClickListener;
    private OnCollapsibleStateUpdateListener mStateListener;
    private OnCollapsibleTextViewSpreadListener mSpreadListener;

    public CollapsibleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mLongClickListener != null) {
                    mLongClickListener.onLongClickCollapsibleText();
                }
                return true;
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mState == 0) {
                    return;
                }
                int previous = mState;
                applyState(mState == 2 ? 1 : 2);
                if (mStateListener != null) {
                    mStateListener.updateCollapsibleState(mState);
                }
                if (mSpreadListener != null) {
                    mSpreadListener.onCollapsibleTextViewSpreadClick(previous);
                }
            }
        });
    }

    /** Shows the text (in view) in the given state, or unfolded when it is short. */
    public void setDesc(CharSequence text, TextView view, int state) {
        setEmojiText(text);
        applyState(text.length() > FOLD_LENGTH ? (state == 0 ? 2 : state) : 0);
    }

    private void applyState(int state) {
        mState = state;
        setMaxLines(state == 2 ? FOLDED_LINES : Integer.MAX_VALUE);
    }

    public void setOnCollapsibleTextLongClickListener(OnCollapsibleTextLongClickListener listener) {
        mLongClickListener = listener;
    }

    public void setOnCollapsibleStateUpdateListener(OnCollapsibleStateUpdateListener listener) {
        mStateListener = listener;
    }

    public void setOnCollapsibleTextViewSpreadListener(OnCollapsibleTextViewSpreadListener listener) {
        mSpreadListener = listener;
    }

    public interface OnCollapsibleTextLongClickListener {
        void onLongClickCollapsibleText();
    }

    public interface OnCollapsibleStateUpdateListener {
        void updateCollapsibleState(int state);
    }

    public interface OnCollapsibleTextViewSpreadListener {
        /** The state the text was in when it was tapped. */
        void onCollapsibleTextViewSpreadClick(int state);
    }
}
