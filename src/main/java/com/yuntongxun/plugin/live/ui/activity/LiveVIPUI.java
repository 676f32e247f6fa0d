/*
 * Screen for watching a live channel while chatting in its live chat room. The Channel passed in
 * the intent under "extra_channel" drives it: onCreate binds the views, builds the message list
 * and adapter, joins the channel's room, and then hands the screen and its GL view to LiveService.
 * Incoming room messages and join or exit notices arrive through the OnLiveChatRoomListener
 * callbacks. Like locally sent text and the welcome line, they are appended through the adapter to
 * the shared mChatDataList, and the list scrolls to the end. The play button and a tap on the
 * video area switch between pushLive and stopLive, and the microphone button sends a command
 * message asking to publish.
 */
package com.yuntongxun.plugin.live.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECLiveCallBack;
import com.yuntongxun.ecsdk.ECLiveChatRoom;
import com.yuntongxun.ecsdk.ECLiveChatRoomManager;
import com.yuntongxun.ecsdk.ECLiveChatRoomMember;
import com.yuntongxun.ecsdk.ECLiveChatRoomMemberInfoBuilder;
import com.yuntongxun.ecsdk.ECLiveEnums;
import com.yuntongxun.ecsdk.ECLiveNotifyWrapper;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.OnLiveChatRoomListener;
import com.yuntongxun.ecsdk.im.ECCmdMessageBody;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.livechatroom.ECLiveChatRoomNotification;
import com.yuntongxun.ecsdk.voip.video.ECOpenGlView;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.common.ui.ECSuperActivity;
import com.yuntongxun.plugin.common.ui.tools.SystemBarHelper;
import com.yuntongxun.plugin.live.R;
import com.yuntongxun.plugin.live.core.LiveService;
import com.yuntongxun.plugin.live.model.Channel;
import com.yuntongxun.plugin.live.ui.ILiveUIView;
import com.yuntongxun.plugin.live.ui.adapter.LiveVIPChatAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as both the chat room listener and the ILiveUIView that LiveService reports to, so player
 * tips and close events come back through the overrides below.
 */
public class LiveVIPUI extends ECSuperActivity implements OnLiveChatRoomListener, ILiveUIView {
    private static final String TAG = LogUtil.getLogUtilsTag(LiveVIPUI.class);

    private ECOpenGlView mGLView;
    private EditText mInputText;
    private RecyclerView mChatRecyclerView;
    private LiveVIPChatAdapter mAdapter;
    private TextView mLiveName;
    private ImageView mPlayView;

    /**
     * Set in initChatRoom. If it is null or mRoomId is empty, the room is never joined, sendText
     * drops messages and onDestroy skips leaving the room.
     */
    private ECLiveChatRoomManager mChatRoomManager;
    private String mRoomId;

    private Channel mChannel;

    /**
     * Backing list created in initData and handed to the adapter; all additions go through
     * mAdapter.add rather than this list directly.
     */
    private List<ECMessage> mChatDataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar is drawn fully transparent over the content, which is why initView pushes
        // the top bar down by the status bar height.
        SystemBarHelper.immersiveStatusBar(this, 0.0F);
        // These flags let the screen appear over the lock screen, wake the device and keep the
        // display on while the live stream is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        // initData and initChatRoom read this without a null check, so callers must put a Channel
        // under this key.
        mChannel = getIntent().getParcelableExtra("extra_channel");

