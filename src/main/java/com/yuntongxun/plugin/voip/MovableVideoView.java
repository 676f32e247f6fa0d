/*
 * Video view that the user can drag within the screen and tap. setSize gives it a size, places it
 * near the top-right corner and works out how far it may move. onTouchEvent moves it by the
 * finger's raw offset, clamped to the screen, and treats a short press as a click for the listener
 * stored by setOnClickListener. moveToSize resizes it in place and keeps the drag limits in step.
 */
package com.yuntongxun.plugin.voip;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.yuntongxun.ecsdk.voip.video.ECOpenGlView;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.LogUtil;

public class MovableVideoView extends ECOpenGlView{

    public static final String TAG = "RongXin.MovableVideoView";
    
    /**
     * Default size in pixels until setSize or moveToSize is called.
     */
    int mWidth = 240;
    int mHeight = 320;
    private float mRawX;
    private float mRawY;
    /**
     * Largest allowed top and left margins, the screen size minus the view size. They stay 0 until
     * setSize measures the screen, which holds the view at the top-left corner while dragging.
     */
    private int mHeightPadding;
    private int mWidthPadding;
    private long mTime;

    private View.OnClickListener mOnClickListener;
    private int mScreenHeight;
    private int mScreenWidth;


    public MovableVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MovableVideoView(Context context) {
        this(context, null);
    }

    public void setSize(int width, int height) {
        mWidth = width;
        mHeight = height;
        DisplayMetrics displaysMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // The screen size is read once per view.
        if (mScreenWidth == 0) {
            mScreenWidth = wm.getDefaultDisplay().getWidth();
            mScreenHeight = wm.getDefaultDisplay().getHeight();
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mWidth, mHeight);
        // top is the status bar height plus 12 dp, and the left margin adds the bar back so the
        // view ends 12 dp from the right edge: with a 1080 px screen, 240 px width, 36 px for 12
        // dp and a 72 px bar, top is 108 and left is 1080 - 240 - 108 + 72 = 804.
        int top =  BackwardSupportUtil.getStatusBarHeight(getContext()) + BackwardSupportUtil.fromDPToPix(getContext(), 12) ;
        params.topMargin = top;
        params.leftMargin = mScreenWidth - mWidth - top;
        params.leftMargin = params.leftMargin + BackwardSupportUtil.getStatusBarHeight(getContext());
        setLayoutParams(params);
        mHeightPadding = mScreenHeight - mHeight;
        mWidthPadding = mScreenWidth - mWidth;
        wm.getDefaultDisplay().getMetrics(displaysMetrics);
    }

    /**
     * Keeps the current margins; the limits are recomputed only if setSize has already measured
     * the screen.
     */
    public final void moveToSize(int width, int height) {
        RelativeLayout.LayoutParams self = (RelativeLayout.LayoutParams) getLayoutParams();
        RelativeLayout.LayoutParams newParams = new RelativeLayout.LayoutParams(width, height);
        newParams.leftMargin = self.leftMargin;
        newParams.topMargin = self.topMargin;
        mWidth = width;
        mHeight = height;
        if (mScreenWidth != 0) {
            mHeightPadding = mScreenHeight - mHeight;
            mWidthPadding = mScreenWidth - mWidth;
        }
        setLayoutParams(newParams);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        LogUtil.d(TAG, "event: " + event.getAction());

        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mRawX = event.getRawX();
                mRawY = event.getRawY();

                mTime = System.currentTimeMillis();

                // Consuming DOWN is needed to receive the MOVE and UP events that follow.
                return true;

            case MotionEvent.ACTION_MOVE:
                float deltaX = event.getRawX() - mRawX;
                float deltaY = event.getRawY() - mRawY;
                // Moves of one pixel or less are ignored; the baseline is reset after each move,
                // so each delta counts only from the previous event.
                if (Math.abs(deltaX) > 1 || Math.abs(deltaY) > 1) {
                    //移动view
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
                    int left = (int) (params.leftMargin + deltaX);
                    int top = (int) (params.topMargin + deltaY);

                    // Clamped to between 0 and the screen size minus the view size on both axes,
                    // so a left of 900 with a limit of 840 becomes 840.
                    if (left < 0) {
                        left = 0;

                    } else {

                        if (left > mWidthPadding) {
                            left = mWidthPadding;
                        }
                    }
                    params.leftMargin = left;

                    if (top < 0) {
                        top = 0;
                    } else {
                        if (top > mHeightPadding) {
                            top = mHeightPadding;
                        }
                    }
                    params.topMargin = top;

                    setLayoutParams(params);

                    mRawX = event.getRawX();
                    mRawY = event.getRawY();

                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                long currentTimeMillis = System.currentTimeMillis();
                // A release within 300 ms of the press counts as a click, judged by time alone; a
                // negative gap, as from a clock change, is rejected.
                if (mTime != 0 && (currentTimeMillis - mTime < 300) && (currentTimeMillis - mTime >= 0)) {
                    //点击事件

                    if (mOnClickListener != null) {
                        mOnClickListener.onClick(this);
                    }
                }

                return true;
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        mOnClickListener = listener;

    }
}
