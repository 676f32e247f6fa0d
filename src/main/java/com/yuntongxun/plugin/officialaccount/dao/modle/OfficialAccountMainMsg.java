/*
 * Holds one main message row: the seven fields read and written by OfficialAccountMainMsgDao, plus
 * pnName and a list of OfficialAccountMsg items that the DAO does not map. Those two extra fields
 * are set only through their setters, so they stay null on an entity the DAO builds from a row.
 */
package com.yuntongxun.plugin.officialaccount.dao.modle;

import java.util.List;

public class OfficialAccountMainMsg {

    private Long id;
    private String pnId;
    private String mainMsgId;
    private String pTime;
    private String uTime;
    private String msgTitle;
    private String msgListStr;
    /**
     * Not a column of OFFICIAL_ACCOUNT_MAIN; msgListStr is the only list-related value that is
     * stored, so this list is null until a caller sets it.
     */
    private List<OfficialAccountMsg> officialAccountMsgs;

    /**
     * Also not stored by the DAO, and the seven-argument constructor leaves it null.
     */
    private String pnName;

    public String getPnName() {
        return pnName;
    }

    public void setPnName(String pnName) {
        this.pnName = pnName;
    }

    public OfficialAccountMainMsg() {
    }

    /**
     * Used by the DAO's readEntity; the argument order matches the table's column order, id first,
     * and pnName and officialAccountMsgs are not set.
     */
    public OfficialAccountMainMsg(Long id, String pnId, String mainMsgId, String pTime, String uTime, String msgTitle, String msgListStr) {
        this.id = id;
        this.pnId = pnId;
        this.mainMsgId = mainMsgId;
        this.pTime = pTime;
        this.uTime = uTime;
        this.msgTitle = msgTitle;
        this.msgListStr = msgListStr;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPnId() {
        return pnId;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public void setPnId(String pnId) {
        this.pnId = pnId;
    }

    public String getMainMsgId() {
        return mainMsgId;
    }

    public void setMainMsgId(String mainMsgId) {
        this.mainMsgId = mainMsgId;
    }

    public String getpTime() {
        return pTime;
    }

    public void setpTime(String pTime) {
        this.pTime = pTime;
    }

    public String getuTime() {
        return uTime;
    }

    public void setuTime(String uTime) {
        this.uTime = uTime;
    }

    public String getMsgListStr() {
        return msgListStr;
    }

    public void setMsgListStr(String msgListStr) {
        this.msgListStr = msgListStr;
    }

    public List<OfficialAccountMsg> getOfficialAccountMsgs() {
        return officialAccountMsgs;
    }

    public void setOfficialAccountMsgs(List<OfficialAccountMsg> officialAccountMsgs) {
        this.officialAccountMsgs = officialAccountMsgs;
    }


    @Override
    public String toString() {
        // Prints every field, including the two unmapped ones; the message list appears through
        // its own toString.
        return "OfficialAccountMainMsg{" +
                "id=" + id +
                ", pnId='" + pnId + '\'' +
                ", mainMsgId='" + mainMsgId + '\'' +
                ", pTime='" + pTime + '\'' +
                ", uTime='" + uTime + '\'' +
                ", msgTitle='" + msgTitle + '\'' +
                ", msgListStr='" + msgListStr + '\'' +
                ", officialAccountMsgs=" + officialAccountMsgs +
                ", pnName='" + pnName + '\'' +
                '}';
    }
}
