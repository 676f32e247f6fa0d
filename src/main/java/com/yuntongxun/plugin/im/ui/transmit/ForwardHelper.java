/*
 * Sends copies of chat messages to recipients the user picks. Either each message goes to each
 * recipient, or all of them are merged into one file message per recipient. The start methods
 * gather or build RXMessages and hand them to IMPluginManager's picker, whose callback gets the
 * chosen ids and calls doRetransmits. doRetransmits re-addresses a copy from the current user and
 * sends it through IMChattingHelper. The merged path first writes the records as a Base64 text
 * file, then wraps that file in a FILE message whose userData marks it as a chat history.
 */
package com.yuntongxun.plugin.im.ui.transmit;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.ecsdk.im.ECLocationMessageBody;
import com.yuntongxun.ecsdk.im.ECPreviewMessageBody;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.helper.FileTransferHelper;
import com.yuntongxun.plugin.common.common.utils.Base64;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.FileAccessor;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.im.manager.OnReturnIdsCallback;
import com.yuntongxun.plugin.im.ui.chatting.helper.IMChattingHelper;
import com.yuntongxun.plugin.im.ui.multi.MultiMsgItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 转发：选好接收人后把消息逐个发给每人，或合并成一条聊天记录发出
 */
public class ForwardHelper {

    /**
     * Lazily created shared instance that keeps no other state.
     */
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
        // One message is wrapped in a list so it takes the same picker and send path as many.
        messages.add(msg);
        startForwardMessages(context, messages);
    }

    /**
     * 选择接收人后把这些消息逐条转发给每人
     */
    public void startForwardMessages(Context context, final List<RXMessage> messages) {
        IMPluginManager.getManager().forwardMessage(context, messages, new OnReturnIdsCallback() {
            @Override
            public void returnIds(String... ids) {
                // Recipients form the outer loop, so each one gets every message in list order
                // before the next recipient starts. For example, 2 ids and 3 messages give 6
                // sends.
                for (String target : ids) {
                    for (RXMessage msg : messages) {
                        doRetransmits(msg, target);
                    }
                }
            }
        });
    }

    /**
     * 选择接收人后把这些消息合并成一条聊天记录（MultiMsg）发给每人
     *
     * @param title 记录的标题
     */
    public void startForwardMerged(Context context, final List<RXMessage> messages, final String title) {
        IMPluginManager.getManager().forwardMergedMessage(context, messages, new OnReturnIdsCallback() {
            @Override
            public void returnIds(String... ids) {
                // The merged message is built once, and the same file message goes to every
                // target. If writing the file failed, nothing is sent.
                RXMessage merged = buildMergedMessage(messages, title);
                if (merged == null) {
                    return;
                }
                for (String target : ids) {
                    doRetransmits(merged, target);
                }
            }
        });
    }

    /**
     * 合并消息：文件消息，其文件是各条记录（merge_* 为键）的 JSON 数组经 Base64 编码
     */
    private RXMessage buildMergedMessage(List<RXMessage> messages, String title) {
        List<MultiMsgItem> items = new ArrayList<>();
        for (RXMessage msg : messages) {
            MultiMsgItem item = new MultiMsgItem();
            // Type is stored as the ordinal, matching how MultiMessageAdapter.getType compares it.
            // The text is taken first, and below it is replaced by the title for location and
            // preview bodies.
            item.setMerge_type(String.valueOf(msg.getType().ordinal()));
            item.setMerge_account(msg.getForm());
            item.setMerge_time(String.valueOf(msg.getMsgTime()));
            item.setMerge_messageId(msg.getMsgId());
            item.setMerge_userData(msg.getUserData());
            item.setMerge_content(msg.getText());
            if (msg.getBody() instanceof ECLocationMessageBody) {
                item.setMerge_content(((ECLocationMessageBody) msg.getBody()).getTitle());
            } else if (msg.getBody() instanceof ECPreviewMessageBody) {
                item.setMerge_content(((ECPreviewMessageBody) msg.getBody()).getTitle());
                item.setMerge_remote_url(((ECPreviewMessageBody) msg.getBody()).getUrl());
            } else if (msg.getBody() instanceof ECFileMessageBody) {
                // File bodies also supply the name, both paths and the length.
                ECFileMessageBody body = (ECFileMessageBody) msg.getBody();
                item.setMerge_title(body.getFileName());
                item.setMerge_local_url(body.getLocalUrl());
                item.setMerge_remote_url(body.getRemoteUrl());
                item.setMerge_fileSize(String.valueOf(body.getLength()));
            }
            items.add(item);
        }
        // The name is the md5 of the current milliseconds plus ".txt", placed in the directory
        // FileAccessor gives.
        File file = new File(FileAccessor.getFilePathName(), DemoUtils.md5(String.valueOf(System.currentTimeMillis())) + ".txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The records become a JSON array, its UTF-8 bytes are Base64 encoded, and that text
            // is written out as UTF-8.
            out.write(Base64.encode(JSON.toJSONString(items).getBytes("UTF-8")).getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
            // On a write error the partial file is removed, and returning null tells the caller to
            // send nothing.
            file.delete();
            return null;
        }
        RXMessage merged = new RXMessage();
        merged.setType(ECMessage.Type.FILE);
        ECFileMessageBody body = new ECFileMessageBody();
        body.setLocalUrl(file.getAbsolutePath());
        body.setFileName(file.getName());
        merged.setBody(body);
        // 收藏按 customtype=501 认出聊天记录，逗号后是带标题（merge_title）的 JSON
        merged.setUserData("customtype=501," + new UserData().appendUserData("merge_title", title).create());
        return merged;
    }

    /**
     * 分享链接：带标题、描述与缩略图的链接消息
     */
    public void startForwardFromLink(Context context, String title, String desc, String url, String cdnUrl, String localPath) {
        RXMessage msg = new RXMessage();
        // The link is sent as a RICH_TEXT message. cdnUrl serves as both the thumbnail and the
        // remote url, and url is the page itself.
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
        // Only remote data is set, and the file name is taken from the url.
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
        // The copy goes back to the message's own receiver. When sending to the file transfer
        // target, its userData is replaced by the helper's format.
        ECMessage copy = prepareCopy(msg, msg.getTo());
        if (isFileTransfer) {
            copy.setUserData(FileTransferHelper.getInstance().formatUserData());
        }
        IMChattingHelper.getInstance().sendECMessage(copy);
    }

    private ECMessage prepareCopy(RXMessage msg, String target) {
        // The copy keeps what toMessage gives, but it starts with no local or server id. It uses
        // the current user as sender, the target as receiver and session, SEND direction, SENDING
        // status and the current time.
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
