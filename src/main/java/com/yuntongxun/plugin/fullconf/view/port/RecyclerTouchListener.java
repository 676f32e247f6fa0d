/*
 * Single-method callback that receives the meeting member of a touched item.
 */
package com.yuntongxun.plugin.fullconf.view.port;

import com.yuntongxun.plugin.fullconf.bean.NetMeetingMember;

/**
 * 点击会议成员视频小窗
 */
public interface RecyclerTouchListener {
    void onItenTouchListener(NetMeetingMember member);
}
