package com.yuntongxun.wbss.main.callback;

/**
 * Told the height of the bottom bar's open panel (0 when none is open).
 */
public interface BottomDataCallBack {

    void bottomMenuHeightSet(int height);
}
