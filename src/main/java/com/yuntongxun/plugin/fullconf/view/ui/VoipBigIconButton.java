/*
 * A compound button made of an icon and a label. The constructor reads the VoipButton attributes:
 * normal and pressed background, normal and pressed image, and a tip. A touch listener on the
 * image swaps in the pressed drawables and dims the label on press, then restores them on release
 * or cancel. setEnabled and setOnClickListener are redirected to the child views instead of the
 * frame itself.
 */
package com.yuntongxun.plugin.fullconf.view.ui;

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

import com.yuntongxun.plugin.R;
import com.yuntongxun.plugin.common.common.utils.LogUtil;

/**
 * 带图标+文字的按钮Button, 支持background、image src、text等一系列资源的java处理
 */
public class VoipBigIconButton extends FrameLayout {

    private final static String TAG = "RongXin.VoipBigIconButton";

    private Drawable mBackground;
    private Drawable mBackgroundPress;
    private Drawable mRes;
    private Drawable mResPress;
    private ImageView mImageView;
    private TextView mTextView;

    public VoipBigIconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_voip_big_icon_button, this);
        // The array is recycled in the finally block even when a read throws. A failed read is
        // only logged, and fields not yet read stay null.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.VoipButton, 0, 0);
        if (null != a) {
            int textResId = -1;
            String contentDes = null;
            try {
                mBackground = a.getDrawable(R.styleable.VoipButton_iconBackground);
                mBackgroundPress = a.getDrawable(R.styleable.VoipButton_iconBackgroundPressed);
                mRes = a.getDrawable(R.styleable.VoipButton_iconRes);
                mResPress = a.getDrawable(R.styleable.VoipButton_iconResPressed);
                // The tip attribute is read twice. As a string it becomes the content description;
                // as a resource id it sets the label. A literal string tip gives id -1, so the
                // label text is left unchanged.
                contentDes = a.getString(R.styleable.VoipButton_iconTip);
                textResId = a.getResourceId(R.styleable.VoipButton_iconTip, -1);
            } catch (Exception e) {
                LogUtil.e(TAG, e.getMessage());
            } finally {
                a.recycle();
            }
            // Missing pressed drawables fall back to the normal ones, so a press keeps the same
            // look instead of clearing the image.
            if (mBackgroundPress == null) {
                mBackgroundPress = mBackground;
            }
            if (mResPress == null) {
                mResPress = mRes;
            }
            mImageView = (ImageView) findViewById(R.id.big_icon_button);
            if (mImageView != null) {
                mImageView.setBackgroundDrawable(mBackground);
                mImageView.setImageDrawable(mRes);
                mImageView.setOnTouchListener(mOnTouchListener);
                mImageView.setContentDescription(contentDes);
            }
            mTextView = (TextView) findViewById(R.id.big_icon_text);
            if (textResId != -1 && mTextView != null) {
                mTextView.setText(getResources().getString(textResId));
            }
        }
    }

    /**
     * Returning false leaves the event unconsumed, so the click listener set through
     * setOnClickListener still receives taps. Other actions, such as MOVE, change nothing. 0xcc
     * alpha is 204 of 255, which is about 80% opaque white.
     */
    private OnTouchListener mOnTouchListener = new OnTouchListener() {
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

    @Override
    public void setEnabled(boolean enabled) {
        // 支持禁掉TextView和ImageView的enabled
        mImageView.setEnabled(enabled);
        mTextView.setEnabled(enabled);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        mImageView.setOnClickListener(l);
    }
}
