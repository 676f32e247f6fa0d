/*
 * A frame layout that inflates a small icon-and-label button, reads its normal and pressed
 * drawables and a tip text from XML attributes, and swaps the icon and dims the label while a
 * finger is down. The click listener and the enabled state are passed on to the inner image and
 * label, so those child views, not the frame, handle input.
 */
package com.yuntongxun.plugin.voip;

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

/**
* VoIPSMALL初级按钮类
*/
public class VoipSmallIconButton extends FrameLayout {
	private static final String TAG = "RongXin.VoipSmallIconButton";

	private Drawable mRes;
	private Drawable mResPress;
	private ImageView mImageView;
	private TextView mTextView;

	public VoipSmallIconButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflating into this view comes first, because the findViewById calls below look up the
		// inflated children.
		LayoutInflater.from(context).inflate(R.layout.layout_voip_small_icon_button, this);
		String title = null;
		int resid = -1;
		TypedArray arr = context.getTheme().obtainStyledAttributes(attrs, R.styleable.VoipButton, 0, 0);
		if (arr != null) {
			try {
				mRes = arr.getDrawable(R.styleable.VoipButton_iconRes);
				mResPress = arr.getDrawable(R.styleable.VoipButton_iconResPressed);
				title = arr.getString(R.styleable.VoipButton_iconTip);
				// The tip attribute is read twice: as text for the image's content description,
				// and as a resource id for the label; -1 means no resource reference, and then the
				// label text is left unchanged.
				resid = arr.getResourceId(R.styleable.VoipButton_iconTip, -1);
			} catch (Exception e) {
				LogUtil.e(TAG, e.getMessage());
			} finally {
				// Recycling in finally returns the TypedArray even when a read throws.
				arr.recycle();
			}
			mImageView = (ImageView) findViewById(R.id.small_icon_button);
			if (mImageView != null) {
				mImageView.setImageDrawable(mRes);
				// The touch listener only changes appearance; it returns false, so the image's own
				// click handling still runs.
				mImageView.setOnTouchListener(mOnTouchListener);
				mImageView.setContentDescription(title);
			}
			mTextView = (TextView) findViewById(R.id.small_icon_text);
			if (resid != -1) {
				if (mTextView != null) mTextView.setText(getResources().getString(resid));
			}
		}
	}

	@Override
	public void setEnabled(boolean enabled){
		mImageView.setEnabled(enabled);
		mTextView.setEnabled(enabled);
	}
	@Override
	public void setOnClickListener(View.OnClickListener l) {
		// Clicks are attached to the image, so only a tap on the icon fires the listener.
		mImageView.setOnClickListener(l);
	}

	/**
	 * Checked keeps the pressed drawable shown after the finger lifts; unchecked goes back to the
	 * normal one.
	 */
	public void setChecked(boolean checked) {
		if (checked) {
			mImageView.setImageDrawable(mResPress);
		} else {
			mImageView.setImageDrawable(mRes);
		}
	}

	private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			final int action = event.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				mImageView.setImageDrawable(mResPress);
				// 0xccffffff is white at alpha 0xcc (204 of 255), a dimmed label while pressed;
				// ACTION_UP restores opaque white.
				mTextView.setTextColor(0xccffffff);
				break;
			case MotionEvent.ACTION_UP:
				mImageView.setImageDrawable(mRes);
				mTextView.setTextColor(0xffffffff);
				break;
			default:
				break;
			}
			return false;
		}
	};
	
}
