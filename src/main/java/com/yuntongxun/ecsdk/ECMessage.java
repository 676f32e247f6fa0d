/*
 * Holds one chat message's fields behind plain getters and setters. A message is made with
 * createECMessage, which fixes only its type, and the setters fill in the rest. It moves between
 * components as a Parcelable. writeToParcel and the Parcel constructor move the fields in one
 * fixed order, with enums as their names and the body through Java serialization.
 */
package com.yuntongxun.ecsdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.yuntongxun.ecsdk.core.platformtools.ECSDKUtils;

/**
 * A chat message: who it is from and to, its body and its state.
 */
public class ECMessage implements Parcelable {

    public enum Type {
        NONE, TXT, VIDEO, IMAGE, LOCATION, VOICE, FILE, CMD, RICH_TEXT
    }

    public enum MessageStatus {
        SENDING, SUCCESS, FAILED, RECEIVE
    }

    public enum Direction {
        SEND, RECEIVE
    }

    private long id;
    private String msgId;
    /**
     * With these defaults, a new message reads as outgoing and still sending, and its type is NONE
     * until set.
     */
    private Type type = Type.NONE;
    private String from;
    private String to;
    private String sessionId;
    private String nickName;
    private String userData;
    private long msgTime;
    private MessageStatus msgStatus = MessageStatus.SENDING;
    private Direction direction = Direction.SEND;
    private ECMessageBody body;

    /**
     * Only the type is set; the body, parties and ids stay null or zero until the setters fill
     * them.
     */
    public static ECMessage createECMessage(Type type) {
        ECMessage message = new ECMessage();
        message.type = type;
        return message;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * An id given as text; text that is not a number leaves the id as it is.
     */
    public void setId(String id) {
        // The current id is passed as the fallback. With id 7, setId("42") makes it 42, while
        // setId("abc") leaves it at 7.
        this.id = ECSDKUtils.getLong(id, this.id);
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    /**
     * The sender.
     */
    public String getForm() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserData() {
        return userData;
    }

    public void setUserData(String userData) {
        this.userData = userData;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public MessageStatus getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(MessageStatus msgStatus) {
        this.msgStatus = msgStatus;
    }

    public Direction getDirection() {
        return direction;
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    public ECMessageBody getBody() {
        return body;
    }

    public void setBody(ECMessageBody body) {
        this.body = body;
    }

    @Override
    public String toString() {
        return "ECMessage{msgId=" + msgId + ", type=" + type + ", from=" + from + ", to=" + to
                + ", status=" + msgStatus + ", direction=" + direction + "}";
    }

    public ECMessage() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: a long, seven strings, a long, two strings,
     * then the body. Adding a field means adding it at the same spot in both methods; otherwise
     * every later field is read from the wrong slot.
     */
    protected ECMessage(Parcel in) {
        id = in.readLong();
        msgId = in.readString();
        // valueOf throws IllegalArgumentException for a name that no constant has, so renaming a
        // constant breaks reading parcels written under the old name.
        type = Type.valueOf(in.readString());
        from = in.readString();
        to = in.readString();
        sessionId = in.readString();
        nickName = in.readString();
        userData = in.readString();
        msgTime = in.readLong();
        msgStatus = MessageStatus.valueOf(in.readString());
        direction = Direction.valueOf(in.readString());
        body = (ECMessageBody) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(msgId);
        // name() needs type, msgStatus and direction to be non-null. They start non-null, but if a
        // setter is given null, writing throws a NullPointerException.
        dest.writeString(type.name());
        dest.writeString(from);
        dest.writeString(to);
        dest.writeString(sessionId);
        dest.writeString(nickName);
        dest.writeString(userData);
        dest.writeLong(msgTime);
        dest.writeString(msgStatus.name());
        dest.writeString(direction.name());
        // The body goes through Java serialization, so every non-transient field of an
        // ECMessageBody subclass must itself be serializable.
        dest.writeSerializable(body);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this public static CREATOR; it rebuilds each message through the Parcel
     * constructor.
     */
    public static final Creator<ECMessage> CREATOR = new Creator<ECMessage>() {
        @Override
        public ECMessage createFromParcel(Parcel in) {
            return new ECMessage(in);
        }

        @Override
        public ECMessage[] newArray(int size) {
            return new ECMessage[size];
        }
    };
}
