/*
 * Parcelable value object describing one phone party: account, name, number, number type, call
 * direction and answer state. The Parcel constructor and writeToParcel must keep the same field
 * order, and CREATOR rebuilds instances from that stream. equals identifies two entries by phone
 * number, or by account when the other entry has no number.
 */
package com.yuntongxun.plugin.phonemeeting.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.yuntongxun.plugin.common.common.utils.TextUtil;

public class Phone implements Parcelable {

    public static final int ACCEPT = 1;

    public static final int REFUSE = 2;

    public static final int NO_RESPONSE = 3;

    /**
     * 账号
     */
    private String account;

    /**
     * 是否主动呼出
     */
    private boolean outCall;

    /**
     * 号码类型
     */
    private int idType;

    /**
     * 电话名称
     */
    private String name;

    /**
     * 手机号码
     */
    private String phoneNum;

    /**
     * 接听状态
     */
    private int state;

    /**
     * Reads in exactly the order writeToParcel writes (account, outCall, idType, name, phoneNum,
     * state), so adding a field means changing both methods together.
     */
    protected Phone(Parcel in) {
        account = in.readString();
        outCall = in.readByte() != 0;
        idType = in.readInt();
        name = in.readString();
        phoneNum = in.readString();
        state = in.readInt();
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {

        return name;
    }

    public boolean isOutCall() {
        return outCall;
    }

    public void setOutCall(boolean outCall) {
        this.outCall = outCall;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getIdType() {
        return idType;
    }

    public void setIdType(int idType) {
        this.idType = idType;
    }

    public Phone() {

    }

    public static final Creator<Phone> CREATOR = new Creator<Phone>() {
        @Override
        public Phone createFromParcel(Parcel in) {
            return new Phone(in);
        }

        @Override
        public Phone[] newArray(int size) {
            return new Phone[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        try {
            // The other entry's number picks the rule. If the other number is "138" and this
            // number is "138", the result is true. If the other number is empty, the accounts are
            // compared instead. A missing account on the other entry throws an exception, which is
            // caught and yields false.
            if (o instanceof Phone) {
                if (!TextUtil.isEmpty(((Phone) o).getPhoneNum())) {
                    return ((Phone) o).getPhoneNum().equals(this.getPhoneNum());
                } else {
                    return ((Phone) o).getAccount().equals(this.getAccount());
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(account);
        // outCall travels as a byte, 1 for true and 0 for false, and is read back as any non-zero
        // byte meaning true.
        dest.writeByte((byte) (outCall ? 1 : 0));
        dest.writeInt(idType);
        dest.writeString(name);
        dest.writeString(phoneNum);
        dest.writeInt(state);
    }
}
