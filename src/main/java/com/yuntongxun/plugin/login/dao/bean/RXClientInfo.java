/*
 * Holds one account's client info as the sign-in answer gives it and as table RXCLIENT_INFO stores
 * it. Every field is a string; LoginModel fills it from the answer's body by property name, and
 * RXClientInfoDao moves it to and from a row through values() and setValues(), whose shared order
 * is the column order. Adding or moving a field means changing values(), setValues(), the DAO's
 * Properties, its read count of 19 and its CREATE TABLE together.
 */
package com.yuntongxun.plugin.login.dao.bean;

/**
 * The signed-in user's record: who they are in the chosen company, and the keys and servers the
 * sign-in handed out. Stored in table RXCLIENT_INFO, one row per account.
 */
public class RXClientInfo {
    /**
     * The row key: the DAO binds it first, returns it from getKey and updateKeyAfterInsert, and
     * queries look records up by it; LoginModel also makes it the session user's id.
     */
    private String account;
    /**
     * Passed on as the PluginUser password at sign-in.
     */
    private String clientPwd;
    private String passmd5;
    private String loginTokenMd5;
    /**
     * Becomes the PluginUser app key at sign-in.
     */
    private String appid;
    private String apptoken;
    private String restHost;
    private String fileserverStrs;
    private String username;
    private String phonenum;
    private String photourl;
    private String photomd5;
    private String signature;
    private String sex;
    private String duty;
    /**
     * Kept as the property name depart_name, matching column DEPART_NAME, so a JSON key of that
     * name fills it.
     */
    private String depart_name;
    private String companyname;
    private String compId;
    private String oaAccount;

    /** The columns' values, in the order of {@link RXClientInfoDao.Properties}. */
    String[] values() {
        // Entry i goes to statement slot i + 1 in bindValues; a null entry leaves its slot
        // unbound, which stores NULL.
        return new String[]{account, clientPwd, passmd5, loginTokenMd5, appid, apptoken, restHost, fileserverStrs, username, phonenum, photourl, photomd5, signature, sex, duty, depart_name, companyname, compId, oaAccount};
    }

    /** Fills the fields from the columns' values, in the same order. */
    void setValues(String[] values) {
        // Expects at least 19 entries, as readEntity builds; a shorter array throws
        // ArrayIndexOutOfBoundsException partway, after the earlier fields have already been
        // overwritten.
        account = values[0];
        clientPwd = values[1];
        passmd5 = values[2];
        loginTokenMd5 = values[3];
        appid = values[4];
        apptoken = values[5];
        restHost = values[6];
        fileserverStrs = values[7];
        username = values[8];
        phonenum = values[9];
        photourl = values[10];
        photomd5 = values[11];
        signature = values[12];
        sex = values[13];
        duty = values[14];
        depart_name = values[15];
        companyname = values[16];
        compId = values[17];
        oaAccount = values[18];
    }

    public String getAccount() {
        return account;
    }

    /**
     * Changing the account changes which row a later insert or update targets, since it is the
     * key.
     */
    public void setAccount(String account) {
        this.account = account;
    }

    public String getClientPwd() {
        return clientPwd;
    }

    public void setClientPwd(String clientPwd) {
        this.clientPwd = clientPwd;
    }

    public String getPassmd5() {
        return passmd5;
    }

    public void setPassmd5(String passmd5) {
        this.passmd5 = passmd5;
    }

    public String getLoginTokenMd5() {
        return loginTokenMd5;
    }

    public void setLoginTokenMd5(String loginTokenMd5) {
        this.loginTokenMd5 = loginTokenMd5;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getApptoken() {
        return apptoken;
    }

    public void setApptoken(String apptoken) {
        this.apptoken = apptoken;
    }

    public String getRestHost() {
        return restHost;
    }

    public void setRestHost(String restHost) {
        this.restHost = restHost;
    }

    public String getFileserverStrs() {
        return fileserverStrs;
    }

    public void setFileserverStrs(String fileserverStrs) {
        this.fileserverStrs = fileserverStrs;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPhonenum() {
        return phonenum;
    }

    public void setPhonenum(String phonenum) {
        this.phonenum = phonenum;
    }

    public String getPhotourl() {
        return photourl;
    }

    public void setPhotourl(String photourl) {
        this.photourl = photourl;
    }

    public String getPhotomd5() {
        return photomd5;
    }

    public void setPhotomd5(String photomd5) {
        this.photomd5 = photomd5;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getDuty() {
        return duty;
    }

    public void setDuty(String duty) {
        this.duty = duty;
    }

    public String getDepart_name() {
        return depart_name;
    }

    public void setDepart_name(String depart_name) {
        this.depart_name = depart_name;
    }

    public String getCompanyname() {
        return companyname;
    }

    public void setCompanyname(String companyname) {
        this.companyname = companyname;
    }

    public String getCompId() {
        return compId;
    }

    public void setCompId(String compId) {
        this.compId = compId;
    }

    public String getOaAccount() {
        return oaAccount;
    }

    public void setOaAccount(String oaAccount) {
        this.oaAccount = oaAccount;
    }
}
