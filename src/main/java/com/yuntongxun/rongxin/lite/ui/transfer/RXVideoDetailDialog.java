/*
 * Shows a local video inside an RXAlertDialog hosted by a title-less activity, with the file path
 * read from the "url" intent extra. init builds the dialog view, sets the cover image from the
 * video's first frame through getVideoThumbnail, and loads the scalable video view. The play icon
 * calls autoPlay, and when the player reports completion stopPlay restores the cover and the icon.
 * Closing the dialog with the back icon or by cancelling it also finishes the activity. A new
 * intent dismisses the current dialog and runs init again, so the activity shows the newer video.
 */
package com.yuntongxun.rongxin.lite.ui.transfer;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.view.sight.scalable.RongXinSightVideoScalableView;
import com.yuntongxun.rongxin.lite.R;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class RXVideoDetailDialog extends Activity {
    private String url;
    private RXAlertDialog mAlertDialog;
    private RongXinSightVideoScalableView mSightVideoView;
    private ImageView mRongXinImageView;
    private ProgressBar progressBar;
    private ImageView sightPlayIcon;
    private ImageView thumbnail;
    private RelativeLayout sideLayout;

    private void init(){
        // The window is made full-screen only on API 21 and up; earlier versions keep the status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//API5.0以上  

            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        url = getIntent().getStringExtra("url");
        RXAlertDialog.Builder builder = new RXAlertDialog.Builder(this);
        View view = View.inflate(this,R.layout.ytx_retransmit_video_detail_layout,null);

        thumbnail = (ImageView) view.findViewById(R.id.iv_vidyo_img);
        mSightVideoView = (RongXinSightVideoScalableView)view.findViewById(R.id.video_view);
        mRongXinImageView = (ImageView)view.findViewById(R.id.thumbnailImageView);
        // Passing null still marks the view clickable, so taps on the cover are consumed and do
        // nothing.
        mRongXinImageView.setOnClickListener(null);
        progressBar = (ProgressBar)view.findViewById(R.id.p_progressbar);
        sightPlayIcon = (ImageView)view.findViewById(R.id.iv_video_player);
        sideLayout = (RelativeLayout)view.findViewById(R.id.rl_side);
        // getVideoThumbnail returns null when the path is not an existing, non-empty file, and the
        // image view then stays empty.
        mRongXinImageView.setImageBitmap(getVideoThumbnail(url));
        try {
            // The view gets its source here, before any playback, and autoPlay sets it again
            // before preparing; an IOException here is only printed.
            mSightVideoView.setDataSource(url);
        } catch (IOException e) {
            e.printStackTrace();
        }
        ImageView imageView = (ImageView) view.findViewById(R.id.back_iv);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed and the activity finished only while the dialog is
                // showing; a tap after it has gone does nothing.
                if (null != mAlertDialog && mAlertDialog.isShowing()) {
                    mAlertDialog.dismiss();
                    finish();
                }
            }
        });

        // Swallow clicks on the side area
        sideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });



        sightPlayIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                autoPlay();
            }
        });
        // The dialog body spans the full width and is fixed at 1000 pixels high, with no buttons
        // and no padding.
        builder.setSubCustomView(view).setShowButton(false).setIsHasPadding(false).setLayoutParam(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1000));
        mAlertDialog = builder.create();
        // Cancelling the dialog, for example with the back key, ends the host activity so that no
        // empty activity is left behind.
        mAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        mAlertDialog.show();
    }

    /**
     * Reloads the source, turns on looping, hides the cover, prepares and starts the video, then
     * hides the play icon. An IOException from setDataSource or prepare ends the method silently,
     * and the play icon stays visible.
     */
    public void autoPlay() {
        try {
            mSightVideoView.setDataSource(url);
            mSightVideoView.setLooping(true);
            mRongXinImageView.setVisibility(View.GONE);
            mSightVideoView.prepare();
            mSightVideoView.start();
            // The listener goes on the view's player after start, so stopPlay runs whenever that
            // player reports completion.
            mSightVideoView.mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlay();
                }
            });
            sightPlayIcon.setVisibility(View.GONE);
            thumbnail.setVisibility(View.VISIBLE);
        } catch (IOException e) {
        }
    }

    /**
     * The video is stopped only if it is playing, so a call before playback has started just
     * brings back the play icon and the cover image.
     */
    public void stopPlay() {
        if(mSightVideoView.isPlaying()) {
            mSightVideoView.stop();
        }
        sightPlayIcon.setVisibility(View.VISIBLE);
        mRongXinImageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The feature is requested before init so the host window has no title bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        init();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes init read the "url" of the new intent; the old dialog is dismissed first
        // so that two dialogs never stack.
        setIntent(intent);
        if (null != mAlertDialog) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }
        init();
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
    public Bitmap getVideoThumbnail(String filePath) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            File sight = new File(filePath);
            if (sight.exists()) {
                LogUtil.d("file.length() " + sight.length());
                if (sight.length() > 0) {
                    retriever.setDataSource(filePath);
                    bitmap = retriever.getFrameAtTime(TimeUnit.MILLISECONDS.toMicros(1));
                }
            }
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception ex) {
                // release() declares IOException from API 29
                ex.printStackTrace();
            }
        }
        return bitmap;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
