/*
 * Finds account values used by local chat messages, moment posts and group members that have no
 * row in the employee table, asks the server for their profiles, and stores each answer as an
 * employee row and a department row. startSync stamps an intent with the current time and starts
 * the service. onHandleIntent runs three lookup queries, merges and deduplicates their first
 * column, and passes the list to UserRequestUtils.loadUserInfo. The callback compares the
 * timestamp read from its request key against mTimestamp, which each newer intent overwrites, so a
 * reply to an older sync skips the ACTION_CONTACT_SYNC_COMPLETE broadcast.
 */
package com.yuntongxun.rongxin.lite.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MergeCursor;
import android.support.annotation.Nullable;

import com.yuntongxun.plugin.circle.dao.bean.MomentDao;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.greendao3.helper.DaoMasterHelper;
import com.yuntongxun.plugin.greendao3.helper.RXDepartment;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.greendao3.helper.RXEmployeeDao;
import com.yuntongxun.plugin.im.dao.bean.RXGroupMemberDao;
import com.yuntongxun.plugin.im.dao.bean.RXMessageDao;
import com.yuntongxun.plugin.login.dao.bean.RXVoipUserInfo;
import com.yuntongxun.plugin.login.net.UserRequestUtils;
import com.yuntongxun.plugin.login.net.model.VoipUserInfoList;
import com.yuntongxun.plugin.okhttp.SimpleCallBack;
import com.yuntongxun.plugin.okhttp.pbsbase.ResponseHead;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXDepartmentTools;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXEmployeeTools;
import com.yuntongxun.plugin.rxcontacts.localcontacts.ArrayLists;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.database.Database;

/**
 * 联系人同步后台Service
 */
public class SyncContactsService extends IntentService {

    private static final String TAG = LogUtil.getLogUtilsTag(SyncContactsService.class);

    /**
     * Intent extra key carrying the request time; the handler reads -1 when it is absent.
     */
    private static final String SYNC_TIMESTAMP = "RX_SYNC_TIMESTAMP";

    // 从本地会话表中，筛选出通讯录中不存在的联系人，以便于从远程服务器上查询
    private static final String SQL_QUERY_EMPLOYEE_ACCOUNT ="(SELECT distinct "
            + RXEmployeeDao.Properties.Account.columnName + " FROM RXEMPLOYEE)";

    /**
     * Collects every sender and receiver value from RXMESSAGE into one column. UNION names the
     * result column after the first select, so the outer filter on the sender column applies to
     * receivers too. Values starting with 'g' and accounts already in RXEMPLOYEE are excluded, and
     * GROUP BY leaves one row per account.
     */
    private static final String SQL_QUERY_MESSAGE_NOT_IN_LOCAL = "SELECT * FROM (SELECT "
            + RXMessageDao.Properties.Sender.columnName + " FROM RXMESSAGE UNION SELECT "
            + RXMessageDao.Properties.Receiver.columnName +" FROM RXMESSAGE) WHERE "
            + RXMessageDao.Properties.Sender.columnName + " NOT LIKE 'g%' AND "
            + RXMessageDao.Properties.Sender.columnName + " NOT IN " +  SQL_QUERY_EMPLOYEE_ACCOUNT
            + " GROUP BY "+ RXMessageDao.Properties.Sender.columnName + ";";


    /**
     * One row per moment sender in CIRCLE_NEWS that has no RXEMPLOYEE row.
     */
    private static final String SQL_QUERY_CIRCLE_NOT_IN_LOCAL = "SELECT " + MomentDao.Properties.Sender.columnName
            + " FROM CIRCLE_NEWS WHERE "
            + MomentDao.Properties.Sender.columnName + " NOT IN " +  SQL_QUERY_EMPLOYEE_ACCOUNT
            + " GROUP BY "  + MomentDao.Properties.Sender.columnName + ";";


