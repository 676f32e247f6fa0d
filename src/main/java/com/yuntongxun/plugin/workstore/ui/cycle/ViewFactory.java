/*
 * Builds carousel page views by inflating the banner layout, then fills the image either from a
 * URL through GlideHelper or from a drawable resource.
 */
package com.yuntongxun.plugin.workstore.ui.cycle;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.yuntongxun.plugin.common.common.utils.GlideHelper;
import com.yuntongxun.plugin.workstore.R;

public class ViewFactory {

    /**
     * 获取ImageView视图的同时，加载显示url
     *
     * @param url
     * @return
     */
    public static ImageView getImageView(Context context, String url) {
        // Inflating with a null parent ignores the root's layout_ attributes. Each call yields a
        // new view that is not yet attached.
        ImageView imageView = (ImageView) LayoutInflater.from(context).inflate(R.layout.view_banner, null);
        GlideHelper.displayImage(context, url, imageView);
        return imageView;
    }

    /**
     * 获取ImageView视图的同时，加载显示drawable资源图片
     *
     * @param resId
     * @return
     */
    public static ImageView getImageView(Context context, int resId) {
        ImageView imageView = (ImageView) LayoutInflater.from(context).inflate(R.layout.view_banner, null);
        imageView.setImageResource(resId);
        return imageView;
    }
}
