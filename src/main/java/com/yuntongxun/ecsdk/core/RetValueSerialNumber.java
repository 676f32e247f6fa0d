/*
 * Builds and parses result strings of the form "retvalue:R, serialNum:S". from(String) parses one
 * into an instance, the static int overloads format one, and fields that cannot be parsed keep the
 * value -1.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.core.debug.ECLogger;

public class RetValueSerialNumber {

    public static final int UN_SERIAL_NUMBER = -1;

    private static final String TAG = ECLogger.getLogger(RetValueSerialNumber.class);

    private String content;

    private int retvalue = -1;
    private int serialNum = -1;

    private void setRetValueSerialNumber(String content) {
        ECLogger.d(TAG, "[setRetValueSerialNumber] result :" + content);
        try {
            this.content = content;
            // For example, "retvalue:0, serialNum:12" splits into "retvalue:0" and "
            // serialNum:12", and the text after each colon gives retvalue 0 and serialNum 12. A
            // missing part, a non-number or null content throws, which is caught; values parsed
            // before the failure are kept and the rest stay at -1.
            String[] args = content.split(",");
            String _s = args[0];
            retvalue = Integer.parseInt(_s.split(":")[1]);

            _s = args[1];
            serialNum = Integer.parseInt(_s.split(":")[1]);

        } catch (Exception e) {
            ECLogger.e(TAG, "ERROR:parser RetValueSerialNumber error : " + e.getMessage());
        }
    }

    private RetValueSerialNumber() {
    }

    public int getRetvalue() {
        return retvalue;
    }

    public int getSerialNum() {
        return serialNum;
    }

    public void setSerialNum(int serialNum) {
        this.serialNum = serialNum;
    }

    /**
     * Only 0 counts as success, so an unparsed value of -1 returns false.
     */
    public boolean isRetTrue() {
        return retvalue == 0;
    }

    public static RetValueSerialNumber from(String content) {
        RetValueSerialNumber _r = new RetValueSerialNumber();
        _r.setRetValueSerialNumber(content);
        return _r;
    }

    public static String from(int ret, int serial) {
        return String.format("retvalue:%d, serialNum:%d", ret, serial);
    }

    public String from() {
        return content;
    }

    /**
     * Uses serial number 0. fromSerialNum instead uses return value 0 with the given serial.
     */
    public static String from(int ret) {
        return from(ret, 0);
    }

    public static String fromSerialNum(int serialNum) {
        return from(0, serialNum);
    }
}
