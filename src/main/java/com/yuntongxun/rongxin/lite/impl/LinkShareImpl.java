/*
 * Handles the link-share plugin's callbacks. A function click is routed by link type either to
 * moment publishing or to chat forwarding. A send request shows a confirm dialog; on confirm, it
 * sends the prepared message and finishes the calling activity. Only the lazily created singleton
 * is held.
 */
package com.yuntongxun.rongxin.lite.impl;

import android.app.Activity;
import android.content.Context;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.plugin.circle.helper.MomentManager;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.view.webview.WebOpenHelper;
import com.yuntongxun.plugin.im.ui.chatting.helper.IMChattingHelper;
import com.yuntongxun.plugin.im.ui.transmit.ForwardHelper;
import com.yuntongxun.plugin.linkshare.activity.LinkShareManager;
import com.yuntongxun.rongxin.lite.R;
import com.yuntongxun.rongxin.lite.ui.transfer.RXConfirmDialog;

public class LinkShareImpl implements LinkShareManager.OnFuncationCallback {

    private static LinkShareImpl instance;

    private LinkShareImpl() {

    }

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static LinkShareImpl getInstance() {
        if (instance == null) {
            synchronized (LinkShareImpl.class) {
                instance = new LinkShareImpl();
            }
        }
        return instance;
    }

    /**
     * Only LINK_SHARE_CIRCLE and LINK_SHARE_CHATTING act; every other link type is ignored. The
     * two targets take arguments in different orders: the moment screen gets curl first, while the
     * forwarder gets curl after desc.
     */
    @Override
    public void OnFunClick(LinkShareManager.LINK_TYPE type, Context context, String title, String desc, String curl, String webUrl, String smallIcon) {
        if(type == LinkShareManager.LINK_TYPE.LINK_SHARE_CIRCLE){ //朋友圈
            MomentManager.startPublishMomentActivity(context, curl, title, desc , webUrl);
        }else if(type == LinkShareManager.LINK_TYPE.LINK_SHARE_CHATTING){ //转发
            ForwardHelper.getInstance().startForwardFromLink(context, title, desc, curl, webUrl, smallIcon);
        }
    }

    /**
     * params must have at least one element, because params[0] is shown as the retransmit target.
     * context must be an Activity, because it is cast and finished after sending.
     */
    @Override
    public void OnSendMessage(final Context context, final ECMessage message, String[] params, String body, final String finalUrl) {
        RXConfirmDialog.Builder builder = new RXConfirmDialog.Builder(context);
        builder.setRetransmit(params[0]);
        // The preview text is the app_rich string with the message body appended.
        builder.setPreview(context.getString(R.string.app_rich) + body);
        // Tapping the preview opens finalUrl through WebOpenHelper.
        builder.setPreviewClickListener(new RXAlertDialog.OnSubViewClickListener() {
            @Override
            public void onSubViewClick() {
                WebOpenHelper.startOpenUrl(context, finalUrl);
            }
        });
        // Input is disabled, so the dialog works as a plain confirmation. The negative button just
        // returns without sending.
        builder.setPositiveText(R.string.app_send)
                .setInputEnable(false).setOnConfirmListener(new RXConfirmDialog.OnButtonClickListener() {
            @Override
            public void onClick(boolean isPositive, String text, int clickedButton) {
                if (!isPositive) {
                    return;
                }
                // The id returned by sendECMessage is written back onto the message before the
                // calling activity closes.
                long id = IMChattingHelper.getInstance().sendECMessage(message);
                message.setId(id);
                ((Activity) context).finish();
            }
        }).mAlertDialog.show();
    }

}
