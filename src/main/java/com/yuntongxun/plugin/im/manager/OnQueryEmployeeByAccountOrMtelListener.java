package com.yuntongxun.plugin.im.manager;

import com.yuntongxun.plugin.greendao3.helper.RXEmployee;

/**
 * The employee of an account or mobile number.
 */
public interface OnQueryEmployeeByAccountOrMtelListener {

    RXEmployee onGetEmployee(String accountOrPhone);
}
