/*
 * Single callback that carries the send time as a string.
 */
package com.yuntongxun.plugin.fullconf.manager.inter;

/**
 * 会议消息已读
 */
public interface OnReadConfListener {
    void onReadConf(String sendTime);
}
