/*
 * Stand-in for the whiteboard SDK's board window (com.yuntongxun.wbsssdk, not served). The real
 * one renders the pages and strokes; this plain view draws nothing and hands each finger stroke
 * to the engine, which keeps it on the page shown.
 */
package com.yuntongxun.wbsssdk.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.yuntongxun.wbsssdk.ECWbss;

public class WbssUIView extends View {

    public WbssUIView(Context context, int drawType) {
        super(context);
    }

    public void rePaint() {
        invalidate();
    }

    public void loadPageImageToWindow(int roomId, int docId, int page) {
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            ECWbss.getECWBSSManager().stroke();
        }
        return true;
    }
}
