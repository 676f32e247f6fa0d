/*
 * Extends the SDK group with a joined flag that defaults to true. copyForm builds a fresh instance
 * by copying the listed group fields through setters. The source keeps its own state. A source
 * that is itself an RXGroup also passes on its joined value.
 */
package com.yuntongxun.plugin.im.dao.bean;

import com.yuntongxun.ecsdk.im.ECGroup;

/**
 * A stored group (table ECGROUP): the SDK's group and whether the signed-in user is a member.
 */
public class RXGroup extends ECGroup {

    /**
     * Defaults to true, so a copy of a plain ECGroup counts as joined.
     */
    private boolean joined = true;

    /**
     * A null argument throws on the first getter call.
     */
    public static RXGroup copyForm(ECGroup g) {
        RXGroup r = new RXGroup();
        r.setGroupId(g.getGroupId());
        r.setName(g.getName());
        r.setGroupType(g.getGroupType());
        r.setProvince(g.getProvince());
        r.setCity(g.getCity());
        r.setScope(g.getScope());
        r.setDeclare(g.getDeclare());
        r.setPermission(g.getPermission());
        r.setIsDismiss(g.isDismiss());
        r.setGroupDomain(g.getGroupDomain());
        r.setGroupPhoto(g.getGroupPhoto());
        r.setIsDiscuss(g.isDiscuss());
        r.setOwner(g.getOwner());
        r.setCount(g.getCount());
        r.setDateCreated(g.getDateCreated());
        // Only an RXGroup source supplies joined; otherwise the default true stands.
        if (g instanceof RXGroup) {
            r.joined = ((RXGroup) g).joined;
        }
        return r;
    }

    public boolean isJoined() {
        return joined;
    }

    public void setJoined(boolean joined) {
        this.joined = joined;
    }
}
