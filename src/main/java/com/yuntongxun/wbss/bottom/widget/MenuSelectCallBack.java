package com.yuntongxun.wbss.bottom.widget;

/**
 * Told which item of the bottom menu was tapped, by position.
 */
public interface MenuSelectCallBack {

    void menuSelect(int position);
}
