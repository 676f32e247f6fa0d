/*
 * Delivers a result code together with the ConferenceSetting it refers to.
 */
package com.yuntongxun.plugin.fullconf.manager.inter;

import com.yuntongxun.plugin.fullconf.bean.ConferenceSetting;

/**
 * 会议应用设置的结果
 */
public interface OnConfSettingListener {
    void onConfSetting(int code, ConferenceSetting setting);
}
