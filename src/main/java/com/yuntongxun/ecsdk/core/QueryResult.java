/*
 * Carries a meeting member list across a Parcel together with the member class used to read it
 * back. getQueryResult picks that class from the meeting type. writeToParcel writes the class and
 * then the list, and readFromParcel reads them in the same order, using the class's loader for the
 * list. The type parameter T is not used by any field, and the list is always typed as
 * ECMeetingMember.
 */
package com.yuntongxun.ecsdk.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.yuntongxun.ecsdk.ECMeetingManager;
import com.yuntongxun.ecsdk.meeting.ECMeetingMember;
import com.yuntongxun.ecsdk.meeting.ECVideoMeetingMember;
import com.yuntongxun.ecsdk.meeting.ECVoiceMeetingMember;
import com.yuntongxun.ecsdk.meeting.intercom.ECInterPhoneMeetingMember;

import java.util.ArrayList;
import java.util.List;

public class QueryResult<T extends Parcelable> implements Parcelable {

    private Class<? extends Parcelable> clazzType;

    private List<ECMeetingMember> value;

    protected QueryResult(Parcel in) {
        readFromParcel(in);
    }

    public QueryResult(Class<? extends Parcelable> clazz) {
        this.clazzType = clazz;
    }

    public Class getClazzType() {
        return clazzType;
    }

    public void setClazzType(Class<? extends Parcelable> clazzType) {
        this.clazzType = clazzType;
    }

    public List<ECMeetingMember> getValue() {
        return value;
    }

    public void setValue(List<ECMeetingMember> value) {
        this.value = value;
    }

    private void readFromParcel(Parcel in) {
        clazzType = (Class<? extends Parcelable>) in.readValue(QueryResult.class.getClassLoader());
        // Uses the loader of the class decoded just before, so list elements of that member class
        // can be resolved. The class must therefore have been written non-null.
        value = (List<ECMeetingMember>) in.readValue(clazzType.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(clazzType);
        // A null list is written as an empty ArrayList, so a receiver reads an empty list and
        // never null.
        if (value != null) {
            dest.writeValue(value);
        } else {
            dest.writeValue(new ArrayList());
        }
    }

    public static final Creator<QueryResult> CREATOR = new Creator<QueryResult>() {
        @SuppressWarnings("rawtypes")
        @Override
        public QueryResult createFromParcel(Parcel in) {
            return new QueryResult(in);
        }

        @Override
        public QueryResult[] newArray(int size) {
            return new QueryResult[size];
        }
    };

    /**
     * MEETING_SHARED uses the video member class, the same as MEETING_MULTI_VIDEO. Any type not
     * listed leaves qr null, so callers must handle a null return.
     */
    public static QueryResult getQueryResult(ECMeetingManager.ECMeetingType type) {
        QueryResult qr = null;
        switch (type) {
            case MEETING_INTERCOM:
                qr = new QueryResult<ECInterPhoneMeetingMember>(ECInterPhoneMeetingMember.class);
                break;
            case MEETING_MULTI_VOICE:
               qr =  new QueryResult<ECVoiceMeetingMember>(ECVoiceMeetingMember.class);
                break;
            case MEETING_MULTI_VIDEO:
                qr = new QueryResult<ECVideoMeetingMember>(ECVideoMeetingMember.class);
                break;
            case MEETING_SHARED:
                qr = new QueryResult<ECVideoMeetingMember>(ECVideoMeetingMember.class);
                break;
        }
        return qr;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
