/*
 * Holds one address-book employee record, filled from a database cursor through setCursor, from a
 * Parcel when passed between Android components, or through its setters. The 21 fields from
 * account to order mirror the RXEMPLOYEE columns in RXEmployeeDao.Properties, ordinal for ordinal,
 * while departmentName and online travel only in the Parcel. The Parcel constructor and
 * writeToParcel must read and write the same 23 strings in the same order, since a Parcel carries
 * no field names.
 */
package com.yuntongxun.plugin.greendao3.helper;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Entity of table "RXEMPLOYEE": a colleague of the enterprise address book, keyed by account.
 * departmentName and online are not stored.
 */
public class RXEmployee implements Parcelable {
    /**
     * This is column offset 0 and the key RXEmployeeDao uses. The table rejects a row whose
     * account is null.
     */
    private String account;
    private String unm;
    private String url;
    private String md5;
    private String sex;
    private String mtel;
    private String tel;
    private String mail;
    private String sign;
    private String udid;
    private String uid;
    private String up;
    private String level;
    private String personLevel;
    private String userStatus;
    private String fnm;
    private String py;
    private String isl;
    private String oaAccount;
    private String voip;
    private String order;
    /**
     * setCursor reads neither departmentName nor online, so an employee loaded from the database
     * has them null until something sets them.
     */
    private String departmentName;
    private String online;

    public RXEmployee() {
    }

    /**
     * Reads the strings in exactly the order writeToParcel wrote them. Swapping two lines here
     * would silently put each value into the other field.
     */
    protected RXEmployee(Parcel in) {
        account = in.readString();
        unm = in.readString();
        url = in.readString();
        md5 = in.readString();
        sex = in.readString();
        mtel = in.readString();
        tel = in.readString();
        mail = in.readString();
        sign = in.readString();
        udid = in.readString();
        uid = in.readString();
        up = in.readString();
        level = in.readString();
        personLevel = in.readString();
        userStatus = in.readString();
        fnm = in.readString();
        py = in.readString();
        isl = in.readString();
        oaAccount = in.readString();
        voip = in.readString();
        order = in.readString();
        departmentName = in.readString();
        online = in.readString();
    }

    /**
     * Fills the stored fields from a row whose RXEMPLOYEE columns start at offset.
     */
    public void setCursor(Cursor cursor, int offset) {
        // Each column is read at offset plus its Properties ordinal, from 0 for account to 20 for
        // order, and isNull is checked first so SQL NULL becomes a Java null. When readEntity
        // reuses an existing object, departmentName and online keep their earlier values because
        // this method never touches them.
        account = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        unm = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        url = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        md5 = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        sex = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        mtel = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        tel = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        mail = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        sign = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
        udid = cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9);
        uid = cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10);
        up = cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11);
        level = cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12);
        personLevel = cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13);
        userStatus = cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14);
        fnm = cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15);
        py = cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16);
        isl = cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17);
        oaAccount = cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18);
        voip = cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19);
        order = cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20);
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getUnm() {
        return unm;
    }

    public void setUnm(String unm) {
        this.unm = unm;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getMtel() {
        return mtel;
    }

    public void setMtel(String mtel) {
        this.mtel = mtel;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getUdid() {
        return udid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUp() {
        return up;
    }

    public void setUp(String up) {
        this.up = up;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getPersonLevel() {
        return personLevel;
    }

    public void setPersonLevel(String personLevel) {
        this.personLevel = personLevel;
    }

    public String getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(String userStatus) {
        this.userStatus = userStatus;
    }

    public String getFnm() {
        return fnm;
    }

    public void setFnm(String fnm) {
        this.fnm = fnm;
    }

    public String getPy() {
        return py;
    }

    public void setPy(String py) {
        this.py = py;
    }

    public String getIsl() {
        return isl;
    }

    public void setIsl(String isl) {
        this.isl = isl;
    }

    public String getOaAccount() {
        return oaAccount;
    }

    public void setOaAccount(String oaAccount) {
        this.oaAccount = oaAccount;
    }

    public String getVoip() {
        return voip;
    }

    public void setVoip(String voip) {
        this.voip = voip;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the constructor's read order. The last two strings,
        // departmentName and online, exist only in this Parcel form.
        dest.writeString(account);
        dest.writeString(unm);
        dest.writeString(url);
        dest.writeString(md5);
        dest.writeString(sex);
        dest.writeString(mtel);
        dest.writeString(tel);
        dest.writeString(mail);
        dest.writeString(sign);
        dest.writeString(udid);
        dest.writeString(uid);
        dest.writeString(up);
        dest.writeString(level);
        dest.writeString(personLevel);
        dest.writeString(userStatus);
        dest.writeString(fnm);
        dest.writeString(py);
        dest.writeString(isl);
        dest.writeString(oaAccount);
        dest.writeString(voip);
        dest.writeString(order);
        dest.writeString(departmentName);
        dest.writeString(online);
    }

    /**
     * Android's Parcelable contract looks up this public static CREATOR field to rebuild objects,
     * and createFromParcel delegates to the Parcel constructor.
     */
    public static final Creator<RXEmployee> CREATOR = new Creator<RXEmployee>() {
        @Override
        public RXEmployee createFromParcel(Parcel in) {
            return new RXEmployee(in);
        }

        @Override
        public RXEmployee[] newArray(int size) {
            return new RXEmployee[size];
        }
    };
}
