/*
 * Callback reporting whether video entered or left full-screen mode.
 */
package com.yuntongxun.plugin.fullconf.view.activity;

public interface OnVideoFullScreenListener {

    void onFullScreen(boolean full);
}
