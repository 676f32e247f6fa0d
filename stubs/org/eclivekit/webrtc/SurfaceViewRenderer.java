/*
 * Stand-in for eclivekit's camera preview view (not served): a plain SurfaceView that keeps its
 * mirror and paused state and draws nothing.
 */
package org.eclivekit.webrtc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class SurfaceViewRenderer extends SurfaceView {

    Object eglContext;
    boolean mirror;
    boolean paused;

    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(Object eglContext, Object rendererEvents) {
        this.eglContext = eglContext;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public void pauseRender() {
        paused = true;
    }

    public void resumeRender() {
        paused = false;
    }
}
