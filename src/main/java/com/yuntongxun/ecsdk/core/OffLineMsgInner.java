/*
 * Holds one offline message row: it is filled from a cursor by column position, tracks a sync flag
 * and a retry count, and is written back as ContentValues.
 */
package com.yuntongxun.ecsdk.core;

import android.content.ContentValues;
import android.database.Cursor;

public class OffLineMsgInner {
	public int version;
	public String content;
	public int isSync;
	public int syncNum;
	public int crc;
	/**
	 * Reads by index, so the query's columns must come in this order: version, content, isSync,
	 * syncNum, crc.
	 */
	public void setCursor(Cursor cursor) {
		version = cursor.getInt(0);
		content = cursor.getString(1);
		isSync = cursor.getInt(2);
		syncNum = cursor.getInt(3);
		crc = cursor.getInt(4);
	}
	
	public boolean isSync() {
		return isSync == 1;
	}
	
	public void setSync() {
		isSync = 1;
	}
	
	public boolean isMaxSync() {
		// Becomes true only after the count passes three, for example syncNum 4.
		return syncNum > 3;
	}

	public int getCrc() {
		return crc;
	}

	public void setCrc(int crc) {
		this.crc = crc;
	}
	
	public ContentValues buildContentValues() {
		ContentValues values = new ContentValues();
		// isSync is stored under the column "isGet". version is not written back.
		values.put("isGet", isSync);
		values.put("content", content);
		values.put("syncNum", syncNum);
		values.put("crc", crc);
		return values;
	}
	
	public void increaseSyncCount() {
		syncNum ++;
	}
	
}
