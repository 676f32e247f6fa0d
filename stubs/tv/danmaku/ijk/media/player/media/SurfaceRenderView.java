/*
 * Stand-in for ijkplayer's example render view (not served): a SurfaceView that keeps the aspect
 * mode and video size it is given. Nothing is drawn on it here.
 */
package tv.danmaku.ijk.media.player.media;

import android.content.Context;
import android.view.SurfaceView;

public class SurfaceRenderView extends SurfaceView {

    int aspectRatio;
    int videoWidth, videoHeight, sarNum, sarDen;

    public SurfaceRenderView(Context context) {
        super(context);
    }

    public void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        requestLayout();
    }

    public void setVideoSampleAspectRatio(int num, int den) {
        sarNum = num;
        sarDen = den;
        requestLayout();
    }
}
