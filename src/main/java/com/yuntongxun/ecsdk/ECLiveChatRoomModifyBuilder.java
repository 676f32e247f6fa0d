/*
 * Collects the values for modifying a chat room: id, name, description, extension data and
 * all-mute mode. The constructor converts the mode enum to its numeric value. That number is
 * stored and parceled as a plain int, and CREATOR reads the strings and the int back in write
 * order.
 */
package com.yuntongxun.ecsdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *  封装修改聊天室的变量参数
 *
 */

public class ECLiveChatRoomModifyBuilder extends Aserialize {


    public ECLiveChatRoomModifyBuilder(String roomId,String roomName,String desc,String roomExt,ECLiveEnums.ECAllMuteMode mode) {
        this.roomId=roomId;
        this.roomName=roomName;
        this.desc=desc;
        this.roomExt=roomExt;
        // Stores the mode's value(), 1 for OFF and 2 for ON; a null mode throws
        // NullPointerException here.
        this.mode=mode.value();
    }

    public String roomId;

    public String roomName;

    public String desc;

    public String roomExt;

    /**
     * A plain int; setMode stores any number without checking it against ECAllMuteMode.
     */
    public int mode;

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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getRoomExt() {
        return roomExt;
    }

    public void setRoomExt(String roomExt) {
        this.roomExt = roomExt;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /*

    序列化：存储、传输

    */

    @Override

    public void writeToParcel(Parcel dest, int flags) {



        dest.writeString(this.roomId);

        dest.writeString(this.roomName);

        dest.writeString(this.desc);

        dest.writeString(this.roomExt);

        // Writes the numeric value, unlike ECLiveChatRoom, which parcels the ordinal of its mode.
        dest.writeInt(this.mode);

    }


    /*

    反序列化:获取数据，并且赋值

     */

    protected ECLiveChatRoomModifyBuilder(Parcel in) {

        // Field order mirrors writeToParcel.
        this.roomId = in.readString();

        this.roomName = in.readString();

        this.desc = in.readString();

        this.roomExt = in.readString();

        this.mode = in.readInt();

    }



    public static final Parcelable.Creator<ECLiveChatRoomModifyBuilder> CREATOR = new Parcelable.Creator<ECLiveChatRoomModifyBuilder>() {

        @Override

        public ECLiveChatRoomModifyBuilder createFromParcel(Parcel source) {

            return new ECLiveChatRoomModifyBuilder(source);

        }



        @Override

        public ECLiveChatRoomModifyBuilder[] newArray(int size) {

            return new ECLiveChatRoomModifyBuilder[size];

        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "ECLiveChatRoomModifyBuilder{" +
                "roomId='" + roomId + '\'' +
                ", roomName='" + roomName + '\'' +
                ", desc='" + desc + '\'' +
                ", roomExt='" + roomExt + '\'' +
                ", mode=" + mode +
                '}';
    }

}
