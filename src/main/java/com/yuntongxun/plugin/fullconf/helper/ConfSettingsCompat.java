package com.yuntongxun.plugin.fullconf.helper;

import com.yuntongxun.plugin.common.common.SettingsCompat;

/**
 * 悬浮窗权限, 即 common 的 SettingsCompat
 */
public class ConfSettingsCompat extends SettingsCompat {
}
