/*
 * Runs one live-room session at a time through a lazily created singleton that holds the current
 * Channel, the attached ILiveUIView, the display view and the chat, player and publish handles.
 * startLiveChat releases any earlier session, stores the channel and opens a screen. That screen
 * then calls an onUIAttach overload, which fetches a push or play URL asynchronously and starts
 * publishing or playback depending on whether the current user owns the channel; the SurfaceView
 * overload also joins the chat room. There are two media paths: a SurfaceView path using
 * LiveMediaPlayer for playback and ECSparkLiveEngine for RTMP publishing, and an ECOpenGlView path
 * using the SDK's ECLiveStreamManager keyed by mLiveStreamId. releaseLive tears both down and must
 * run before a new channel is stored.
 */
package com.yuntongxun.plugin.live.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECLiveCallBack;
import com.yuntongxun.ecsdk.ECLiveChatRoom;
import com.yuntongxun.ecsdk.ECLiveChatRoomManager;
import com.yuntongxun.ecsdk.ECLiveChatRoomMember;
import com.yuntongxun.ecsdk.ECLiveChatRoomMemberInfoBuilder;
import com.yuntongxun.ecsdk.ECLiveEnums;
import com.yuntongxun.ecsdk.ECLiveNotifyWrapper;
import com.yuntongxun.ecsdk.ECLiveStreamManager;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.OnLiveChatRoomListener;
import com.yuntongxun.ecsdk.OnLiveStreamListener;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.livechatroom.ECLiveChatRoomNotification;
import com.yuntongxun.ecsdk.voip.video.ECOpenGlView;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.PluginUser;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.common.common.utils.WXShareUtils;
import com.yuntongxun.plugin.live.R;
import com.yuntongxun.plugin.live.model.Channel;
import com.yuntongxun.plugin.live.model.DemandMedia;
import com.yuntongxun.plugin.live.net.model.RequestChannel;
import com.yuntongxun.plugin.live.ui.ILiveUIView;
import com.yuntongxun.plugin.live.ui.activity.DemandPlayerUI;
import com.yuntongxun.plugin.live.ui.activity.LiveChatUI;
import com.yuntongxun.plugin.live.ui.activity.LiveVIPUI;
import com.yuntongxun.plugin.live.ui.gift.Gift;
import com.yuntongxun.plugin.live.ui.small.LiveSmallView;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.eclivekit.core.ECSparkLiveEngine;
import org.eclivekit.core.ISparkLiveHelper;
import org.eclivekit.webrtc.SurfaceViewRenderer;
import org.eclivekit.webrtc.VideoRenderer;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.media.SurfaceRenderView;

/**
 * 直播模块Service
 */
public class LiveService {

    /**
     * Created on the first getInstance call; every field below describes the single session that
     * instance currently holds.
     */
    private static LiveService mInstance;

    private static final String TAG = LogUtil.getLogUtilsTag(LiveService.class);

    /**
     * Stored and returned by the small-view point accessors, and reset to null by releaseLive.
     */
    private Point mSmallViewLastPoint = null;

    /**
     * Created lazily by getSendOutGift; releaseLive does not touch it, so the list outlives
     * sessions.
     */
    private List<Gift> mSendOutGift;
    /**
     * Created lazily by getChatRoomMsgList, emptied by exitChatRoom and set to null by
     * releaseLive, so the next getter call after a release returns a fresh list.
     */
    private List<ECMessage> mChatDataList;
    /**
     * Guards joinChatRoom against joining twice and exitChatRoom against exiting when not joined;
     * only a join result with code 200 sets it true.
     */
    private boolean mEnteredChatRoom = false;

    /**
     * Publish engine for the SurfaceView path. pushLive creates it once, and releaseLive stops it
     * and drops the reference.
     */
    private ECSparkLiveEngine mEngine;
    private ECLiveStreamManager mLiveStreamManager;
    /**
     * Stream handle for the ECOpenGlView path; 0 means no stream has been created. playLive,
     * pushLive, stopLive, switchCamera and releaseLive all test it before use.
     */
    private long mLiveStreamId;
    /**
     * Camera index passed to switchLiveStreamCamera. switchCamera toggles it between 1 and 0,
     * starting from 1.
     */
    private int mCurrentCameraIndex = 1;
    /**
     * True once the engine has started its RTMP stream. It decides whether pushLive builds and
     * starts a new engine or only rebinds the attached view to the running one.
     */
    private boolean mPublishStream;
    private VideoRenderer mRenderer;


    /**
     * The attached screen. Async callbacks check it for null because releaseLive may clear it
     * before a result arrives.
     */
    private ILiveUIView mLiveUIView;

    private LiveSmallView mSmallView;

    /**
     * Position in s_allAspectRatio; switchScaleMode advances it and wraps at the table length.
     */
    private int mCurrentAspectRatioIndex = 0;
    private static final int[] s_allAspectRatio = {0, 1, 2, 4, 5};

    /**
     * Starts as the entry at index 0. switchScaleMode and onUIAttach pass it to
     * SurfaceRenderView.setAspectRatio.
     */
    private int mCurrentAspectRatio = s_allAspectRatio[mCurrentAspectRatioIndex];


    /**
     * 播放器
     */
    private LiveMediaPlayer mMediaPlayer = null;
    /**
     * When false, preparePlayer returns without loading a source. releaseLive resets it to true.
     */
    private boolean mCanPlayer = true;
    /**
     * 聊天室管理
     */
    private ECLiveChatRoomManager mChatRoomManager;
    /**
     * 房间信息
     */
    private Channel mChannel;

    /**
     * View of the SurfaceView path. It is cast to SurfaceRenderView for playback scaling and to
     * SurfaceViewRenderer for the publish preview.
     */
    private SurfaceView mSurfaceView;
    /**
     * 推流画面是否镜像
     */
    private boolean mMirror = true;


    /**
     * Last size and sample aspect ratio reported by onVideoSizeChanged. onUIAttach reapplies each
     * pair to a newly attached view only when both values of the pair are positive.
     */
    private int mVideoSarDen;
    private int mVideoSarNum;
    private int mVideoHeight;
    private int mVideoWidth;

