/*
 * Stores contacts in the contacts table, with a 20-entry LRU map of user id to nickname in front
 * of it. An insert goes to the database first. Only a positive row id puts the pair into the map
 * and notifies observers of that id. Name lookups try the map first and fall back to a one-column
 * query, which writes any row it finds back into the map. ContactFactory hands CREATE_SQL to
 * ECSqliteDB, which runs it when building the schema.
 */
package com.yuntongxun.ecsdk.core.storage;

import android.content.ContentValues;
import android.database.Cursor;

import com.yuntongxun.ecsdk.PersonInfo;
import com.yuntongxun.ecsdk.core.algorithm.CCPLRUMap;
import com.yuntongxun.ecsdk.core.debug.ECLogger;
import com.yuntongxun.ecsdk.core.platformtools.CommLogicUtils;
import com.yuntongxun.ecsdk.core.platformtools.ECSDKUtils;
import com.yuntongxun.ecsdk.core.storagebase.ECSqliteDB;
import com.yuntongxun.ecsdk.core.storagebase.IFactory;

public class ContactStorage extends CCPStorage {

    private static final String TAG = ECLogger.getLogger(ContactStorage.class);

    /**
     * ECSqliteDB.checkTables runs these in array order inside one transaction. The DROP INDEX
     * lines remove the older index names before the contact-prefixed indexes are created.
     */
    public static final String[] CREATE_SQL = new String[] {
            "CREATE TABLE IF NOT EXISTS contacts (userid TEXT default ''  PRIMARY KEY , nickname TEXT , birth TEXT , sign ,TEXT , sex INTEGER , version  INTEGER , providerContent TEXT " +
            ",reserved1 INT, reserved2 INT, reserved3 TEXT ,reserved4 TEXT );\n",
            "CREATE UNIQUE INDEX IF NOT EXISTS userIdIndex ON contacts (userid);\n",
            "DROP INDEX IF EXISTS nickNameIndex;\n",
            "DROP INDEX IF EXISTS versionIndex;\n",
            "CREATE INDEX IF NOT EXISTS contactNickNameIndex ON contacts (nickname);\n",
            "CREATE INDEX IF NOT EXISTS contactVersionIndex ON contacts (version);",
    };

    private final ECSqliteDB mSqliteDB;
    /**
     * Holds only pairs that were inserted or read back from the table, so a miss sends the lookup
     * to the database.
     */
    private CCPLRUMap<String, String> mContacts = new CCPLRUMap<String, String>(20);

    public ContactStorage(ECSqliteDB sqLiteDatabase) {
        mSqliteDB = sqLiteDatabase;
    }

    public long insertContact(PersonInfo person, String content) {
        // A null person or an empty user id is rejected with -1 before the database is touched.
        // This is the same value startInsert gives on failure.
        if(person == null || ECSDKUtils.isNullOrNil(person.getUserId())) {
            ECLogger.e(TAG, "insert new contacts fail , %s ", person);
            return -1;
        }

        ContentValues cv = CommLogicUtils.buildContactContentValues(person, content);
        long update = mSqliteDB.startInsert(getTableName(), null, cv);
        // startInsert returns the new row id, or -1 when the handle is closed or the insert fails,
        // so only a stored row reaches the cache.
        if(update > 0) {
            updateLruMap(person.getUserId(), person.getNickName());
            notifyChange(person.getUserId());
        }
        return update;
    }

    private void updateLruMap(String accountNumber, String nickname) {
        mContacts.update(accountNumber, nickname);
        notifyChange(accountNumber);
    }

    public void notifyChange(String accountNo) {
        doNotify(accountNo);
    }

    public boolean isContains(String userId) {
        if(mContacts.checkAndUpTime(userId)) {
            ECLogger.d(TAG, "Contact db contains userId %s", userId);
            return true;
        }
        String query = queryUserName(userId);
        return query != null;
    }

    public String getUserName(String accountNo) {
        if(mContacts.checkAndUpTime(accountNo)) {
            // 命中缓存机制
            return mContacts.get(accountNo);
        }
        return queryUserName(accountNo);
    }

    public String queryUserName(String accountNo) {
        String nickName = null;
        String sql = "select nickname from contacts where userid = ?";
        // String.valueOf turns a null id into the text "null", which is then matched as a literal
        // user id.
        Cursor cursor = mSqliteDB.startRawQuery(sql, new String[] { String.valueOf(accountNo) });

        if(cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            nickName = cursor.getString(0);
            nickName = ECSDKUtils.nullAsNil(nickName);
            // Caching the found name lets the next getUserName or isContains for this id be
            // answered from mContacts.
            updateLruMap(accountNo, nickName);
        }

        // The cursor is closed even when it has no rows. A null cursor means the handle was closed
        // or the query threw.
        if(cursor != null) {
            cursor.close();
        }
        return nickName;
    }

    public String getTableName() {
        return "contacts";
    }

    public static class ContactFactory implements IFactory {

        @Override
        public String[] buildSql() {
            return CREATE_SQL;
        }
    }

}
