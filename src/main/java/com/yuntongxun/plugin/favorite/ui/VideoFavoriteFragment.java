/*
 * Shows one saved video favorite: the sender, the time, and either the video itself or a thumbnail
 * that must be downloaded first. onActivityCreated reads the Favorite from the intent and takes
 * its local path from the database before initView builds the screen, and every later method reads
 * that shared favorite. When the local file exists, the container is sized to the video's aspect
 * ratio and the video plays muted inline. Otherwise a thumbnail and play icon appear; tapping the
 * icon checks the network, downloads through ECChatManager, stores the new path in the database
 * and then plays. A single tap on a playing video opens a separate player activity.
 */
package com.yuntongxun.plugin.favorite.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECVideoMessageBody;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.FileAccessor;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.RongXinTimeUtils;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.ui.CCPFragment;
import com.yuntongxun.plugin.common.ui.base.RXDialogMgr;
import com.yuntongxun.plugin.common.ui.tools.ImagePreViewMgr;
import com.yuntongxun.plugin.common.view.sight.SectorProgressView;
import com.yuntongxun.plugin.emoji.CCPTextView;
import com.yuntongxun.plugin.favorite.R;
import com.yuntongxun.plugin.favorite.dao.DBFavoriteTools;
import com.yuntongxun.plugin.favorite.dao.bean.Favorite;
import com.yuntongxun.plugin.favorite.presenter.FavoriteDetailPresenter;
import com.yuntongxun.plugin.favorite.presenter.view.IFavoriteDetailView;

import java.io.File;

/**
 * 视频收藏详情
 */

public class VideoFavoriteFragment extends CCPFragment<IFavoriteDetailView, FavoriteDetailPresenter> implements IFavoriteDetailView {

    private CCPTextView nameTv;
    private TextView timeTv;
    private FrameLayout videoRootView;
    private ImageView thumbnailImageView;
    private VideoView videoView;
    private ImageView mPlayImageView;
    private SectorProgressView mSectorProgressView;
    /**
     * Set in onActivityCreated before any view code runs. Its local path is replaced by the stored
     * record's path, and again after a successful download.
     */
    private  Favorite favorite;

    public VideoFavoriteFragment() {
    }


    public static VideoFavoriteFragment newInstance() {
        return new VideoFavoriteFragment();
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_video_favorite_detail;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //SerializableExtra 将对象方法传递过来的
        favorite = (Favorite) getActivity().getIntent().getSerializableExtra("extra_favorite");
        // The local path comes from the stored record with the same id rather than the intent
        // copy, so a file saved by doSightDownload, which inserts the record, is found when the
        // screen is opened again.
        Favorite id = DBFavoriteTools.getInstance().getFavoriteById(favorite.getFavoriteId());
        favorite.setLocalPath(id.getLocalPath());
        initView();
    }

    /**
     * Last computed container size; both initVideo and the thumbnail callback overwrite these
     * before applying them to videoRootView.
     */
    private  int mWidth;
    private  int mHeight;
    /**
     * 手势
     */
    private GestureDetector mGesture;

