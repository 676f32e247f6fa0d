/*
 * Row of page-indicator dots. setDotCount rebuilds the row with one ImageView per page, capped at
 * a maximum, and setSelectedDot marks one dot active and the rest normal. Drawables set by
 * initDotResource apply only to dots drawn after that call.
 */
package com.yuntongxun.plugin.workstore.ui.cycle;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.workstore.R;

/**
 * 自定义对点的控件，点使用默认的，如果需要修改资源，则通过方法修改
 */
public class YuntxDot extends LinearLayout {

	private static final String TAG = "RongXin.YuntxDot";
	/**
	 * Upper bound on the number of dots, 9 unless setMaxCount changes it. getDotCount returns this
	 * bound, not the number of dots shown.
	 */
	private int defaultCount = 9;
	private int defaultNormal = R.drawable.ytx_page_white_dot;
	private int defaultActive = R.drawable.ytx_page_dot_active;
	
	public YuntxDot(Context context) {
	    this(context, null);
	}
	
	public YuntxDot(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
	
	@TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
    public YuntxDot(Context context, AttributeSet attrs, int defStyle) {
          super(context, attrs, defStyle);
    }

	public void setMaxCount(int max) {
	    LogUtil.d(TAG, "CCPDotView.setMaxCount: " + max);
	    defaultCount = max;
	}
	
	public void initDotResource(int normal, int active) {
	    this.defaultNormal = normal;
	    this.defaultActive = active;
	}
	
	/**
	 * 设置指示图数量
	 **/
	public void setDotCount(int count) {
	    LogUtil.d(TAG, "YuntxDot.setDotCount: "+count);
	    // A negative count leaves the current dots as they are. A count above the bound is cut to
	    // it, so 12 becomes 9 by default.
	    if(count < 0){
	        return;
	    }
	    if (count > defaultCount) {
	        LogUtil.d(TAG, "setDotCount large than max count :"+defaultCount);
	        count = defaultCount;
	    }
	    
		removeAllViews();

		LogUtil.d(TAG, "setDotCount count " + count +" , width " + getWidth()+" , getHeight " +getHeight());
		
		int pos = count;
		while (pos != 0) {
			ImageView v = (ImageView) View.inflate(getContext(), R.layout.ytx_ccppage_control_image, null);
			v.setImageResource(defaultNormal);
			addView(v);
			pos--;
		}
		
		// The first dot starts active. With a count of 0 there is no child, so nothing is
		// highlighted.
		ImageView v = (ImageView) getChildAt(0);
		if(v != null){
		    v.setImageResource(defaultActive);
		}
		
	}

	public void setSelectedDot(int index) {
	    LogUtil.d(TAG, "setSelectedDot:target index is : " + index);
	    // An index past the end selects the last dot and a negative one the first: with 3 dots, 7
	    // selects index 2 and -1 selects 0.
	    if(index >= getChildCount()){
	      index = getChildCount() - 1;
	    }
	    LogUtil.d(TAG, "setSelectedDot:after adjust index is : " + index);
	    for (int i = 0; i < getChildCount(); i++) {
	        ((ImageView) getChildAt(i)).setImageResource(defaultNormal);
	    }
	  
		  ImageView v = (ImageView) getChildAt(index < 0 ? 0 : index);
		  if(v != null){
		      v.setImageResource(defaultActive);
		  }
	}

	public int getDotCount() {
		return defaultCount;
	}
}
