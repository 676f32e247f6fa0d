package com.yuntongxun.plugin.live.core;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 直播拉流播放器: ijkplayer's player, which LiveService configures and drives.
 */
public class LiveMediaPlayer extends IjkMediaPlayer {
}
