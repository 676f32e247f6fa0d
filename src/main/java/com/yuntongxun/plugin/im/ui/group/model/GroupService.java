package com.yuntongxun.plugin.im.ui.group.model;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.im.dao.bean.RXGroup;
import com.yuntongxun.plugin.im.dao.dbtools.DBECGroupTools;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps the stored groups in step with the groups the user is in.
 */
public class GroupService {

    private static final String TAG = LogUtil.getLogUtilsTag(GroupService.class);

    /** Sent when the stored groups changed. */
    public static final String ACTION_SYNC_GROUP = "com.yuntongxun.rongxin.ACTION_SYNC_GROUP";

    /** True until the groups have been synced once. */
    public static boolean isFirstSync = true;

    /**
     * Stores the user's groups (with their members) and marks the stored groups the user is no
     * longer in as left.
     */
    public static void syncGroup() {
        ECGroupManager manager = ECDevice.getECGroupManager();
        if (manager == null) {
            return;
        }
        manager.queryOwnGroups(ECGroupManager.Target.ALL, new ECGroupManager.OnQueryOwnGroupsListener() {
            @Override
            public void onQueryOwnGroupsComplete(ECError error, List<ECGroup> groups) {
                if (error.errorCode != 200 || groups == null) {
                    LogUtil.e(TAG, "sync groups failed " + error.errorCode);
                    return;
                }
                isFirstSync = false;
                Set<String> ids = new HashSet<String>();
                for (ECGroup group : groups) {
                    ids.add(group.getGroupId());
                    store(group, true);
                    GroupMemberService.synsGroupMember(group.getGroupId());
                }
                for (RXGroup stored : DBECGroupTools.getInstance().query()) {
                    if (stored.isJoined() && !ids.contains(stored.getGroupId())) {
                        DBECGroupTools.getInstance().updateJoinStatus(stored.getGroupId(), false);
                    }
                }
                RongXinApplicationContext.sendBroadcast(ACTION_SYNC_GROUP);
            }
        });
    }

    /** Stores the group's details as they are now. */
    public static void syncGroupInfo(String groupId) {
        ECGroupManager manager = ECDevice.getECGroupManager();
        if (manager == null) {
            return;
        }
        manager.getGroupDetail(groupId, new ECGroupManager.OnGetGroupDetailListener() {
            @Override
            public void onGetGroupDetailComplete(ECError error, ECGroup group) {
                if (error.errorCode == 200 && group != null) {
                    store(group, false);
                    RongXinApplicationContext.sendBroadcast(ACTION_SYNC_GROUP);
                }
            }
        });
    }

    /**
     * Stores the group, keeping its avatar's domain: as one the user is in when joined, else as
     * stored (details fetched after a removal leave the user out).
     */
    private static void store(ECGroup group, boolean joined) {
        RXGroup rxGroup = RXGroup.copyForm(group);
        RXGroup stored = DBECGroupTools.getInstance().getECGroup(group.getGroupId());
        if (stored != null && rxGroup.getGroupDomain() == null) {
            rxGroup.setGroupDomain(stored.getGroupDomain());
        }
        rxGroup.setJoined(joined || stored == null || stored.isJoined());
        DBECGroupTools.getInstance().insert(rxGroup, true);
    }
}
