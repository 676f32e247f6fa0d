/*
 * startVoiceAnimation starts an endless fade, and stopVoiceAnimation clears it, which returns the
 * view to its normal opacity.
 */
package com.yuntongxun.plugin.favorite.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

/** The voice favourite's playing mark: it blinks while the voice plays. */
public class FavoriteVoicePlayView extends ImageView {

    public FavoriteVoicePlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startVoiceAnimation() {
        // Fades from full to 0.2 opacity in 500 ms, then back again. With REVERSE and INFINITE,
        // one blink takes a second and never ends on its own.
        AlphaAnimation animation = new AlphaAnimation(1f, 0.2f);
        animation.setDuration(500);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        startAnimation(animation);
    }

    public void stopVoiceAnimation() {
        clearAnimation();
    }
}
