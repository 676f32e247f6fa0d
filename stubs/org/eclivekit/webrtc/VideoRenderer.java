/*
 * Stand-in for eclivekit's video renderer (not served): binds a preview view as the engine's
 * capture target; the pointer is a handle for that view.
 */
package org.eclivekit.webrtc;

public class VideoRenderer {

    private final SurfaceViewRenderer view;

    public VideoRenderer(SurfaceViewRenderer view) {
        this.view = view;
    }

    public long GetRenderPointer() {
        return System.identityHashCode(view);
    }
}
