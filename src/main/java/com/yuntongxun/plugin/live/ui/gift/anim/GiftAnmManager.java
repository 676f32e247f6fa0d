package com.yuntongxun.plugin.live.ui.gift.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.yuntongxun.plugin.live.R;

/**
 * 礼物动画: plays a big gift across the gift layer and takes it away when it has passed.
 */
public class GiftAnmManager {

    private final BSRGiftLayout mGiftLayout;
    private final Context mContext;

    public GiftAnmManager(BSRGiftLayout giftLayout, Context context) {
        mGiftLayout = giftLayout;
        mContext = context;
    }

    /** The car drives across the layer from right to left in two seconds. */
    public void showCarOne() {
        if (mGiftLayout == null) {
            return;
        }
        final ImageView car = new ImageView(mContext);
        car.setImageResource(R.drawable.ytx_live_gift_car);
        mGiftLayout.addView(car, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
        int width = Math.max(mGiftLayout.getWidth(), mContext.getResources().getDisplayMetrics().widthPixels);
        ObjectAnimator animator = ObjectAnimator.ofFloat(car, "translationX", width, -width);
        animator.setDuration(2000);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mGiftLayout.removeView(car);
            }
        });
        animator.start();
    }
}
