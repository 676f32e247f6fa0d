/*
 * Builds a menu that slides up from the bottom out of an ActionMenu, filled either by the create
 * listener on each show() or, through registerForContextMenu, by a standard context-menu listener
 * with the row's AdapterContextMenuInfo. The private show lays out a header and one text row per
 * visible item in a dialog at the bottom, full width. A tap dismisses the dialog, then reports the
 * item and its index to the selected listener. At most one dialog is held in mDialog, and a new
 * show closes the one before it.
 */
package com.yuntongxun.plugin.common.common.helper;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yuntongxun.plugin.common.R;
import com.yuntongxun.plugin.common.common.menu.ActionMenu;

/**
 * A menu that slides up from the bottom of the screen. The create listener fills it each time
 * it is shown; the selected listener gets the chosen item.
 */
public class RXContentMenuHelper {

    private final Context mContext;
    private ActionMenu.OnCreateActionMenuListener mOnCreateActionMenuListener;
    private ActionMenu.OnActionMenuItemSelectedListener mOnActionMenuItemSelectedListener;
    private DialogInterface.OnCancelListener mOnCancelListener;
    /**
     * The dialog on screen, or null; replaced by each show that has items and cleared by dismiss.
     */
    private Dialog mDialog;

    public RXContentMenuHelper(Context context) {
        mContext = context;
    }

    public void setOnCreateActionMenuListener(ActionMenu.OnCreateActionMenuListener listener) {
        mOnCreateActionMenuListener = listener;
    }

    public void setOnActionMenuItemSelectedListener(ActionMenu.OnActionMenuItemSelectedListener listener) {
        mOnActionMenuItemSelectedListener = listener;
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        mOnCancelListener = listener;
    }

    /**
     * Fills the menu through the create listener and shows it.
     */
    public void show() {
        // A fresh menu on each call, so items from an earlier show never carry over.
        ActionMenu menu = new ActionMenu(mContext);
        if (mOnCreateActionMenuListener != null) {
            mOnCreateActionMenuListener.OnCreateActionMenu(menu);
        }
        show(menu);
    }

    /**
     * Shows the menu for a list row: the context-menu listener fills it, and each item's menu
     * info is the row (an AdapterView.AdapterContextMenuInfo).
     */
    public void registerForContextMenu(View view, int position, long id,
                                       View.OnCreateContextMenuListener createListener,
                                       ActionMenu.OnActionMenuItemSelectedListener selectedListener) {
        AdapterView.AdapterContextMenuInfo menuInfo = new AdapterView.AdapterContextMenuInfo(view, position, id);
        ActionMenu menu = new ActionMenu(mContext);
        menu.setMenuInfo(menuInfo);
        createListener.onCreateContextMenu(menu, view, menuInfo);
        // This replaces any listener set through setOnActionMenuItemSelectedListener, so later
        // show() calls also report to this one.
        mOnActionMenuItemSelectedListener = selectedListener;
        show(menu);
    }

    private void show(ActionMenu menu) {
        // An empty menu returns before dismiss, so nothing new appears and a dialog already shown
        // stays up.
        if (menu.size() == 0) {
            return;
        }
        dismiss();
        View content = LayoutInflater.from(mContext).inflate(R.layout.common_content_menu, null);
        TextView header = (TextView) content.findViewById(R.id.menu_header);
        if (!TextUtils.isEmpty(menu.getHeaderTitle())) {
            header.setText(menu.getHeaderTitle());
            header.setVisibility(View.VISIBLE);
        }
        LinearLayout list = (LinearLayout) content.findViewById(R.id.menu_list);
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            if (!item.isVisible()) {
                continue;
            }
            // The index counts hidden items too: with items A (hidden) and B, a tap on B reports
            // position 1, not 0.
            final int position = i;
            TextView row = (TextView) LayoutInflater.from(mContext).inflate(R.layout.common_menu_item, list, false);
            row.setText(item.getTitle());
            row.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);
            row.setEnabled(item.isEnabled());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing before the callback lets the listener open another menu from this
                    // helper; dismissing after it would close that new dialog.
                    dismiss();
                    if (mOnActionMenuItemSelectedListener != null) {
                        mOnActionMenuItemSelectedListener.OnActionMenuSelected(item, position);
                    }
                }
            });
            list.addView(row);
        }
        mDialog = new Dialog(mContext, R.style.CommonBottomMenu);
        mDialog.setContentView(content);
        mDialog.setCanceledOnTouchOutside(true);
        // The cancel listener is read here, so setting it after show does not reach the open
        // dialog; a tap on a row dismisses rather than cancels, so the listener does not fire
        // then.
        mDialog.setOnCancelListener(mOnCancelListener);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        mDialog.show();
    }

    private void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }
}
