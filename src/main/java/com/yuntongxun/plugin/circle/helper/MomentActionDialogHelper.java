/*
 * Builds and shows a fresh RXContentMenuHelper on each call. The create listener fills in the
 * items, and the selection listener passes the chosen item's id back to the caller as the action
 * number.
 */
package com.yuntongxun.plugin.circle.helper;

import android.content.Context;
import android.view.MenuItem;

import com.yuntongxun.plugin.circle.R;
import com.yuntongxun.plugin.common.common.helper.RXContentMenuHelper;
import com.yuntongxun.plugin.common.common.menu.ActionMenu;

/**
 * The long-press menu of a moment's part: a text (kind 1) offers copy (action 1) and favourite
 * (action 3); a link (4), picture (5) or video (6) offers favourite.
 */
public class MomentActionDialogHelper {

    private final Context mContext;

    public MomentActionDialogHelper(Context context) {
        mContext = context;
    }

    public void showActionDialog(final int kind, final OnActionMenuSelectedListener listener) {
        RXContentMenuHelper helper = new RXContentMenuHelper(mContext);
        helper.setOnCreateActionMenuListener(new ActionMenu.OnCreateActionMenuListener() {
            @Override
            public void OnCreateActionMenu(ActionMenu menu) {
                // Any kind other than 1, including kinds not named above, gets only the favourite
                // item.
                if (kind == 1) {
                    // The first argument becomes the menu item's id, which is later reported back
                    // as the action (1 here, 3 below).
                    menu.add(1, R.string.app_copy);
                }
                menu.add(3, R.string.app_favorite);
            }
        });
        helper.setOnActionMenuItemSelectedListener(new ActionMenu.OnActionMenuItemSelectedListener() {
            @Override
            public void OnActionMenuSelected(MenuItem menuItem, int position) {
                // The position is dropped, so the caller tells the items apart only by id.
                listener.OnActionMenuSelected(menuItem.getItemId());
            }
        });
        helper.show();
    }

    public interface OnActionMenuSelectedListener {
        void OnActionMenuSelected(int action);
    }
}
