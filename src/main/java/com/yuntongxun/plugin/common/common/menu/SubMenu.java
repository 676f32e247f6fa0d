package com.yuntongxun.plugin.common.common.menu;

/**
 * An entry of a "+" menu: id, icon and title, with an optional tip.
 */
public class SubMenu {

    private final int menuId;
    private final int icon;
    private final String title;
    private final String tips;

    public SubMenu(int menuId, int icon, String title, String tips) {
        this.menuId = menuId;
        this.icon = icon;
        this.title = title;
        this.tips = tips;
    }

    public int getMenuId() {
        return menuId;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getTips() {
        return tips;
    }
}
