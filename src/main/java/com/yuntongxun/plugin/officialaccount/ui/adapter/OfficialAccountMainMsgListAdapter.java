/*
 * Shows an official account's main messages in a RecyclerView, with one load-more row at the top
 * when enterType is 1 and at the bottom otherwise, and drives a single audio player for voice
 * messages. getItemViewType picks the load row or a content type, onCreateViewHolder inflates by
 * that type, and onBindViewHolder fills rows, shifting data indexes by one when the load row is
 * first. A voice item view reports play or pause through onVoiceMsgPlayerFlushListener, which
 * caches the widgets, calls initPlayer and rebinds the list so the playing row's seek bar and time
 * text are re-attached to the player. destroy, deletePlayer, mediaPause and mediaReplay let the
 * host control or release playback.
 */
package com.yuntongxun.plugin.officialaccount.ui.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.yuntongxun.plugin.common.adapter.BaseRecycleViewAdapter;
import com.yuntongxun.plugin.common.common.utils.RongXinTimeUtils;
import com.yuntongxun.plugin.common.view.recycleview.LoadViewHolder;
import com.yuntongxun.plugin.officialaccount.R;
import com.yuntongxun.plugin.officialaccount.base.utils.Player;
import com.yuntongxun.plugin.officialaccount.dao.modle.OfficialAccountMainMsg;
import com.yuntongxun.plugin.officialaccount.dao.modle.OfficialAccountMsg;
import com.yuntongxun.plugin.officialaccount.ui.view.OfficialAccountMsgItemView;
import com.yuntongxun.plugin.officialaccount.ui.view.OfficialAccountVoiceMsgItemView;

/**
 * 公众号主消息列表adapter
 */

public class OfficialAccountMainMsgListAdapter extends BaseRecycleViewAdapter<OfficialAccountMainMsg, RecyclerView.ViewHolder> {


    private Context context;
    private String pnName;
    /**
     * Receives long-click operations and media load requests; loadVoiceDuration calls it without a
     * null check, so it must be set before a voice row asks for a duration.
     */
    private OnOperateOfficialAccountMsgListener onDeleteOfficialAccountMainMsgListener;

    /**
     * Static, so it is shared by every instance of this adapter; each bind of a content row
     * overwrites it with that row's message.
     */
    public static OfficialAccountMainMsg officialAccountMainMsg;
    // 为1时列表首项为加载视图，否则末项为加载视图
    private int enterType = 1;

    /**
     * Keeps the default enterType of 1, so the load row comes first.
     */
    public OfficialAccountMainMsgListAdapter(Context context, String pnName) {
        this.context = context;
        this.pnName = pnName;
    }

    public OfficialAccountMainMsgListAdapter(Context context, int enterType, String pnName) {
        this.context = context;
        this.enterType = enterType;
        this.pnName = pnName;
    }

    /**
     * Set through setFromType: 1 shifts the index by one in getItemContentType, 2 uses the
     * position as is, and the default 0 skips the lookup so every content row gets type 1.
     */
    private int fromType;//适配所用，决定数据下标是否偏移

    @Override
    public int getItemViewType(int position) {
        // Returns -1 for the top load row when enterType is 1, -2 for the bottom load row
        // otherwise, else the content type. With three messages and enterType 1, position 0 is -1
        // and positions 1 to 3 are content; with enterType 2, positions 0 to 2 are content and 3
        // is -2.
        return enterType == 1 ? position == 0 ? -1 : getItemContentType(position) : position + 1 == getItemCount() ? -2 : getItemContentType(position);
    }

