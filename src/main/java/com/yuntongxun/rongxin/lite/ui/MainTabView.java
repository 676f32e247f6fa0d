/*
 * A tab item for a main screen, built by inflating a layout into itself and showing a caption, a
 * radio-button icon, a numeric unread badge and a remind tip. setChecked switches the icon state
 * and the caption colour together. setUnreadCounts and showRemindTip both set the visibility of
 * the badge and the tip, so whichever is called last decides what shows, and at most one of the
 * two is visible.
 */
package com.yuntongxun.rongxin.lite.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.yuntongxun.rongxin.lite.R;

public class MainTabView extends LinearLayout {
    private TextView tabText;
    private RadioButton icon;

    private Context mContext;

    private TextView unReadCountTv;
    private TextView remindTipTv;

    public MainTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(attrs);
    }

    public MainTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView(attrs);
    }

    /**
     * Inflating with attachToRoot true makes the layout's views children of this LinearLayout,
     * which is why findViewById on this view finds them just after.
     */
    private void initView(AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        inflater.inflate(R.layout.layout_main_tab_view_item, this, true);
        tabText = (TextView) findViewById(R.id.tab_text);
        icon = (RadioButton) findViewById(R.id.tab_icon);
        unReadCountTv = (TextView) findViewById(R.id.unReadCount);
        remindTipTv = (TextView) findViewById(R.id.remindTips);
    }

    public void setChecked(boolean checked) {
        icon.setChecked(checked);
        // Checked tabs take ytx_color and unchecked tabs darkGrey.
        tabText.setTextColor(mContext.getResources().getColor(checked ? R.color.ytx_color : R.color.darkGrey));
    }

    /**
     * 显示未读数
     * @param count 未读数大于100时显示...
     */
    public void setUnreadCounts(int count) {
        // Zero or negative hides both indicators; otherwise the tip is hidden and the badge shows
        // the count, with 100 shown as "100" and 150 shown as "..." because the test is strictly
        // greater than 100.
        if (count <= 0) {
            unReadCountTv.setVisibility(View.GONE);
            remindTipTv.setVisibility(GONE);
        } else {
            unReadCountTv.setVisibility(View.VISIBLE);
            remindTipTv.setVisibility(View.GONE);
            final String text = count > 100 ? "..." : String.valueOf(count);
            unReadCountTv.setText(text);
        }
    }

    /**
     * 显示消息提示
     * @param unReadCount 未读数 > 0 显示提示
     */
    public void showRemindTip(int unReadCount) {
        // Unlike setUnreadCounts, a positive count shows only the tip and never the number.
        if(unReadCount<=0) {
            unReadCountTv.setVisibility(View.GONE);
            remindTipTv.setVisibility(GONE);
        }else{
            unReadCountTv.setVisibility(View.GONE);
            remindTipTv.setVisibility(VISIBLE);
        }
    }

    public void setIcon(Drawable drawable) {
        // A null drawable leaves the icon's current image and visibility as they are.
        if (drawable == null) {
            return;
        }
        icon.setVisibility(View.VISIBLE);
        icon.setButtonDrawable(drawable);
    }

    public void setTitle(String title) {
        // Null or empty titles both end up as an empty caption.
        if (TextUtils.isEmpty(title)) {
            tabText.setText("");
        } else {
            tabText.setText(title);
        }
    }
}
