/*
 * Plain data holder for one entry on the work screen: either a tappable tile with an icon, a title
 * and a click callback, or a section header carrying only a title.
 */
package com.yuntongxun.rongxin.lite.ui.work;

public class WorkFunction {
    int icon;
    int title;
    //0 表示正常类型的item 1为title类型
    int type = 0;
    OnWorkClickListener cb;
    int id;

    public interface OnWorkClickListener{
        void OnClick(WorkFunction workFunction);
    }
    /**
     * Builds a tile: the passed resource id serves as both id and icon, and the type is forced to
     * 0.
     */
    public WorkFunction(int id, int title, OnWorkClickListener cb){
        this.id = id;
        this.icon = id;
        this.title = title;
        this.cb = cb;
        this.type = 0;
    }
    public WorkFunction(int title, int type){
        this.id = icon;
        this.title = title;
        this.type = type;
    }
}
