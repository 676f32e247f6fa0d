/*
 * Parses a live-room JSON message into public fields, then builds an ECMessage from those fields.
 * Call parseMessage first, because getMessage only reads what it filled. msgContent, msgDomain and
 * extOpts are Base64-decoded while parsing. The built message's direction comes from comparing the
 * sender with the current user id.
 */
package com.yuntongxun.ecsdk.parser;

import android.util.Base64;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.core.platformtools.ECSDKUtils;
import com.yuntongxun.ecsdk.core.setup.UserAgent;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播间消息结构体
 * <p/>
 * @see com.yuntongxun.ecsdk.ECMessage
 */
public class ECLiveMsg {

    private static final String TAG = "ECLiveMsg";

    /**消息内容*/
    public String msgContent;
    /**消息发送者id*/
    public String msgSender;
    /***消息发送者昵称*/
    public String msgSenderNick;
    /**消息接收者id*/
    public String msgReceiver;
    /**消息区域*/
    public String msgDomain;
    /**消息类型*/
    public int  msgType;
    /**消息创建时间*/
    public long msgDateCreated;
    /**扩展字段*/
    public String extOpts;
    /**  原始数据json字符串 */
    public String srcContent;

    /**
     * 接收到直播消息后调用此方法传入，会按协议解析此数据并填充当前对象的字段
     * <p/>
     * @param message 直播间消息json结构，为空时不解析
     * @throws org.json.JSONException
     */
    public void parseMessage(String message) throws JSONException {
        if (ECSDKUtils.isNullOrNil(message)) {
            return;
        }
        // The raw text is stored before JSON parsing, so malformed input still keeps srcContent
        // while the JSONException propagates.
        srcContent = message;
        JSONObject json = new JSONObject(message);

        // A key missing from the JSON leaves its field at its previous value, so reusing one
        // object carries values over between messages.
        if (containsKey(json, "msgDateCreated")) {
            this.msgDateCreated = ECSDKUtils.getLong(json.getString("msgDateCreated"), ECSDKUtils.nowMilliSecond());
            // A time that comes back as zero or negative is replaced by the current time in
            // milliseconds.
            if (this.msgDateCreated <= 0) {
                this.msgDateCreated = ECSDKUtils.nowMilliSecond();
            }
        }
        if (containsKey(json, "msgType")) {
            // getInt throws JSONException when the value cannot be read as a number, which aborts
            // the remaining fields.
            this.msgType = json.getInt("msgType");
        }
        if (containsKey(json, "msgContent")) {
            // These three values arrive Base64-encoded and are decoded here; an empty value
            // becomes null.
            this.msgContent = toBase64Encode(json.getString("msgContent"));
        }
        if (containsKey(json, "msgSender")) {
            this.msgSender = json.getString("msgSender");
        }
        if (containsKey(json, "msgSenderNick")) {
            this.msgSenderNick = json.getString("msgSenderNick");
        }
        if (containsKey(json, "msgReceiver")) {
            this.msgReceiver = json.getString("msgReceiver");
        }
        if (containsKey(json, "msgDomain")) {
            this.msgDomain = toBase64Encode(json.getString("msgDomain"));
        }
        if (containsKey(json, "extOpts")) {
            this.extOpts = toBase64Encode(json.getString("extOpts"));
        }
    }

    /**
     * 判断当前消息是否属于通知类消息
     *
     * @return 消息类型为14时返回true，否则返回false
     */
    public boolean isNoticeMsg() {
        return msgType == 14;
    }

    /**
     * base64解码
     *
     * @param src 待解码的字符串
     * @return 原文
     */
    private String toBase64Encode(String src) {
        if (!ECSDKUtils.isNullOrNil(src)) {
            // The DEFAULT flag is used, and the decoded bytes become a String in the platform
            // default charset.
            byte[] buff = Base64.decode(src.getBytes(), Base64.DEFAULT);
            return new String(buff);
        }
        // Null or empty input yields null, not an empty string.
        return null;
    }

    /**
     * 判断key是否存在
     *
     * @param json json结构
     * @param key  key
     * @return true or false
     */
    private boolean containsKey(JSONObject json, String key) {
        // A null object counts as having no keys.
        return json != null && json.has(key);
    }

    /**
     * 解析文本消息
     * @return 文本消息
     */
    public ECMessage getMessage() {
        // The message is always TXT, but only msgType 1 gets a text body; other types keep
        // whatever body createECMessage gives.
        ECMessage message = ECMessage.createECMessage(ECMessage.Type.TXT);
        message.setType(ECMessage.Type.TXT);
        // 类型1为文本消息
        if(msgType == 1) {
            message.setBody(new ECTextMessageBody(msgContent));
        }
        message.setFrom(msgSender);
        message.setNickName(msgSenderNick);
        message.setTo(msgReceiver);
        // This falls back to now when parsing never set a positive time.
        long msgTime = msgDateCreated > 0 ? msgDateCreated : ECSDKUtils.nowMilliSecond();
        message.setMsgTime(msgTime);
        message.setMsgStatus(ECMessage.MessageStatus.SUCCESS);
        setDirection(message);
        message.setUserData(msgDomain);
        return message;
    }

    private void setDirection(ECMessage message) {
        // With current user "a": sender "a" and receiver "b" gives SEND; sender "a" and receiver
        // "a" gives RECEIVE; sender "b" or empty gives RECEIVE.
        if (!ECSDKUtils.isNullOrNil(msgSender) && msgSender.equals(UserAgent.getUserid())) {
            if(msgSender.equals(msgReceiver)){
                message.setDirection(ECMessage.Direction.RECEIVE);
            }else {
                message.setDirection(ECMessage.Direction.SEND);
            }
        } else {
            message.setDirection(ECMessage.Direction.RECEIVE);
        }
    }
}