        // The order matters: initData needs mLiveName from initView, and the join callback and
        // incoming messages in initChatRoom need the adapter created by initData.
        initView();
        initData();
        initChatRoom();
        LiveService.getInstance().onUIAttach(this, mGLView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The live session is released before the chat room is left, so the stream stops even when
        // no room was joined.
        LiveService.getInstance().releaseLive();
        // The room joined in initChatRoom is left with the screen, so no more messages or
        // notices reach it.
        if (mChatRoomManager != null && !TextUtil.isEmpty(mRoomId)) {
            mChatRoomManager.exitLiveChatRoom(mRoomId, new ECLiveNotifyWrapper(AppMgr.getUserId(), ECLiveEnums.ECNotifyOption.ECNotifyOption_ON), null);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.ytx_live_activity_vip;
    }

    private void initView() {
        mGLView = (ECOpenGlView) findViewById(R.id.gl_view);
        mGLView.setAspectMode(ECOpenGlView.AspectMode.CROP);
        mLiveName = (TextView) findViewById(R.id.tv_live_title);
        mPlayView = (ImageView) findViewById(R.id.iv_play);
        mChatRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mInputText = (EditText) findViewById(R.id.et_input_text);


        // Single-line input makes the keyboard's action key send instead of inserting a newline.
        // The listener below handles only IME_ACTION_SEND; other action ids return false and keep
        // their default handling.
        mInputText.setSingleLine();
        mInputText.setImeOptions(EditorInfo.IME_ACTION_SEND);
        mInputText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendText();
                    return true;
                }
                return false;
            }
        });

        mPlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i(TAG, "mPlayView onClick.");
                // Hiding the play button also marks the stream as playing, because the touch
                // listener below checks that visibility before it stops the stream.
                LiveService.getInstance().pushLive(mGLView);
                mPlayView.setVisibility(View.GONE);
            }
        });

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i(TAG, "mBackView onClick.");
                // releaseLive runs here and again in onDestroy once finish completes.
                LiveService.getInstance().releaseLive();
                finish();
            }
        });

        /**
         * 播放容器全屏点击
         * 停止当前视频拉流并显示播放按钮
         */
        findViewById(R.id.frame_layout_gl).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LogUtil.d(TAG, "onTouch:" + event.toString());
                // Only ACTION_DOWN is handled, and only while the play button is hidden, so a tap
                // on a stopped stream does nothing. Returning false leaves the touch unconsumed.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (mPlayView.getVisibility() == View.GONE) {
                        LiveService.getInstance().stopLive();
                        mPlayView.setVisibility(View.VISIBLE);
                    }
                }
                return false;
            }
        });

        findViewById(R.id.ll_microphone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i(TAG, "mMicrophone onClick.");
                sendApplyPublishLiveMsg(mChannel);
            }
        });

        // Adds a top margin equal to the status bar height so the top bar is not covered by the
        // transparent status bar.
        RelativeLayout topBar = (RelativeLayout) findViewById(R.id.top_bar);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topBar.getLayoutParams();
        layoutParams.setMargins(0, SystemBarHelper.getStatusBarHeight(this), 0, 0);
        topBar.setLayoutParams(layoutParams);
    }

    /**
     * Builds a command message addressed to the fixed account "user00001", tagged LIVE_APPLY in
     * its user data together with the channel's uid, channelId and roomId. The body text is the
     * apply string formatted with the current user's name. If no chat manager is available, it
     * returns silently with no toast. Error code 200 means success; any other code shows the
     * failure toast.
     */
    private void sendApplyPublishLiveMsg(Channel channel) {
        ECMessage message = ECMessage.createECMessage(ECMessage.Type.CMD);
        message.setFrom(AppMgr.getUserId());
        message.setTo("user00001");
        UserData userData = UserData.getInstance();
        userData.appendUserData("com.yuntongxun.rongxin.message_type", UserData.messagType.LIVE_APPLY.toString());
        userData.appendUserData("uid", channel.getUid());
        userData.appendUserData("channelId", channel.getChannelId());
        userData.appendUserData("roomId", channel.getRoomId());
        message.setUserData(userData.create());
        message.setBody(new ECCmdMessageBody(getString(R.string.ytx_live_str_apply_publish_live, AppMgr.getUserName())));
        ECChatManager ecChatManager = ECDevice.getECChatManager();
        if (ecChatManager == null) {
            return;
        }

        ecChatManager.sendMessage(message, new ECChatManager.OnSendMessageListener() {
            @Override
            public void onSendMessageComplete(ECError error, ECMessage message) {
                if (error.errorCode == 200) {
                    // 发送成功
                    ToastUtil.showMessage(R.string.ytx_live_str_apply_success);
                } else {
                    ToastUtil.showMessage(R.string.ytx_live_str_apply_fail);
                }
            }

            @Override
            public void onProgress(String msgId, int totalByte, int progressByte) {

            }
        });
    }

    /**
     * Scrolls to the newest item. An empty list returns early, because itemCount - 1 would be -1.
     */
    private void smoothScrollToLast() {
        LogUtil.d(TAG, "smoothScrollToLast");
        if (mChatRecyclerView != null && mAdapter != null) {
            if (mAdapter.getItemCount() < 1) {
                return;
            }
            mChatRecyclerView.smoothScrollToPosition(mAdapter.getItemCount() - 1);
        }
    }

    private void initData() {
        mLiveName.setText(mChannel.getName());

        mChatDataList = new ArrayList<>();

        mAdapter = new LiveVIPChatAdapter(mChatDataList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mChatRecyclerView.setLayoutManager(layoutManager);
        mChatRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Text of 2047 characters is sent, while 2048 or more only shows the limit toast. The message
     * is built before the manager check and is dropped silently when no room manager exists.
     */
    private void sendText() {
        String text = mInputText.getText().toString();
        if (TextUtil.isEmpty(text)) {
            return;
        }
        if (text.length() >= 2048) {
            ToastUtil.showMessage(R.string.ytx_live_str_input_text_limit);
            return;
        }
        ECMessage ecMessage = ECMessage.createECMessage(ECMessage.Type.TXT);
        ecMessage.setFrom(AppMgr.getUserId());
        ecMessage.setTo(mRoomId);
        ecMessage.setNickName(AppMgr.getUserName());
        ecMessage.setBody(new ECTextMessageBody(text));
        if (mChatRoomManager == null) {
            return;
        }

        mChatRoomManager.sendLiveChatRoomMessage(ecMessage, new ECLiveCallBack.OnSendLiveChatRoomMessageListener() {
            @Override
            public void onSendResult(ECError error, ECMessage message) {
                // The input is cleared only on success, so text that failed to send is kept.
                hideSoftKeyboard();
                // A sent message is added locally only on 200; any failure shows a toast with the
                // code.
                if (error.errorCode == 200) {
                    mInputText.setText("");
                    mAdapter.add(message);
                    smoothScrollToLast();
                } else {
                    ToastUtil.showMessage(getString(R.string.ytx_live_str_send_msg_error, error.errorCode));
                }
            }
        });
    }

    /**
     * Local-only line added once the join succeeds. It uses the same fixed sender "1000" as the
     * join and exit notices and is never sent to the room.
     */
    private void initWelcomeWords() {
        ECMessage message = ECMessage.createECMessage(ECMessage.Type.TXT);
        message.setFrom("1000");
        message.setTo(mRoomId);
        message.setBody(new ECTextMessageBody(getResources().getString(R.string.ytx_live_str_welcome)));
        mAdapter.add(message);
    }

    /**
     * The room listener is registered before joining so that messages arriving right after entry
     * reach this screen. The loading dialog is dismissed in onEnterResult whatever the outcome.
     * The member info carries the user name and the user id with ":infoext" appended.
     */
    private void initChatRoom() {
        mChatRoomManager = ECDevice.getECLiveChatRoomManager();
        mRoomId = mChannel.getRoomId();
        LogUtil.d(TAG, "initChatRoom mChatRoomManager:" + mChatRoomManager + ",mRoomId:" + mRoomId);
        if (mChatRoomManager == null || TextUtil.isEmpty(mRoomId)) {
            return;
        }
        mChatRoomManager.setOnLiveChatRoomListener(this);

        showPostingDialog(R.string.ytx_live_str_join_live_chat_loading);
        ECLiveChatRoomMemberInfoBuilder infoBuilder = new ECLiveChatRoomMemberInfoBuilder(AppMgr.getUserName(), AppMgr.getUserId() + ":infoext");
        ECLiveNotifyWrapper option = new ECLiveNotifyWrapper(AppMgr.getUserId(), ECLiveEnums.ECNotifyOption.ECNotifyOption_ON);
        mChatRoomManager.joinLiveChatRoom(mRoomId, infoBuilder, option, new ECLiveCallBack.OnEnterLiveChatRoomListener() {
            @Override
            public void onEnterResult(ECError error, ECLiveChatRoom liveChatRoom, ECLiveChatRoomMember liveChatRoomMember) {
                LogUtil.d(TAG, "onEnterResult error:" + error);
                dismissDialog();
                int errorCode = error.errorCode;
                // Code 200 adds the welcome line. Three specific codes each get their own fixed
                // toast, and any other code shows a generic failure toast with the code appended.
                if (error.errorCode == 200) {
                    initWelcomeWords();
                } else if (errorCode == 620005) {
                    ToastUtil.showMessage("抱歉,当前房间被关闭");
                } else if (errorCode == 620025) {
                    ToastUtil.showMessage("抱歉,您被禁止进入当前房间");
                } else if (errorCode == 620030) {
                    ToastUtil.showMessage("抱歉,房间人数已达上限");
                } else {
                    ToastUtil.showMessage("加入直播聊天室失败:" + error.errorCode);
                }
            }
        });
    }

    /**
     * Player errors are not handled by this screen.
     */
    @Override
    public void onPlayerError(int errorCode) {

    }

    @Override
    public void onJoinChatRoomSuccess(String roomId) {

    }

    @Override
    public void OnReceiveLiveChatRoomMessage(ECMessage ecMessage) {
        // Null messages are ignored; all others are appended in arrival order and scrolled to.
        if (ecMessage == null) {
            return;
        }
        mAdapter.add(ecMessage);
        smoothScrollToLast();
    }

    @Override
    public void OnReceiveLiveChatRoomNotification(ECLiveChatRoomNotification notification) {
        // Notices arriving while the screen is finishing are dropped so nothing is added to a
        // closing list.
        if (getActivity() == null || getActivity().isFinishing()) {
            LogUtil.d(TAG, "activity is null or activity finished.");
            return;
        }
        ECMessage ecMessage = ECMessage.createECMessage(ECMessage.Type.TXT);
        ecMessage.setFrom("1000");
        ecMessage.setTo(notification.getRoomId());
        if (notification.getNoticeType() == ECLiveEnums.ECNoticeType.Join) {
            ecMessage.setBody(new ECTextMessageBody(getString(R.string.ytx_live_str_join, notification.getNickName())));
        } else if (notification.getNoticeType() == ECLiveEnums.ECNoticeType.Exit) {
            ecMessage.setBody(new ECTextMessageBody(getString(R.string.ytx_live_str_exit, notification.getNickName())));
        }
        // Only Join and Exit notices get a body; any other notice type leaves the body null and is
        // not shown.
        if (ecMessage.getBody() != null) {
            mAdapter.add(ecMessage);
            smoothScrollToLast();
        }
    }

    @Override
    public void closeLiveComplete(boolean isPublishLive, Channel channel) {
        finish();
    }

    @Override
    public void hidePlayerTips() {

    }

    @Override
    public void setPlayerTips(int resourceId) {
        ToastUtil.showMessage(resourceId);
    }

    @Override
    public void setPlayerTips(CharSequence tips) {
        ToastUtil.showMessage(tips.toString());
    }

    @Override
    public boolean hasActionBar() {
        return false;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected boolean isEnableSwipe() {
        return false;
    }
}
