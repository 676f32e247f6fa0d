package com.yuntongxun.plugin.rxcontacts.net.model;

import com.yuntongxun.plugin.rxcontacts.net.bean.BaseEnterpriseResponse;

/**
 * How a downloaded address book is kept.
 */
public interface IEnterpriseMode {

    /**
     * Stores the answer's departments and colleagues; false when they were written (the receiver
     * then tells the app the address book changed).
     */
    boolean insertDepartmentNdEmployee(BaseEnterpriseResponse response);
}