    /**
     * Returns 2 for a voice row, when the main message holds exactly one sub-message whose msgType
     * is 4, and 1 otherwise, including null entries. The index offset here follows fromType, not
     * enterType.
     */
    public int getItemContentType(int position) {
        if (fromType == 2) {
            OfficialAccountMainMsg msg = datas.get(position);
            if (msg == null) {
                return 1;
            } else {

                if (msg.getOfficialAccountMsgs().size() == 1 && msg.getOfficialAccountMsgs().get(0).getMsgType() == 4) {
                    return 2;
                }
            }
        } else if (fromType == 1) {
            // When the shifted index is past the end the lookup is skipped and the position falls
            // through to type 1.
            if (datas.size() > position - 1) {
                OfficialAccountMainMsg msg = datas.get(position - 1);
                if (msg == null) {
                    return 1;
                } else {
                    if (msg.getOfficialAccountMsgs().size() == 1 && msg.getOfficialAccountMsgs().get(0).getMsgType() == 4) {
                        return 2;
                    }
                }
            }
        }
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Both load-row types use the same load-more layout; only their bind logic differs.
        if (viewType == -1) {
            View view = LayoutInflater.from(context).inflate(R.layout.ytx_load_more_view, parent, false);
            holder = new LoadViewHolder(view);
        } else if (viewType == -2) {
            View view = LayoutInflater.from(context).inflate(R.layout.ytx_load_more_view, parent, false);
            holder = new LoadViewHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(context).inflate(R.layout.official_account_main_msg_voice_item, parent, false);
            holder = new OfficialAccountMainVoiceMsgViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.official_account_main_msg_item, parent, false);
            holder = new OfficialAccountMainMsgViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Top load row: mode 1 shows the spinner, 2 shows the row with neither spinner nor empty
        // view, 0 hides everything including the item view itself.
        if (getItemViewType(position) == -1) {
            LoadViewHolder baseHolder = (LoadViewHolder) holder;
            int mode = getMode();
            switch (mode) {
                case 1:
                    baseHolder.rootLayout.setVisibility(View.VISIBLE);
                    baseHolder.loadingLayout.setVisibility(View.VISIBLE);
                    baseHolder.emptyLayout.setVisibility(View.GONE);
                    break;
                case 2:
                    baseHolder.rootLayout.setVisibility(View.VISIBLE);
                    baseHolder.loadingLayout.setVisibility(View.GONE);
                    baseHolder.emptyLayout.setVisibility(View.GONE);
                    break;
                case 0:
                    baseHolder.itemView.setVisibility(View.GONE);
                    baseHolder.rootLayout.setVisibility(View.GONE);
                    baseHolder.loadingLayout.setVisibility(View.GONE);
                    baseHolder.emptyLayout.setVisibility(View.GONE);
                    break;
            }

        } else if (getItemViewType(position) == -2) {

            // Bottom load row: as above, except mode 0 hides only the root layout and leaves the
            // item view as it was.
            LoadViewHolder baseHolder = (LoadViewHolder) holder;
            int mode = getMode();
            switch (mode) {
                case 1:
                    baseHolder.rootLayout.setVisibility(View.VISIBLE);
                    baseHolder.loadingLayout.setVisibility(View.VISIBLE);
                    baseHolder.emptyLayout.setVisibility(View.GONE);
                    break;
                case 2:
                    baseHolder.rootLayout.setVisibility(View.VISIBLE);
                    baseHolder.loadingLayout.setVisibility(View.GONE);
                    baseHolder.emptyLayout.setVisibility(View.GONE);
                    break;
                case 0:
                    baseHolder.rootLayout.setVisibility(View.GONE);
                    break;
            }

        } else if (getItemViewType(position) == 2) {

            OfficialAccountMainVoiceMsgViewHolder voiceHolder = (OfficialAccountMainVoiceMsgViewHolder) holder;
            if (enterType == 1) {
                // With the load row first the data index is position minus one, so position 1
                // binds datas[0].
                officialAccountMainMsg = datas.get(position - 1);
            } else {
                officialAccountMainMsg = datas.get(position);
            }
            if (officialAccountMainMsg != null) {
                // The timestamp is shown only in the list whose load row is first.
                voiceHolder.timeTv.setVisibility((enterType == 1) ? View.VISIBLE : View.GONE);
                // pTime is parsed as a long; a non-numeric value throws NumberFormatException
                // here.
                voiceHolder.timeTv.setText(RongXinTimeUtils.getChattingItemTime(context, Long.parseLong(officialAccountMainMsg.getpTime()), false));
                // The message id stored as the view tag is read back by onFlushView as the player
                // id, so the comparison below matches rows against it.
                voiceHolder.officialAccountVoiceMsgListView.setTag(officialAccountMainMsg.getMainMsgId());
                voiceHolder.setVoiceMsgFlushLinstener(onVoiceMsgPlayerFlushListener);
                /**
                 * 如果缓存view.getTag != msgId 则非同一播放器，
                 * 相反则还是原来的那个播放器 就顺便将seekbar缓存起来
                 */
                if (currentPlayerId != null && currentPlayerId.equals(officialAccountMainMsg.getMainMsgId())) {
                    // Recycled rows get new widgets, so the player is pointed at this row's seek
                    // bar and time text, and the seek bar is tagged with the playing id so a later
                    // rebind of this view for another message can tell it held the player.
                    if (currentPlayerId != null && officialAccountMainMsg.getMainMsgId().equals(currentPlayerId) && !TextUtils.isEmpty(officialAccountMainMsg.getMainMsgId())) {
                        musicProgress = voiceHolder.officialAccountVoiceMsgListView.seekBarProgress;
                        mCurrentTimeTV = voiceHolder.officialAccountVoiceMsgListView.currentTimeText;
                        if (player != null) {
                            player.setIsShowWeiget(true);
                            player.resetWeiget(musicProgress, mCurrentTimeTV);
                            player.setShow();
                            voiceHolder.officialAccountVoiceMsgListView.seekBarProgress.setTag(R.id.tag_first, currentPlayerId);
                        }
                        // 调整视图状态。
                        if (currentVoiceState == 1) {
                            // State 1 draws the row as playing and 2 as paused, matching the
                            // states initPlayer applies; any other state leaves the row as bound.
                            voiceHolder.officialAccountVoiceMsgListView.setFlushPlayView(musicProgress, mCurrentTimeTV);
                        } else if (currentVoiceState == 2) {
                            voiceHolder.officialAccountVoiceMsgListView.setFlushPauseView(musicProgress, mCurrentTimeTV);
                        }
                    }
                } else {
                    // 当前的btn不是当前播放的音频对象。
                    voiceHolder.setVoiceMsgIsPlayer(0);
                    // When the cached time text shares this row's view id and the seek bar still
                    // carries the playing id, this view last showed the playing message; the
                    // player is detached from its widgets and oldsign cleared so the jump filter
                    // starts fresh.
                    if (mCurrentTimeTV != null && voiceHolder.officialAccountVoiceMsgListView.currentTimeText.getId() == mCurrentTimeTV.getId() && currentPlayerId != null) {
                        /**
                         * 进度条信息是跟着tag信息所走，如果进度条信息和正在播放的铃声不同，则销毁
                         */
                        String tag = (String) voiceHolder.officialAccountVoiceMsgListView.seekBarProgress.getTag(R.id.tag_first);
                        if (!TextUtils.isEmpty(tag) && tag.equals(currentPlayerId)) {
                            player.setIsShowWeiget(false);
                            oldsign = 0;
                            player.reSetShow();
                        }
                    }
                }
                voiceHolder.officialAccountVoiceMsgListView.setData(officialAccountMainMsg.getOfficialAccountMsgs());
                voiceHolder.officialAccountVoiceMsgListView.setOfficialAccountName(pnName);
                // Voice rows report operateType 2; position is the adapter position, which
                // includes the load row when enterType is 1.
                voiceHolder.officialAccountVoiceMsgListView.setOnOfficialAccountMsgClickListener(new OfficialAccountVoiceMsgItemView.OnOfficialAccountMsgClickListener() {
                    @Override
                    public void onOfficialAccountMsgLongClick(OfficialAccountMsg officialAccountMsg) {
                        if (onDeleteOfficialAccountMainMsgListener != null) {
                            onDeleteOfficialAccountMainMsgListener.OnOperateOfficialAccountMsg(position, officialAccountMsg, 2);
                        }
                    }
                });
            }
        } else {
            OfficialAccountMainMsgViewHolder msgHolder = (OfficialAccountMainMsgViewHolder) holder;
            if (enterType == 1) {
                officialAccountMainMsg = datas.get(position - 1);
            } else {
                officialAccountMainMsg = datas.get(position);
            }
            if (officialAccountMainMsg != null) {
                msgHolder.timeTv.setVisibility((enterType == 1) ? View.VISIBLE : View.GONE);
                msgHolder.timeTv.setText(RongXinTimeUtils.getChattingItemTime(context, Long.parseLong(officialAccountMainMsg.getpTime()), false));
                msgHolder.officialAccountMsgListView.setData(officialAccountMainMsg.getOfficialAccountMsgs());
                msgHolder.officialAccountMsgListView.setOfficialAccountName(pnName);
                // Text rows report operateType 1, and a plain click releases any playing audio
                // through destroy.
                msgHolder.officialAccountMsgListView.setOnOfficialAccountMsgClickListener(new OfficialAccountMsgItemView.OnOfficialAccountMsgClickListener() {
                    @Override
                    public void onOfficialAccountMsgLongClick(OfficialAccountMsg officialAccountMsg) {
                        if (onDeleteOfficialAccountMainMsgListener != null) {
                            onDeleteOfficialAccountMainMsgListener.OnOperateOfficialAccountMsg(position, officialAccountMsg, 1);
                        }
                    }

                    @Override
                    public void onOfficialAccountMsgClick() {
                        // 如果播放音频则销毁播放器
                        destroy();
                    }
                });
            }
        }


    }

