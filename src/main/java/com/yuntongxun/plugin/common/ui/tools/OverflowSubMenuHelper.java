/*
 * Builds and toggles the drop-down overflow popup. tryShow has the create listener fill a fresh
 * ActionMenu each time and inflates one row per item with its title and icon. It shows the rows in
 * a popup pinned to the window's top-right corner, lowered by topOffset. A tap on a row closes the
 * popup and passes the item and its index to the selected listener. Calling tryShow while the
 * popup is showing closes it instead.
 */
package com.yuntongxun.plugin.common.ui.tools;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yuntongxun.plugin.common.R;
import com.yuntongxun.plugin.common.common.menu.ActionMenu;
import com.yuntongxun.plugin.common.ui.base.CCPPopupWindow;

/**
 * The overflow ("more") menu that drops down from the top-right corner, under the action bar.
 */
public class OverflowSubMenuHelper {

    private final Activity mActivity;
    private ActionMenu.OnCreateActionMenuListener mOnCreateActionMenuListener;
    private ActionMenu.OnActionMenuItemSelectedListener mOnActionMenuItemSelectedListener;
    /**
     * The last popup built, kept so the next tryShow can check whether it is still showing and
     * close it.
     */
    private CCPPopupWindow mPopupWindow;

    public OverflowSubMenuHelper(Activity activity) {
        mActivity = activity;
    }

    public void setOnCreateActionMenuListener(ActionMenu.OnCreateActionMenuListener listener) {
        mOnCreateActionMenuListener = listener;
    }

    public void setOnActionMenuItemSelectedListener(ActionMenu.OnActionMenuItemSelectedListener listener) {
        mOnActionMenuItemSelectedListener = listener;
    }

    /**
     * Closes the menu when it is open, otherwise fills it and opens it (if it has items).
     */
    public void tryShow() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            return;
        }
        // The menu is rebuilt on every open, so whatever the listener adds reflects the current
        // state.
        ActionMenu menu = new ActionMenu(mActivity);
        if (mOnCreateActionMenuListener != null) {
            mOnCreateActionMenuListener.OnCreateActionMenu(menu);
        }
        // With no listener or no items, nothing is shown and no new popup is built.
        if (menu.size() == 0) {
            return;
        }
        LinearLayout list = new LinearLayout(mActivity);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundResource(R.drawable.common_popup_bg);
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            // Copied into finals so each row's click handler reports its own item and index.
            final int position = i;
            // Inflated against the list but not attached, so the row keeps the layout parameters
            // its XML declares when it is added below.
            TextView row = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.common_menu_item, list, false);
            row.setText(item.getTitle());
            row.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is closed before the listener runs, so whatever the listener opens
                    // does not appear under a still-open menu.
                    mPopupWindow.dismiss();
                    if (mOnActionMenuItemSelectedListener != null) {
                        mOnActionMenuItemSelectedListener.OnActionMenuSelected(item, position);
                    }
                }
            });
            list.addView(row);
        }
        mPopupWindow = new CCPPopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.setOutsideTouchable(true);
        // The offset places the menu's top edge just below the status bar and action bar.
        mPopupWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.TOP | Gravity.RIGHT,
                0, topOffset(mActivity));
    }

    /**
     * The height of the status bar and the action bar, where a drop-down menu starts.
     */
    public static int topOffset(Activity activity) {
        TypedValue tv = new TypedValue();
        int actionBar = 0;
        // A theme without actionBarSize counts the bar as 0. Example: a 72-pixel status bar plus a
        // 56 dp action bar at density 3 (168 pixels) gives 240.
        if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBar = TypedValue.complexToDimensionPixelSize(tv.data, activity.getResources().getDisplayMetrics());
        }
        return SystemBarHelper.getStatusBarHeight(activity) + actionBar;
    }
}
