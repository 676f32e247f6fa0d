/*
 * Emoji-capable text view whose whole-view taps and long presses go to optional listener
 * interfaces, while setClickableText lets spans inside the text take their own taps. Both view
 * listeners are installed once in every constructor and only look up the current callback fields
 * when fired, so the setters can be called at any time.
 */
package com.yuntongxun.plugin.circle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.yuntongxun.plugin.circle.R;
import com.yuntongxun.plugin.emoji.CCPTextView;

/**
 * textview 内部部分可点击
 */
public class ClickableTextView extends CCPTextView {
    private OnTextViewClickListener onTextViewClickListener;
    private OnTextViewOnLongClickListener onTextViewOnLongClickListener;

    public ClickableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public ClickableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ClickableTextView(Context context) {
        super(context);
        initView();
    }

    private void initView() {

        // Called from every constructor; the handlers read the listener fields at event time, so a
        // null listener just ignores the event.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onTextViewClickListener != null) {
                    onTextViewClickListener.OnClick();
                }
            }
        });
        setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onTextViewOnLongClickListener != null) {
                    onTextViewOnLongClickListener.onLongClick();
                }
                // Returning true consumes the long press, even when no listener is set, so a click
                // is not reported after it.
                return true;
            }
        });
    }


    public void setClickableText(String text) {
        setEmojiText(text);

        // Installs a movement method, through which a TextView routes touches on its text, so
        // spans in the text can receive taps; both arguments get the same color resource.
        setMovementMethod(new CircleMovementMethod(R.color.name_selector_color, R.color.name_selector_color));
    }

    /**
     * A CharSequence can carry spans such as CircleTextClickable, which a plain String cannot.
     */
    public void setClickableText(CharSequence text) {
        setEmojiText(text);
        setMovementMethod(new CircleMovementMethod(R.color.name_selector_color, R.color.name_selector_color));
    }

    public void setOnTextViewClickListener(OnTextViewClickListener onTextViewClickListener) {
        this.onTextViewClickListener = onTextViewClickListener;
    }

    public void setOnTextViewOnLongClickListener(OnTextViewOnLongClickListener onTextViewOnLongClickListener) {
        this.onTextViewOnLongClickListener = onTextViewOnLongClickListener;
    }

    public interface OnTextViewClickListener {
        void OnClick();
    }

    public interface OnTextViewOnLongClickListener {
        void onLongClick();
    }
}
