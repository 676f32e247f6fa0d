package com.yuntongxun.plugin.login.net.model;

import com.yuntongxun.plugin.login.dao.bean.RXVoipUserInfo;

import java.util.List;

/**
 * The profiles the server returns for the accounts asked about.
 */
public class VoipUserInfoList {

    private List<RXVoipUserInfo> voipinfo;

    public List<RXVoipUserInfo> getVoipinfo() {
        return voipinfo;
    }

    public void setVoipinfo(List<RXVoipUserInfo> voipinfo) {
        this.voipinfo = voipinfo;
    }
}
