/*
 * Describes one member of a live chat room: role, state, entry time, extension info, room,
 * nickname, mute status with its duration, and blacklist status. Fields are public and also
 * reachable through getters and setters. The object is flattened to an Android Parcel and rebuilt
 * through CREATOR, reading in the same order it was written. Equality and hashing depend on the
 * user id alone, so collections treat entries with the same user id as one member.
 */
package com.yuntongxun.ecsdk;

import android.os.Parcel;
import android.os.Parcelable;

public class ECLiveChatRoomMember extends Aserialize {

    public String userId;


    public ECLiveEnums.ECRole role;

    public ECLiveEnums.ECState state;

    public String enterTime; //加入时间


    public String infoExt;

    public String roomId;

    public String nickName;

    public boolean isMute;
    public int muteDuration;
    public boolean isBlack;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public ECLiveEnums.ECRole getRole() {
        return role;
    }

    public void setRole(ECLiveEnums.ECRole role) {
        this.role = role;
    }

    public ECLiveEnums.ECState getState() {
        return state;
    }

    public void setState(ECLiveEnums.ECState state) {
        this.state = state;
    }

    public String getEnterTime() {
        return enterTime;
    }

    public void setEnterTime(String enterTime) {
        this.enterTime = enterTime;
    }

    public String getInfoExt() {
        return infoExt;
    }

    public void setInfoExt(String infoExt) {
        this.infoExt = infoExt;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public boolean isMute() {
        return isMute;
    }

    public void setIsMute(boolean isMute) {
        this.isMute = isMute;
    }

    public int getMuteDuration() {
        return muteDuration;
    }

    public void setMuteDuration(int muteDuration) {
        this.muteDuration = muteDuration;
    }

    public boolean isBlack() {
        return isBlack;
    }

    public void setIsBlack(boolean isBlack) {
        this.isBlack = isBlack;
    }

    @Override

    public int describeContents() {

        return 0;

    }
    /*

        序列化：存储、传输

        */

    @Override

    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(this.userId);

        // Role and state are written as ordinals, with -1 for null. ECRole_Manager, for example,
        // is written as 1 although its value() is 2.
        dest.writeInt(this.role==null ? -1 : this.role.ordinal());

        dest.writeInt(this.state==null ? -1 : this.state.ordinal());

        dest.writeString(this.enterTime);

        dest.writeString(this.infoExt);

        dest.writeString(this.roomId);

        dest.writeString(this.nickName);

        // Booleans travel as a single byte, 1 for true and 0 for false.
        dest.writeByte(this.isMute ? (byte) 1 : (byte) 0);

        dest.writeInt(this.muteDuration);

        dest.writeByte(this.isBlack ? (byte) 1 : (byte) 0);

    }

    public ECLiveChatRoomMember() {

    }

    /*

        反序列化:获取数据，并且赋值

         */

    protected ECLiveChatRoomMember(Parcel in) {

        // The read order must match writeToParcel field for field.
        this.userId = in.readString();

        int tmpRole = in.readInt();

        this.role = tmpRole == -1 ? null : ECLiveEnums.ECRole.values()[tmpRole];

        int tmpState = in.readInt();

        this.state = tmpState == -1 ? null : ECLiveEnums.ECState.values()[tmpState];

        this.enterTime = in.readString();

        this.infoExt = in.readString();

        this.roomId = in.readString();

        this.nickName = in.readString();

        // Any nonzero byte reads back as true.
        this.isMute = in.readByte() != 0;

        this.muteDuration = in.readInt();

        this.isBlack = in.readByte() != 0;

    }



    public static final Parcelable.Creator<ECLiveChatRoomMember> CREATOR = new Parcelable.Creator<ECLiveChatRoomMember>() {

        /*

            读

             */

        @Override

        public ECLiveChatRoomMember createFromParcel(Parcel source) {

            return new ECLiveChatRoomMember(source);

        }



        @Override

        public ECLiveChatRoomMember[] newArray(int size) {

            return new ECLiveChatRoomMember[size];

        }

    };

/**
 * Two members are equal when their user ids are equal, whatever their role, state or room. The
 * same user id in two different rooms therefore compares equal, and two members with null user ids
 * are equal too.
 */
@Override
    public boolean equals(Object o) { // 重写equal的判断
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ECLiveChatRoomMember that = (ECLiveChatRoomMember) o;

        return userId != null ? userId.equals(that.userId) : that.userId == null;
    }

    @Override
    public int hashCode() { // 重写hashCode的方法
        // Kept in step with equals: derived from the user id alone, with 0 for a null id.
        return userId != null ? userId.hashCode() : 0;
    }
}