    @Override
    public int getItemCount() {
        // Both branches give the same count: the messages plus one load row.
        return (enterType == 1 ? datas.size() : datas.size()) + 1;
    }

    public void setOnDeleteOfficialAccountMainMsgListener(OnOperateOfficialAccountMsgListener onDeleteOfficialAccountMainMsgListener) {
        this.onDeleteOfficialAccountMainMsgListener = onDeleteOfficialAccountMainMsgListener;
    }

    public class OfficialAccountMainMsgViewHolder extends RecyclerView.ViewHolder {
        public TextView timeTv;
        public OfficialAccountMsgItemView officialAccountMsgListView;

        public OfficialAccountMainMsgViewHolder(View view) {
            super(view);
            officialAccountMsgListView = (OfficialAccountMsgItemView) view.findViewById(R.id.officialAccountMsgListView);
            timeTv = (TextView) view.findViewById(R.id.time);
        }


    }

    public class OfficialAccountMainVoiceMsgViewHolder extends RecyclerView.ViewHolder {
        public TextView timeTv;
        public OfficialAccountVoiceMsgItemView officialAccountVoiceMsgListView;

        public OfficialAccountMainVoiceMsgViewHolder(View view) {
            super(view);
            officialAccountVoiceMsgListView = (OfficialAccountVoiceMsgItemView) view.findViewById(R.id.officialAccountMsgListView);
            timeTv = (TextView) view.findViewById(R.id.time);
        }

