/*
 * Set on GroupQRUI to share the saved group QR image found at imagePath.
 */
package com.yuntongxun.plugin.im.ui.group;

import android.content.Context;

/**
 * 把群二维码图片分享出去（如发到朋友圈）
 */
public interface OnGroupShareCodeListerner {

    void onGroupShareCode(Context context, String imagePath);
}
