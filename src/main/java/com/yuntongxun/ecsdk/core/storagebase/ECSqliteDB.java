/*
 * Wraps one SQLiteDatabase handle and turns failures into return codes: the start* methods give -1
 * or null when the handle is closed or the operation throws. initECDatabase opens or creates the
 * file and checks the version table through DBVerInfoTable. It then runs the schema SQL of every
 * factory registered with addIFactory inside one transaction, so factories must be registered
 * before that call. Transactions are guarded by a static ticket shared by every instance:
 * beginTransaction sets it, setTransactionSuccessful and endTransaction accept only that value,
 * and endTransaction clears it.
 */
package com.yuntongxun.ecsdk.core.storagebase;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.yuntongxun.ecsdk.core.debug.ECLogger;
import com.yuntongxun.ecsdk.core.platformtools.ECSDKUtils;

import java.util.HashMap;

import junit.framework.Assert;

/**
 * DB 管理类
 *
 * {@link SQLiteDatabase}
 */
public class ECSqliteDB {
    private static final String TAG = ECLogger.getLogger(ECSqliteDB.class);
    private SQLiteDatabase mSqLiteDatabase;
    /**
     * Zero means no transaction is open. Because the field is static, an open transaction on any
     * instance makes beginTransaction on every instance return -1.
     */
    private static int transactionTicket = 0;
    /**
     * Keyed by the order argument, so registering a second factory with the same order replaces
     * the first.
     */
    private static HashMap<Integer, IFactory> iFactoryMap = new HashMap<Integer, IFactory>();


    public static void addIFactory(IFactory iFactory, int order) {
        iFactoryMap.put(order, iFactory);
    }

    private static boolean checkTables(ECSqliteDB dbInstance) {
        int beginTransactionTicket = dbInstance.beginTransaction();
        for (IFactory iFactory : iFactoryMap.values()) {
            String[] createSql = iFactory.buildSql();
            for (String sql : createSql) {
                // A failing statement ends the transaction without marking it successful, so
                // SQLite rolls back every schema statement already run in this pass.
                if (!dbInstance.startExecSQL(sql)) {
                    dbInstance.endTransaction(beginTransactionTicket);
                    return false;
                }
            }
        }
        dbInstance.setTransactionSuccessful(beginTransactionTicket);
        dbInstance.endTransaction(beginTransactionTicket);
        return true;
    }

    public boolean initECDatabase(String string) {
        // An empty path fails the assertion, which throws AssertionFailedError outside the try
        // block, so that case never returns false.
        Assert.assertTrue("create SqliteDB dbCachePath == null ", !ECSDKUtils.isNullOrNil(string));
        if (!ECSDKUtils.isNullOrNil(string)) {
            ECLogger.i(TAG, "InitDb :" + string);
            // Calling again closes the previous handle before opening the new one.
            if (mSqLiteDatabase != null) {
                mSqLiteDatabase.close();
                mSqLiteDatabase = null;
            }

            try {
                mSqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(string, null);
                // If either check fails, the method returns false while the opened handle stays in
                // mSqLiteDatabase.
                if (!DBVerInfoTable.checkDBInfoTable(this)) {
                    ECLogger.e(TAG, "check DB version failed");
                    return false;
                }

                if (!checkTables(this)) {
                    ECLogger.e(TAG, "check Tables failed");
                    return false;
                }
            } catch (Exception exception) {
                ECLogger.e(TAG, "createDB failed: " + exception.getMessage());
                return false;
            }
        }
        return true;
    }

    public int startUpdate(java.lang.String table, android.content.ContentValues values, java.lang.String whereClause, java.lang.String [] whereArgs) {
        ECDBTest.init();
        SQLiteDatabase database = this.mSqLiteDatabase;
        int updated;
        try {
            if(this.mSqLiteDatabase == null) {
                return -1;
            }

            // Returns the count of rows changed. -1 marks a closed handle or a thrown exception,
            // never a row count.
            updated = this.mSqLiteDatabase.update(table, values, whereClause, whereArgs);
            ECDBTest.test(table, null, ECSqliteDB.transactionTicket);
            return updated;
        }
        catch(Exception e) {
            ECLogger.e(TAG, "update Error :" + (e.getMessage()));
        }

        return -1;
    }