    /**
     * Cached URLs cleared by releaseLive. A non-empty mPlayUrl lets the SurfaceView onUIAttach
     * skip the play-URL lookup and go straight to playLive.
     */
    private String mPlayUrl;
    private String mPushUrl;

    /**
     * Set by startLiveDemand. releaseLive leaves it untouched.
     */
    private DemandMedia mDemandMedia;

    /**
     * Registered with the stream manager by the ECOpenGlView onUIAttach; network status reports
     * are not acted on.
     */
    private OnLiveStreamListener onLiveStreamListener = new OnLiveStreamListener() {
        @Override
        public void onLiveStreamNetWorkStatus(long id, ECLiveStreamManager.ECLiveStreamStatusCode iAudioStatus) {

        }
    };

    /**
     * Receives publish-engine events. Each handler only logs, so reconnects, failures and closes
     * change no state here.
     */
    private class InnerSparkLiveImpl implements ISparkLiveHelper {

        @Override
        public void OnRtmpStreamOK() {
            LogUtil.e(TAG, "OnRtmpStreamOK");
        }

        @Override
        public void OnRtmpStreamReconnecting(int times) {
            LogUtil.e(TAG, "OnRtmpStreamReconnecting times:" + times);
        }

        @Override
        public void OnRtmpStreamStatus(int delayMs, int netBand) {
            LogUtil.e(TAG, "OnRtmpStreamStatus delayMs:" + delayMs + ", netBand:" + netBand);

        }

        @Override
        public void OnRtmpStreamFailed(int code) {
            LogUtil.e(TAG, "OnRtmpStreamFailed code:" + code);
        }

        @Override
        public void OnRtmpStreamClosed() {
            LogUtil.e(TAG, "OnRtmpStreamClosed");
        }
    }

    /**
     * Registered by joinChatRoom. Messages and notifications are passed to the attached UI and are
     * dropped while none is attached.
     */
    private class InnerOnLiveChatRoomListener implements OnLiveChatRoomListener {

        @Override
        public void OnReceiveLiveChatRoomMessage(ECMessage ecMessage) {
            if (mLiveUIView != null) {
                mLiveUIView.OnReceiveLiveChatRoomMessage(ecMessage);
            }
        }

        @Override
        public void OnReceiveLiveChatRoomNotification(ECLiveChatRoomNotification ecLiveChatRoomNotification) {
            if (mLiveUIView != null) {
                mLiveUIView.OnReceiveLiveChatRoomNotification(ecLiveChatRoomNotification);
            }
        }
    }

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static LiveService getInstance() {
        if (mInstance == null) {
            mInstance = new LiveService();
        }
        return mInstance;
    }


    /**
     * Starts and stops nothing by itself; the flag is read at the next preparePlayer call,
     * including the one made after a play URL arrives.
     */
    public void setCanPlayer(boolean mCanPlayer) {
        LogUtil.i(TAG, "setCanPlayer:" + mCanPlayer);
        this.mCanPlayer = mCanPlayer;
    }

