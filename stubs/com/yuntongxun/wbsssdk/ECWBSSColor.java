/*
 * Stand-in for the whiteboard SDK (com.yuntongxun.wbsssdk, not served): a pen colour.
 */
package com.yuntongxun.wbsssdk;

public class ECWBSSColor {

    int alaph, red, green, blue;

    public void setAlaph(int alaph) {
        this.alaph = alaph;
    }

    public void setRedColor(int red) {
        this.red = red;
    }

    public void setGreenColor(int green) {
        this.green = green;
    }

    public void setBlueColor(int blue) {
        this.blue = blue;
    }
}
