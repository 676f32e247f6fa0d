/*
 * GridView that records whether it is between a measure pass and the layout pass that follows it.
 */
package com.yuntongxun.plugin.voicemeeting.conf;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class UnGridView extends GridView {
	/**
	 * Set true on each onMeasure and cleared when onLayout starts, so isOnMeasure lets callers
	 * tell a measure-only request from a real layout.
	 */
	boolean isOnMeasure = false;

	public UnGridView(Context context) {
		super(context);
	}

	public UnGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UnGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		isOnMeasure = true;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		isOnMeasure = false;
		super.onLayout(changed, l, t, r, b);
	}

	public boolean isOnMeasure() {
		return isOnMeasure;
	}
}
