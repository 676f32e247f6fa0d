/*
 * Plain mutable department record with a getter and setter for each of its id, name, parent id,
 * short name and sort order; it has no behaviour of its own.
 */
package com.yuntongxun.plugin.greendao3.helper;

/**
 * Entity of table "RXDEPARTMENT": a department of the enterprise, keyed by its id; dpid is the
 * parent department.
 */
public class RXDepartment {

    private Long did;
    private String dnm;
    /**
     * A primitive int, so an unset parent reads 0, while the id and the order can be null.
     */
    private int dpid;
    private String dshortName;
    /**
     * Boxed, so a department with no order keeps null rather than 0.
     */
    private Integer order;

    public RXDepartment() {
    }

    public Long getDid() {
        return did;
    }

    public void setDid(Long did) {
        this.did = did;
    }

    public String getDnm() {
        return dnm;
    }

    public void setDnm(String dnm) {
        this.dnm = dnm;
    }

    public int getDpid() {
        return dpid;
    }

    public void setDpid(int dpid) {
        this.dpid = dpid;
    }

    public String getDshortName() {
        return dshortName;
    }

    public void setDshortName(String dshortName) {
        this.dshortName = dshortName;
    }

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }
}
