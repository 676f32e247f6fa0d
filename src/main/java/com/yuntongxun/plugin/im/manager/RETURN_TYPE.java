package com.yuntongxun.plugin.im.manager;

/**
 * What a contact picker returns ids for.
 */
public enum RETURN_TYPE {
    ADDMEMBER_USERID, TRANSMIT_CONTACTID
}