    /**
     * 界面重建后重新绑定LiveUIView与显示控件
     */
    public void onUIAttach(ILiveUIView uiView, SurfaceView view) {
        LogUtil.i(TAG, "uiView:" + uiView + ", mCanPlayer:" + mCanPlayer
                + ",view:" + view
                + ",mChannel:" + mChannel
                + ",isPushLive:" + isPushLive());

        // The UI and view are stored before the null check, so a null argument still replaces the
        // previous binding.
        this.mLiveUIView = uiView;
        mSurfaceView = view;

        // With no channel there is nothing to join or play. This happens when releaseLive ran and
        // startLiveChat has not set a new channel.
        if (mLiveUIView == null || mChannel == null || view == null) {
            LogUtil.e(TAG, "onUIAttach setUp error,because params is null.");
            return;
        }

        // joinChatRoom returns early when the room is already joined, so an attach after a screen
        // rebuild does not join again.
        joinChatRoom();

        // 推流
        if (isPushLive()) {
            mLiveUIView.setPlayerTips(R.string.ytx_live_str_get_push_url_loading);
            // The URL arrives asynchronously, possibly after releaseLive has cleared the UI; the
            // callbacks check for that.
            ChannelHelper.getInstance().getChannelPushUrl(mChannel.getUid(), mChannel.getChannelId(), new ChannelHelper.OnGetPushUrlListener() {
                @Override
                public void onSuccess(String url) {
                    // A null UI means the session was released or detached while the request ran,
                    // so the URL is discarded and nothing is published.
                    if (mLiveUIView == null) {
                        return;
                    }
                    mPushUrl = url;
                    mLiveUIView.hidePlayerTips();
                    // pushLive publishes only when the attached view is a SurfaceViewRenderer and
                    // the URL is non-empty.
                    pushLive();
                }

                @Override
                public void onFail(int code) {
                    if (mLiveUIView != null) {
                        mLiveUIView.setPlayerTips(mLiveUIView.getResources().getString(R.string.ytx_live_str_get_push_url, code));
                    }
                }
            });

        } else {
            // 拉流
            // #==================SurfaceView设置==================#
            createMediaPlayer();
            // Reapplies the saved scale mode and, when known, the last video size and sample
            // ratio, so a rebuilt screen gets the same geometry before any new size callback
            // arrives.
            if (mSurfaceView instanceof SurfaceRenderView) {
                ((SurfaceRenderView) mSurfaceView).setAspectRatio(mCurrentAspectRatio);

                if (mVideoWidth > 0 && mVideoHeight > 0) {
                    ((SurfaceRenderView) mSurfaceView).setVideoSize(mVideoWidth, mVideoHeight);
                }
                if (mVideoSarNum > 0 && mVideoSarDen > 0) {
                    ((SurfaceRenderView) mSurfaceView).setVideoSampleAspectRatio(mVideoSarNum, mVideoSarDen);
                }

            }
            // #================================#
            mSurfaceView.getHolder().addCallback(new InnerSurfaceCallback());

            // A cached URL means an earlier attach in this session already fetched it, so playback
            // resumes with start instead of a new lookup and prepare.
            if (!TextUtil.isEmpty(mPlayUrl)) {
                playLive();
            } else {
                mLiveUIView.setPlayerTips(R.string.ytx_live_str_get_pull_url_loading);
                // 播放
                ChannelHelper.getInstance().getChannelPlayUrl(mChannel.getUid(), mChannel.getChannelId(), new ChannelHelper.OnGetPlayUrlListener() {
                    @Override
                    public void onSuccess(String url) {
                        if (mLiveUIView == null) {
                            return;
                        }
                        try {
                            mPlayUrl = url;
                            // When mCanPlayer is false the URL is still cached, and a later attach
                            // then takes the playLive branch above.
                            if (mCanPlayer) {
                                mLiveUIView.setPlayerTips(R.string.ytx_live_str_player_prepare);
                                // preparePlayer resets the player if it has a source, binds the
                                // surface and calls prepareAsync. onPrepared then starts playback
                                // and hides this tip.
                                preparePlayer();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }

                    @Override
                    public void onFail(int code) {
                        if (mLiveUIView != null) {
                            mLiveUIView.setPlayerTips(mLiveUIView.getResources().getString(R.string.ytx_live_str_get_pull_url_error, code));
                        }
                    }
                });

            }

        }


    }


    static {
        // Runs once when the class is first loaded. It loads the native player libraries before
        // any player is created; exceptions are printed and not rethrown.
        try {
            IjkMediaPlayer.loadLibrariesOnce(null);
            IjkMediaPlayer.native_profileBegin("libijkplayer.so");
            IjkMediaPlayer.native_setLogLevel(3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A single instance is registered by createMediaPlayer for every player event, and most
     * handlers only log.
     */
    private class IMediaPlayerListenerImpl implements
            IMediaPlayer.OnPreparedListener,
            IMediaPlayer.OnInfoListener,
            IMediaPlayer.OnSeekCompleteListener,
            IMediaPlayer.OnBufferingUpdateListener,
            IMediaPlayer.OnErrorListener,
            IMediaPlayer.OnCompletionListener, IMediaPlayer.OnVideoSizeChangedListener {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            LogUtil.e(TAG, "onPrepared");
            // playLive skips start when the player already reports playing, so calling it here
            // does no harm if playback has already begun.
            playLive();

            if (mLiveUIView != null) {
                mLiveUIView.hidePlayerTips();
            }

        }

        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            LogUtil.e(TAG, "onInfo what:" + what + ",extra:" + extra);
            // Returning false reports the info event as not handled.
            return false;
        }

        @Override
        public void onSeekComplete(IMediaPlayer iMediaPlayer) {
            LogUtil.e(TAG, "onSeekComplete");
        }

        @Override
        public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {
            LogUtil.e(TAG, "onBufferingUpdate percent:" + percent);
        }

        @Override
        public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
            LogUtil.e(TAG, "onError what:" + what + ",extra:" + extra);
            if (mLiveUIView != null) {
                // Only the what code reaches the UI; extra is only logged.
                mLiveUIView.onPlayerError(what);
            }
            return false;
        }

        @Override
        public void onCompletion(IMediaPlayer iMediaPlayer) {
            LogUtil.e(TAG, "onCompletion");
        }

        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height,
                                       int sar_num, int sar_den) {
            LogUtil.e(TAG, "onVideoSizeChanged width:%d, height:%d, sarNum:%d, sarDen:%d", width, height, sar_num, sar_den);
            // The values are read back from the player rather than taken from the callback
            // arguments. They are saved even when zero but applied to the view only when width and
            // height are both non-zero.
            mVideoWidth = mp.getVideoWidth();
            mVideoHeight = mp.getVideoHeight();
            mVideoSarNum = mp.getVideoSarNum();
            mVideoSarDen = mp.getVideoSarDen();
            if (mVideoWidth != 0
                    && mVideoHeight != 0) {
                if (mSurfaceView instanceof SurfaceRenderView) {
                    ((SurfaceRenderView) mSurfaceView).setVideoSize(mVideoWidth, mVideoHeight);
                    ((SurfaceRenderView) mSurfaceView).setVideoSampleAspectRatio(mVideoSarNum, mVideoSarDen);
                }
            }
        }
    }


    /**
     * Added to the SurfaceView's holder by onUIAttach and autoLive. Only surfaceChanged acts: it
     * binds the player to the holder whenever the surface changes format or size.
     */
    private class InnerSurfaceCallback implements SurfaceHolder.Callback {


        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            LogUtil.e(TAG, "surfaceCreated holder:" + holder);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            LogUtil.e(TAG, "surfaceChanged holder:" + holder + ",format:" + format
                    + ",width:" + width + ",height:" + height);

            if (mMediaPlayer != null) {
                mMediaPlayer.setDisplay(holder);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            LogUtil.e(TAG, "surfaceDestroyed holder:" + holder);
        }
    }

    /**
     * 界面重建后重新绑定LiveUIView与显示控件
     */
    public void onUIAttach(ILiveUIView uiView, ECOpenGlView view) {
        // Unlike the SurfaceView overload, this one does not join the chat room, reuse a cached
        // URL or check uiView for null.
        this.mLiveUIView = uiView;
        // The manager is fetched again on every attach and cleared by releaseLive.
        mLiveStreamManager = ECDevice.getLiveStreamManager();

        if (mChannel == null) {
            LogUtil.e(TAG, "onUIAttach setUp error,because mChannel is null.");
            return;
        }

        if (mLiveStreamManager != null) {
            mLiveStreamManager.setOnLiveStreamListener(onLiveStreamListener);
        }
        // This is the same owner test as isPushLive; a channel without a uid would throw here.
        if (mChannel.getUid().equals(AppMgr.getUserId())) {
            // 主播推流
            ChannelHelper.getInstance().getChannelPushUrl(mChannel.getUid(), mChannel.getChannelId(), new ChannelHelper.OnGetPushUrlListener() {
                @Override
                public void onSuccess(String url) {
                    // No UI check is made here: the view captured from the attach call is used
                    // even if the screen has since been released.
                    mPushUrl = url;

                    pushLive(view);
                }

                @Override
                public void onFail(int code) {
                    if (mLiveUIView != null) {
                        ToastUtil.showMessage(mLiveUIView.getResources().getString(R.string.ytx_live_str_get_push_url, code));
                    }
                }
            });
        } else {
            ChannelHelper.getInstance().getChannelPlayUrl(mChannel.getUid(), mChannel.getChannelId(), new ChannelHelper.OnGetPlayUrlListener() {
                @Override
                public void onSuccess(String url) {
                    mPlayUrl = url;
                    playLive(view);
                }

                @Override
                public void onFail(int code) {
                    if (mLiveUIView != null) {
                        ToastUtil.showMessage(mLiveUIView.getResources().getString(R.string.ytx_live_str_get_pull_url_error, code));
                    }
                }
            });
        }
    }

    /**
     * Builds the player and its options only when none exists, and returns the same instance until
     * releaseLive sets it to null. Options are therefore applied only at creation and before
     * preparePlayer sets a source.
     */
    public LiveMediaPlayer createMediaPlayer() {

        if (mMediaPlayer == null) {
            mMediaPlayer = new LiveMediaPlayer();
            IMediaPlayerListenerImpl listener = new IMediaPlayerListenerImpl();
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 1L);
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize", 10240L);
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "flush_packets", 1L);
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1L);
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1L);
            mMediaPlayer.setOnPreparedListener(listener);
            mMediaPlayer.setOnInfoListener(listener);
            mMediaPlayer.setOnVideoSizeChangedListener(listener);
            mMediaPlayer.setOnSeekCompleteListener(listener);
            mMediaPlayer.setOnBufferingUpdateListener(listener);
            mMediaPlayer.setOnErrorListener(listener);
            mMediaPlayer.setOnCompletionListener(listener);

        }

        return mMediaPlayer;
    }

    public void setSmallViewPoint(Point point) {
        this.mSmallViewLastPoint = point;
    }

    public Point getSmallViewPoint() {
        return mSmallViewLastPoint;
    }

    /**
     * Created on the first call and returned by reference, so callers add and remove gifts in this
     * shared list directly.
     */
    public List<Gift> getSendOutGift() {
        if (mSendOutGift == null) {
            mSendOutGift = new ArrayList<>();
        }
        return mSendOutGift;
    }

    /**
     * Created lazily; callers share and modify this list, and clearChatRoomMsg and releaseLive
     * empty or drop it.
     */
    public List<ECMessage> getChatRoomMsgList() {
        if (mChatDataList == null) {
            mChatDataList = new ArrayList<>();
        }
        return mChatDataList;
    }

    public void clearChatRoomMsg() {
        if (mChatDataList != null) {
            mChatDataList.clear();
        }
    }

    /**
     * 加入到直播间中
     */
    public void joinChatRoom() {
        LogUtil.i(TAG, "joinChatRoom");
        // A second call while joined only logs a warning.
        if (mEnteredChatRoom) {
            LogUtil.w(TAG, "joinChatRoom mEnteredChatRoom is true.");
            return;
        }
        // The manager is fetched from ECDevice on each call rather than cached across sessions.
        mChatRoomManager = ECDevice.getECLiveChatRoomManager();
        // The channel supplies the room id, and the UI is needed for the loading dialog and the
        // success callback.
        if (mChannel == null
                || mChatRoomManager == null
                || mLiveUIView == null) {
            LogUtil.e(TAG, "joinChatRoom need params is null.");
            return;
        }
        LogUtil.d(TAG, "joinChatRoom mChatRoomManager:" + mChatRoomManager + ",mRoomId:" + mChannel.getRoomId());
        // With an empty room id no dialog is shown and no join is sent, so mEnteredChatRoom stays
        // false.
        if (mChatRoomManager != null && !TextUtil.isEmpty(mChannel.getRoomId())) {
            mChatRoomManager.setOnLiveChatRoomListener(new InnerOnLiveChatRoomListener());
            // onEnterResult dismisses this dialog whatever the outcome.
            mLiveUIView.showPostingDialog(R.string.ytx_live_str_join_live_chat_loading);

            //进入直播间时填写个人信息，如用户名，附加信息
            ECLiveChatRoomMemberInfoBuilder btBuilder = new ECLiveChatRoomMemberInfoBuilder(AppMgr.getUserName(), AppMgr.getUserId() + ":infoext");
            // Uses the same user id and notify option as the exit request in exitChatRoom.
            ECLiveNotifyWrapper notifyWrapper = new ECLiveNotifyWrapper(AppMgr.getUserId(), ECLiveEnums.ECNotifyOption.ECNotifyOption_ON);
            mChatRoomManager.joinLiveChatRoom(mChannel.getRoomId(), btBuilder, notifyWrapper, new ECLiveCallBack.OnEnterLiveChatRoomListener() {
                @Override
                public void onEnterResult(ECError ecError, ECLiveChatRoom ecLiveChatRoom, ECLiveChatRoomMember ecLiveChatRoomMember) {
                    LogUtil.d(TAG, "onEnterResult error:" + ecError + ",liveChatRoom:" + ecLiveChatRoom);
                    if (mLiveUIView != null) {
                        mLiveUIView.dismissDialog();
                    }
                    int result = ecError.errorCode;
                    // Only 200 marks the room as joined. Three specific codes get their own
                    // messages, and any other code shows the generic failure with the code
                    // appended.
                    if (ecError.errorCode == 200) {
                        mEnteredChatRoom = true;
                        // 调用ui success
                        if (mLiveUIView != null && ecLiveChatRoom != null) {
                            // The room id reported back by the SDK is passed on, not the one from
                            // mChannel.
                            mLiveUIView.onJoinChatRoomSuccess(ecLiveChatRoom.roomId);
                        }
                    } else if (result == 620005) {
                        ToastUtil.showMessage("抱歉,当前房间被关闭");
                    } else if (result == 620025) {
                        ToastUtil.showMessage("抱歉,您被禁止进入当前房间");
                    } else if (result == 620030) {
                        ToastUtil.showMessage("抱歉,房间人数已达上限");
                    } else {
                        ToastUtil.showMessage("加入直播聊天室失败:" + ecError.errorCode);
                    }

                }
            });

        }
    }

    /**
     * 退出直播间
     */
    public void exitChatRoom() {
        LogUtil.i(TAG, "exitChatRoom mEnteredChatRoom:" + mEnteredChatRoom);
        // mEnteredChatRoom is cleared as soon as the exit request is sent, whatever result the
        // callback later reports.
        if (!mEnteredChatRoom) {
            LogUtil.w(TAG, "exitChatRoom , not in the chat room. because mEnteredChatRoom is false");
            return;
        }
        // Fetched again so an exit can still be sent after the cached manager field was replaced.
        mChatRoomManager = ECDevice.getECLiveChatRoomManager();
        if (mChannel == null
                || mChatRoomManager == null) {
            LogUtil.e(TAG, "exitChatRoom need params is null.");
            return;
        }
        LogUtil.d(TAG, "exitChatRoom mChatRoomManager:" + mChatRoomManager + ",mRoomId:" + mChannel.getRoomId());
        // An empty room id means the join could not have happened either, so the exit is skipped
        // and the flag stays set.
        if (mChatRoomManager != null && !TextUtil.isEmpty(mChannel.getRoomId())) {
            // Cached history is dropped before the request, so it is gone even if the exit later
            // fails.
            clearChatRoomMsg();
            mEnteredChatRoom = false;
            mChatRoomManager.exitLiveChatRoom(mChannel.getRoomId(), new ECLiveNotifyWrapper(AppMgr.getUserId(), ECLiveEnums.ECNotifyOption.ECNotifyOption_ON), new ECLiveCallBack.OnExitLiveChatRoomListener() {
                @Override
                public void onResult(ECError ecError) {
                    LogUtil.i(TAG, "exitChatRoom onResult " + ecError);
                }
            });
        }
    }

    /**
     * 发送消息到直播间中
     */
    public void sendTextToChatRoom(String text, final ECLiveCallBack.OnSendLiveChatRoomMessageListener listener) {
        LogUtil.i(TAG, "sendTextToChatRoom text:" + text + ",mChannel:" + mChannel);
        // On every early return here the caller's listener is not called.
        if (TextUtil.isEmpty(text) || mChannel == null
                || TextUtil.isEmpty(mChannel.getRoomId())) {
            LogUtil.e(TAG, "sendTextToChatRoom error,because params null.");
            return;
        }
        // Text of 2048 or more characters is refused with a toast: 2047 characters are sent, but
        // 2048 are not.
        if (text.length() >= 2048) {
            ToastUtil.showMessage(R.string.ytx_live_str_input_text_limit);
            return;
        }
        ECMessage message = ECMessage.createECMessage(ECMessage.Type.TXT);
        //账号
        message.setFrom(AppMgr.getUserId());
        //直播间id
        message.setTo(mChannel.getRoomId());
        message.setNickName(AppMgr.getUserName());
        message.setBody(new ECTextMessageBody(text));

        // The message is built before the manager check; if the manager is null nothing is sent
        // and the listener is not called.
        mChatRoomManager = ECDevice.getECLiveChatRoomManager();
        if (mChatRoomManager == null) {
            LogUtil.e(TAG, "sendTextToChatRoom error, mChatRoomManager is null.");
            return;
        }
        // Wraps the caller's listener to log the result; a null listener is allowed.
        mChatRoomManager.sendLiveChatRoomMessage(message, new ECLiveCallBack.OnSendLiveChatRoomMessageListener() {
            @Override
            public void onSendResult(ECError ecError, ECMessage ecMessage) {
                LogUtil.i(TAG, "onSendResult error:" + ecError);
                if (listener != null) {
                    listener.onSendResult(ecError, ecMessage);
                }
            }
        });

    }


    /**
     * Sends the gift as a text message whose body is a localized sentence built from the user name
     * and gift name, with the gift id carried in the user data under giftId. An attached UI is
     * required because the sentence comes from its resources.
     */
    public void sendGiftToChatRoom(Gift gift, final ECLiveCallBack.OnSendLiveChatRoomMessageListener listener) {
        if (gift == null || mChannel == null
                || TextUtil.isEmpty(mChannel.getRoomId())
                || mLiveUIView == null
                || mLiveUIView.getResources() == null) {
            LogUtil.e(TAG, "sendGiftToChatRoom error,because params null.");
            return;
        }
        ECMessage message = ECMessage.createECMessage(ECMessage.Type.TXT);
        //账号
        message.setFrom("1000");
        //直播间id
        message.setTo(mChannel.getRoomId());

        message.setNickName(AppMgr.getUserName());
        ECTextMessageBody body = new ECTextMessageBody(mLiveUIView.getResources().getString(R.string.ytx_live_str_send_gift_content, AppMgr.getUserName(), gift.getGiftName()));

        UserData userData = UserData.getInstance();
        userData.appendUserData("giftId", String.valueOf(gift.getGiftId()));
        message.setUserData(userData.create());

        message.setBody(body);

        mChatRoomManager = ECDevice.getECLiveChatRoomManager();
        if (mChatRoomManager == null) {
            LogUtil.e(TAG, "sendGiftToChatRoom error, mChatRoomManager is null.");
            return;
        }
        // Unlike sendTextToChatRoom, the caller's listener is passed straight to the SDK without
        // logging.
        mChatRoomManager.sendLiveChatRoomMessage(message, listener);

    }

    /**
     * Does nothing while the floating view is showing. Otherwise it pauses playback and the
     * publish preview first, then shows the floating view.
     */
    public void switchSmallLive() {
        if (isSmallViewShowing()) {
            return;
        }

        pauseLive();
        showSmallView();
    }

    public boolean isSmallViewShowing() {
        // False when no floating view has been created or it has been dismissed.
        return mSmallView != null && mSmallView.isShowing();
    }

    /**
     * Order matters: exitChatRoom runs first because it still needs mChannel's room id, and the
     * fields are cleared only after the streams, player and engine are stopped.
     */
    public void releaseLive() {
        LogUtil.i(TAG, "releaseLive mMediaPlayer:" + mMediaPlayer);
        exitChatRoom();
        // The stream is both stopped and released, and the id is reset to 0 so the next play or
        // push creates a new one.
        if (mLiveStreamManager != null && mLiveStreamId != 0) {
            mLiveStreamManager.stopLiveStream(mLiveStreamId);
            // 释放资源
            mLiveStreamManager.releaseLiveStream(mLiveStreamId);
            mLiveStreamId = 0;
        }

        if (mMediaPlayer != null) {
            // Stop, detach the surface, then release; the reference is dropped below so
            // createMediaPlayer builds a new player next time.
            mMediaPlayer.stop();
            mMediaPlayer.setDisplay(null);
            mMediaPlayer.release();
        }

        if (mEngine != null) {
            // Stopping the engine also clears mPublishStream, so the next pushLive builds and
            // starts a fresh engine.
            mEngine.StopRtmpStream();
            mPublishStream = false;
        }
        // Nulling the UI and channel makes pending async callbacks that check for them do nothing.
        mSurfaceView = null;
        mRenderer = null;
        mEngine = null;
        mMediaPlayer = null;
        mSmallView = null;
        mChannel = null;
        mPushUrl = null;
        mPlayUrl = null;
        mChatDataList = null;
        mLiveStreamManager = null;
        mChatRoomManager = null;
        mLiveUIView = null;
        mSmallViewLastPoint = null;
        // mDemandMedia and mMirror are left as they are. mEnteredChatRoom is cleared by
        // exitChatRoom when the exit request is sent.
        mCanPlayer = true;

    }

    /**
     * 暂停播放与推流预览
     */
    public void pauseLive() {
        LogUtil.i(TAG, "pauseLive");
        // The player keeps its data source, so playLive can resume it with start.
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }

        // The preview renderer is paused; the engine itself is not called here.
        if (mPublishStream && mSurfaceView != null) {
            ((SurfaceViewRenderer) mSurfaceView).pauseRender();
        }
    }


    public void switchScaleMode() {
        // Cycles through the table: from index 4, adding 1 gives 5, and 5 % 5 gives 0, so the last
        // mode wraps to the first.
        mCurrentAspectRatioIndex++;
        mCurrentAspectRatioIndex %= s_allAspectRatio.length;

        mCurrentAspectRatio = s_allAspectRatio[mCurrentAspectRatioIndex];
        // With another view type attached, the new mode is only stored, and onUIAttach applies it
        // to the next SurfaceRenderView.
        if (mSurfaceView instanceof SurfaceRenderView) {
            ((SurfaceRenderView) mSurfaceView).setAspectRatio(mCurrentAspectRatio);
        }
    }

    public boolean isPlaying() {
        LogUtil.i(TAG, "isPlaying");
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    public boolean isPushing() {
        // True only while an engine exists, a view is attached, a push URL is cached and the
        // engine has started.
        return mEngine != null && mSurfaceView != null
                && !TextUtil.isEmpty(mPushUrl)
                && mPublishStream;
    }


    public void stopLive() {
        LogUtil.i(TAG, "stopLive mMediaPlayer:" + mMediaPlayer);
        // The stream is stopped but not released, and its id is kept, so a later playLive or
        // pushLive reuses it.
        if (mLiveStreamManager != null && mLiveStreamId != 0) {
            mLiveStreamManager.stopLiveStream(mLiveStreamId);
        }

        // The player is stopped only if it reports playing; it is not released.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
        }

    }

    /**
     * Plays the cached play URL into an ECOpenGlView. The first call creates the stream id, and
     * later calls reuse it.
     */
    public void playLive(ECOpenGlView openGlView) {
        if (mLiveStreamManager == null || openGlView == null) {
            return;
        }

        if (mLiveStreamId == 0) {
            mLiveStreamId = mLiveStreamManager.createLiveStream();
            // Without a cached URL the stream id is still created, but no view is bound and
            // nothing plays.
            if (!TextUtil.isEmpty(mPlayUrl)) {
                mLiveStreamManager.setLiveStream(mLiveStreamId, openGlView);
                mLiveStreamManager.playLiveStream(mLiveStreamId, mPlayUrl);
            }

        } else {
            if (!TextUtil.isEmpty(mPlayUrl)) {
                mLiveStreamManager.setLiveStream(mLiveStreamId, openGlView);
                mLiveStreamManager.playLiveStream(mLiveStreamId, mPlayUrl);
            }
        }

    }

    /**
     * Only calls start on an existing player that is not already playing; it neither prepares nor
     * sets a source.
     */
    public void playLive() {

        LogUtil.i(TAG, "playView by mMediaPlayer:" + mMediaPlayer);
        if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
            LogUtil.i(TAG, "mMediaPlayer#start.");
            mMediaPlayer.start();
        }
    }

    public void preparePlayer() {
        try {
            LogUtil.i(TAG, "preparePlayer mPlayUrl:" + mPlayUrl + ",mCanPlayer" + mCanPlayer);
            // These checks run in order, and each one returns quietly without reporting to the UI.
            if (!mCanPlayer) {
                // 在直播关闭或者其他状态
                LogUtil.i(TAG, "mCanPlayer is false.");
                return;
            }
            if (TextUtil.isEmpty(mPlayUrl)) {
                LogUtil.i(TAG, "mPlayUrl is null.");
                return;
            }
            if (mMediaPlayer == null) {
                return;
            }
            // A player that already has a source is reset first, so the same player can load a new
            // URL.
            if (!TextUtil.isEmpty(mMediaPlayer.getDataSource())) {
                mMediaPlayer.reset();
            }

            // The surface is bound before prepareAsync when a view is attached; otherwise
            // surfaceChanged binds it later, if a surface callback was added.
            if (mSurfaceView != null) {
                mMediaPlayer.setDisplay(mSurfaceView.getHolder());
            }

            mMediaPlayer.setDataSource(mPlayUrl);
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    /**
     * Rebinds a view using only cached state: no URL lookup is made, so with no cached URL neither
     * branch starts anything.
     */
    public void autoLive(SurfaceView openGlView) {
        if (mChannel == null) {
            return;
        }
        mSurfaceView = openGlView;
        if (isPushLive()) {
            pushLive();
        } else {
            // Each call adds another surface callback to the holder.
            mSurfaceView.getHolder().addCallback(new InnerSurfaceCallback());
            playLive();
        }
    }

    /**
     * Chooses push or play for the ECOpenGlView path by the owner test; both need the stream
     * manager from the ECOpenGlView onUIAttach.
     */
    public void autoLive(ECOpenGlView openGlView) {
        if (mChannel == null) {
            return;
        }
        if (mChannel.getUid().equals(AppMgr.getUserId())) {
            pushLive(openGlView);
        } else {
            playLive(openGlView);
        }
    }

    public boolean isPushLive() {
        // False with no channel; otherwise true only when the channel's uid equals the current
        // user id.
        return mChannel != null && mChannel.getUid().equals(AppMgr.getUserId());
    }

    public void pushLive(ECOpenGlView openGlView) {
        if (mLiveStreamManager == null || openGlView == null) {
            return;
        }

        // The stream id is created once and reused until releaseLive resets it to 0.
        if (mLiveStreamId == 0) {
            mLiveStreamId = mLiveStreamManager.createLiveStream();
        }
        // The GL display window is set on every call, even when no push URL is cached yet.
        ECDevice.getECVoIPSetupManager().setGlDisplayWindow(openGlView, null);
        if (!TextUtils.isEmpty(mPushUrl)) {

            // 设置推流参数
            mLiveStreamManager.setLiveStreamConfig(mLiveStreamId, 1, 25, false, 2, ECLiveStreamManager.ECLiveStreamDegree.ECLiveFrameDegree_270);
            mLiveStreamManager.setLiveStream(mLiveStreamId, openGlView);
            // 开始推送视频。
            mLiveStreamManager.pushLiveStream(mLiveStreamId, mPushUrl);

            // The frame rotation is set again after the push starts. switchCamera later changes it
            // between the 270 and 90 settings.
            mLiveStreamManager.setLiveVideoFrameDegree(mLiveStreamId, ECLiveStreamManager.ECLiveStreamDegree.ECLiveFrameDegree_270);

        }
    }

    public void pushLive() {
        // Does nothing without a push URL or when the attached view is not a SurfaceViewRenderer.
        if (!TextUtil.isEmpty(mPushUrl)) {
            // #===============推流组件============#
            if (mSurfaceView instanceof SurfaceViewRenderer) {

                // The engine is built and started once, until releaseLive clears mPublishStream.
                // Later the attached view, which may be a new one, is bound to it and resumed.
                if (mPublishStream) {
                    ((SurfaceViewRenderer) mSurfaceView).setMirror(mMirror);
                    mRenderer = new VideoRenderer((SurfaceViewRenderer) mSurfaceView);
                    // The running engine is pointed at the new renderer with the current mirror
                    // flag, whereas the first start below passes true.
                    mEngine.SetVideoCapturer(mRenderer.GetRenderPointer(), mMirror);
                    ((SurfaceViewRenderer) mSurfaceView).resumeRender();
                } else {
                    ((SurfaceViewRenderer) mSurfaceView).setMirror(mMirror);
                    mRenderer = new VideoRenderer((SurfaceViewRenderer) mSurfaceView);
                    // The UI context is cast to Activity, so the attached screen must be an
                    // Activity.
                    mEngine = new ECSparkLiveEngine((Activity) mLiveUIView.getContext(), new InnerSparkLiveImpl());
                    mEngine.SetVideoQuality(ECSparkLiveEngine.VideoQuality.RTMP_Video_SD);
                    mEngine.SetVideoCapturer(mRenderer.GetRenderPointer(), true);
                    mEngine.StartRtmpStream(mPushUrl);
                    // Set only after StartRtmpStream returns; the flag makes later attaches take
                    // the rebind branch above.
                    mPublishStream = true;
                }
            }
        }
    }

    /**
     * dismissSmallView and releaseLive must run before the channel is stored, because releaseLive
     * sets mChannel to null. The VIP screen opens only for a VIP user who owns the channel.
     */
    public void startLiveChat(Context context, Channel channel) {

        if (channel == null) {
            return;
        }
        dismissSmallView();
        releaseLive();
        this.mChannel = channel;
        boolean vipUserCategory = compareLiveUserCategory(PluginUser.LiveUserCategory.VIP);
        Intent intent = new Intent(context, vipUserCategory && isPushLive() ? LiveVIPUI.class : LiveChatUI.class);
        intent.putExtra(LiveService.EXTRA_CHANNEL, channel);
        context.startActivity(intent);
    }

    public void startLiveDemand(Context context, DemandMedia media) {
        if (media == null) {
            return;
        }
        dismissSmallView();
        releaseLive();
        // releaseLive does not clear this field; the media is also passed to the screen as an
        // intent extra.
        this.mDemandMedia = media;
        Intent intent = new Intent(context, DemandPlayerUI.class);
        intent.putExtra(EXTRA_DEMAND_MEDIA, media);
        context.startActivity(intent);
    }

    public void startLiveChatFromSmallView() {
        // The floating view reference is dropped here without calling dismiss.
        mSmallView = null;
        // Requires an attached UI, since mLiveUIView is dereferenced without a null check. This
        // path opens LiveChatUI whatever the user category.
        if (mLiveUIView.getContext() == null || mChannel == null) {
            return;
        }
        Intent intent = new Intent(mLiveUIView.getContext(), LiveChatUI.class);
        intent.putExtra(LiveService.EXTRA_CHANNEL, mChannel);
        mLiveUIView.getContext().startActivity(intent);
    }

    /**
     * Requires an attached UI for the context; an existing floating view is reused rather than
     * rebuilt.
     */
    void showSmallView() {
        if (mSmallView == null) {
            mSmallView = new LiveSmallView(mLiveUIView.getContext());
        }
        mSmallView.show();
    }

    void dismissSmallView() {
        // The reference is cleared even when there was nothing to dismiss.
        if (mSmallView != null) {
            mSmallView.dismiss();
        }
        mSmallView = null;
    }

    public void shareToWeChat() {
        if (mLiveUIView == null) {
            return;
        }
        // Shares the session's current channel using the attached screen as the context.
        shareToWeChat(mLiveUIView.getContext(), mChannel);
    }

    public void shareToWeChat(final Context context, final Channel channel) {
        if (channel == null || context == null) {
            return;
        }

        // WeChat installation is checked before any network call, so nothing is requested when the
        // app is missing.
        if (!WXShareUtils.getInstance().isWeChatAppInstalled(context)) {
            ToastUtil.showMessage(context.getString(R.string.ytx_live_str_not_install_wx));
            return;
        }

        // The play URL is fetched fresh rather than taken from mPlayUrl, so sharing works for any
        // channel, not only the current one.
        ChannelHelper.getInstance().getChannelPlayUrl(channel.getUid(), channel.getChannelId(), new ChannelHelper.OnGetPlayUrlListener() {
            @Override
            public void onSuccess(String url) {
                if (!TextUtils.isEmpty(url)) {
                    LogUtil.d(TAG, "onGetPlayUrl shareUrl:http://203.0.113.10/livedemo/player/player2.html?playUrl=\turl:\t" + url);
                    // The stream URL is URL-encoded so it can be embedded as the playUrl query
                    // parameter of the share page.
                    String shareUrl = "http://203.0.113.10/livedemo/player/player2.html?playUrl=" + URLEncoder.encode(url);
                    LogUtil.d(TAG, "onGetPlayUrl final shareUrl:" + shareUrl);
                    WXShareUtils.getInstance()
                            .shareWebPage(
                                    shareUrl,
                                    channel.getName(),
                                    channel.getDescription(),
                                    BitmapFactory.decodeResource(context.getResources(), DemoUtils.getLauncherIcon()));
                } else {
                    ToastUtil.showMessage(R.string.ytx_live_not_found_play_video_url);
                }
            }

            @Override
            public void onFail(int code) {
                ToastUtil.showMessage(context.getString(R.string.ytx_live_str_get_pull_url_error, code));
            }
        });
    }

    public void closeLive() {
        // Closing takes two server steps: stop the channel, then delete it only after the stop
        // succeeds.
        LogUtil.i(TAG, "closeLive mChannel:" + mChannel);
        if (mChannel == null) {
            return;
        }
        final RequestChannel requestChannel = new RequestChannel();
        // The request carries the current user id, not the channel owner's uid.
        requestChannel.setUid(AppMgr.getUserId());
        requestChannel.setChannelId(mChannel.getChannelId());

        if (mLiveUIView != null) {
            mLiveUIView.showPostingDialog(R.string.ytx_live_str_close_live_loading);
        }

        // 调用停止直播视频接口
        ChannelHelper.getInstance().stopChannel(requestChannel, new ChannelHelper.OnStopChannelListener() {
            @Override
            public void onStopSuccess() {
                // 调用删除直播接口
                ChannelHelper.getInstance().deleteChannel(requestChannel, new ChannelHelper.OnDeleteChannelListener() {
                    @Override
                    public void onDeleteSuccess() {
                        if (mLiveUIView != null) {
                            // The success result is reported only when both the stop and the
                            // delete succeed; mChannel is read when the callback runs.
                            mLiveUIView.closeLiveComplete(true, mChannel);
                        }
                    }

                    @Override
                    public void onDeleteFailure(int code, String msg) {
                        if (mLiveUIView != null) {
                            mLiveUIView.closeLiveComplete(false, mChannel);
                            ToastUtil.showMessage(mLiveUIView.getResources().getString(R.string.ytx_live_str_close_live_error2, code));
                        }
                    }
                });
            }

            @Override
            public void onStopFailure(int code, String msg) {
                if (mLiveUIView != null) {
                    // A failed stop skips the delete entirely and reports failure with the stop's
                    // error code.
                    mLiveUIView.closeLiveComplete(false, mChannel);
                    ToastUtil.showMessage(mLiveUIView.getResources().getString(R.string.ytx_live_str_close_live_error1, code));
                }
            }
        });
    }

    public void switchCamera() {
        // The stream manager path toggles the index and sets the rotation for the new camera. For
        // example, from index 1 it moves to 0 with the 90 setting, and from 0 it moves back to 1
        // with the 270 setting.
        if (mLiveStreamManager != null && mLiveStreamId != 0) {
            if (mCurrentCameraIndex == 0) {
                mCurrentCameraIndex = 1;
                mLiveStreamManager.setLiveVideoFrameDegree(mLiveStreamId, ECLiveStreamManager.ECLiveStreamDegree.ECLiveFrameDegree_270);
            } else if (mCurrentCameraIndex == 1) {
                mCurrentCameraIndex = 0;
                mLiveStreamManager.setLiveVideoFrameDegree(mLiveStreamId, ECLiveStreamManager.ECLiveStreamDegree.ECLiveFrameDegree_90);
            }
            mLiveStreamManager.switchLiveStreamCamera(mLiveStreamId, mCurrentCameraIndex);
        }
        if (mEngine != null) {
            if (mSurfaceView != null) {
                // For the engine path the preview mirror flips only when a view is attached, and
                // the cast expects a SurfaceViewRenderer; the engine switches camera either way.
                mMirror = !mMirror;
                ((SurfaceViewRenderer) mSurfaceView).setMirror(mMirror);
            }
            mEngine.SwitchCamera();
        }
    }

    public boolean compareLiveUserCategory(PluginUser.LiveUserCategory category) {
        PluginUser pluginUser = AppMgr.getPluginUser();
        // False when no plugin user is set; otherwise the categories are compared by identity.
        return pluginUser != null && pluginUser.getLiveUserCategory() == category;
    }

    /**
     * 参数
     */
    public static final String EXTRA_CHANNEL = "extra_channel";

    /**
     * Intent key used by startLiveDemand for the DemandMedia extra; EXTRA_CHANNEL carries the
     * Channel for the live screens.
     */
    public static final String EXTRA_DEMAND_MEDIA = "extra_demand_media";

}
