package com.yuntongxun.plugin.im.dao.bean;

import android.os.Parcel;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.plugin.common.common.utils.UserData;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * A stored chat message (table RXMESSAGE): the SDK's message plus its conversation (sid), the
 * searchable text, the time it was stored and whether it was read.
 */
public class RXMessage extends ECMessage {

    private int sid;
    private String text;
    private long createdTime;
    private boolean isRead;
    private String remark;
    private String imgInfo;

    public RXMessage() {
        setCreatedTime(System.currentTimeMillis());
    }

    /** A stored copy of an SDK message. */
    public static RXMessage copyForm(ECMessage msg) {
        RXMessage m = new RXMessage();
        if (msg == null) {
            return m;
        }
        m.setId(msg.getId());
        m.setMsgId(msg.getMsgId());
        m.setType(msg.getType());
        m.setFrom(msg.getForm());
        m.setTo(msg.getTo());
        m.setSessionId(msg.getSessionId());
        m.setNickName(msg.getNickName());
        m.setUserData(msg.getUserData());
        m.setMsgTime(msg.getMsgTime());
        m.setMsgStatus(msg.getMsgStatus());
        m.setDirection(msg.getDirection());
        m.setBody(msg.getBody());
        if (msg instanceof RXMessage) {
            RXMessage r = (RXMessage) msg;
            m.sid = r.sid;
            m.text = r.text;
            m.createdTime = r.createdTime;
            m.isRead = r.isRead;
            m.remark = r.remark;
            m.imgInfo = r.imgInfo;
        }
        return m;
    }

    /** The SDK's message of this one, for calls that take it. */
    public ECMessage toMessage() {
        ECMessage m = ECMessage.createECMessage(getType());
        m.setId(getId());
        m.setMsgId(getMsgId());
        m.setFrom(getForm());
        m.setTo(getTo());
        m.setSessionId(getSessionId());
        m.setNickName(getNickName());
        m.setUserData(getUserData());
        m.setMsgTime(getMsgTime());
        m.setMsgStatus(getMsgStatus());
        m.setDirection(getDirection());
        m.setBody(getBody());
        return m;
    }

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    /** The text of a text message (or the text stored for it). */
    public String getText() {
        if (text == null && getBody() instanceof ECTextMessageBody) {
            return ((ECTextMessageBody) getBody()).getMessage();
        }
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /** The ordinal of {@link ECMessage.Type}. */
    public int getMsgType() {
        return getType().ordinal();
    }

    public void setMsgType(int msgType) {
        Type[] types = Type.values();
        setType(msgType >= 0 && msgType < types.length ? types[msgType] : Type.NONE);
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    /** As the read receipts' callers (monitor, mini apps) set it after a receipt: 0 is read. */
    public void setIsRead(int isRead) {
        this.isRead = isRead == 0;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getImgInfo() {
        return imgInfo;
    }

    public void setImgInfo(String imgInfo) {
        this.imgInfo = imgInfo;
    }

    /** The app's kind of message, marked in the user data (a merged record by its customtype=501 prefix); NORMAL when unmarked. */
    public UserData.messagType getMessageType() {
        if (getUserData() != null && getUserData().startsWith("customtype=501")) {
            return UserData.messagType.MultiMsg;
        }
        String type = UserData.build(getUserData()).getValueByKey("com.yuntongxun.rongxin.message_type");
        for (UserData.messagType t : UserData.messagType.values()) {
            if (t.name().equals(type)) {
                return t;
            }
        }
        return UserData.messagType.NORMAL;
    }

    /** A message of the file-transfer session (one's own other devices). */
    public boolean isFileTransfer() {
        return "~ytxfa".equals(getSessionId());
    }

    /** The user data of a red-packet message, or null for any other message. */
    public JSONObject isRedPacketMessage() {
        return userDataFlagged("is_money_msg");
    }

    /** The user data of a red-packet receipt ("took the money"), or null. */
    public JSONObject isRedPacketAckMessage() {
        return userDataFlagged("is_open_money_msg");
    }

    private JSONObject userDataFlagged(String flag) {
        try {
            JSONObject json = JSON.parseObject(getUserData());
            return json != null && json.getBooleanValue(flag) ? json : null;
        } catch (Exception e) {
            return null;
        }
    }

    protected RXMessage(Parcel in) {
        super(in);
        sid = in.readInt();
        text = in.readString();
        createdTime = in.readLong();
        isRead = in.readInt() == 1;
        remark = in.readString();
        imgInfo = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(sid);
        dest.writeString(text);
        dest.writeLong(createdTime);
        dest.writeInt(isRead ? 1 : 0);
        dest.writeString(remark);
        dest.writeString(imgInfo);
    }

    public static final Creator<RXMessage> CREATOR = new Creator<RXMessage>() {
        @Override
        public RXMessage createFromParcel(Parcel in) {
            return new RXMessage(in);
        }

        @Override
        public RXMessage[] newArray(int size) {
            return new RXMessage[size];
        }
    };
}
