package com.yuntongxun.ecsdk.core.storagebase;

import android.database.Cursor;

/**
 * The version of the SDK's database, kept in its own table: a database of another version has its
 * tables dropped so that they are made anew.
 */
public class DBVerInfoTable {

    public static final int DB_VERSION = 1;

    public static boolean checkDBInfoTable(ECSqliteDB db) {
        if (!db.startExecSQL("CREATE TABLE IF NOT EXISTS db_version (version INTEGER)")) {
            return false;
        }
        Cursor cursor = db.startRawQuery("SELECT version FROM db_version", null);
        int version = -1;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                version = cursor.getInt(0);
            }
            cursor.close();
        }
        if (version == DB_VERSION) {
            return true;
        }
        return db.startExecSQL("DROP TABLE IF EXISTS contacts")
                && db.startExecSQL("DELETE FROM db_version")
                && db.startExecSQL("INSERT INTO db_version (version) VALUES (" + DB_VERSION + ")");
    }
}
