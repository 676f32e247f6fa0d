package com.yuntongxun.plugin.common.ui.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.View;

/**
 * Opens a picture or video viewer that grows out of the tapped view (a shared-element
 * transition named "share_image", which the viewer's image view carries too).
 */
public class ImagePreViewMgr {

    public static final String TRANSITION_NAME = "share_image";

    public static void startPreViewAnimationActivity(Context context, View view, Intent intent) {
        if (context instanceof Activity && view != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Activity activity = (Activity) context;
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, view, TRANSITION_NAME);
            ActivityCompat.startActivity(activity, intent, options.toBundle());
            return;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
