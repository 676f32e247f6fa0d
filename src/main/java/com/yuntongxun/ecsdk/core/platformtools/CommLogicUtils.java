/*
 * Turns a PersonInfo and its provider content into one ContentValues row whose keys are the
 * contact table's column names.
 */
package com.yuntongxun.ecsdk.core.platformtools;

import android.content.ContentValues;

import com.yuntongxun.ecsdk.PersonInfo;

/**
 * Rows of the SDK's tables built from its beans.
 */
public class CommLogicUtils {

    public static ContentValues buildContactContentValues(PersonInfo person, String content) {
        ContentValues cv = new ContentValues();
        cv.put("userid", person.getUserId());
        cv.put("nickname", person.getNickName());
        cv.put("birth", person.getBirth());
        cv.put("sign", person.getSign());
        // Sex is stored as its enum ordinal plus one, so the first constant becomes 1, the second
        // 2, and a null sex becomes 0.
        cv.put("sex", person.getSex() == null ? 0 : person.getSex().ordinal() + 1);
        cv.put("version", person.getVersion());
        cv.put("providerContent", content);
        return cv;
    }
}
