/*
 * Runs on every global layout pass and compares the bottom of the window's visible frame with the
 * root view's height. The difference is treated as keyboard height, and the listener hears only
 * when the state flips between open and closed. mSoftOpen carries the last state between passes,
 * so repeated layouts with the keyboard up do not repeat the callback.
 */
package com.yuntongxun.plugin.circle.view.keybodyview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

/**
 * Tells its listener when the soft keyboard opens (with its height) and closes, from what is
 * left of the window's visible frame.
 */
public class SoftKeyboardSizeWatchLayout extends RelativeLayout {

    private OnResizeListener mListener;
    private boolean mSoftOpen;

    public SoftKeyboardSizeWatchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect frame = new Rect();
                getWindowVisibleDisplayFrame(frame);
                int screenHeight = getRootView().getHeight();
                int keyboardHeight = screenHeight - frame.bottom;
                // Example: a 2000 px root with frame.bottom at 1200 gives 800 px, over 2000 / 5 =
                // 400, so open; a gap of 100 px stays under the threshold and counts as closed.
                boolean open = keyboardHeight > screenHeight / 5;
                if (open != mSoftOpen && mListener != null) {
                    if (open) {
                        mListener.OnSoftPop(keyboardHeight);
                    } else {
                        mListener.OnSoftClose();
                    }
                }
                // Updated even with no listener set, so a listener attached later hears only of
                // the next change.
                mSoftOpen = open;
            }
        });
    }

    public void setOnResizeListener(OnResizeListener listener) {
        mListener = listener;
    }

    public interface OnResizeListener {
        void OnSoftPop(int height);

        void OnSoftClose();
    }
}
