/*
 * Compound button made of an icon and a label, configured from VoipButton attributes in XML. The
 * constructor inflates the layout into this frame and reads normal and pressed drawables and the
 * tip. The touch listener then swaps between the two drawable sets and dims the label while a
 * finger is down.
 */
package com.yuntongxun.plugin.voicemeeting.conf;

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
import com.yuntongxun.plugin.voicemeeting.R;

public class VoipBigIconButton extends FrameLayout {

	private ImageView mImageView;

	private TextView mTextView;

	private Drawable mBackground;
	private Drawable mBackgroundPress;
	private Drawable mRes;
	private Drawable mResPress;

	private static final String TAG = "LaiDian.VoipBigIconButton";

	public VoipBigIconButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		final LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		vi.inflate(R.layout.layout_voip_big_icon_button, this);

		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.VoipButton, 0, 0);
		if (null != a) {
			int res = -1;
			String iconTip = null;
			try {
				mBackground = a.getDrawable(R.styleable.VoipButton_iconBackground);
				mBackgroundPress = a.getDrawable(R.styleable.VoipButton_iconBackgroundPressed);
				mRes = a.getDrawable(R.styleable.VoipButton_iconRes);
				mResPress = a.getDrawable(R.styleable.VoipButton_iconResPressed);
				iconTip = a.getString(R.styleable.VoipButton_iconTip);
				// The tip is read twice: as text for the icon's content description, and as a
				// resource id for the label. The label stays unset when the attribute is a literal
				// string rather than a reference.
				res = a.getResourceId(R.styleable.VoipButton_iconTip, -1);
			} catch (Exception e) {
				LogUtil.e(TAG, e.getMessage());
			} finally {
				a.recycle();
			}

			// A missing pressed drawable falls back to the normal one, so pressing changes nothing
			// visually for that part.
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
				mImageView.setContentDescription(iconTip);
			}

			mTextView = (TextView) findViewById(R.id.big_icon_text);
			if (res != -1 && null != mTextView) {
				mTextView.setText(getResources().getString(res));
			}
		}
	}

	/**
	 * Only the icon and label are toggled; the frame's own enabled state is left as it was.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		mImageView.setEnabled(enabled);
		mTextView.setEnabled(enabled);
	}

	/**
	 * Clicks are handled on the icon only, not on the label or the rest of the frame.
	 */
	@Override
	public void setOnClickListener(OnClickListener listener) {
		mImageView.setOnClickListener(listener);
	}

	private OnTouchListener mOnTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					mImageView.setBackgroundDrawable(mBackgroundPress);
					mImageView.setImageDrawable(mResPress);
					// The label dims to about 80% opacity (0xCC of 0xFF) while pressed and returns
					// to opaque white on release or cancel.
					mTextView.setTextColor(0xCCFFFFFF);
				}
				break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL: {
					mImageView.setBackgroundDrawable(mBackground);
					mImageView.setImageDrawable(mRes);
					mTextView.setTextColor(0xFFFFFFFF);
				}
				break;
			}

			// Returning false leaves the event unconsumed, so the icon's click listener still
			// fires.
			return false;
		}
	};

}
