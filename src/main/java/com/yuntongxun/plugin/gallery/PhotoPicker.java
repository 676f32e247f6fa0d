/*
 * Builder that collects the picker's options and starts MediasPreviewActivity for a result; start
 * puts the original-picture switch and the limit in the intent.
 */
package com.yuntongxun.plugin.gallery;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the picture picker ({@link MediasPreviewActivity}); it answers with "MEDIA_TYPE" 1 and
 * the picture's Uri under "OUT_PUT", or 1024 and the Uris under "OUT_PUT_IMAGES".
 */
public class PhotoPicker {

    public static final String EXTRA_SHOW_ORIGINAL = "SHOW_ORIGINAL";
    public static final String EXTRA_LIMIT = "LIMIT";

    private boolean showCamera;
    private boolean showOriginal;
    /**
     * Defaults to 9, the same value the picker uses when no limit arrives.
     */
    private int limit = 9;

    public static PhotoPicker builder() {
        return new PhotoPicker();
    }

    public PhotoPicker showCamera(boolean showCamera) {
        this.showCamera = showCamera;
        return this;
    }

    public PhotoPicker showOriginal(boolean showOriginal) {
        this.showOriginal = showOriginal;
        return this;
    }

    public PhotoPicker limit(int limit) {
        this.limit = limit;
        return this;
    }

    /**
     * The picker's answer comes back to this activity's onActivityResult under requestCode.
     */
    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, MediasPreviewActivity.class);
        intent.putExtra(EXTRA_SHOW_ORIGINAL, showOriginal);
        intent.putExtra(EXTRA_LIMIT, limit);
        activity.startActivityForResult(intent, requestCode);
    }
}
