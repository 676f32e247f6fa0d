package com.yuntongxun.plugin.rxcontacts.net.bean;

/**
 * The address book changed since the sync time sent, and the new sync time.
 */
public class EnterpriseResponse extends BaseEnterpriseResponse {

    private String synctime;

    public String getSynctime() {
        return synctime;
    }

    public void setSynctime(String synctime) {
        this.synctime = synctime;
    }
}
