package com.yuntongxun.plugin.im.ui.transmit;

import android.content.Context;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.ecsdk.im.ECPreviewMessageBody;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.helper.FileTransferHelper;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.im.manager.OnReturnIdsCallback;
import com.yuntongxun.plugin.im.ui.chatting.helper.IMChattingHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 转发：选好接收人后把消息逐个发给每人
 */
public class ForwardHelper {

    private static ForwardHelper mInstance;

    public static ForwardHelper getInstance() {
        if (mInstance == null) {
            mInstance = new ForwardHelper();
        }
        return mInstance;
    }

    /**
     * 选择接收人后转发这条消息
     */
    public void startForwardSingleMessage(Context context, final RXMessage msg) {
        List<RXMessage> messages = new ArrayList<>();
        messages.add(msg);
        IMPluginManager.getManager().forwardMessage(context, messages, new OnReturnIdsCallback() {
            @Override
            public void returnIds(String... ids) {
                for (String target : ids) {
                    doRetransmits(msg, target);
                }
            }
        });
    }

    /**
     * 分享链接：带标题、描述与缩略图的链接消息
     */
    public void startForwardFromLink(Context context, String title, String desc, String url, String cdnUrl, String localPath) {
        RXMessage msg = new RXMessage();
        msg.setType(ECMessage.Type.RICH_TEXT);
        ECPreviewMessageBody body = new ECPreviewMessageBody();
        body.setTitle(title);
        body.setDescContent(desc);
        body.setUrl(url);
        body.setThumbnailFileUrl(cdnUrl);
        body.setRemoteUrl(cdnUrl);
        body.setLocalUrl(localPath);
        msg.setBody(body);
        startForwardSingleMessage(context, msg);
    }

    /**
     * 转发一张网络图片
     */
    public void startForwardImage(Context context, String url) {
        RXMessage msg = new RXMessage();
        msg.setType(ECMessage.Type.IMAGE);
        ECImageMessageBody body = new ECImageMessageBody();
        body.setRemoteUrl(url);
        body.setThumbnailFileUrl(url);
        body.setFileName(DemoUtils.getFilename(url));
        msg.setBody(body);
        startForwardSingleMessage(context, msg);
    }

    public void startForwardFromFavorite(Context context, ECMessage message) {
        startForwardSingleMessage(context, RXMessage.copyForm(message));
    }

    /**
     * 以本人名义把消息的副本发给 target
     */
    public void doRetransmits(RXMessage msg, String target) {
        ECMessage copy = prepareCopy(msg, target);
        IMChattingHelper.getInstance().sendECMessage(copy);
    }

    /**
     * 转发文件：发出其副本
     *
     * @param isFileTransfer 发往文件传输助手
     */
    public void handleSendOfflineFile(RXMessage msg, boolean isFileTransfer) {
        ECMessage copy = prepareCopy(msg, msg.getTo());
        if (isFileTransfer) {
            copy.setUserData(FileTransferHelper.getInstance().formatUserData());
        }
        IMChattingHelper.getInstance().sendECMessage(copy);
    }

    private ECMessage prepareCopy(RXMessage msg, String target) {
        ECMessage copy = msg.toMessage();
        copy.setId(0);
        copy.setMsgId(null);
        copy.setFrom(AppMgr.getUserId());
        copy.setTo(target);
        copy.setSessionId(target);
        copy.setDirection(ECMessage.Direction.SEND);
        copy.setMsgStatus(ECMessage.MessageStatus.SENDING);
        copy.setMsgTime(System.currentTimeMillis());
        return copy;
    }
}
