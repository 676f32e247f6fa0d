/*
 * Holds one official account's profile and per-user settings as a serializable bean, with each
 * property behind a plain getter and setter and no validation. Flags are ints except top, which is
 * a String, and the two times are kept as formatted text rather than parsed dates.
 */
package com.yuntongxun.plugin.officialaccount.dao.modle;

import java.io.Serializable;

public class OfficialAccount implements Serializable {

    /**
     * pnId is the only value the one-argument constructor fills in; all other fields keep Java
     * defaults or the initialisers below.
     */
    private String pnId;//公号的id（IM唯一账号）
    private String pnName;//公号名称
    private String pnPhotoUrl;//公号头像url
    private String summary;//公号简介
    private int auth;//权威标志 1:认证
    private int concerned;//是否已关注 1:已关注
    private int orgId;//机构ID
    private String appId;//公号AppId
    private String qrCodePicUrl;//公号二维码
    private int type;//类型 1:服务号  2:订阅号
    private String account;//公号绑定的账号
    private int status;//公号状态 0:正常  1:停用
    private String cTime;//创建时间 yyyy-MM-dd HH:mm:ss
    private String uTime;//更新时间 yyyy-MM-dd HH:mm:ss
    private String menus;//菜单 Json
    /**
     * top holds the text "0" or "1" rather than an int, so any comparison with it must use
     * strings.
     */
    private String top = "0";//是否置顶 0:未置顶 1:置顶
    private int receiveMsg = 1;//是否接收消息 0:不接收  1:接收
    private String spell;//拼音

    /**
     * Leaves top at "0" and receiveMsg at 1; every other String is null and every other int 0.
     */
    public OfficialAccount() {
    }

    public OfficialAccount(String pnId) {
        this.pnId = pnId;
    }

    /**
     * Overwrites every field, the defaults included: passing null for top gives a null top, and
     * passing 0 for receiveMsg turns message receipt off, per the field comment.
     */
    public OfficialAccount(String pnId, String pnName, String pnPhotoUrl,
            String summary, int auth, int concerned, int orgId, String appId,
            String qrCodePicUrl, int type, String account, int status,
            String cTime, String uTime, String menus, String top, int receiveMsg,
            String spell) {
        this.pnId = pnId;
        this.pnName = pnName;
        this.pnPhotoUrl = pnPhotoUrl;
        this.summary = summary;
        this.auth = auth;
        this.concerned = concerned;
        this.orgId = orgId;
        this.appId = appId;
        this.qrCodePicUrl = qrCodePicUrl;
        this.type = type;
        this.account = account;
        this.status = status;
        this.cTime = cTime;
        this.uTime = uTime;
        this.menus = menus;
        this.top = top;
        this.receiveMsg = receiveMsg;
        this.spell = spell;
    }

    public String getPnId() {
        return this.pnId;
    }
    public void setPnId(String pnId) {
        this.pnId = pnId;
    }
    public String getPnName() {
        return this.pnName;
    }
    public void setPnName(String pnName) {
        this.pnName = pnName;
    }
    public String getPnPhotoUrl() {
        return this.pnPhotoUrl;
    }
    public void setPnPhotoUrl(String pnPhotoUrl) {
        this.pnPhotoUrl = pnPhotoUrl;
    }
    public String getSummary() {
        return this.summary;
    }
    public void setSummary(String summary) {
        this.summary = summary;
    }
    public int getAuth() {
        return this.auth;
    }
    public void setAuth(int auth) {
        this.auth = auth;
    }
    public int getConcerned() {
        return this.concerned;
    }
    public void setConcerned(int concerned) {
        this.concerned = concerned;
    }
    public int getOrgId() {
        return this.orgId;
    }
    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }
    public String getAppId() {
        return this.appId;
    }
    public void setAppId(String appId) {
        this.appId = appId;
    }
    public String getQrCodePicUrl() {
        return this.qrCodePicUrl;
    }
    public void setQrCodePicUrl(String qrCodePicUrl) {
        this.qrCodePicUrl = qrCodePicUrl;
    }
    public int getType() {
        return this.type;
    }
    public void setType(int type) {
        this.type = type;
    }
    public String getAccount() {
        return this.account;
    }
    public void setAccount(String account) {
        this.account = account;
    }
    public int getStatus() {
        return this.status;
    }
    public void setStatus(int status) {
        this.status = status;
    }
    /**
     * These accessors keep a lowercase c and u after get/set, matching the fields cTime and uTime.
     * The value is whatever string was set, never checked against the yyyy-MM-dd HH:mm:ss pattern.
     */
    public String getcTime() {
        return this.cTime;
    }
    public void setcTime(String cTime) {
        this.cTime = cTime;
    }
    public String getuTime() {
        return this.uTime;
    }
    public void setuTime(String uTime) {
        this.uTime = uTime;
    }
    public String getMenus() {
        return this.menus;
    }
    public void setMenus(String menus) {
        this.menus = menus;
    }
    /**
     * Returns the stored string as is; a newly built account reports "0" unless the full
     * constructor supplied another value.
     */
    public String getTop() {
        return this.top;
    }
    public void setTop(String top) {
        this.top = top;
    }
    /**
     * Int values are not range-checked, so anything the setter receives, such as 2, is returned
     * unchanged.
     */
    public int getReceiveMsg() {
        return this.receiveMsg;
    }
    public void setReceiveMsg(int receiveMsg) {
        this.receiveMsg = receiveMsg;
    }
    public String getSpell() {
        return this.spell;
    }
    public void setSpell(String spell) {
        this.spell = spell;
    }

    @Override
    public String toString() {
        // Lists all eighteen fields in declaration order. String fields are wrapped in single
        // quotes, so a null shows as 'null', while ints print bare, e.g. top='0', receiveMsg=1.
        return "OfficialAccount{" +
                "pnId='" + pnId + '\'' +
                ", pnName='" + pnName + '\'' +
                ", pnPhotoUrl='" + pnPhotoUrl + '\'' +
                ", summary='" + summary + '\'' +
                ", auth=" + auth +
                ", concerned=" + concerned +
                ", orgId=" + orgId +
                ", appId='" + appId + '\'' +
                ", qrCodePicUrl='" + qrCodePicUrl + '\'' +
                ", type=" + type +
                ", account='" + account + '\'' +
                ", status=" + status +
                ", cTime='" + cTime + '\'' +
                ", uTime='" + uTime + '\'' +
                ", menus='" + menus + '\'' +
                ", top='" + top + '\'' +
                ", receiveMsg=" + receiveMsg +
                ", spell='" + spell + '\'' +
                '}';
    }
}
