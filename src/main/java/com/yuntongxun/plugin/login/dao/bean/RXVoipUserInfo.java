/*
 * Carries a user profile under the server's field names and copies it into the shared RXEmployee
 * record through toEmployee(); the remaining members are plain accessors for those string fields.
 */
package com.yuntongxun.plugin.login.dao.bean;

import com.yuntongxun.plugin.greendao3.helper.RXEmployee;

/**
 * A user's profile as the server answers it (getVoipUserInfo).
 */
public class RXVoipUserInfo {

    /**
     * Overwrites the employee's account, so the returned record takes this profile's identity.
     */
    private String account;
    private String username;
    private String mobileNum;
    private String signature;
    private String duty;
    private String depart_id;
    private String depart_name;
    private String photourl;
    /**
     * Goes to setMd5 while photourl goes to setUrl, so the employee's picture and its hash are
     * replaced together.
     */
    private String urlmd5;
    private String sex;
    private String userStatus;

    /**
     * Copies this profile into the given employee (whose other fields stay) and returns it.
     */
    public RXEmployee toEmployee(RXEmployee employee) {
        // Each field is copied as is, nulls included, so a value absent from the profile clears
        // the employee's one; employee must not be null.
        employee.setAccount(account);
        employee.setUnm(username);
        employee.setMtel(mobileNum);
        employee.setSign(signature);
        employee.setUp(duty);
        employee.setUdid(depart_id);
        employee.setDepartmentName(depart_name);
        employee.setUrl(photourl);
        employee.setMd5(urlmd5);
        employee.setSex(sex);
        employee.setUserStatus(userStatus);
        // The same employee instance is returned, so the call can be chained or its result
        // ignored.
        return employee;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMobileNum() {
        return mobileNum;
    }

    public void setMobileNum(String mobileNum) {
        this.mobileNum = mobileNum;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getDuty() {
        return duty;
    }

    public void setDuty(String duty) {
        this.duty = duty;
    }

    public String getDepart_id() {
        return depart_id;
    }

    public void setDepart_id(String depart_id) {
        this.depart_id = depart_id;
    }

    public String getDepart_name() {
        return depart_name;
    }

    public void setDepart_name(String depart_name) {
        this.depart_name = depart_name;
    }

    public String getPhotourl() {
        return photourl;
    }

    public void setPhotourl(String photourl) {
        this.photourl = photourl;
    }

    public String getUrlmd5() {
        return urlmd5;
    }

    public void setUrlmd5(String urlmd5) {
        this.urlmd5 = urlmd5;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(String userStatus) {
        this.userStatus = userStatus;
    }
}
