/*
 * A gift message row that shows the current user's avatar, a gift icon, the gift's price and name,
 * and a running count of how many were sent. Each addNum bumps the count, replays a pop animation
 * on the count text, makes the row visible and restarts a three-second timer that hides the row
 * and resets the count. setGift fills the views and plays the same animation. Animation start and
 * end are forwarded to an optional OnAnimatorListener, the end carrying the gift held at that
 * moment.
 */
package com.yuntongxun.plugin.live.ui.gift.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.utils.GlideHelper;
import com.yuntongxun.plugin.live.R;
import com.yuntongxun.plugin.live.ui.gift.Gift;

/**
 * 礼物消息界面
 */

public class GiftItemView extends LinearLayout {
    private ImageView avatar;
    private TextView name;
    private TextView giftName;
    private ImageView giftIv;
    private TextView giftNumTv;
    /**
     * Count shown in giftNumTv; cleared to 0 when the hide timer fires, so the next burst of sends
     * starts again at 1.
     */
    private int giftNum = 0;
    private Gift gift;
    /**
     * True from addNum until the hide runnable runs, so callers can use isShow() to tell whether
     * this row is already displaying a gift.
     */
    private boolean isShow = false;
    private OnAnimatorListener onAnimatorListener;

    public GiftItemView(Context context) {
        this(context, null);
    }

    public GiftItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Created as a field, so it is bound to the looper of the thread that constructs the view; all
     * posts and removals of the hide runnable go through it.
     */
    Handler handler = new Handler();

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        // Starts hidden; only addNum makes the row visible.
        setVisibility(INVISIBLE);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Inflated with a null parent, so the XML root's layout attributes are ignored and addView
        // gives it this LinearLayout's default params.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.ytx_live_gift_item_message, null, false);
        avatar = view.findViewById(R.id.avatar);
        giftIv = view.findViewById(R.id.gift_type);
        name = view.findViewById(R.id.name);
        giftName = view.findViewById(R.id.gift_name);
        giftNumTv = view.findViewById(R.id.gift_num);
        addView(view);
    }


    public void setGift(Gift gift) {
        this.gift = gift;
        refreshView();
    }

    /**
     * Shrinks v from twice its size back to normal on both axes together, linearly over offset
     * milliseconds.
     */
    public void scaleView(View v, long offset) {

        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(v, "scaleX", 2, 1);
        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(v, "scaleY", 2, 1);
        animatorSet.setDuration(offset);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.play(objectAnimatorY).with(objectAnimatorX);
        animatorSet.start();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (onAnimatorListener != null) {
                    // Reads the gift field at the end of the animation, so a setGift made during
                    // the animation is what gets reported.
                    onAnimatorListener.onAnimationEnd(gift);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (onAnimatorListener != null) {
                    onAnimatorListener.onAnimationStart(animation);
                }
            }
        });

    }

    /**
     * Does nothing until a gift is set. The avatar is loaded for the app's current user id, not
     * taken from the gift, and the count uses the current giftNum, which is 0 before any addNum.
     */
    public void refreshView() {
        if (gift == null){
            return;
        }
        GlideHelper.displayDefault(avatar, AppMgr.getUserId(), null);
        name.setText(gift.getPrice());
        giftName.setText(gift.getGiftName());
        giftNumTv.setText(getContext().getString(R.string.ytx_live_str_send_gift_num, giftNum));
        giftIv.setImageResource(gift.getGiftIcon());

        scaleView(giftNumTv, 200);
    }


    /**
     * Hide timer: clears the shown flag and the count, then hides the row.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            isShow = false;
            giftNum = 0;
            setVisibility(View.INVISIBLE);
        }
    };

    public void addNum() {
        giftNum++;
        giftNumTv.setText(getContext().getString(R.string.ytx_live_str_send_gift_num, giftNum));
        scaleView(giftNumTv, 200);
        // Cancelling the pending hide before posting a new one keeps the row up for three seconds
        // after the last send; sends at 0 s and 2 s hide it at 5 s, showing a count of 2.
        handler.removeCallbacks(runnable);
        isShow = true;
        setVisibility(View.VISIBLE);
        handler.postDelayed(runnable, 3000);
    }

    public boolean isShow() {
        return isShow;
    }

    public void setOnAnimatorListener(OnAnimatorListener onAnimatorListener) {
        this.onAnimatorListener = onAnimatorListener;
    }

    public interface OnAnimatorListener {
        void onAnimationEnd(Gift gift);

        void onAnimationStart(Animator animation);
    }
}
