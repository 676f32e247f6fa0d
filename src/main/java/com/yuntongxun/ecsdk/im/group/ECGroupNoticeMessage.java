/*
 * Common base of the group notices. Each subclass constructor sets the type, which never changes;
 * group id, name, message id and date are set afterwards. Parceling writes the whole object
 * through Java serialization. Subclasses therefore travel with their extra fields as long as those
 * fields are serializable.
 */
package com.yuntongxun.ecsdk.im.group;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A notice about a group; the subclass tells what happened. It crosses to the application's SDK
 * receiver as a Parcelable holding its serialized fields.
 */
public abstract class ECGroupNoticeMessage implements Parcelable, Serializable {

    /**
     * Each subclass constructor passes exactly one of these. Enums serialize by name, so renaming
     * a constant breaks reading notices written before.
     */
    public enum ECGroupMessageType {
        INVITE_ALL, INVITE, JOIN, QUIT, REPLY_INVITE, DISMISS, MODIFY_GROUP, REMOVE_MEMBER, MODIFY_GROUP_MEMBER, CHANGE_MEMBER_ROLE
    }

    /**
     * Final and set only through the protected constructor, so a notice's type always matches its
     * subclass.
     */
    private final ECGroupMessageType type;
    private String groupId;
    private String groupName;
    private String msgId;
    private long dateCreated;

    protected ECGroupNoticeMessage(ECGroupMessageType type) {
        this.type = type;
    }

    public ECGroupMessageType getType() {
        return type;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public long getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(long dateCreated) {
        this.dateCreated = dateCreated;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the concrete subclass object, not only these base fields.
        dest.writeSerializable(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ECGroupNoticeMessage> CREATOR = new Creator<ECGroupNoticeMessage>() {
        @Override
        public ECGroupNoticeMessage createFromParcel(Parcel in) {
            // The object comes back as its concrete subclass, for example an ECDismissGroupMsg,
            // typed as the base class.
            return (ECGroupNoticeMessage) in.readSerializable();
        }

        @Override
        public ECGroupNoticeMessage[] newArray(int size) {
            return new ECGroupNoticeMessage[size];
        }
    };
}
