package com.yuntongxun.plugin.rxcontacts.net.bean;

import java.util.List;

/**
 * The accounts the user follows specially, and the time of that list.
 */
public class SFContactResponse {

    private List<String> toAttentions;
    private String synctime;

    public List<String> getToAttentions() {
        return toAttentions;
    }

    public void setToAttentions(List<String> toAttentions) {
        this.toAttentions = toAttentions;
    }

    public String getSynctime() {
        return synctime;
    }

    public void setSynctime(String synctime) {
        this.synctime = synctime;
    }
}
