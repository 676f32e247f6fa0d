/*
 * Callback contract for refreshing a voice message row: onFlushView hands over the row's views,
 * audio URL and position, and loadVoiceDuration passes a duration string.
 */
package com.yuntongxun.plugin.officialaccount.ui.adapter;

import android.widget.SeekBar;
import android.widget.TextView;

import com.yuntongxun.plugin.officialaccount.ui.view.OfficialAccountVoiceMsgItemView;

/**
 * Description:刷新语音消息的UI回调监听
 */
public interface OnVoiceMsgPlayerFlushListener {

    public void onFlushView(OfficialAccountVoiceMsgItemView voiceMsgView, SeekBar seekBar, TextView voice_duration_tv, String url, int position);

    public void loadVoiceDuration(String msg);

}