    public int startDelete(String table, String whereClause, String [] whereArgs) {

        SQLiteDatabase database = this.mSqLiteDatabase;
        try {
            if(this.mSqLiteDatabase != null) {
                return this.mSqLiteDatabase.delete(table, whereClause, whereArgs);
            }
        }
        catch(Exception e) {
            ECLogger.e(TAG, "update delete :" + (e.getMessage()));
        }

        return -1;
    }

    public long startInsert(String table, String nullColumnHack, ContentValues values) {

        long rowId;
        ECDBTest.init();
        SQLiteDatabase database = this.mSqLiteDatabase;
        try {
            if(this.mSqLiteDatabase != null) {
                // SQLiteDatabase.insert itself returns -1 on a constraint failure. Callers
                // therefore see -1 whether the handle was closed, the insert threw, or a row
                // conflicted.
                rowId = this.mSqLiteDatabase.insert(table, nullColumnHack, values);
                ECDBTest.test(table, null, ECSqliteDB.transactionTicket);
                return rowId;
            }
        }
        catch(Exception e) {
            ECLogger.e(TAG, "insert Error :" + (e.getMessage()));
        }

        return -1L;
    }

    public Cursor startQuery(String table, String selection, String[] selectionArgs, String orderBy) {
        Cursor cursor;

        ECDBTest.init();
        SQLiteDatabase database = this.mSqLiteDatabase;
        try {
            if(this.mSqLiteDatabase != null) {
                // A null projection selects every column. The caller owns the returned cursor and
                // must close it.
                cursor = this.mSqLiteDatabase.query(table, null, selection, selectionArgs, null, null, orderBy);
                ECDBTest.test(table, cursor, ECSqliteDB.transactionTicket);
                ECLogger.d(TAG, "startQuery Error debug: cursor" + cursor);
                return cursor;
            }
        }
        catch(Exception e) {
            ECLogger.d(TAG, "query Error debug:" + (e.getMessage()));
            ECLogger.e(TAG, "query Error :" + (e.getMessage()));
        }

        return null;
    }

    public Cursor startRawQuery(String sql, String [] selectionArgs) {
        ECDBTest.init();
        SQLiteDatabase database = this.mSqLiteDatabase;
        try {
            if(this.mSqLiteDatabase != null) {
                // Placeholders in sql are bound from selectionArgs. As with startQuery, the caller
                // closes the cursor.
                Cursor cursor = this.mSqLiteDatabase.rawQuery(sql, selectionArgs);
                ECDBTest.test(sql, cursor, ECSqliteDB.transactionTicket);
                return cursor;
            }
        }
        catch(Exception e) {
            ECLogger.e(TAG, "startRawQuery Error :" + (e.getMessage()));
        }

        return null;
    }

    public void close() {
        if(this.mSqLiteDatabase == null) {
            return;
        }

        this.mSqLiteDatabase.close();
        this.mSqLiteDatabase = null;
    }

    public long startReplace(String table, String nullColumnHack, android.content.ContentValues values) {

        long rowId = 0L;
        ECDBTest.init();
        SQLiteDatabase database = this.mSqLiteDatabase;
        SQLiteDatabase currentDatabase = this.mSqLiteDatabase;
        if(this.mSqLiteDatabase == null) {
            return -1L;
        }

        try {
            // replace deletes any row that conflicts on a unique key, inserts values in its place
            // and returns the new row id.
            rowId = this.mSqLiteDatabase.replace(table, nullColumnHack, values);
            ECDBTest.test(table, null, ECSqliteDB.transactionTicket);
        }
        catch(Exception e) {
            ECLogger.e(TAG, "repalce  Error :" + (e.getMessage()));
            return -1L;
        }

        return rowId;
    }

