/*
 * Turns a downloaded address-book answer into department and employee rows and writes them through
 * the DAO tools, departments first. Each colleague's JSON is converted to RXEmployee, and its mail
 * is taken from the "email" key. Its account is passed to RXContactHelper.removeEmployee before
 * both lists are inserted.
 */
package com.yuntongxun.plugin.rxcontacts.net.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.plugin.greendao3.helper.RXDepartment;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.rxcontacts.RXContactHelper;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXDepartmentTools;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXEmployeeTools;
import com.yuntongxun.plugin.rxcontacts.net.bean.BaseEnterpriseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The whole address book kept on the device: a download's departments and colleagues replace
 * the stored ones of the same id.
 */
public class BaseEnterpriseMode implements IEnterpriseMode {

    @Override
    public boolean insertDepartmentNdEmployee(BaseEnterpriseResponse response) {
        List<RXDepartment> departments = new ArrayList<RXDepartment>();
        JSONArray dept = response.getDept();
        // A null array leaves the list empty rather than failing, and persons below works the same
        // way.
        for (int i = 0; dept != null && i < dept.size(); i++) {
            departments.add(dept.getJSONObject(i).toJavaObject(RXDepartment.class));
        }
        List<RXEmployee> employees = new ArrayList<RXEmployee>();
        JSONArray persons = response.getPersonAll();
        for (int i = 0; persons != null && i < persons.size(); i++) {
            JSONObject person = persons.getJSONObject(i);
            RXEmployee employee = person.toJavaObject(RXEmployee.class);
            // Sets mail from the server's "email" key, whatever toJavaObject filled in.
            employee.setMail(person.getString("email"));
            employees.add(employee);
            RXContactHelper.getInstance().removeEmployee(employee.getAccount());
        }
        DBRXDepartmentTools.getInstance().insert(departments, true);
        DBRXEmployeeTools.getInstance().insert(employees, true);
        // Always false, once both inserts have returned.
        return false;
    }
}
