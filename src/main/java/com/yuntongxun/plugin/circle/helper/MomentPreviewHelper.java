/*
 * Wires a MultiImageView so that tapping one of its pictures opens that picture of the given post
 * in the viewer.
 */
package com.yuntongxun.plugin.circle.helper;

import android.view.View;

import com.yuntongxun.plugin.circle.dao.bean.Post;
import com.yuntongxun.plugin.circle.view.imageView.MultiImageView;

/** Makes a moment's pictures open in the picture viewer when tapped. */
public class MomentPreviewHelper {

    public static void setPreviewClickListener(final MultiImageView multiImageView, final Post post) {
        multiImageView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int index) {
                // index is the tapped picture's place in the post's pictures; for example, tapping
                // the third picture opens the viewer at 2.
                MomentManager.viewMomentPicture(view, multiImageView.getContext(), post, index);
            }

            // A long press on a picture does nothing.
            @Override
            public void onItemLongClick(View v, int position) {
            }
        });
    }
}
