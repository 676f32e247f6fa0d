package com.yuntongxun.plugin.officialaccount.ui.modle;

import java.util.List;

/**
 * 公众号菜单: an entry of the menu bar; one with sub menus opens them instead of acting itself.
 */
public class OfficialAccountMenu extends OfficialAccountSubMenu {

    private List<OfficialAccountSubMenu> subMenuList;

    public List<OfficialAccountSubMenu> getSubMenuList() {
        return subMenuList;
    }

    public void setSubMenuList(List<OfficialAccountSubMenu> subMenuList) {
        this.subMenuList = subMenuList;
    }
}
