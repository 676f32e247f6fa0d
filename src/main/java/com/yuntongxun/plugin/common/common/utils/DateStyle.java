/*
 * Names the SimpleDateFormat patterns that date parsing and formatting helpers take; getValue
 * returns each pattern's text.
 */
package com.yuntongxun.plugin.common.common.utils;

/**
 * Date patterns understood by DateUtil.
 */
public enum DateStyle {

    YYYY_MM_DD_HH_MM_SS("yyyy-MM-dd HH:mm:ss"),
    YYYY_MM_DD_EN("yyyy-MM-dd"),
    HH_MM("HH:mm");

    private final String value;

    DateStyle(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
