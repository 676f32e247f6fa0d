package com.yuntongxun.plugin.rxcontacts.localcontacts;

import android.os.Parcel;

import com.yuntongxun.plugin.greendao3.helper.RXEmployee;

import java.util.ArrayList;
import java.util.List;

/**
 * A contact of the phone's address book, shown like a colleague: account is the contact's key,
 * unm its name, and phoneList all its numbers.
 */
public class MobileUser extends RXEmployee {

    private ArrayList<String> phoneList = new ArrayList<String>();

    public MobileUser() {
    }

    protected MobileUser(Parcel in) {
        super(in);
        in.readStringList(phoneList);
    }

    public List<String> getPhoneList() {
        return phoneList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeStringList(phoneList);
    }

    public static final Creator<MobileUser> CREATOR = new Creator<MobileUser>() {
        @Override
        public MobileUser createFromParcel(Parcel in) {
            return new MobileUser(in);
        }

        @Override
        public MobileUser[] newArray(int size) {
            return new MobileUser[size];
        }
    };
}
