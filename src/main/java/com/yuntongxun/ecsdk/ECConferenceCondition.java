/*
 * Filters a conference list by member: the member id, a numeric id kind, whether the match is
 * exact or approximate, and the conference type. getConferenceListWithCondition takes it together
 * with a page filter.
 */
package com.yuntongxun.ecsdk;

/**
 * Whose conferences to list.
 */
public class ECConferenceCondition {

    private String memberId;
    /**
     * 0 until set.
     */
    private int idType;
    /**
     * Exact matching and temporary conferences are the defaults, so a fresh condition with only a
     * member id set asks for that member's temporary conferences by exact id.
     */
    private ECConferenceEnums.ECSearchType searchType = ECConferenceEnums.ECSearchType.EXACT;
    private ECConferenceEnums.ECConferenceType confType = ECConferenceEnums.ECConferenceType.ECConferenceType_Temporary;

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public int getIdType() {
        return idType;
    }

    public void setIdType(int idType) {
        this.idType = idType;
    }

    public ECConferenceEnums.ECConferenceType getConfType() {
        return confType;
    }

    public void setConfType(ECConferenceEnums.ECConferenceType confType) {
        this.confType = confType;
    }

    public ECConferenceEnums.ECSearchType getSearchType() {
        return searchType;
    }

    public void setSearchType(ECConferenceEnums.ECSearchType searchType) {
        this.searchType = searchType;
    }
}
