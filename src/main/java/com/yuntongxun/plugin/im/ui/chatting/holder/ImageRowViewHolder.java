/*
 * Shows an image message's picture in the row, taken from the first source its body has.
 */
package com.yuntongxun.plugin.im.ui.chatting.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.plugin.common.common.utils.GlideHelper;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.ui.MessagePageAble;

/**
 * 图片消息：本地有图显示本地图，否则显示缩略图地址
 */
public class ImageRowViewHolder extends BaseHolder {

    public ImageView chattingContentIv;

    public ImageRowViewHolder(int type) {
        super(type);
    }

    @Override
    public BaseHolder initBaseHolder(View baseView, boolean isReceive, boolean showUser) {
        super.initBaseHolder(baseView, isReceive, showUser);
        chattingContentIv = (ImageView) baseView.findViewById(R.id.chatting_content_iv);
        return this;
    }

    public void init(MessagePageAble page, RXMessage msg, int position) {
        // The body must be an image body or null, else the cast throws. On null the image view
        // keeps whatever it showed before.
        ECImageMessageBody body = (ECImageMessageBody) msg.getBody();
        if (body == null) {
            return;
        }
        // The order is the local file, then the thumbnail URL, then the full remote URL. For
        // example, with no local path and an empty thumbnail URL, the remote URL is loaded.
        String url = !TextUtils.isEmpty(body.getLocalUrl()) ? body.getLocalUrl()
                : !TextUtils.isEmpty(body.getThumbnailFileUrl()) ? body.getThumbnailFileUrl() : body.getRemoteUrl();
        GlideHelper.displayImage(page.getCurrentActivity(), url, chattingContentIv, R.drawable.ytx_chatting_image_default);
    }
}
