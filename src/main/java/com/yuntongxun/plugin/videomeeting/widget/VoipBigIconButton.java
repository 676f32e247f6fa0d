/*
 * A button made of an icon and a text label, inflated from a layout and set up from VoipButton
 * styled attributes. It reads normal and pressed backgrounds and icons plus a tip. While a touch
 * is down it shows the pressed pair and dims the label, then restores both on release or cancel.
 * Clicks and the enabled state go to the inner views rather than to the frame itself.
 */
package com.yuntongxun.plugin.videomeeting.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.videomeeting.R;

public class VoipBigIconButton extends FrameLayout {

    private static final String TAG = "RongXin.VoipBigIconButton";

    private ImageView mImageView;
    private TextView mTextView;
    /**
     * Each normal drawable has a pressed partner; a missing pressed one falls back to the normal
     * one after the attributes are read.
     */
    private Drawable mBackground;
    private Drawable mBackgroundPress;
    private Drawable mRes;
    private Drawable mResPress;

    /**
     * Only the attribute-set constructor exists, so the view is built from XML or with explicit
     * attributes.
     */
    public VoipBigIconButton(Context context, AttributeSet attrs) {
        super(context , attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_voip_big_icon_button , this);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.VoipButton, 0, 0);
        String tip = null;
        // The value -1 means no resource reference was given for the tip.
        int tipId = -1;
        // Returning here skips the child lookups, so both child view fields stay null.
        if(a == null) {
            return ;
        }
        try {
            mBackground = a.getDrawable(R.styleable.VoipButton_iconBackground);
            mBackgroundPress = a.getDrawable(R.styleable.VoipButton_iconBackgroundPressed);
            mRes = a.getDrawable(R.styleable.VoipButton_iconRes);
            mResPress = a.getDrawable(R.styleable.VoipButton_iconResPressed);
            // The same attribute is read twice: as a string for the content description, and as a
            // resource id for the label. A literal string gives id -1, so it sets only the
            // description.
            tip = a.getString(R.styleable.VoipButton_iconTip);
            tipId = a.getResourceId(R.styleable.VoipButton_iconTip , -1);
        } catch (Exception e) {
            LogUtil.e(TAG,e.getMessage());
        } finally {
            // Recycling in finally releases the array even when reading an attribute throws.
            a.recycle();
        }

        if(mBackgroundPress == null) {
            mBackgroundPress = mBackground;
        }

        if(mResPress == null) {
            mResPress = mRes;
        }

        mImageView = (ImageView) findViewById(R.id.big_icon_button);
        if(mImageView != null) {
            mImageView.setBackgroundDrawable(mBackground);
            mImageView.setImageDrawable(mRes);
            mImageView.setOnTouchListener(mOnTouchListener);
            mImageView.setContentDescription(tip);
        }

        mTextView = (TextView) findViewById(R.id.big_icon_text);
        if(tipId != -1 && mTextView != null) {
            mTextView.setText(getResources().getString(tipId));
        }
    }

    /**
     * Returns false so the event is not consumed and the image view's own handling, including the
     * click listener, still runs. On press the label turns a more transparent white than the
     * opaque white restored on release.
     */
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mImageView.setBackgroundDrawable(mBackgroundPress);
                    mImageView.setImageDrawable(mResPress);
                    mTextView.setTextColor(0xccffffff);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mImageView.setBackgroundDrawable(mBackground);
                    mImageView.setImageDrawable(mRes);
                    mTextView.setTextColor(0xffffffff);
                    break;
            }
            return false;
        }
    };

    /**
     * Enables or disables only the image and label; the frame's own enabled state is not changed.
     */
    public void setEnabled(boolean enable) {
        mImageView.setEnabled(enable);
        mTextView.setEnabled(enable);
    }

    /**
     * The listener is attached to the image view, so only touches on the image trigger it.
     */
    public void setOnClickListener(OnClickListener l) {
        mImageView.setOnClickListener(l);
    }
}
