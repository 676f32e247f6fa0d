package com.yuntongxun.ecsdk.voip.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * Stand-in for the SDK's OpenGL video view, a device that can't be had here: a plain surface that
 * keeps its settings and renderer and draws nothing.
 */
public class ECOpenGlView extends SurfaceView {

    public enum AspectMode {
        CROP, FIT, FILL
    }

    public enum RenderType {
        RENDER_PREVIEW, RENDER_REMOTE
    }

    private final ECOpenGlRender mRenderer = new ECOpenGlRender();
    private AspectMode mAspectMode = AspectMode.CROP;
    private RenderType mRenderType = RenderType.RENDER_REMOTE;

    public ECOpenGlView(Context context) {
        super(context);
    }

    public ECOpenGlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectMode(AspectMode mode) {
        mAspectMode = mode;
    }

    public void setGlType(RenderType type) {
        mRenderType = type;
    }

    /**
     * The view shows again after its screen was paused; a plain view has nothing to restart.
     */
    public void onResume() {
    }

    public ECOpenGlRender getRenderer() {
        return mRenderer;
    }
}
