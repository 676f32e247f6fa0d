/*
 * Minimal screen that attaches a GL view to LiveService and shows the channel name along with
 * LiveService's isPushLive result. Its ILiveUIView callbacks are all empty, so player tips,
 * dialogs, errors, chat messages and close notices are ignored. It only attaches in onCreate and
 * releases the live session in onDestroy.
 */
package com.yuntongxun.plugin.live.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.livechatroom.ECLiveChatRoomNotification;
import com.yuntongxun.ecsdk.voip.video.ECOpenGlView;
import com.yuntongxun.plugin.live.R;
import com.yuntongxun.plugin.live.core.LiveService;
import com.yuntongxun.plugin.live.model.Channel;
import com.yuntongxun.plugin.live.ui.ILiveUIView;

public class TestLiveActivity extends AppCompatActivity implements ILiveUIView {

    private ECOpenGlView mGlView;
    private TextView mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ytx_live_activity_test_live);

        mGlView = (ECOpenGlView) findViewById(R.id.glview);
        mTitle = (TextView) findViewById(R.id.tv_title);
        Channel channel = getIntent().getParcelableExtra("extra_channel");
        // With no channel in the intent, the title keeps its layout text, but the view is still
        // attached to LiveService.
        if (channel != null) {
            mTitle.setText(channel.getName() + ", pushLive:" + LiveService.getInstance().isPushLive());
        }

        LiveService.getInstance().onUIAttach(this, mGlView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LiveService.getInstance().releaseLive();
    }

    @Override
    public void hidePlayerTips() {

    }

    @Override
    public void setPlayerTips(int resourceId) {

    }

    @Override
    public void setPlayerTips(CharSequence tips) {

    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showPostingDialog(int resId) {

    }

    @Override
    public void dismissDialog() {

    }

    @Override
    public void onPlayerError(int code) {

    }

    @Override
    public void onJoinChatRoomSuccess(String roomId) {

    }

    @Override
    public void OnReceiveLiveChatRoomMessage(ECMessage ecMessage) {

    }

    @Override
    public void OnReceiveLiveChatRoomNotification(ECLiveChatRoomNotification notification) {

    }

    /**
     * Does nothing, so unlike LiveVIPUI this screen stays open when the live session closes.
     */
    @Override
    public void closeLiveComplete(boolean isPublishLive, Channel channel) {

    }
}