    public boolean startExecSQL(String sql) {
        ECDBTest.init();
        SQLiteDatabase database = this.mSqLiteDatabase;
        if(this.mSqLiteDatabase != null) {

            try {
                boolean hasSql = false;
                if(!ECSDKUtils.isNullOrNil(sql)) {
                    hasSql = true;
                }

                // AssertionFailedError is an Error, not an Exception, so an empty sql escapes the
                // catch below and reaches the caller.
                Assert.assertTrue("sql is null", hasSql);
                if(hasSql) {
                    this.mSqLiteDatabase.execSQL(sql);
                    return true;
                }
            }catch(Exception e) {
                ECLogger.e(TAG, "execSQL Error :" + (e.getMessage()));
            }
        }

        return false;
    }

    public int beginTransaction() {
        // While a ticket is held this returns -1 without starting anything. An endTransaction or
        // setTransactionSuccessful given that -1 is also rejected, since a held ticket is never
        // negative.
        if(ECSqliteDB.transactionTicket != 0) {
            ECLogger.e(TAG, "ERROR beginTransaction transactionTicket:" + (ECSqliteDB.transactionTicket));
            return -1;
        }

        SQLiteDatabase database = this.mSqLiteDatabase;
        SQLiteDatabase currentDatabase = this.mSqLiteDatabase;
        if(this.mSqLiteDatabase != null) {
            this.mSqLiteDatabase.beginTransaction();
            // The ticket is the low 32 bits of the current time in milliseconds. A negative cast
            // is masked with 0x7FFFFFFF to clear the sign bit, e.g. -5 (0xFFFFFFFB) becomes
            // 0x7FFFFFFB, which is 2147483643.
            ECSqliteDB.transactionTicket = ((int)(ECSDKUtils.nowMilliSecond()));
            if(transactionTicket < 0) {
                ECSqliteDB.transactionTicket = 0x7FFFFFFF & transactionTicket;
            }

            ECLogger.d(TAG, "beginTransaction succ ticket:" + (ECSqliteDB.transactionTicket));
        }

        // With a closed handle no transaction is begun, and the still-zero ticket is returned.
        return transactionTicket;
    }

    public SQLiteStatement getSQLiteStatement(String sql) {
        // Unlike the start* methods, this has no closed-handle check. It must only be called while
        // the database is open, otherwise it throws NullPointerException.
        return mSqLiteDatabase.compileStatement(sql);
    }

    public int setTransactionSuccessful(int ticket) {
        // A ticket that differs from the one beginTransaction handed out is rejected with -1, and
        // the transaction is left untouched.
        if(ticket != ECSqliteDB.transactionTicket) {
            ECLogger.e(TAG, "ERROR setTransactionSuccessful ticket:" + ticket + " transactionTicket:" + (ECSqliteDB.transactionTicket));
            return -1;
        }

        SQLiteDatabase database = this.mSqLiteDatabase;
        SQLiteDatabase currentDatabase = this.mSqLiteDatabase;
        if(this.mSqLiteDatabase != null) {
            this.mSqLiteDatabase.setTransactionSuccessful();
            ECLogger.d(TAG, "setTransactionSuccessful succ transactionTicket:" + (ECSqliteDB.transactionTicket));
        }

        return 0;
    }

    public int endTransaction(int ticket) {
        if(ticket != ECSqliteDB.transactionTicket) {
            ECLogger.e(TAG, "ERROR endTransaction ticket:" + ticket + " transactionTicket:" + (ECSqliteDB.transactionTicket));
            return -1;
        }

        SQLiteDatabase database = this.mSqLiteDatabase;
        SQLiteDatabase currentDatabase = this.mSqLiteDatabase;
        if(this.mSqLiteDatabase != null) {
            // Without a prior setTransactionSuccessful, SQLite rolls back everything done since
            // beginTransaction. Clearing the ticket afterwards lets the next beginTransaction
            // succeed.
            this.mSqLiteDatabase.endTransaction();
            ECLogger.d(TAG, "endTransaction succ transactionTicket:" + (ECSqliteDB.transactionTicket));
            ECSqliteDB.transactionTicket = 0;
        }

        return 0;
    }

    @Override
    protected void finalize() throws java.lang.Throwable {
        // Closes a handle that was never closed explicitly when the object is garbage collected.
        if(this.mSqLiteDatabase != null) {
            this.mSqLiteDatabase.close();
            this.mSqLiteDatabase = null;
        }

        super.finalize();
    }
}
