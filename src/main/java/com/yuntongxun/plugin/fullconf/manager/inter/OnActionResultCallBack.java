/*
 * Single callback that reports an action's integer result code.
 */
package com.yuntongxun.plugin.fullconf.manager.inter;

/**
 * 操作结果回调
 */
public interface OnActionResultCallBack {
    void onActionResult(int code);
}
