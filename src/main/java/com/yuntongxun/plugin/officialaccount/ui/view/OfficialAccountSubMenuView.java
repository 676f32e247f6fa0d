/*
 * Shows a list of official-account sub-menu entries in a popup window and reports which one the
 * user picked. The constructor inflates the container, fills it with one row per sub-menu through
 * setSubMenu, and only then builds the PopupWindow around that container. Callers open it with
 * showAtLocation. Tapping a row passes its sub-menu to the shared click listener when one is set,
 * then dismisses the popup.
 */
package com.yuntongxun.plugin.officialaccount.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.officialaccount.R;
import com.yuntongxun.plugin.officialaccount.ui.modle.OfficialAccountSubMenu;

import java.util.List;

public class OfficialAccountSubMenuView {

    private Context context;
    /**
     * A width or height of 0 means wrap content; initPopupWindow translates it.
     */
    private int width, height;

    private PopupWindow popupWindow;
    /**
     * May be null; rows then only close the popup.
     */
    private OfficialAccountMenuView.OnOfficialAccountMenuClickListener onMenuClickListener;

    private LinearLayout menuListView;
    private View containerView;
    private List<OfficialAccountSubMenu> subMenuList;

    public OfficialAccountSubMenuView(Context context, List<OfficialAccountSubMenu> subMenuList, int width,
                                      int height, OfficialAccountMenuView.OnOfficialAccountMenuClickListener onMenuClickListener) {
        this.context = context;
        this.subMenuList = subMenuList;
        this.width = width;
        this.height = height;
        this.onMenuClickListener = onMenuClickListener;
        // Inflated with a null parent, so the layout params for the popup content are set by hand
        // just below.
        this.containerView = LayoutInflater.from(context).inflate(R.layout.official_popmenus, null);
        this.menuListView = (LinearLayout) containerView.findViewById(R.id.layout_sub_custommenu);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        containerView.setLayoutParams(layoutParams);
        // Rows must exist before initPopupWindow measures the container, or the popup would be
        // sized with no content.
        setSubMenu();
        menuListView.setFocusable(true);
        menuListView.setFocusableInTouchMode(true);
        initPopupWindow();
    }

    private void initPopupWindow() {
        // A 0 size falls back to WRAP_CONTENT, so passing 0 lets the rows decide that dimension.
        popupWindow = new PopupWindow(containerView, width != 0 ? width : ViewGroup.LayoutParams.WRAP_CONTENT,
                height != 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background is what lets PopupWindow react to outside touches on older Android
        // versions, so outside taps dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        containerView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.update();
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    private void setSubMenu() {
        // Clears old rows so a second call does not add duplicates; an empty list leaves the popup
        // with no rows.
        menuListView.removeAllViews();
        int size = subMenuList.size();
        int index = 0;
        for (final OfficialAccountSubMenu subMenu : subMenuList) {
            View accountButton = LayoutInflater.from(context).inflate(R.layout.official_popmenu_subitem, null);
            // Each row gets weight 1, so rows share the available space equally.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            accountButton.setLayoutParams(layoutParams);
            accountButton.setFocusable(true);
            TextView buttonText = (TextView) accountButton.findViewById(R.id.popmenu_subitem_textview);
            TextView buttonLine = (TextView) accountButton.findViewById(R.id.popmenu_subitem_line);
            // Index is 1-based, so with 3 sub-menus only the third row reaches index == size and
            // loses its divider.
            index = index + 1;
            // The last item has no divider line
            if (index == size) {
                buttonLine.setVisibility(View.GONE);
            }
            buttonText.setText(subMenu.getMenuName());
            accountButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onMenuClickListener != null) {
                        onMenuClickListener.onSubMenuClick(subMenu);
                    }
                    closeSubMenu();
                }
            });
            menuListView.addView(accountButton);
        }
    }

    /**
     * With Gravity.BOTTOM the y offset is measured upward from the bottom of the window. Lifting
     * by the parent's height plus the virtual navigation bar height places the popup just above a
     * parent that sits at the bottom of the screen. It is left-aligned with the parent, shifted 5
     * px further left.
     */
    public void showAtLocation(View parent) {
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        int x = location[0] - 5;
        int y = parent.getHeight() + DemoUtils.getVirtualBarHeigh(context);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.LEFT, x, y);
    }

    private void closeSubMenu() {
        popupWindow.dismiss();
    }
}
