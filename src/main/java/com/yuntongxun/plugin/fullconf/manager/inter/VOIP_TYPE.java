/*
 * Tells a voice call from a video call; it has exactly two constants.
 */
package com.yuntongxun.plugin.fullconf.manager.inter;

/**
 * 点对点通话转会议时的通话类型
 */
public enum VOIP_TYPE {
    VOIP_VOICE, VOIP_VIDEO
}
