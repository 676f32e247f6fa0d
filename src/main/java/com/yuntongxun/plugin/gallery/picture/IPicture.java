package com.yuntongxun.plugin.gallery.picture;

import android.content.Context;

/**
 * What the app does when a viewed picture is pressed long.
 */
public interface IPicture {

    void onPictureLongClick(Context context, int type, String imageUrl, String account);
}