        public void setVoiceMsgFlushLinstener(OnVoiceMsgPlayerFlushListener onVoiceMsgFlushLinstener) {
            this.officialAccountVoiceMsgListView.setVoiceMsgPlayerFlushListener(onVoiceMsgFlushLinstener);
        }

        /**
         * The state is set before setPlayerBtnState, which redraws the button from it; 0 shows the
         * stopped button.
         */
        public void setVoiceMsgIsPlayer(int state) {
            officialAccountVoiceMsgListView.setPlaySoundState(state);
            officialAccountVoiceMsgListView.setPlayerBtnState();
        }
    }

    /**
     * Playback state shared by all rows: the item view that started playback, the single Player,
     * the widgets it drives, the last state the view reported (0 stop, 1 play, 2 pause) and the id
     * of the message being played.
     */
    private OfficialAccountVoiceMsgItemView currentVoiceMsgItem;
    private Player player;
    private SeekBar musicProgress;
    private TextView mCurrentTimeTV;
    private int currentVoiceState;
    private String currentPlayerId;

    OnVoiceMsgPlayerFlushListener onVoiceMsgPlayerFlushListener = new OnVoiceMsgPlayerFlushListener() {
        @Override
        public void onFlushView(OfficialAccountVoiceMsgItemView officialAccountVoiceMsgItem, SeekBar mSeekBar, TextView mCurrentTime, String playId, int state) {
            // oldsign is cleared so the first progress from new or resumed audio is not rejected
            // as a jump.
            oldsign = 0;
            musicProgress = mSeekBar;
            mCurrentTimeTV = mCurrentTime;
            currentVoiceState = state;
            currentVoiceMsgItem = officialAccountVoiceMsgItem;
            // initPlayer runs before currentPlayerId is updated because it compares the old id
            // with the item's tag to choose between reusing the player and creating one; setting
            // the id first would make a new message look like the current one.
            initPlayer((String) officialAccountVoiceMsgItem.getTag(), state, playId);
            currentPlayerId = (String) officialAccountVoiceMsgItem.getTag();
            // Rebinds every row so only the row with the matching id keeps the player's widgets.
            notifyDataSetChanged();

        }

        @Override
        public void loadVoiceDuration(String voiceMsgKey) {
            // No null check: the operate listener must be set before a voice row requests its
            // duration.
            onDeleteOfficialAccountMainMsgListener.OnLoadMediaData(voiceMsgKey);

        }


    };

    MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mp) {
            // Only a finished playback resets state; the id becomes "-1" rather than null, so rows
            // whose id is not "-1" stop matching on the next bind.
            if (player.isPlayOver()) {
                currentVoiceMsgItem.setPlaySoundState(0);
                currentVoiceMsgItem.setPlayerBtnState();
                if (player != null) {
                    player.stop();
                }
                currentPlayerId = "-1";
                notifyDataSetChanged();
            }
        }
    };
    /**
     * Last accepted seek bar progress, used by SeekBarChangeEvent to reject jumps; 0 means no
     * reference, which lets any value through.
     */
    private int oldsign;
    /**
     * Whether the last progress change was accepted; onStopTrackingTouch seeks only when true.
     */
    private boolean isCanTouch = false;

    public void setFromType(int type) {
        this.fromType = type;
    }

    // 在新线程中播放音频。
    public synchronized void playSound(final String uri) {
        // Each call starts a new thread, and synchronized covers only starting it; the thread
        // reads the player field when it runs, not when it is started.
        new Thread(new Runnable() {
            @Override
            public void run() {
                player.playUrl(uri);
            }
        }).start();
    }

    public void initPlayer(String oldViewTag, int state, String playerId) {
        //如果当前播放id和viewTag表示的是同一个语音对象
        if (currentPlayerId != null && currentPlayerId.equals(oldViewTag)) {
            if (player != null) {
                if (state == 0) {//销毁当前语音对象
                    player.stop();
                } else if (state == 1) {//播放
                    player.play();
                } else if (state == 2) {//暂停
                    player.pause();
                }
                // musicProgress must already be set, as onFlushView does before calling here.
                player.setSeekBar(musicProgress);
                musicProgress.setOnSeekBarChangeListener(new SeekBarChangeEvent());
                player.setOnCompletionListener(onCompletionListener);
            }
        } else {
            // A different message: the old player is stopped and dropped, and a new one is built
            // on the cached widgets and started whatever the state is, with playerId passed as the
            // URL to play.
            if (player != null) {
                player.stop();
                player = null;
            }
            // 初始化player。
            player = new Player(musicProgress, mCurrentTimeTV);
            musicProgress.setOnSeekBarChangeListener(new SeekBarChangeEvent());
            player.setOnCompletionListener(onCompletionListener);
            // 播放音频。
            playSound(playerId);
            // 实例化语音信息。
            player.initAudio();
        }

    }


    /**
     * progress holds the last accepted bar value scaled to media time, which onStopTrackingTouch
     * seeks to.
     */
    class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
        int progress;

        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            /**
             * 为防止出现进度条跳动现象
             * 当从0到大于0一段时间过后，突然恢复至很小一段范围内或是从较大值向小值突变时
             * 不响应，还原成上一次正确数值
             * 当从大于0向0突变时
             * 赋值后清零
             */
            if (progress != 0 && oldsign != 0) {
                // With oldsign 40, a change to 49 or 31 is reverted to 40 and disables seeking
                // while 48 is accepted; a change to 0 always passes and clears oldsign.
                if (progress > oldsign + 8 || progress < oldsign - 8) {
                    seekBar.setProgress(oldsign);
                    isCanTouch = false;
                    return;
                }
            }
            oldsign = progress;
            // Scales the bar value to media time: with max 100 and duration 60000, progress 25
            // gives 15000.
            this.progress = progress * player.mediaPlayer.getDuration() / seekBar.getMax();
            isCanTouch = true;

        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
            if (isCanTouch)
                player.mediaPlayer.seekTo(progress);
        }

    }


    /**
     * In this adapter's calls operateType is 1 for a text row and 2 for a voice row, and
     * OnLoadMediaData receives the key a voice row asks to load.
     */
    public interface OnOperateOfficialAccountMsgListener {


        /**
         * 操作公共号消息操作回调
         *
         * @param position          列表当前消息的偏移量
         * @param officialAccountMsg
         * @param operateType
         */
        void OnOperateOfficialAccountMsg(int position, OfficialAccountMsg officialAccountMsg, int operateType);

        void OnLoadMediaData(String mediaKey);
    }

    /**
     * 销毁Adapter中变量，释放资源
     */
    public void destroy() {
        // Leaves the cached SeekBar and time text unchanged. currentPlayerId goes with the player,
        // so no row is bound to it and the next play creates a new one.
        if (currentVoiceMsgItem != null) {
            // The item view is reset to state 0 before the player is dropped; currentVoiceMsgItem
            // itself stays set.
            currentVoiceMsgItem.setPlaySoundState(0);
            currentVoiceMsgItem.setPlayerBtnState();
        }
        if (player != null) {
            player.stop();
            player = null;
        }
        currentPlayerId = null;
    }

    /**
     * 删除播放器
     *
     * @param playerId 播放器id
     */
    public void deletePlayer(String playerId) {
        // playerId must be non-null; nothing happens unless it equals the id now playing, which is
        // "-1" after a completed playback.
        if (playerId.equals(currentPlayerId)) {
            destroy();
        }
    }

    /**
     * 暂停音频
     */
    public void mediaPause() {
        if (currentVoiceMsgItem != null) {
            currentVoiceMsgItem.setPlaySoundState(2);
            currentVoiceMsgItem.setPlayerBtnState();
        }
        if (player != null) {
            player.pause();
        }
    }

    /**
     * 重新播放音频
     */
    public void mediaReplay() {
        if (currentVoiceMsgItem != null) {
            currentVoiceMsgItem.setPlaySoundState(1);
            currentVoiceMsgItem.setPlayerBtnState();
        }
        if (player != null) {
            player.play();
        }
    }

    /**
     * 判断是否在播放音频
     *
     * @return
     */
    public boolean isMediaPlay() {
        // currentVoiceState is written only by onFlushView, so mediaPause and mediaReplay do not
        // change this result; after destroy the player is null and this returns false.
        return player != null && currentVoiceMsgItem != null && currentVoiceState == 1;
    }
}
