/*
 * Draws one voice message of an official account's message list and drives its play button. The
 * playback state is 0 idle, 1 playing or 2 stopped. A click on the play icon moves it along this
 * cycle and redraws the icon and seek bar. It then hands the new state, the audio URL and the
 * progress views to the OnVoiceMsgPlayerFlushListener, which does the playing and can push state
 * back through setFlushPlayView, setFlushPauseView or setPlaySoundState.
 * setVoiceMsgPlayerFlushListener must be called before setData or a play click, because both call
 * that listener without a null check. Long clicks report the message to an optional
 * OnOfficialAccountMsgClickListener.
 */
package com.yuntongxun.plugin.officialaccount.ui.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.officialaccount.R;
import com.yuntongxun.plugin.officialaccount.dao.modle.OfficialAccountMsg;
import com.yuntongxun.plugin.officialaccount.ui.adapter.OfficialAccountMainMsgListAdapter;
import com.yuntongxun.plugin.officialaccount.ui.adapter.OnVoiceMsgPlayerFlushListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class OfficialAccountVoiceMsgItemView extends LinearLayout implements AdapterView.OnItemClickListener,
        View.OnClickListener, AdapterView.OnItemLongClickListener, View.OnLongClickListener {
    /**
     * 0 = idle, 1 = playing, 2 = stopped; other values make setPlayerBtnState do nothing.
     */
    private int playerSoundState;
    private ImageView imagePlayer;
    private AnimationDrawable animationDrawable;
    public TextView currentTimeText;
    public TextView durtionTimeText;
    public SeekBar seekBarProgress;

    private TextView titleUpTv;
    private TextView timeUp;

    /**
     * Messages after the first, set only when setData receives more than one; onItemLongClick
     * indexes into it.
     */
    private List<OfficialAccountMsg> datas;
    private OnOfficialAccountMsgClickListener onOfficialAccountMsgClickListener;
    private View firstOfficialAccountMsgLayout;
    private OfficialAccountMsg officialAccountMsg;
    private String pnName;

    OnVoiceMsgPlayerFlushListener onVoiceMsgPlayerFlushListener;

    private Context mContext;
    public interface OnOfficialAccountMsgClickListener {
        void onOfficialAccountMsgLongClick(OfficialAccountMsg msg);
    }

    public OfficialAccountVoiceMsgItemView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public OfficialAccountVoiceMsgItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public OfficialAccountVoiceMsgItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    public void setOnOfficialAccountMsgClickListener(OnOfficialAccountMsgClickListener listener) {
        this.onOfficialAccountMsgClickListener = listener;
    }

    private void initView() {
        // Attaches the layout directly to this LinearLayout, so the returned view is this view
        // itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout._official_account_main_msg_voice_item,
                this, true);
        imagePlayer = view.findViewById(R.id.iv_player);
        titleUpTv = view.findViewById(R.id.titleUp);
        timeUp = view.findViewById(R.id.timeUp);
        seekBarProgress = (SeekBar) view.findViewById(R.id.seekBarProgress);
        currentTimeText = (TextView) view.findViewById(R.id.startText);
        durtionTimeText = (TextView) view.findViewById(R.id.endText);
        firstOfficialAccountMsgLayout = view.findViewById(R.id.firstOfficialAccountMsgLayout);
        imagePlayer.setOnClickListener(this);
        firstOfficialAccountMsgLayout.setOnClickListener(this);
        firstOfficialAccountMsgLayout.setOnLongClickListener(this);

    }


    /**
     * Null or empty input leaves the view unchanged.
     */
    public void setData(List<OfficialAccountMsg> officialAccountMsgs) {
        if (officialAccountMsgs == null || officialAccountMsgs.size() <= 0) {
            return;
        }
        officialAccountMsg = officialAccountMsgs.get(0);
        // The shown time comes from the adapter's static main message, not from the first message,
        // and is parsed as epoch milliseconds; a non-numeric pTime throws NumberFormatException.
        Date date = new Date(Long.parseLong(OfficialAccountMainMsgListAdapter.officialAccountMainMsg.getpTime()));
        if (officialAccountMsgs.size() == 1) {
            titleUpTv.setVisibility(VISIBLE);
            timeUp.setVisibility(VISIBLE);
            timeUp.setText(getTimestampString(date));
            titleUpTv.setText(officialAccountMsg.getMsgTitle());
            // A known duration is displayed and tag_first is reset to "". Otherwise the else-if
            // holds exactly when tag_first is still empty (null or ""), because the duration is
            // already known to be empty there.
            if (!TextUtils.isEmpty(officialAccountMsg.getDuration())) {
                durtionTimeText.setText(officialAccountMsg.getDuration());
                setTag(R.id.tag_first, "");
            } else if ((!TextUtils.isEmpty(officialAccountMsg.getDuration())
                    || TextUtils.isEmpty((String) getTag(R.id.tag_first))) && TextUtils.isEmpty(officialAccountMsg.getDuration())) {
                // Duration unknown: request it once and mark the request as pending
                onVoiceMsgPlayerFlushListener.loadVoiceDuration((String) getTag());
                // The non-empty marker makes the else-if fail on later rebinds, so the duration is
                // requested only once until a real duration arrives and resets the tag.
                setTag(R.id.tag_first, "sending");
            }
        } else {
            titleUpTv.setVisibility(GONE);
            timeUp.setVisibility(GONE);
            // The sub-list is a view backed by the caller's list, skipping the first message.
            datas = officialAccountMsgs.subList(1, officialAccountMsgs.size());
        }
    }

    public void setOfficialAccountName(String pnName) {
        this.pnName = pnName;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_player) {
            // From idle or stopped, a duration text of "00:00" is treated as unplayable: a toast
            // is shown and the state is left unchanged.
            if (playerSoundState == 0 || playerSoundState == 2) {
                if (durtionTimeText.getText().toString().equals("00:00")) {
                    ToastUtil.showMessage(R.string.ytx_play_failed);
                    return;
                }
                playerSoundState = 1;
            } else if (playerSoundState == 1) {
                //停止播放
                playerSoundState = 2;
            }
            setPlayerBtnState();
            // Called after the icon is redrawn, so the listener receives the already-updated
            // state, 1 to start or 2 to stop.
            onVoiceMsgPlayerFlushListener.onFlushView(this, seekBarProgress, currentTimeText, officialAccountMsg.getAudioUrl(), playerSoundState);
        }
    }

    public void setPlayerBtnState() {
        // Idle fully resets the progress: bar at 0 and disabled, time text back to "00:00".
        if (playerSoundState == 0) {
            if (animationDrawable != null)
                animationDrawable.stop();
            imagePlayer.setImageResource(R.drawable.bg_sound_p0);
            seekBarProgress.setProgress(0);
            seekBarProgress.setEnabled(false);
            seekBarProgress.setClickable(false);
            currentTimeText.setText("00:00");
        } else if (playerSoundState == 1) {
            imagePlayer.setImageResource(R.drawable.anim_sound_player);
            // The drawable is cast to AnimationDrawable, so anim_sound_player must be an
            // animation-list resource.
            animationDrawable = (AnimationDrawable) imagePlayer.getDrawable();
            animationDrawable.setOneShot(false);
            animationDrawable.start();
            seekBarProgress.setEnabled(true);
            seekBarProgress.setClickable(true);
        } else if (playerSoundState == 2) {
            if (animationDrawable != null)
                animationDrawable.stop();
            imagePlayer.setImageResource(R.drawable.bg_sound_p0);
        }
    }

    public void setPlaySoundState(int playerSoundState) {
        this.playerSoundState = playerSoundState;
    }

    public int getPlayerSoundState() {
        return playerSoundState;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * A date in the current year is formatted as month and day only, for example "03月05日". A date
     * in another year also gets the four-digit year in front. The default locale and time zone are
     * used.
     */
    public static String getTimestampString(Date date) {
        Calendar notifyCalendar = GregorianCalendar.getInstance();
        notifyCalendar.setTime(date);
        String format = "MM月dd日";
        int notifyYear = notifyCalendar.get(Calendar.YEAR);
        if (!isSameYear(notifyYear)) {
            format = "yyyy年MM月dd日";
            return new SimpleDateFormat(format).format(date);
        }
        return new SimpleDateFormat(format).format(date);
    }

    public static boolean isSameYear(int notifyYear) {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.YEAR) == notifyYear;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is read as an index into datas, the messages after the first. Out-of-range
        // positions or a missing listener are ignored, but the event is still consumed.
        if (onOfficialAccountMsgClickListener != null && datas != null && position < datas.size()) {
            onOfficialAccountMsgClickListener.onOfficialAccountMsgLongClick(datas.get(position));
        }
        return true;
    }

    @Override
    public boolean onLongClick(View v) {
        if (onOfficialAccountMsgClickListener != null) {
            onOfficialAccountMsgClickListener.onOfficialAccountMsgLongClick(officialAccountMsg);
        }
        return true;
    }

    public void setVoiceMsgPlayerFlushListener(OnVoiceMsgPlayerFlushListener onVoiceMsgPlayerFlushListener) {
        this.onVoiceMsgPlayerFlushListener = onVoiceMsgPlayerFlushListener;
    }

    /**
     * The passed views replace the view's own progress fields, so later redraws and clicks drive
     * those views. Marks playback as running and redraws.
     */
    public void setFlushPlayView(SeekBar seekBarProgress, TextView currentTimeText) {
        playerSoundState = 1;
        this.seekBarProgress = seekBarProgress;
        this.currentTimeText = currentTimeText;
        setPlayerBtnState();
    }

    /**
     * Same view replacement as setFlushPlayView, but marks playback as stopped; the seek bar
     * position is kept.
     */
    public void setFlushPauseView(SeekBar seekBarProgress, TextView currentTimeText) {
        playerSoundState = 2;
        this.seekBarProgress = seekBarProgress;
        this.currentTimeText = currentTimeText;
        setPlayerBtnState();
    }
}
