package com.yuntongxun.plugin.rxcontacts.net.bean;

import com.alibaba.fastjson.JSONArray;

/**
 * Departments ("dept") and colleagues ("personAll") of an address-book answer, in the fields the
 * server sends.
 */
public class BaseEnterpriseResponse {

    private JSONArray dept;
    private JSONArray personAll;

    public JSONArray getDept() {
        return dept;
    }

    public void setDept(JSONArray dept) {
        this.dept = dept;
    }

    public JSONArray getPersonAll() {
        return personAll;
    }

    public void setPersonAll(JSONArray personAll) {
        this.personAll = personAll;
    }
}
