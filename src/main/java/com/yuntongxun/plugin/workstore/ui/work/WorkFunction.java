/*
 * Models one entry of the work grid, which is a category header, a mini app with id, icon and
 * unread count, or the trailing more-apps entry. Each constructor fixes the type, and the adapter
 * reads the fields directly.
 */
package com.yuntongxun.plugin.workstore.ui.work;

/**
 * App的标题,Item类
 */

public class WorkFunction {

    /**
     * Defaults to MORE, but every constructor overwrites it.
     */
    Type type = Type.MORE;
    String title;

    String id;
    String icon;
    boolean isComingSoon;

    int unreadCound;

    public WorkFunction(String title) {
        this.title = title;
        this.type = Type.CATEGORY;
    }

    public WorkFunction(String title, Type type) {
        this.title = title;
        this.type = type;
    }


    public WorkFunction(String id, String icon, String title, int unreadCound) {
        this.id = id;
        this.icon = icon;
        this.title = title;
        this.unreadCound = unreadCound;
        this.type = Type.MINI_APP;
    }

    public boolean isComingSoon() {
        return isComingSoon;
    }

    public boolean isMiniApp() {
        return type != null && type == Type.MINI_APP;
    }

    public enum Type {
        BANNER,CATEGORY, MINI_APP, MORE
    }

    public interface OnWorkClickListener {
         void OnClick(WorkFunction function);
    }

}
