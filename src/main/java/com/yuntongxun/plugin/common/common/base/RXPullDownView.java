/*
 * Compares every touch that passes through with the position where it went down; a drag past twice
 * the system touch slop, while the list reports it is at that end, starts a load at that end. Each
 * end has a loading flag that blocks new starts until force*LoadData(false) clears it. A loading
 * row is shown at an end only while that end is loading and the row is allowed to show. The two
 * rows are added over the XML content once inflation ends.
 */
package com.yuntongxun.plugin.common.common.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.yuntongxun.plugin.common.R;

/**
 * Wraps a list: pulling down at its top loads newer data, pushing up at its bottom loads more.
 * The list says whether it is at its top or bottom (OnViewScroll*Listener); the screen loads
 * (OnStart*RefreshListener) and calls force*LoadData(false) when done. "Show all" marks an end
 * that has nothing more to load.
 */
public class RXPullDownView extends FrameLayout {

    public OnStartTopRefreshListener mOnStartTopRefreshListener;
    public OnStartBottomRefreshListener mOnStartBottomRefreshListener;
    public OnViewScrollTopListener mOnViewScrollTopListener;
    public OnViewScrollBottomListener mOnViewScrollBottomListener;
    /** Whether touches still reach the list while they are watched for pulls. */
    public boolean dispatchTouchEvent = true;

    private final View mTopView;
    private final View mBottomView;
    private final int mTouchSlop;
    private boolean mTopVisible = true;
    private boolean mBottomVisible = true;
    private boolean mTopShowAll;
    private boolean mBottomShowAll;
    private boolean mTopLoading;
    private boolean mBottomLoading;
    private float mDownY;

    public RXPullDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Doubling the slop means a small jitter does not start a load. Example: a system slop of
        // 8 px gives 16, so the finger must move more than 16 px.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop() * 2;
        // Both rows come from the same layout and start hidden; updateViews alone decides when
        // they show.
        mTopView = LayoutInflater.from(context).inflate(R.layout.ytx_load_more_view, this, false);
        mBottomView = LayoutInflater.from(context).inflate(R.layout.ytx_load_more_view, this, false);
        mTopView.setVisibility(GONE);
        mBottomView.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // These are added after the XML children, so the FrameLayout draws them over the list at
        // its top and bottom edges.
        addView(mTopView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        addView(mBottomView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setOnStartTopRefreshListener(OnStartTopRefreshListener listener) {
        mOnStartTopRefreshListener = listener;
    }

    public void setOnStartBottomRefreshListener(OnStartBottomRefreshListener listener) {
        mOnStartBottomRefreshListener = listener;
    }

    public void setOnViewScrollTopListener(OnViewScrollTopListener listener) {
        mOnViewScrollTopListener = listener;
    }

    public void setOnViewScrollBottomListener(OnViewScrollBottomListener listener) {
        mOnViewScrollBottomListener = listener;
    }

    /**
     * Whether the top loading row may show at all.
     */
    public void setTopViewVisibility(boolean visible) {
        // This only decides whether the row is drawn; loads still start and run when the row is
        // not allowed to show.
        mTopVisible = visible;
        updateViews();
    }

    public void setBottomViewVisibility(boolean visible) {
        mBottomVisible = visible;
        updateViews();
    }

    /**
     * True when there is nothing newer to load.
     */
    public void setIsTopShowAll(boolean showAll) {
        // This blocks only future starts; a load already running keeps going, and its row stays
        // shown until forceTopLoadData(false).
        mTopShowAll = showAll;
    }

    /**
     * True when there is nothing more to load at the bottom.
     */
    public void setIsBottomShowAll(boolean showAll) {
        mBottomShowAll = showAll;
    }

    /**
     * true starts loading at the top now; false ends the top loading.
     */
    public void forceTopLoadData(boolean load) {
        if (load) {
            startTop();
        } else {
            // Clearing the flag lets the next qualifying pull start a new top load.
            mTopLoading = false;
            updateViews();
        }
    }

    public void forceBottomLoadData(boolean load) {
        if (load) {
            startBottom();
        } else {
            mBottomLoading = false;
            updateViews();
        }
    }

    private void startTop() {
        // A drag fires many MOVE events past the slop, and this guard makes only the first one
        // start a load. A show-all end, or one with no start listener, never loads.
        if (mTopLoading || mTopShowAll || mOnStartTopRefreshListener == null) {
            return;
        }
        // The flag is set and the row shown before the callback, so a listener that calls
        // forceTopLoadData(false) from inside startTopRefresh still ends in a consistent state.
        mTopLoading = true;
        updateViews();
        mOnStartTopRefreshListener.startTopRefresh();
    }

    private void startBottom() {
        if (mBottomLoading || mBottomShowAll || mOnStartBottomRefreshListener == null) {
            return;
        }
        mBottomLoading = true;
        updateViews();
        mOnStartBottomRefreshListener.startBottomRefresh();
    }

    private void updateViews() {
        // The row shows only when it is allowed to show and its end is loading.
        mTopView.setVisibility(mTopVisible && mTopLoading ? VISIBLE : GONE);
        mBottomView.setVisibility(mBottomVisible && mBottomLoading ? VISIBLE : GONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // mDownY is reset only on DOWN, so dy measures the whole gesture from the press
                // point.
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE: {
                // Example: a press at y = 200 that moves to y = 230 with a slop of 16 gives dy =
                // 30 > 16. This asks isViewTop, and a top load starts only if it returns true.
                float dy = ev.getY() - mDownY;
                // Without a scroll listener for an end, touches never start a load there;
                // forceTopLoadData(true) or forceBottomLoadData(true) still can.
                if (dy > mTouchSlop && mOnViewScrollTopListener != null && mOnViewScrollTopListener.isViewTop()) {
                    startTop();
                } else if (dy < -mTouchSlop && mOnViewScrollBottomListener != null
                        && mOnViewScrollBottomListener.isViewBottom()) {
                    startBottom();
                }
                break;
            }
            default:
                break;
        }
        // When the flag is false the event is reported as handled and never reaches the list, so
        // it cannot scroll, while pulls are still detected above.
        return !dispatchTouchEvent || super.dispatchTouchEvent(ev);
    }

    public interface OnStartTopRefreshListener {
        boolean startTopRefresh();
    }

    public interface OnStartBottomRefreshListener {
        boolean startBottomRefresh();
    }

    public interface OnViewScrollTopListener {
        boolean isViewTop();
    }

    public interface OnViewScrollBottomListener {
        boolean isViewBottom();
    }
}
