/*
 * Hosts content in a window added through the WindowManager and moves it by changing that window's
 * LayoutParams. A press records the finger's raw position and the window's origin. A move past
 * touch slop shifts the origin by the full finger delta. Release either counts as a click or
 * animates x to the nearer screen edge. mAnimator holds the running slide, which a new press or
 * uninit cancels. Subclasses hear of each slide through the abstract callbacks.
 */
package com.yuntongxun.plugin.common.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.yuntongxun.ecsdk.voip.video.ECCaptureView;

/**
 * A small floating window (a call or live stream kept on screen). The user drags it; on release
 * it slides to the nearer side of the screen. A tap without a drag is a click.
 */
public abstract class BaseSmallView extends FrameLayout {

    /**
     * The application's WindowManager, used for every updateViewLayout of this floating window.
     */
    private final WindowManager mWindowManager;
    private final int mTouchSlop;
    /**
     * Finger position in screen coordinates at the press. Raw values stay valid while the window
     * moves underneath the finger, unlike view-local ones.
     */
    private float mDownRawX;
    private float mDownRawY;
    /**
     * Window origin at the press. Each move sets the origin to this value plus the finger delta.
     */
    private int mDownX;
    private int mDownY;
    private boolean mDragging;
    private ValueAnimator mAnimator;

    public BaseSmallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mWindowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** The finger left the window; it starts sliding to the side. */
    public abstract void onTouchUpStart();

    /** The window came to rest after a drag. */
    public abstract void onTouchUpDone();

    public abstract void onAnimationEnd();

    public abstract void setCaptureView(ECCaptureView view);

    /**
     * The window's size in pixels, used when it is added.
     */
    public void setWindowSize(int width, int height) {
        WindowManager.LayoutParams params = getWindowParams();
        if (params != null) {
            params.width = width;
            params.height = height;
            // Already in a window, so the new size applies at once. Otherwise the params are only
            // stored on the view.
            mWindowManager.updateViewLayout(this, params);
        } else {
            setLayoutParams(new WindowManager.LayoutParams(width, height));
        }
    }

    /**
     * Stops a running slide before the window is removed.
     */
    public void uninit() {
        if (mAnimator != null) {
            // Cancelling a ValueAnimator still runs its end listener, so onAnimationEnd and
            // onTouchUpDone also fire for an interrupted slide.
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    private WindowManager.LayoutParams getWindowParams() {
        // Null while the view is not attached or its params are not window params. In that case
        // drags move nothing.
        return getParent() != null && getLayoutParams() instanceof WindowManager.LayoutParams
                ? (WindowManager.LayoutParams) getLayoutParams() : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Takes every touch from the children, so drags work even over the capture view.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        WindowManager.LayoutParams params = getWindowParams();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press during a slide stops it where it is, and the new drag starts from that
                // spot.
                uninit();
                mDownRawX = event.getRawX();
                mDownRawY = event.getRawY();
                mDownX = params == null ? 0 : params.x;
                mDownY = params == null ? 0 : params.y;
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dx = event.getRawX() - mDownRawX;
                float dy = event.getRawY() - mDownRawY;
                // Example: with a slop of 24, a move of 10 by 10 (about 14) is still a tap. Once
                // past 24, the window jumps by the whole delta, not only the part beyond the slop.
                if (!mDragging && Math.hypot(dx, dy) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging && params != null) {
                    params.x = mDownX + (int) dx;
                    params.y = mDownY + (int) dy;
                    mWindowManager.updateViewLayout(this, params);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
                if (!mDragging) {
                    performClick();
                } else if (params != null) {
                    slideToSide(params);
                }
                return true;
            // Cancel and other actions are consumed without a click or slide, so the window stays
            // where it was dragged.
            default:
                return true;
        }
    }

    /**
     * Slides the window to the left or right edge, whichever is nearer.
     */
    private void slideToSide(final WindowManager.LayoutParams params) {
        onTouchUpStart();
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Compares the window's centre with the screen's. Example: on a 1080-pixel screen, a
        // window 300 wide at x 350 has its centre at 500, below 540, so it goes to 0. At x 400 the
        // centre is 550, so it goes to 780.
        int target = params.x + getWidth() / 2 < screenWidth / 2 ? 0 : screenWidth - getWidth();
        mAnimator = ValueAnimator.ofInt(params.x, target);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Skips updates once the window has been removed, since updateViewLayout needs a
                // view that is still attached.
                if (getParent() != null) {
                    params.x = (Integer) animation.getAnimatedValue();
                    mWindowManager.updateViewLayout(BaseSmallView.this, params);
                }
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Cleared first so the field refers only to a slide that is still running.
                mAnimator = null;
                BaseSmallView.this.onAnimationEnd();
                onTouchUpDone();
            }
        });
        mAnimator.setDuration(200).start();
    }
}
