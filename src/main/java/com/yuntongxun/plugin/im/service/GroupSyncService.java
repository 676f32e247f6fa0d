/*
 * Runs group and group-member sync work on the IntentService worker thread, one intent at a time.
 * The group_sync action, sent by GroupSyncReceiver, runs a full group sync only while GroupService
 * reports that the first sync is still pending. The groupmember_sync action reads its extras and
 * can run a full sync, delete or insert one member row, and then remove the group's cached avatar
 * file. The lifecycle overrides only log and then hand off to IntentService.
 */
package com.yuntongxun.plugin.im.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.FileAccessor;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.im.dao.bean.RXGroupMember;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXGroupMemberTools;
import com.yuntongxun.plugin.im.ui.group.model.GroupService;

import java.io.File;

public class GroupSyncService extends IntentService {
    private static final String TAG = LogUtil.getLogUtilsTag(GroupSyncService.class);


    /**
     * The platform creates the service through this no-argument constructor; the name labels the
     * worker thread.
     */
    public GroupSyncService() {
        super("GroupSyncService");
    }

    public GroupSyncService(String name) {
        super(name);
        LogUtil.d(TAG, "[GroupSyncService] name is " + name);

    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent == null) {
            LogUtil.e(TAG, "[onHandleIntent] intent is null...");
            return;
        }

        LogUtil.d(TAG, "[onHandleIntent] intent " + intent + " action " + intent.getAction() + " ThreadName " + Thread.currentThread().getName());

        // The constant comes first, so a null action falls through both branches without throwing.
        if ("com.yuntongxun.plugin.im.action.group_sync".equals(intent.getAction())) {
            if (GroupService.isFirstSync) {
                GroupService.syncGroup();
            }
        } else if ("com.yuntongxun.plugin.im.action.groupmember_sync".equals(intent.getAction())) {
            String groupId = intent.getStringExtra("groupId");
            String member = intent.getStringExtra("member");
            // Missing flags default to false, so an intent carrying only a groupId still clears
            // the avatar file.
            boolean isDelete= intent.getBooleanExtra("delete",false);
            boolean isInsert= intent.getBooleanExtra("insert",false);
            boolean isSyncGroup = intent.getBooleanExtra("syncGroup",false);
            // The full sync runs before the member edits, and it runs even when groupId is empty.
            if (isSyncGroup){
                GroupService.syncGroup();
            }
            LogUtil.d(TAG, "[onHandleIntent] setMonthCalendar groupMember sync groupId is " + groupId+" member "+member+" delete "+isDelete+" insert "+isInsert+" syncGroup "+isSyncGroup);
            if (!TextUtils.isEmpty(groupId)) {
                // When both delete and insert are set, the member row is deleted first and then
                // inserted again.
                if (isDelete&&!TextUtils.isEmpty(member)){//删除
                    DBRXGroupMemberTools.getInstance().delMember(groupId, member);
                }
                if (isInsert&&!TextUtils.isEmpty(member)){//新增
                    // Only the group id and the member account are set on the new row.
                    RXGroupMember rxGroupMember=new RXGroupMember();
                    rxGroupMember.setBelong(groupId);
                    rxGroupMember.setVoipAccount(member);
                    DBRXGroupMemberTools.getInstance().insert(rxGroupMember);
                }
                // The cached group avatar sits in the avatar directory under the md5 of the group
                // id. It is removed whenever a groupId is present, whatever the flags say.
                String path = FileAccessor.getAvatarPathName() + "/" + DemoUtils.md5(groupId);
                File file = new File(path);
                LogUtil.d(TAG, "[onHandleIntent] file Exists " + file.exists());
                if (file.exists()) {
                    boolean deleteResult = file.delete();
                    LogUtil.d(TAG, "[onHandleIntent] deleteResult " + deleteResult);
                }
            }
        }
    }

    @Override
    public void onCreate() {
        LogUtil.d(TAG, "[onCreate] ThreadName " + Thread.currentThread().getName());
        super.onCreate();
    }

    @Override
    public void onStart(@Nullable Intent intent, int startId) {
        if (intent != null) {
            LogUtil.d(TAG, "[onStart] " + intent + " action " + intent.getAction() + " startId " + startId);
        } else {
            LogUtil.e(TAG, "[onStart] intent is null...");
        }
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        if (intent != null) {
            LogUtil.d(TAG, "[onStartCommand] " + intent + " action " + intent.getAction() + " flags " + flags + " startId " + startId);
        } else {
            LogUtil.e(TAG, "[onStartCommand] intent is null...");
        }
        // IntentService's implementation calls onStart, which queues the intent for
        // onHandleIntent, so each start is logged by both overrides.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d(TAG, "[onDestroy]");
    }
}
