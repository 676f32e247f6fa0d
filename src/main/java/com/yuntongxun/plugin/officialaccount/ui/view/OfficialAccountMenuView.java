/*
 * Custom menu bar for an official account. It inflates a layout holding a menu container and a
 * mode button, and setJsonMenuStr turns a JSON menu string into OfficialAccountMenu entries
 * through OfficialAccountUtil, adding one equally weighted item per top-level menu. Tapping an
 * item with submenus opens an OfficialAccountSubMenuView anchored to it, passing the same listener
 * along. Tapping an item without submenus reports the menu through onMenuClick.
 */
package com.yuntongxun.plugin.officialaccount.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yuntongxun.plugin.officialaccount.R;
import com.yuntongxun.plugin.officialaccount.ui.OfficialAccountUtil;
import com.yuntongxun.plugin.officialaccount.ui.modle.OfficialAccountMenu;
import com.yuntongxun.plugin.officialaccount.ui.modle.OfficialAccountSubMenu;

import java.util.List;

/**
 * 公共账号菜单view
 */

public class OfficialAccountMenuView extends LinearLayout {
    private Context context;

    public interface OnOfficialAccountMenuClickListener {

        public void onMenuClick(OfficialAccountMenu menu);
        public void onSubMenuClick(OfficialAccountSubMenu subMenu);
    }

    private LinearLayout menuContainer;
    private ImageView mOfficialButton;
    /**
     * Replaced on each setJsonMenuStr call and read at click time, so items built earlier report
     * to the latest listener.
     */
    private OnOfficialAccountMenuClickListener onMenuClickListener;


    public OfficialAccountMenuView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public OfficialAccountMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public OfficialAccountMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }


    private void initView() {
        // Attaches the layout to this view; menuContainer and mOfficialButton are looked up in it
        // right after.
        LayoutInflater.from(context).inflate(R.layout.layout_official_pop_menu, this, true);
        menuContainer = (LinearLayout) findViewById(R.id.layout_customMenu_real);
        mOfficialButton = (ImageView) findViewById(R.id.official_mode_btn);
        mOfficialButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * 将Json字符串转为OfficialAccountMenu
     *
     * @param jsonMenuStr
     */
    public boolean setJsonMenuStr(String jsonMenuStr, OnOfficialAccountMenuClickListener menuClickListener) {
        // The listener is stored before parsing, so it is replaced even when parsing yields
        // nothing and false is returned.
        onMenuClickListener = menuClickListener;
        OfficialAccountUtil officialAccountUtil = OfficialAccountUtil.getInstance();
        //解析json串
        List<OfficialAccountMenu> menuList = officialAccountUtil.parseOfficialAccountMenu(jsonMenuStr);
        // False when parsing gives null or an empty list; in that case the bar keeps whatever
        // items it showed before.
        return setCustomMenu(menuList);
    }


    private boolean setCustomMenu(final List<OfficialAccountMenu> menuList) {
        if (menuList == null || menuList.size() <= 0) {
            return false;
        }
        // Clearing first makes repeated calls replace the items rather than append to them.
        menuContainer.removeAllViews();
        int len = menuList.size();
        for (int i = 0; i < len; i++) {
            final OfficialAccountMenu menu = menuList.get(i);
            final List<OfficialAccountSubMenu> subMenuList = menu.getSubMenuList();
            // Inflated without a parent, so the root's XML layout params are not applied; the
            // params built below set them instead.
            View menu_item_view = LayoutInflater.from(context).inflate(R.layout.official_popmenu_item, null);
            TextView menu_title = (TextView) menu_item_view.findViewById(R.id.popmenu_item_textview);
            ImageView imageView = (ImageView) menu_item_view.findViewById(R.id.menu_icon);
            menu_title.setText(menu.getMenuName());
            // The icon shows only when submenus exist, the same test the click handler uses to
            // choose a popup.
            imageView.setVisibility(subMenuList != null && subMenuList.size() > 0 ? View.VISIBLE : View.GONE);


            menu_item_view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    //如果有子菜单则弹出子菜单
                    if (subMenuList != null && subMenuList.size() > 0) {
                        // The popup is sized from the clicked item's current width.
                        OfficialAccountSubMenuView subMenuView = new OfficialAccountSubMenuView(context, subMenuList, view.getWidth(), 0, onMenuClickListener);
                        subMenuView.showAtLocation(view);
                    } else {
                        if (onMenuClickListener != null) {
                            onMenuClickListener.onMenuClick(menu);
                        }
                    }
                }
            });

            // Weight 1 on every item, so the items share the container's space evenly; three menus
            // get a third each.
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1f);
            // Inserting at index i keeps the parsed menu order.
            menuContainer.addView(menu_item_view, i, params);
        }
        return true;
    }
}
