/*
 * Holds one row of the organisation list, either a department or a colleague, filled from a
 * database cursor by setCursor or through the setters. The type field tells which of the two
 * entities is meaningful, and setCursor sets the other one to null.
 */
package com.yuntongxun.plugin.rxcontacts.enterprise.stub;

import android.database.Cursor;

import com.yuntongxun.plugin.greendao3.helper.RXDepartment;
import com.yuntongxun.plugin.greendao3.helper.RXDepartmentDao;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXDepartmentTools;

/**
 * A row of the organisation: a department (type 0) or a colleague (type 1), under the
 * department upLevel.
 */
public class RXOrganization {

    private int type;
    private int upLevel;
    private RXDepartment department;
    private RXEmployee employee;

    /** Reads the row a cursor of colleagues (isEmployee) or of departments stands on. */
    public void setCursor(Cursor cursor, boolean isEmployee) {
        if (isEmployee) {
            employee = new RXEmployee();
            // Columns are read from offset 0, so the colleague cursor must start with the employee
            // columns.
            employee.setCursor(cursor, 0);
            department = null;
            type = 1;
        } else {
            department = ((RXDepartmentDao) DBRXDepartmentTools.getInstance().getDao()).readEntity(cursor, 0);
            employee = null;
            type = 0;
            // A department row's upLevel is its own dpid. A colleague row keeps whatever upLevel
            // was set before, by setUpLevel or by an earlier call.
            upLevel = department.getDpid();
        }
    }

    public boolean isDepartment() {
        return type == 0;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpLevel(int upLevel) {
        this.upLevel = upLevel;
    }

    public RXDepartment getDepartment() {
        return department;
    }

    public void setDepartment(RXDepartment department) {
        this.department = department;
    }

    public RXEmployee getEmployee() {
        return employee;
    }

    public void setEmployee(RXEmployee employee) {
        this.employee = employee;
    }
}