    private void initView() {
        nameTv = (CCPTextView) findViewById(R.id.name);
        timeTv = (TextView) findViewById(R.id.timeTv);
        // Uses the sender's display name, falling back to the account when the name is empty.
        nameTv.setText("来自 " + (TextUtils.isEmpty(favorite.getFromAccountName()) ?favorite.getFromAccount():favorite.getFromAccountName()));
        // The stored time is parsed as epoch milliseconds; if it is not numeric, the exception is
        // printed and the time view keeps its layout default.
        try {
            timeTv.setText(RongXinTimeUtils.getChattingItemTime(getActivity(), Long.parseLong(favorite.getTime()), true));
        } catch (Exception e) {
            e.printStackTrace();
        }
        videoRootView = (FrameLayout) findViewById(R.id.Scalable_fl);
        videoView = (VideoView) findViewById(R.id.video_view);
        // Posted so it runs after layout, when videoRootView has a measured width; run directly,
        // getMeasuredWidth could return 0 and the computed height would be 0.
        videoView.post(new Runnable() {
            @Override
            public void run() {
                if (isNetResource()) {
                    initThumbnail();
                } else {
                    initVideo();
                    start();
                }
            }
        });
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View view, MotionEvent event) {
                if (null == mGesture) {
                    mGesture = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public void onLongPress(MotionEvent e) {
                            super.onLongPress(e);
                        }

                        @Override
                        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                                float distanceY) {

                            return super.onScroll(e1, e2, distanceX, distanceY);
                        }

                        @Override
                        public boolean onDown(MotionEvent e) {
                            return true;
                        }
                    });
                    mGesture.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
                        @Override
                        public boolean onSingleTapConfirmed(MotionEvent e) {
                            LogUtil.e("单击");

                            // Opens the player only when the downloaded file is on disk. The
                            // activity is started by its class name string, with the path and a
                            // boolean flag as extras.
                            if (new File(favorite.getLocalPath()).exists()) {
                                Intent intent=new Intent();
                                intent.putExtra("com.yuntongxun.rongxin.sightUrl", favorite.getLocalPath());
                                intent.setClassName(getActivity(), "com.yuntongxun.plugin.im.ui.sight.SightVideoPlayUI");
                                intent.putExtra("com.yuntongxun.rongxin.sightType", true);
                                ImagePreViewMgr.startPreViewAnimationActivity(getActivity(),view,intent);
                            }
                            return true;
                        }

                        @Override
                        public boolean onDoubleTap(MotionEvent e) {
                            // Double taps are consumed without action, so they do not count as two
                            // single taps.
                            return true;
                        }

                        @Override
                        public boolean onDoubleTapEvent(MotionEvent e) {
                            return false;
                        }
                    });
                }

                // The detector's result is returned, so the touch is consumed whenever the
                // detector handles it.
                return mGesture.onTouchEvent(event);
            }
        });


        thumbnailImageView = (ImageView) findViewById(R.id.thumbnailImageView);
        mSectorProgressView = (SectorProgressView) findViewById(R.id.progress_bar);
        mPlayImageView = (ImageView) findViewById(R.id.play_icon);
        mPlayImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The play icon always asks for a download; true means a Wi-Fi connection
                // downloads with no prompt.
                showNetWorkTips(true);
            }
        });
    }


    /**
     * 初始化视频信息
     */
    private void initVideo() {
        // Reads size and rotation from the file's metadata and resizes the container to its
        // measured width while keeping the video's aspect ratio. A missing or empty file leaves
        // the layout unchanged.
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            File file = new File(favorite.getLocalPath());
            if (file.exists()) {
                LogUtil.d("file.length() " + file.length());
                if (file.length() > 0) {
                    mmr.setDataSource(favorite.getLocalPath());
                    mWidth = videoRootView.getMeasuredWidth();
                    // Absent width or height metadata becomes 0; the resulting ArithmeticException
                    // in the division below is caught, and the layout stays as it was.
                    int videoWidth = BackwardSupportUtil.getInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH), 0);
                    int videoHeight = BackwardSupportUtil.getInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT), 0);
                    String rotation = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                    // When rotation is "90" or "270" the ratio is inverted. Example: mWidth 1080,
                    // videoWidth 1280, videoHeight 720 gives 1080*1280/720 = 1920 when rotated, or
                    // 1080*720/1280 = 607 otherwise (integer division).
                    if("90".equals(rotation)||"270".equals(rotation)){
                        mHeight=mWidth*videoWidth/videoHeight;
                    }else{
                        mHeight=mWidth*videoHeight/videoWidth;
                    }
                    // The cast requires videoRootView's parent to be a LinearLayout.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) videoRootView.getLayoutParams();
                    params.width = mWidth;
                    params.height = mHeight;
                    videoRootView.setLayoutParams(params);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Release runs on every path, including after a failed setDataSource, and its own
            // failure is only printed.
            try {
                mmr.release();
            } catch (Exception rEx) {
                rEx.printStackTrace();
            }
        }
    }

    /*
     * 初始化 缩略图
     *
     * */
    private void initThumbnail() {
        // Hides the video and progress and shows the thumbnail with the play icon, so a video that
        // is not yet downloaded shows a still image.
        videoView.setVisibility(View.GONE);
        mPlayImageView.setVisibility(View.VISIBLE);
        thumbnailImageView.setVisibility(View.VISIBLE);
        mSectorProgressView.setVisibility(View.GONE);
        // The remote URL with a "_thum" suffix is the default. A local file with the same suffix
        // next to the video path is used instead when it exists.
        String thumbnailUrl = favorite.getUrl() + "_thum";
        if (!TextUtils.isEmpty(favorite.getLocalPath()) && new File(favorite.getLocalPath() + "_thum").exists()) {
            thumbnailUrl = favorite.getLocalPath() + "_thum";
        }
        Glide.with(getActivity())
                .load(thumbnailUrl)
                .asBitmap()
                .centerCrop()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        int bitmapWidth = resource.getWidth();
                        int bitmapHeight = resource.getHeight();
                        //宽高按比例缩放
                        mWidth = videoRootView.getMeasuredWidth();
                        // Scales the container to the bitmap's ratio, for example a width of 1080
                        // and a 480×270 bitmap give 1080*270/480 = 607.
                        mHeight=mWidth*bitmapHeight/bitmapWidth;
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) videoRootView.getLayoutParams();
                        params.width = mWidth;
                        params.height = mHeight;
                        videoRootView.setLayoutParams(params);
                        thumbnailImageView.setImageBitmap(resource);
                    }

                });
    }

    /*
     * 开始播放视频
     *
     * */
    private void start() {
        // The local file path is passed to VideoView as a URI.
        Uri uri = Uri.parse(favorite.getLocalPath());
        MediaController mc = new MediaController(getActivity());
        //隐藏  MediaController
        mc.setVisibility(View.GONE);
        videoView.setVisibility(View.VISIBLE);
        // The controller is attached but hidden, so playback runs without on-screen controls.
        videoView.setMediaController(mc);
        videoView.setVideoURI(uri);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The video is only revealed, muted and started once it is prepared, so the
                // thumbnail or progress view stays up until there is a frame to show.
                videoView.setVisibility(View.VISIBLE);
                thumbnailImageView.setVisibility(View.GONE);
                mPlayImageView.setVisibility(View.GONE);
                mSectorProgressView.setVisibility(View.GONE);
                mp.setVolume(0, 0);
                videoView.start();
            }

        });
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }


    /**
     * Either tells the user there is no network, asks for confirmation on a non-Wi-Fi connection,
     * or downloads at once on Wi-Fi when doDownload is true.
     */
    private void showNetWorkTips(final boolean doDownload) {

        if (!isConnected(getActivity())) {
            RXAlertDialog d = RXDialogMgr.showDialog(getActivity(),
                    R.string.app_tip, R.string.voip_net_unavailable,
                    R.string.app_ok, null);
            if (d != null) {
                d.show();
            }
            return;
        }

        // On a mobile network, the download starts only from the dialog's confirm button;
        // dismissing it leaves the play icon in place.
        if (!isWifi(getActivity())) {
            RXAlertDialog d = RXDialogMgr.showDialog(getActivity(),
                    getString(R.string.app_tip), getString(R.string.video_down_mobile_net),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            doSightDownload();
                        }
                    }, null);
            if (d != null) {
                d.show();
            }
            return;
        }

        if (doDownload) {
            doSightDownload();
        }
    }

    /**
     * 执行下载
     */
    private void doSightDownload() {
        // The play icon is swapped for the progress view before any check, so each early return
        // below must swap them back.
        mPlayImageView.setVisibility(View.GONE);
        mSectorProgressView.setVisibility(View.VISIBLE);
        final ECMessage msg = ECMessage.createECMessage(ECMessage.Type.VIDEO);
        final ECVideoMessageBody msgBody = new ECVideoMessageBody();
        msgBody.setRemoteUrl(favorite.getUrl());
        // A null video directory means storage is unavailable. Permission is requested and this
        // attempt is abandoned, and the play icon comes back so the user can tap again.
        if (null == FileAccessor.getVideoPathName()) {
            FileAccessor.requestStoragePermissions(getActivity());
            mPlayImageView.setVisibility(View.VISIBLE);
            mSectorProgressView.setVisibility(View.GONE);
            return;
        } else {
            // The file name is the md5 of the remote URL plus ".mp4", so the same URL always maps
            // to the same file in the video directory.
            msgBody.setLocalUrl(new File(FileAccessor.getVideoPathName(), DemoUtils.md5(favorite.getUrl()) + ".mp4").getAbsolutePath());
        }

        msg.setBody(msgBody);
        ECChatManager manager = ECDevice.getECChatManager();
        // When no chat manager is available, the icon is restored and nothing is downloaded, so
        // the user can tap again later.
        if (manager == null) {
            mPlayImageView.setVisibility(View.VISIBLE);
            mSectorProgressView.setVisibility(View.GONE);
            return;
        }
        manager.downloadMediaMessage(msg, new ECChatManager.OnDownloadMessageListener() {
            @Override
            public void onDownloadMessageComplete(ECError error, ECMessage message) {
                mSectorProgressView.setVisibility(View.GONE);
                // Only code 200 counts as success; any other code shows the play icon again for a
                // retry, with the progress view already hidden.
                if (error.errorCode == 200) {
                    // A thumbnail is generated for the new file, and the path is saved to the
                    // database before the lifecycle check, so it persists even if playback is
                    // skipped.
                    BackwardSupportUtil.generateThumbnail(msgBody.getLocalUrl());
                    favorite.setLocalPath(msgBody.getLocalUrl());
                    DBFavoriteTools.getInstance().insert(favorite);
                    // The path is kept even when the user has left; only a shown screen plays.
                    if (getActivity() == null) {
                        return;
                    }
                    initVideo();
                    start();
                } else {
                    mPlayImageView.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onProgress(String msgId, int total, int progress) {
                // Progress is multiplied before it is divided to stay in whole percent, for
                // example 512 of 2048 gives 51200/2048 = 25.
                int p = progress * 100 / total;
                mSectorProgressView.setPercent(p);
            }
        });
    }


    /**
     * 网络状态判断
     */
    public boolean isConnected(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info == null) {
                return false;
            }
            return info.isConnected();
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return false;
    }

    /**
     * wifi 状态判断
     */
    public boolean isWifi(Context context) {
        // A null context or a missing connectivity service counts as not Wi-Fi, so showNetWorkTips
        // then shows the mobile-network prompt.
        if (context == null || context.getSystemService(Context.CONNECTIVITY_SERVICE) == null) {
            return false;
        }
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivity.getActiveNetworkInfo();
        if (activeNetInfo == null) {
            return false;
        } else {
            // Only TYPE_WIFI counts; every other active network type returns false.
            if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * True when there is no local path or the file at that path no longer exists, which sends
     * initView to the thumbnail and download path.
     */
    private boolean isNetResource() {
        String localPath = favorite.getLocalPath();
        if (TextUtil.isEmpty(localPath)) {
            return true;
        }
        return !new File(localPath).exists();
    }

    @Override
    public FavoriteDetailPresenter getPresenter() {
        // Each call builds a new presenter instance.
        return new FavoriteDetailPresenter();
    }

    @Override
    public void onDownloadComplete(String localPath) {
        dismissDialog();
        favorite.setLocalPath(localPath);
    }

    @Override
    public void onDownloadFail() {
        ToastUtil.showMessage(R.string.ytx_tip_load_favorite_video_failed);
        dismissDialog();
    }

    @Override
    public void onFavoriteMessagePrepared(ECMessage ecMessage) {

    }
}