    /**
     * Strips tab characters from group member accounts into the alias gAccount before testing them
     * against RXEMPLOYEE, so an account stored with a stray tab still matches its employee row.
     * Grouping is on the raw column, so two spellings that differ only in tabs give two rows; the
     * merge loop in onHandleIntent collapses them.
     */
    private static final String SQL_QUERY_GROUP_MEMBER_NOT_IN_LOCAL = "SELECT REPLACE("
            + RXGroupMemberDao.Properties.VoipAccount.columnName + " , '\t' , '') gAccount"
            + "  FROM RXGROUP_MEMBER"
            + " WHERE gAccount NOT IN " + SQL_QUERY_EMPLOYEE_ACCOUNT
            + " GROUP BY " + RXGroupMemberDao.Properties.VoipAccount.columnName + ";";

    /**
     * Time of the intent being handled. The network callback also reads it, and it may run after a
     * later intent has replaced the value.
     */
    private long mTimestamp = -1L;

    public SyncContactsService() {
        super("SyncContactsService");
    }

    public SyncContactsService(String name) {
        super(name);
    }

    /**
     * A null context is ignored. Each call queues a new intent, and IntentService handles queued
     * intents one at a time on its worker thread.
     */
    public static void startSync(Context context) {
        if(context == null) {
            return;
        }
        LogUtil.i(TAG, "startSync contacts.");
        Intent service = new Intent(context, SyncContactsService.class);
        service.putExtra(SYNC_TIMESTAMP, System.currentTimeMillis());
        context.startService(service);
    }

