/*
 * Builds and toggles a pop-up list of menu rows at the top-right of the activity window. tryShow
 * asks the subclass for the row count, builds each SubMenu by position, inflates one row per
 * entry, and hands the tapped entry to onMenuClick after closing the pop-up. New rows and a new
 * pop-up are made on every opening, so changes the subclass makes to its entries show the next
 * time the menu opens.
 */
package com.yuntongxun.plugin.common.ui.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yuntongxun.plugin.common.R;
import com.yuntongxun.plugin.common.common.menu.SubMenu;
import com.yuntongxun.plugin.common.ui.tools.OverflowSubMenuHelper;

/**
 * The "+" menu of a screen: a drop-down from the top-right corner whose entries the subclass
 * builds (getCount, onBuildSubMenu) and handles (onMenuClick).
 */
public abstract class AbsSubMenuHelper {

    private final Activity mActivity;
    /**
     * The pop-up opened last; a second tryShow uses it to tell that it should close instead of
     * opening again.
     */
    private CCPPopupWindow mPopupWindow;

    public AbsSubMenuHelper(Activity activity) {
        mActivity = activity;
    }

    public abstract int getCount();

    public abstract SubMenu onBuildSubMenu(Context ctx, int position);

    public abstract void onMenuClick(Context ctx, SubMenu subMenu);

    /**
     * Closes the menu when it is open, otherwise opens it.
     */
    public void tryShow() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            return;
        }
        LinearLayout list = new LinearLayout(mActivity);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundResource(R.drawable.common_popup_bg);
        for (int i = 0; i < getCount(); i++) {
            final SubMenu subMenu = onBuildSubMenu(mActivity, i);
            TextView row = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.common_menu_item, list, false);
            // Tips go after the title with two spaces, so title Scan and tips new give "Scan
            // new"; null tips show the title alone.
            row.setText(subMenu.getTips() == null ? subMenu.getTitle() : subMenu.getTitle() + "  " + subMenu.getTips());
            // An icon of 0 means none; any other icon is drawn to the left of the text.
            if (subMenu.getIcon() != 0) {
                row.setCompoundDrawablesWithIntrinsicBounds(subMenu.getIcon(), 0, 0, 0);
            }
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The pop-up is closed before the click is handled, so the handler runs with
                    // the menu already gone.
                    mPopupWindow.dismiss();
                    onMenuClick(mActivity, subMenu);
                }
            });
            list.addView(row);
        }
        mPopupWindow = new CCPPopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A transparent background together with outside touch lets a tap elsewhere close the
        // pop-up, while the row list draws its own background.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.setOutsideTouchable(true);
        // Anchored to the right edge of the window and lowered by OverflowSubMenuHelper.topOffset.
        mPopupWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.TOP | Gravity.RIGHT,
                0, OverflowSubMenuHelper.topOffset(mActivity));
    }
}
