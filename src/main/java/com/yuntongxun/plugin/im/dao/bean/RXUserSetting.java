package com.yuntongxun.plugin.im.dao.bean;

/**
 * A per-session setting (table RXUSER_SETTING): whether the session is kept at the top.
 */
public class RXUserSetting {

    private String username;
    private boolean stickyTop;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public boolean getStickyTop() {
        return stickyTop;
    }

    public void setStickyTop(boolean stickyTop) {
        this.stickyTop = stickyTop;
    }
}
