package com.yuntongxun.ecsdk;

/**
 * Whose conferences to list.
 */
public class ECConferenceCondition {

    private String memberId;
    private int idType;
    private ECConferenceEnums.ECSearchType searchType = ECConferenceEnums.ECSearchType.EXACT;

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

    public ECConferenceEnums.ECSearchType getSearchType() {
        return searchType;
    }

    public void setSearchType(ECConferenceEnums.ECSearchType searchType) {
        this.searchType = searchType;
    }
}
