package com.yuntongxun.plugin.circle.dao.bean;

/**
 * A moment in one user's album (table CIRCLE_POST), with the day it shows under; msgType -1
 * is the "post new" row at the head of one's own album.
 */
public class Post extends Moment {

    private String time;
    private transient int year;
    private transient int month;
    private transient int day;
    private transient boolean isshowTime;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public boolean isshowTime() {
        return isshowTime;
    }

    public void setIsshowTime(boolean isshowTime) {
        this.isshowTime = isshowTime;
    }
}
