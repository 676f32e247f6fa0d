/*
 * Wraps a Parcelable value together with a class so the value can cross a Parcel: the class is
 * written first, and on reading, that class's loader is used to rebuild the value.
 */
package com.yuntongxun.ecsdk.core;

import android.os.Parcel;
import android.os.Parcelable;

public class NoticeEntry<T extends Parcelable> implements android.os.Parcelable {

	private Class<? extends Parcelable> clazzType;
	
	private T value;

	public NoticeEntry(Class<? extends Parcelable> clazzType, T value) {
		this.clazzType = clazzType;
		this.value = value;
	}
	
	public Class<? extends Parcelable> getClazzType() {
		return clazzType;
	}

	public void setClazzType(Class<? extends Parcelable> clazzType) {
		this.clazzType = clazzType;
	}

	public T getValue() {
		return value;
	}

	public void setValue(T value) {
		this.value = value;
	}
	
	
	protected NoticeEntry(Parcel in) {
		readFromParcel(in);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order must match readFromParcel, which decodes the class first and then needs it to
		// read the value.
		dest.writeValue(clazzType);
		dest.writeValue(value);
	}
	
	private void readFromParcel(Parcel in) {
		clazzType = (Class<? extends Parcelable>) in
			.readValue(NoticeEntry.class.getClassLoader());
		// clazzType must be non-null here, since its class loader is needed to resolve the value's
		// type; a null class written by writeToParcel would make this line throw
		// NullPointerException.
		value = (T) in.readValue(clazzType.getClassLoader());
	}
	
	public static final Creator<NoticeEntry> CREATOR = new Creator<NoticeEntry>() {
		@SuppressWarnings("rawtypes")
		@Override
		public NoticeEntry createFromParcel(Parcel in) {
			return new NoticeEntry(in);
		}

		@Override
		public NoticeEntry[] newArray(int size) {
			return new NoticeEntry[size];
		}
	};
}
