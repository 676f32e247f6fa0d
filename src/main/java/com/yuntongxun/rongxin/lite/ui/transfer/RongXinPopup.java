/*
 * A PopupWindow whose background lives on a wrapping PopupContentView instead of on the window
 * itself. Each constructor clears the built-in background through super. setBackgroundDrawable
 * later wraps the content in a PopupContentView that carries the drawable, and setContentView
 * keeps that wrapper and swaps its children. The wrapper dismisses the popup on a tracked back-key
 * event or on a touch outside its bounds. It also gives the listener stored by setTouchInterceptor
 * the first look at every touch. dismiss logs exceptions and swallows them.
 */
package com.yuntongxun.rongxin.lite.ui.transfer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.yuntongxun.plugin.common.common.utils.LogUtil;

public class RongXinPopup  extends PopupWindow {

    public static final String TAG = "RongXin.RongXinPopup";
    private Context mContext = null;

    /**
     * Only this constructor stores mContext, which the wrapper built in setBackgroundDrawable
     * uses when there is no content yet.
     */
    public RongXinPopup(Context context) {
        super(context);
        mContext = context;
        // Calls the super version and bypasses the override, so constructing the popup never wraps
        // its content.
        super.setBackgroundDrawable(null);
    }

    public RongXinPopup(View contentView) {
        super(contentView);
        super.setBackgroundDrawable(null);
    }

    public RongXinPopup(View contentView, int width, int height) {
        super(contentView, width, height);
        super.setBackgroundDrawable(null);
    }

    public RongXinPopup(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, true);
        super.setBackgroundDrawable(null);
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            LogUtil.e(TAG, "dismiss exception, e = " + e.getMessage());
        }
    }

    @Override
    public Drawable getBackground() {
        View contentView = getContentView();
        if (contentView != null && (contentView instanceof PopupContentView)) {
            return contentView.getBackground();
        }
        return null;
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        // Three cases: with no content, a new empty wrapper is built from mContext; an existing
        // wrapper just takes the new drawable; any other view is moved into a new wrapper.
        View contentView = getContentView();
        if (contentView == null) {
            PopupContentView viewGroup = new PopupContentView(mContext);
            viewGroup.setBackgroundDrawable(background);
            super.setContentView(viewGroup);
        } else if (contentView instanceof PopupContentView) {
            contentView.setBackgroundDrawable(background);
        } else {
            ViewGroup.LayoutParams params = contentView.getLayoutParams();
            // Height trace: content whose height is WRAP_CONTENT sits in the wrapper as
            // MATCH_PARENT. Content with no params, or with any other height such as MATCH_PARENT
            // or 200, sits in it as WRAP_CONTENT.
            int height = params == null || params.height != ViewGroup.LayoutParams.WRAP_CONTENT ?
                    ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
            PopupContentView viewGroup = new PopupContentView(contentView.getContext());
            FrameLayout.LayoutParams tempParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            viewGroup.setBackgroundDrawable(background);
            viewGroup.addView(contentView, tempParam);
            super.setContentView(viewGroup);
        }
    }

    @Override
    public void setContentView(View contentView) {
        // Once the content is wrapped, new content replaces the wrapper's children so the
        // background stays; content that is not wrapped is set directly.
        View popupContentView = getContentView();
        if (popupContentView != null && (popupContentView instanceof PopupContentView)) {
            PopupContentView viewGroup = (PopupContentView)popupContentView;
            viewGroup.removeAllViews();
            if (contentView != null) {
                ViewGroup.LayoutParams params = contentView.getLayoutParams();
                // This changes the caller's own params object: a WRAP_CONTENT height becomes
                // MATCH_PARENT inside the wrapper.
                if (params != null && params.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                viewGroup.addView(contentView, params);
                super.setContentView(viewGroup);
            } else {
                // A null view leaves the wrapper empty, but the wrapper is still set as the
                // content.
                super.setContentView(viewGroup);
            }
        } else {
            super.setContentView(contentView);
        }
    }

    private View.OnTouchListener mOnTouchListener;
    @Override
    public void setTouchInterceptor(View.OnTouchListener touchListener) {
        // The listener is stored rather than passed to super. Only
        // PopupContentView.dispatchTouchEvent reads it, so it has no effect while the content is
        // not wrapped.
        mOnTouchListener = touchListener;
    }

    public class PopupContentView extends FrameLayout {

        public PopupContentView(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            // Keys other than back pass through unchanged.
            if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
                return super.dispatchKeyEvent(event);
            } else {
                KeyEvent.DispatcherState state = getKeyDispatcherState();
                if (state == null) {
                    return super.dispatchKeyEvent(event);
                }

                state = getKeyDispatcherState();
                // Back key: the first down event (repeat count 0) starts tracking. Any later event
                // of that press that is tracked and not cancelled, either the up or a repeated
                // down, dismisses the popup and is consumed.
                if (state != null && event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getRepeatCount() == 0) {
                    state.startTracking(event, this);
                }
                if ((event.getAction() != KeyEvent.ACTION_DOWN
                    || event.getRepeatCount() != 0) && state != null && state.isTracking(event)
                    && !event.isCanceled()) {
                    RongXinPopup.this.dismiss();
                    return true;
                }

                return super.dispatchKeyEvent(event);
            }

        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            // An interceptor that returns true consumes the touch before the children or
            // onTouchEvent see it.
            if (mOnTouchListener != null && mOnTouchListener.onTouch(this, ev)) {
                return true;
            } else {
                return super.dispatchTouchEvent(ev);
            }
        }

        @Override
        protected int[] onCreateDrawableState(int extraSpace) {
            return super.onCreateDrawableState(extraSpace);
        }

        @Override
        public void sendAccessibilityEvent(int eventType) {
            // With exactly one child, the child sends the event first and then the wrapper sends
            // its own.
            if (getChildCount() == 1) {
                getChildAt(0).sendAccessibilityEvent(eventType);
            }

            super.sendAccessibilityEvent(eventType);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            final int x = (int) event.getX();
            final int y = (int) event.getY();

            // A finger lifted outside the wrapper's bounds dismisses the popup. On a 400x300
            // wrapper, an up at x = 400 or y = -1 counts as outside, while x = 399 does not.
            if ((event.getAction() == MotionEvent.ACTION_UP)
                    && ((x < 0) || (x >= this.getWidth()) || (y < 0) || (y >= this
                    .getHeight()))) {
                RongXinPopup.this.dismiss();
                return true;
            }

            // Touches reported as outside the window also dismiss the popup.
            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                RongXinPopup.this.dismiss();
                return true;
            }
            return super.onTouchEvent(event);
        }

    }

}
