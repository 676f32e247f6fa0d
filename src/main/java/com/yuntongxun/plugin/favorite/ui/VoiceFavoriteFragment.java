/*
 * Shows one saved voice favorite: the sender, the time and the length, with a tap that plays or
 * stops the recording. onActivityCreated reads the Favorite from the intent, asks the presenter
 * for its attachment path, builds the views, then asks the presenter to download the attachment.
 * The path arrives through onDownloadComplete, and playVoice does nothing until a local path is
 * set. Playback goes through MediaPlayTools, switching between the static icon and the animated
 * view, and onPause stops it.
 */
package com.yuntongxun.plugin.favorite.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.plugin.common.common.utils.ECPreferenceSettings;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;
import com.yuntongxun.plugin.common.common.utils.MediaPlayTools;
import com.yuntongxun.plugin.common.common.utils.RongXinTimeUtils;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.ui.CCPFragment;
import com.yuntongxun.plugin.emoji.CCPTextView;
import com.yuntongxun.plugin.favorite.R;
import com.yuntongxun.plugin.favorite.dao.bean.Favorite;
import com.yuntongxun.plugin.favorite.presenter.FavoriteDetailPresenter;
import com.yuntongxun.plugin.favorite.presenter.view.IFavoriteDetailView;
import com.yuntongxun.plugin.favorite.view.FavoriteVoicePlayView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * 语音收藏详情
 */

public class VoiceFavoriteFragment extends CCPFragment<IFavoriteDetailView, FavoriteDetailPresenter> implements IFavoriteDetailView{

    private CCPTextView nameTv;
    private TextView timeTv;
    private ImageView voiceView;
    private FavoriteVoicePlayView voicePlayView;
    private TextView voiceLengthTv;
    private Favorite favorite;
    /**
     * Set only by playVoice and cleared in onPause, so it is non-null only after the user has
     * tapped since the last pause.
     */
    private MediaPlayTools instance;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_voice_favorite_detail;
    }

    public VoiceFavoriteFragment() {
    }

    public static VoiceFavoriteFragment newInstance() {
        return new VoiceFavoriteFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        favorite = (Favorite) getActivity().getIntent().getSerializableExtra("extra_favorite");
        // The path is looked up before the views are built, and the download starts only after
        // initView, once the views exist.
        mPresenter.getFavoriteAttachFilePath(favorite);
        initView();
        mPresenter.downloadFavoriteAttachFile(getActivity(),favorite);
    }

    private void initView() {
        nameTv = (CCPTextView) findViewById(R.id.name);
        timeTv = (TextView) findViewById(R.id.timeTv);
        nameTv.setText("来自 " + (TextUtils.isEmpty(favorite.getFromAccountName()) ?favorite.getFromAccount():favorite.getFromAccountName()));
        try {
            timeTv.setText(RongXinTimeUtils.getChattingItemTime(getActivity(), Long.parseLong(favorite.getTime()), true));
        } catch (Exception e) {
            e.printStackTrace();
        }
        voiceView = (ImageView) findViewById(R.id.voice_view);
        voicePlayView = (FavoriteVoicePlayView) findViewById(R.id.voice_play_view);
        voiceLengthTv = (TextView) findViewById(R.id.voiceLengthTv);
        // The length is treated as seconds and turned into milliseconds plus one, for example 5
        // becomes 5001 and shows "00:05".
        voiceLengthTv.setText(getShowTime(favorite.getLength()*1000+1));
        /**
         *点击播放动画
         */
        findViewById(R.id.voiceLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playVoice();

            }
        });

    }



    /**
     * 计算显示时间
     */
    public String getShowTime(long milliSecond) {
        // Formats a duration by treating it as a UTC time of day, so the epoch offset reads as
        // hours, minutes and seconds; for example 3,900,000 ms (65 minutes) shows "01:05:00".
        final Calendar c = Calendar.getInstance();
        c.setTimeInMillis(milliSecond);
        SimpleDateFormat dateFormat ;
        // Durations of 60 minutes or more add an hour field, e.g. 65 minutes uses "HH:mm:ss".
        if(milliSecond/(60*1000)>=60){
            dateFormat = new SimpleDateFormat("HH:mm:ss");
        }else{
            dateFormat = new SimpleDateFormat("mm:ss");
        }
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormat.format(c.getTime());
    }


    private void playVoice() {
        // Taps before a local path is known are ignored.
        if(TextUtil.isEmpty(favorite.getLocalPath())){
            return;
        }
        instance = MediaPlayTools.getInstance();
        // The completion listener is set again on every tap, so the static icon returns when
        // playback ends on its own.
        instance.setOnVoicePlayCompletionListener(new MediaPlayTools.OnVoicePlayCompletionListener() {
            @Override
            public void OnVoicePlayCompletion() {
                voiceView.setVisibility(View.VISIBLE);
                voicePlayView.setVisibility(View.GONE);
                voicePlayView.stopVoiceAnimation();
            }
        });
        // Each tap toggles: if the player is already playing it stops, otherwise it plays this
        // favorite's file.
        if (instance.isPlaying()) {
            instance.stop();
            voiceView.setVisibility(View.VISIBLE);
            voicePlayView.setVisibility(View.GONE);
            voicePlayView.stopVoiceAnimation();
        } else {
            // The earpiece flag comes from the saved preference and is passed as the second
            // argument.
            instance.play(favorite.getLocalPath(), isEarpiece(), 0);
            voiceView.setVisibility(View.GONE);
            voicePlayView.setVisibility(View.VISIBLE);
            voicePlayView.startVoiceAnimation();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops playback when the screen pauses. The null check covers the case where playVoice
        // never ran.
        if (null != instance) {
            instance.stop();
            instance = null;
        }
    }

    /**
     * Reads the SETTINGS_USE_HEAD_SET boolean from shared preferences, using that setting's own
     * default when it is unset.
     */
    private boolean isEarpiece() {
        return ECPreferences.getSharedPreferences().getBoolean(
                ECPreferenceSettings.SETTINGS_USE_HEAD_SET.getId(),
                (Boolean) ECPreferenceSettings.SETTINGS_USE_HEAD_SET.getDefaultValue());
    }

    @Override
    public FavoriteDetailPresenter getPresenter() {
        return new FavoriteDetailPresenter();
    }

    @Override
    public void onDownloadComplete(String localPath) {
        // Only stores the path; playback waits for the next tap.
        favorite.setLocalPath(localPath);
    }

    @Override
    public void onDownloadFail() {

    }

    @Override
    public void onFavoriteMessagePrepared(ECMessage ecMessage) {

    }
}
