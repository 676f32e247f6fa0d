/*
 * Looks up a short area and type description for a phone number in a read-only SQLite file in the
 * app's files directory. Numbers matching the mobile pattern are looked up by their first seven
 * digits. Other numbers choose an area-code prefix by length, and some lengths get fixed labels
 * with no query. Any failure, including a missing file or null input, yields the empty string.
 */
package com.yuntongxun.plugin.dial.common.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.yuntongxun.plugin.common.RongXinApplicationContext;

public class SimpleNumberDao {

    /**
     * Returns "" unless a row or fixed label matches; a null mobile throws inside the try and is
     * caught, so it also yields "".
     */
    public static String getMobileBriefInfo(String mobile) {
        String mobileBriefInfo = "";
        SQLiteDatabase mSQLiteDatabase = null;

        Cursor mTempCursor = null;
        try {
            // The file must already exist at this path under the package's files directory; if it
            // does not, openDatabase throws and the catch returns "".
            String dbPath = "/data/data/" + RongXinApplicationContext
                    .getPackageName() + "/files/bss_mobile.db";

            mSQLiteDatabase = SQLiteDatabase.openDatabase(dbPath, null,
                    SQLiteDatabase.OPEN_READONLY);
            if (mSQLiteDatabase.isOpen()) {
                // Matches 11 digits starting with 1 and a second digit 3 to 8; for example
                // "13812345678" queries _id "1381234".
                if (mobile.matches("^1[345678]\\d{9}$")) {
                    String mobileHead = mobile.substring(0, 7);
                    mTempCursor = mSQLiteDatabase.rawQuery("select MobileArea,MobileType from " +
                            "bss_mobile where _id = ?", new String[]{mobileHead});

                } else {
                    int length = mobile.length();
                    switch (length) {
                        // Tries a 3-digit area code first, e.g. "01012345678" gives "010"; with no
                        // row it closes that cursor and retries with the 4-digit prefix "0101".
                        case 11: {
                            String head = mobile.substring(0, 3);
                            mTempCursor = mSQLiteDatabase.rawQuery("select MobileArea,MobileType  " +
                                    "from bss_mobile where AreaCode = ? limit 1", new String[]{head});
                            if (mTempCursor.moveToFirst()) {
                                mobileBriefInfo = mTempCursor.getString(0) + " " + mTempCursor.getString(1);
                            } else {
                                head = mobile.substring(0, 4);
                                mTempCursor.close();
                                mTempCursor = mSQLiteDatabase.rawQuery("select MobileArea,MobileType  from bss_mobile" +
                                        " where AreaCode = ? limit 1", new String[]{head});
                            }
                            break;
                        }

                        // Twelve digits use a 4-digit area code, e.g. "075512345678" gives "0755".
                        case 12: {
                            String head = mobile.substring(0, 4);
                            mTempCursor = mSQLiteDatabase.rawQuery("select MobileArea,MobileType  from bss_mobile" +
                                    " where AreaCode = ? limit 1", new String[]{head});
                            break;
                        }

                        case 10: {
                            String head = mobile.substring(0, 3);
                            mTempCursor = mSQLiteDatabase.rawQuery("select  MobileArea,MobileType  from bss_mobile" +
                                    " where AreaCode = ? limit 1", new String[]{head});
                            break;
                        }
                        // No query runs for these lengths, so the cursor stays null and the fixed
                        // label is what is returned.
                        case 7:
                        case 8:
                            mobileBriefInfo = "本地号码";
                            break;
                        case 4:
                            mobileBriefInfo = "模拟器";
                            break;
                        default:
                            break;

                    }
                }

                // Reads whichever cursor is left, by column name, overwriting any value set in the
                // 11-digit branch with the same row's fields.
                if (mTempCursor != null && mTempCursor.moveToFirst()) {
                    mobileBriefInfo = mTempCursor.getString(mTempCursor.getColumnIndex("MobileArea")) + " " + mTempCursor.getString(mTempCursor
                            .getColumnIndex("MobileType"));
                }

                if (mTempCursor != null) {
                    mTempCursor.close();
                }
                mSQLiteDatabase.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing here again only if still open keeps the early close from being repeated and
            // still releases resources when an exception skipped it.
            if (mTempCursor != null && !mTempCursor.isClosed()) {
                mTempCursor.close();
            }
            if (mSQLiteDatabase != null && mSQLiteDatabase.isOpen()) {
                mSQLiteDatabase.close();
            }
        }
        return mobileBriefInfo;
    }
}