    @Override
    protected void onHandleIntent( @Nullable Intent intent) {
        if(intent == null) {
            return;
        }
        mTimestamp = intent.getLongExtra(SYNC_TIMESTAMP, -1);
        LogUtil.i(TAG, "onHandleIntent %d , %s", mTimestamp, Thread.currentThread().getName());
        Database database = DaoMasterHelper.getInstance().getDatabase();
        if(database == null) {
            return;
        }
        // The three reads run inside one transaction so they see the same table state. It is
        // marked successful and ended after the merge loop, although nothing is written.
        database.beginTransaction();
        LogUtil.i(TAG, "Scc synchronous address book information.");
        ArrayLists arrayList = new ArrayLists<>();
        List<String> noLocalMembers = new ArrayList<>();
        LogUtil.d(TAG, "Msg SQL %s", SQL_QUERY_MESSAGE_NOT_IN_LOCAL);
        Cursor cursor = database.rawQuery(SQL_QUERY_MESSAGE_NOT_IN_LOCAL, null);
        // Null or empty results are left out, so the merge only covers cursors with rows. When no
        // cursor has rows, the size check below skips building the MergeCursor.
        if(cursor != null && cursor.getCount() > 0) {
        	arrayList.add(cursor);
        }
        
        LogUtil.d(TAG, "Moments SQL %s", SQL_QUERY_CIRCLE_NOT_IN_LOCAL);
        Cursor cursor1 = database.rawQuery(SQL_QUERY_CIRCLE_NOT_IN_LOCAL, null);
        if(cursor1 != null && cursor1.getCount() > 0) {
        	arrayList.add(cursor1);
        }

        LogUtil.d(TAG, "GroupMember SQL %s", SQL_QUERY_GROUP_MEMBER_NOT_IN_LOCAL);
        Cursor mCursor = database.rawQuery(SQL_QUERY_GROUP_MEMBER_NOT_IN_LOCAL, null);
        if(mCursor != null && mCursor.getCount() > 0) {
        	arrayList.add(mCursor);
        }
        
        if(arrayList.size() > 0) {
        	// MergeCursor walks the cursors in order, so column 0 is the account from whichever
        	// query produced the row. Tabs are stripped again and the list check keeps each
        	// account once; for example, "a1" from messages and "a1" from group members give one
        	// entry. Closing the merged cursor also closes the cursors it wraps.
        	Cursor mMergeCursor = new MergeCursor((Cursor[]) arrayList.toArray(new Cursor[arrayList.size()]));
        	while(mMergeCursor.moveToNext()) {
        		String account = mMergeCursor.getString(0);
        		if(BackwardSupportUtil.isNullOrNil(account)){
        			continue;
        		}
        		if(account.contains("\t")) {
        			account = account.replace("\t", "");
        		}
        		if(noLocalMembers.contains(account)) {
        			continue;
        		}
        		noLocalMembers.add(account);
        	}
        	mMergeCursor.close();
        }
        database.setTransactionSuccessful();
        database.endTransaction();
        // These two accounts are never requested from the server. If nothing is left, the method
        // ends with no network call and no broadcast.
        noLocalMembers.remove("10089");
        noLocalMembers.remove("10086");
        if(noLocalMembers.isEmpty()) {
            LogUtil.i(TAG, "Without synchronization.");
            return ;
        }
        LogUtil.i(TAG, "Sync member: %s", BackwardSupportUtil.listToString(noLocalMembers, ","));
        // The callback is given the sync timestamp as its request key, so a reply can be matched
        // to the intent that asked for it.
        UserRequestUtils.loadUserInfo(noLocalMembers, new SimpleCallBack<VoipUserInfoList>(String.valueOf(mTimestamp)) {
            @Override
            public void onGetResult(ResponseHead head, VoipUserInfoList result) {
                LogUtil.i(TAG, "onGetResult %d , %s", mTimestamp, Thread.currentThread().getName());
                // Example: an intent stamped 1000 starts a request, then a second intent stamped
                // 2000 arrives. When the first reply comes, 1000 < 2000, so it skips the broadcast
                // and leaves UI notification to the newer sync.
                long timestamp = BackwardSupportUtil.getLong(getRequestKey(), System.currentTimeMillis());
                if(timestamp >= mTimestamp) {
                    sendBroadcast(new Intent("com.yuntongxun.rongxin.ACTION_CONTACT_SYNC_COMPLETE"));
                    LogUtil.i(TAG, "Insert to database complete, then sendBroadcast notify ui update.");
                } else {
                    LogUtil.e(TAG, "There is also a synchronization queue that needs to be executed and no notify UI refresh is required.");
                }
                // Any status other than "000000", or a null body, stops here without inserting
                // anything.
                if(!"000000".equals(head.getStatusCode()) || result == null) {
                    LogUtil.i(TAG, "Sync complete , do without notify UI.");
                    return ;
                }
                List<RXVoipUserInfo> infoList = result.getVoipinfo();
                if(infoList == null || infoList.isEmpty()){
                    LogUtil.i(TAG, "Sync complete , do without notify UI.");
                    return ;
                }
                // Each profile becomes an employee row and a department row built from the
                // employee's udid and department name. The udid must be numeric text, or parseLong
                // throws.
                for(RXVoipUserInfo voipUserInfo : infoList) {
                    RXEmployee employee = new RXEmployee();
                    long rowId = DBRXEmployeeTools.getInstance().insert(voipUserInfo.toEmployee(employee), true);
                    LogUtil.i(TAG, "Insert to database result is: %d", rowId);
                    RXDepartment department = new RXDepartment();
                    department.setDid(Long.parseLong(employee.getUdid()));
                    department.setDnm(employee.getDepartmentName());
                    DBRXDepartmentTools.getInstance().insert(department);
                }
                // A second broadcast follows the inserts, under the same newest-sync check as
                // above.
                if(timestamp >= mTimestamp) {
                    sendBroadcast(new Intent("com.yuntongxun.rongxin.ACTION_CONTACT_SYNC_COMPLETE"));
                    LogUtil.i(TAG, "Insert to database complete, then sendBroadcast notify ui update.");
                } else {
                    LogUtil.e(TAG, "There is also a synchronization queue that needs to be executed and no notify UI refresh is required.");
                }
            }
        });
    }
}
