/*
 * Pairs a conference member info with an int type, with equality keyed on the member's account id.
 * Different accounts are never equal. With the same account, equals depends on the order of the
 * types, and hashCode is a constant.
 */
package com.yuntongxun.plugin.fullconf.bean;

import com.yuntongxun.ecsdk.ECConferenceMemberInfo;

public class UniqBean {
    private int type;
    private ECConferenceMemberInfo ecConferenceMemberInfo;

    public UniqBean(ECConferenceMemberInfo info, int type) {
        this.type = type;
        ecConferenceMemberInfo = info;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setEcConferenceMemberInfo(ECConferenceMemberInfo ecConferenceMemberInfo) {
        this.ecConferenceMemberInfo = ecConferenceMemberInfo;
    }

    public ECConferenceMemberInfo getEcConferenceMemberInfo() {
        return ecConferenceMemberInfo;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        UniqBean uniqBean = (UniqBean) o;
        // Both beans must carry member info with an account id; otherwise this dereference throws.
        if (!ecConferenceMemberInfo.getMember().getAccountId().equals(uniqBean.getEcConferenceMemberInfo().getMember().getAccountId())) {
            return false;
        }
        if (ecConferenceMemberInfo.getMember().getAccountId().equals(uniqBean.getEcConferenceMemberInfo().getMember().getAccountId())) {
            // 同一账号时，仅当本对象的type不大于对方时视为相等
            if (type - uniqBean.type <= 0) {
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Every bean lands in the same hash bucket, so hash-based collections decide matches
        // through equals alone.
        return 1;
    }
}
