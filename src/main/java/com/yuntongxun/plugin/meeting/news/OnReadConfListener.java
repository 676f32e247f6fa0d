/*
 * Single-method callback that receives a conference ID string.
 */
package com.yuntongxun.plugin.meeting.news;

public interface OnReadConfListener {

    void onReadConf(String confId);
}
