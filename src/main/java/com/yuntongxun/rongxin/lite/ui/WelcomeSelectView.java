/*
 * Shows a welcome screen whose title view slides onto the position of a second title view, after
 * which the second title and a registration area appear. onInitialized posts the animation so it
 * runs after layout, when on-screen positions are known. When the animation ends, the moving title
 * is hidden and the destination title and registration layout are shown. The login button opens
 * one of two login activities, chosen by platform, and finishes the hosting activity when the
 * context is an Activity.
 */
package com.yuntongxun.rongxin.lite.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;

import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.login.account.FastLoginActivity;
import com.yuntongxun.plugin.login.account.LoginActivity;
import com.yuntongxun.rongxin.lite.R;

public class WelcomeSelectView extends WelcomeView {


    private Button mLoginTv;
    private View mTitleTvSource;
    private View mTitleTvDest;
    private LinearLayout mRegLayout;
    /**
     * Kept so the click listener can start the login activity and, when this is an Activity,
     * finish it.
     */
    private Context mContext;

    public WelcomeSelectView(Context context) {
        super(context);
        initWelcomeSelectView(context);
    }

    public WelcomeSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWelcomeSelectView(context);
    }

    private void initWelcomeSelectView(Context context) {
        this.mContext = context;
        // Passing this view as the parent attaches the inflated layout directly under it, so the
        // lookups below search its children.
        View contentView = LayoutInflater.from(context).inflate(R.layout.welcome_select_ui, this);
        mLoginTv = (Button) contentView.findViewById(R.id.welcome_login_tv);
        mTitleTvSource = contentView.findViewById(R.id.welcome_title_source);
        mTitleTvDest = contentView.findViewById(R.id.welcome_title_dest);
        mRegLayout = (LinearLayout) contentView.findViewById(R.id.welcome_reg_ll);
        mLoginTv.setOnClickListener(mClickListener);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onInitialized() {
        // Posting defers the work until after the pending layout pass; before layout,
        // getLocationOnScreen can report zeros for both views, which would give a distance of 0.
        mLoginTv.post(new Runnable() {
            @Override
            public void run() {
                int[] pos1 = new int[2];
                mTitleTvDest.getLocationOnScreen(pos1);

                int[] pos2 = new int[2];
                mTitleTvSource.getLocationOnScreen(pos2);


                final View destLogo = mTitleTvSource;
                // Vertical offset from source to destination in screen pixels, e.g. destination at
                // y=400 and source at y=900 gives -500, so the animation moves the source up 500
                // px.
                final float distance = pos1[1] - pos2[1];

                // Only the Y delta changes, from 0 to distance, so the view moves straight up or
                // down.
                TranslateAnimation animation = new TranslateAnimation(0, 0, 0, distance);
                animation.setInterpolator(new AccelerateDecelerateInterpolator());
                animation.setDuration(1700);
                animation.setStartOffset(0);

                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        int left = destLogo.getLeft();
                        int imgViewTop = destLogo.getTop();
                        int top = imgViewTop - (int) distance;
                        int width = destLogo.getWidth();
                        int height = destLogo.getHeight();
                        // The translation only changes where the view is drawn, so clearing it
                        // returns the drawing to the view's laid-out bounds before the new bounds
                        // are applied.
                        destLogo.clearAnimation();
                        destLogo.layout(left, top, left + width, top + height);
                        // From here on the user sees the destination title in place of the
                        // animated source title, plus the registration area.
                        mTitleTvSource.setVisibility(View.GONE);
                        mTitleTvDest.setVisibility(View.VISIBLE);
                        mRegLayout.setVisibility(View.VISIBLE);
                    }
                });

                destLogo.startAnimation(animation);
            }
        });
    }

    @Override
    public void onPause() {

    }

    private final View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Opens FastLoginActivity when RXConfig.isRongXinPlatform() is true, otherwise
            // LoginActivity.
            Intent intent = new Intent(mContext, RXConfig.isRongXinPlatform() ? FastLoginActivity.class : LoginActivity.class);
            mContext.startActivity(intent);

            // The welcome screen is removed only when the context is an Activity; for any other
            // context only the new screen is started.
            if (mContext instanceof Activity) {
                ((Activity) mContext).finish();
            }
        }
    };
}
