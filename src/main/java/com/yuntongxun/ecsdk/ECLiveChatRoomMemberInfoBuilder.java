/*
 * Carries a nickname and an extension string for a chat room member, both supplied through the
 * constructor. It writes them to an Android Parcel in that order, and CREATOR rebuilds the object
 * from a Parcel by reading them back in the same order.
 */
package com.yuntongxun.ecsdk;

import android.os.Parcel;
import android.os.Parcelable;

public class ECLiveChatRoomMemberInfoBuilder extends Aserialize {

    public String nickName;

    public String infoExt;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getInfoExt() {
        return infoExt;
    }

    public void setInfoExt(String infoExt) {
        this.infoExt = infoExt;
    }

    /*

    序列化：存储、传输

    */

    @Override

    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(this.nickName);

        dest.writeString(this.infoExt);

    }

    /**
     * No no-argument constructor exists, so callers must supply both values; either may be null,
     * since writeString accepts null.
     */
    public ECLiveChatRoomMemberInfoBuilder(String nickName,String infoExt) {

        this.nickName=nickName;

        this.infoExt=infoExt;

    }

    /*

    反序列化:获取数据，并且赋值

     */

    protected ECLiveChatRoomMemberInfoBuilder(Parcel in) {

        // Reads nickName, then infoExt, matching writeToParcel.
        this.nickName = in.readString();

        this.infoExt = in.readString();

    }

    public static final Parcelable.Creator<ECLiveChatRoomMemberInfoBuilder> CREATOR = new Parcelable.Creator<ECLiveChatRoomMemberInfoBuilder>() {

        @Override

        public ECLiveChatRoomMemberInfoBuilder createFromParcel(Parcel source) {

            return new ECLiveChatRoomMemberInfoBuilder(source);

        }



        @Override

        public ECLiveChatRoomMemberInfoBuilder[] newArray(int size) {

            return new ECLiveChatRoomMemberInfoBuilder[size];

        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "ECLiveChatRoomMemberInfoBuilder{" +
                "nickName='" + nickName + '\'' +
                ", infoExt='" + infoExt + '\'' +
                '}';
    }
}
