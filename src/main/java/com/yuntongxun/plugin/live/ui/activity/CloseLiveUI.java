/*
 * Shows a summary screen after a live broadcast ends, built from a Channel passed under
 * "extra_channel"; without one the activity finishes at once. On each resume it asks ChannelHelper
 * for the stream's realtime info, and the success callback fills in the streamed time and the peak
 * viewer count. The back button closes the screen, share sends the channel through LiveService,
 * and start-live opens CreateLiveActivity and closes this one.
 */
package com.yuntongxun.plugin.live.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.RongXinTimeUtils;
import com.yuntongxun.plugin.common.ui.AbsRongXinActivity;
import com.yuntongxun.plugin.live.R;
import com.yuntongxun.plugin.live.core.ChannelHelper;
import com.yuntongxun.plugin.live.core.LiveService;
import com.yuntongxun.plugin.live.model.Channel;

public class CloseLiveUI extends AbsRongXinActivity implements ChannelHelper.OnStreamRealTimeInfoListener {

    private static final String TAG = LogUtil.getLogUtilsTag(CloseLiveUI.class);
    private TextView mTvTime;
    private TextView mTvNumber;
    private Channel mChannel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ytx_live_activity_close_ui);

        mChannel = getIntent().getParcelableExtra("extra_channel");
        // Finishes and returns before the views are bound, so the text views stay null here; that
        // is why onQueryInfoSuccess null-checks them.
        if(mChannel == null) {
            LogUtil.e(TAG, "current activity finish, because channel is null.");
            finish();
            return;
        }

        mTvTime = (TextView) findViewById(R.id.tv_time);
        mTvNumber = (TextView) findViewById(R.id.tv_number);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.iv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveService.getInstance().shareToWeChat(CloseLiveUI.this, mChannel);
            }
        });

        findViewById(R.id.btn_start_live).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CloseLiveUI.this, CreateLiveActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The guard keeps the query from running when no channel arrived.
        if(mChannel != null) {
            // Runs on every resume, so the figures are fetched again each time the screen returns
            // to the foreground.
            ChannelHelper.getInstance().streamRealtimeInfo(mChannel.getChannelId(), this);
        }
    }

    @Override
    public void onQueryInfoSuccess(float uploadTime, int maxClients) {
        if(mTvTime != null) {
            // The float seconds are truncated to an int before formatting, so 125.9 becomes 125.
            mTvTime.setText(RongXinTimeUtils.secToTime((int) uploadTime));
        }

        if(mTvNumber != null) {
            mTvNumber.setText(String.valueOf(maxClients));
        }
    }

    @Override
    public void onoQueryInfoFailure(int errorCode, String errorMsg) {

    }
}
