package com.yuntongxun.wbss.main.callback;

/**
 * Told whether the board is shown: 0 in the background (left), 1 in the foreground.
 */
public interface OnWbssShowStateListener {

    void setState(int state);
}
