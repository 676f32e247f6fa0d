/*
 * Holds the data of a live chat room in public fields that also have getters and setters.
 * writeToParcel flattens the fields into an Android Parcel, and CREATOR rebuilds the object
 * through the Parcel constructor, which reads them back. The two methods must keep the same field
 * order and types, or every field after the first mismatch is read wrongly.
 */
package com.yuntongxun.ecsdk;

import android.os.Parcel;
import android.os.Parcelable;

public class ECLiveChatRoom extends Aserialize {

    public String roomId; //房间 id

    public String roomName; //房间名称

    public String announcement;  //公告

    public String creator; //创建者账号

    public String dateCreated; // 记录创建时间

    public String state;

    public int onLineCount;

    public ECLiveEnums.ECAllMuteMode mode;

    public String roomExt;

    public String pullUrl;

    public String pic;


    @Override

    public int describeContents() {

        return 0;

    }

    /*

    序列化：存储、传输

    */

    @Override

    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(this.roomId);

        dest.writeString(this.roomName);

        dest.writeString(this.announcement);

        dest.writeString(this.creator);

        dest.writeInt(this.onLineCount);

        // The mode is written as its enum ordinal, not its value(), and null is written as -1. For
        // example, ECAllMuteMode_ON is written as 1 even though its value() is 2. Reordering the
        // enum constants would change the mode decoded from such parcels.
        dest.writeInt(this.mode==null ? -1 : this.mode.ordinal());

        dest.writeString(this.roomExt);

        dest.writeString(this.pullUrl);

        // dateCreated is written after pullUrl, not in declaration order; the Parcel constructor
        // reads it at the same position.
        dest.writeString(this.dateCreated);

        dest.writeString(this.state);

        dest.writeString(this.pic);

    }

    public ECLiveChatRoom() {

    }

    /*

    反序列化:获取数据，并且赋值

     */

    protected ECLiveChatRoom(Parcel in) {

        // Reads fields in exactly the order writeToParcel wrote them; changing one method requires
        // the same change in the other.
        this.roomId = in.readString();

        this.roomName = in.readString();

        this.announcement = in.readString();

        this.creator = in.readString();

        this.onLineCount = in.readInt();

        int tmpMode = in.readInt();

        // -1 restores null; any other number indexes values(), so it must be a valid ordinal of
        // the current enum.
        this.mode = tmpMode == -1 ? null : ECLiveEnums.ECAllMuteMode.values()[tmpMode];

        this.roomExt = in.readString();

        this.pullUrl = in.readString();

        this.dateCreated = in.readString();

        this.state = in.readString();

        this.pic = in.readString();

    }



    /**
     * Used by Parcel to rebuild instances and to size arrays of them.
     */
    public static final Parcelable.Creator<ECLiveChatRoom> CREATOR = new Parcelable.Creator<ECLiveChatRoom>() {

        /*

        读

         */

        @Override

        public ECLiveChatRoom createFromParcel(Parcel source) {

            return new ECLiveChatRoom(source);

        }



        @Override

        public ECLiveChatRoom[] newArray(int size) {

            return new ECLiveChatRoom[size];

        }

    };

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getAnnouncement() {
        return announcement;
    }

    public void setAnnouncement(String announcement) {
        this.announcement = announcement;
    }

    public String getCreator() {
        return creator;
    }


    public void setCreator(String creator) {
        this.creator = creator;
    }

    public int getOnLineCount() {
        return onLineCount;
    }

    public void setOnLineCount(int onLineCount) {
        this.onLineCount = onLineCount;
    }

    public ECLiveEnums.ECAllMuteMode getMode() {
        return mode;
    }

    public void setMode(ECLiveEnums.ECAllMuteMode mode) {
        this.mode = mode;
    }

    public String getRoomExt() {
        return roomExt;
    }

    public void setRoomExt(String roomExt) {
        this.roomExt = roomExt;
    }

    public String getPullUrl() {
        return pullUrl;
    }

    public void setPullUrl(String pullUrl) {
        this.pullUrl = pullUrl;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
