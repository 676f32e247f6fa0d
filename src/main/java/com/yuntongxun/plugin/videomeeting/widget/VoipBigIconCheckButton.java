/*
 * A two-state icon button that reuses the big icon button layout. The normal and checked icons
 * come from the VoipButton background attributes and are shown as the image's content. setChecked
 * switches between the two icons, and touches give no visual feedback of their own.
 */
package com.yuntongxun.plugin.videomeeting.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.videomeeting.R;

public class VoipBigIconCheckButton extends FrameLayout {

    private static final String TAG = "RongXin.VoipSmallIconButton";

    private ImageView mImageView;
    private TextView mTextView;
    private Drawable mRes;
    private Drawable mResPress;

    public VoipBigIconCheckButton(Context context, AttributeSet attrs) {
        super(context , attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_voip_big_icon_button , this);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.VoipButton, 0, 0);
        String tip = null;
        int tipId = -1;
        if(a == null) {
            return ;
        }
        try {
            // The background attributes are used here as the image's content drawables, not as a
            // background.
            mRes = a.getDrawable(R.styleable.VoipButton_iconBackground);
            // There is no fallback: without this attribute mResPress stays null, and
            // setChecked(true) clears the image.
            mResPress = a.getDrawable(R.styleable.VoipButton_iconBackgroundPressed);
            tip = a.getString(R.styleable.VoipButton_iconTip);
            tipId = a.getResourceId(R.styleable.VoipButton_iconTip , -1);
        } catch (Exception e) {
            LogUtil.e(TAG,e.getMessage());
        } finally {
            a.recycle();
        }

        mImageView = (ImageView) findViewById(R.id.big_icon_button);
        if(mImageView != null) {
            mImageView.setImageDrawable(mRes);
            mImageView.setContentDescription(tip);
        }

        mTextView = (TextView) findViewById(R.id.big_icon_text);
        if(tipId != -1 && mTextView != null) {
            mTextView.setText(getResources().getString(tipId));
        }
    }

    /**
     * The checked state is not stored; only the displayed icon changes.
     */
    public void setChecked(boolean checked) {
        if(checked) {
            mImageView.setImageDrawable(mResPress);
        } else {
            mImageView.setImageDrawable(mRes);
        }
    }

    /**
     * Affects only the inner image and label, not the frame itself.
     */
    public void setEnabled(boolean enable) {
        mImageView.setEnabled(enable);
        mTextView.setEnabled(enable);
    }

    /**
     * Sets the image's content, not a background; the next setChecked call replaces it.
     */
    public void setBackgroundResource(int resId) {
        mImageView.setImageResource(resId);
    }

    /**
     * The click listener is attached to the inner image view only.
     */
    public void setOnClickListener(OnClickListener l) {
        mImageView.setOnClickListener(l);
    }
}
