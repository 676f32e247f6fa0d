/*
 * Holds a group's fields with getters and setters and flattens them into a Parcel. writeToParcel
 * and CREATOR must write and read the fields in the same order and types. Strings go as strings,
 * booleans as 0 or 1, enums as their ordinal, and the creation date as a long.
 */
package com.yuntongxun.ecsdk.im;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A group or discussion: its settings, owner and member count. A Parcelable, as a picked group
 * travels in an intent.
 */
public class ECGroup implements Parcelable {

    /**
     * Rebuilds a group in exactly the order writeToParcel wrote it. A field added on one side must
     * be added on the other at the same position, or every later read takes the wrong value.
     */
    public static final Creator<ECGroup> CREATOR = new Creator<ECGroup>() {
        @Override
        public ECGroup createFromParcel(Parcel in) {
            ECGroup group = new ECGroup();
            group.groupId = in.readString();
            group.name = in.readString();
            group.groupType = in.readInt();
            group.province = in.readString();
            group.city = in.readString();
            // The ordinal indexes values(), so reordering Scope constants changes what a parcel
            // decodes to. An ordinal outside the array throws ArrayIndexOutOfBoundsException.
            group.scope = Scope.values()[in.readInt()];
            group.declare = in.readString();
            group.permission = Permission.values()[in.readInt()];
            // Booleans travel as ints: 1 reads as true and any other value as false.
            group.isDismiss = in.readInt() == 1;
            group.groupDomain = in.readString();
            group.groupPhoto = in.readString();
            group.isDiscuss = in.readInt() == 1;
            group.owner = in.readString();
            group.count = in.readInt();
            group.dateCreated = in.readLong();
            return group;
        }

        @Override
        public ECGroup[] newArray(int size) {
            return new ECGroup[size];
        }
    };

    /**
     * Ordinals of Scope and Permission are written to parcels, so the order of their constants
     * must stay stable.
     */
    public enum Scope {
        NONE, TEMP, NORMAL, NORMAL_SENIOR, SUPER
    }

    public enum Permission {
        NONE, AUTO_JOIN, NEED_AUTH, PRIVATE
    }

    private String groupId;
    private String name;
    private int groupType;
    private String province;
    private String city;
    /**
     * Scope and permission start at NONE and must stay non-null, because writeToParcel calls
     * ordinal() on both.
     */
    private Scope scope = Scope.NONE;
    private String declare;
    private Permission permission = Permission.NONE;
    private boolean isDismiss;
    private String groupDomain;
    private String groupPhoto;
    private boolean isDiscuss;
    private String owner;
    private int count;
    private long dateCreated;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public Scope getScope() {
        return scope;
    }

    public void setScope(Scope scope) {
        this.scope = scope;
    }

    public String getDeclare() {
        return declare;
    }

    public void setDeclare(String declare) {
        this.declare = declare;
    }

    public Permission getPermission() {
        return permission;
    }

    public void setPermission(Permission permission) {
        this.permission = permission;
    }

    public boolean isDismiss() {
        return isDismiss;
    }

    public void setIsDismiss(boolean isDismiss) {
        this.isDismiss = isDismiss;
    }

    public String getGroupDomain() {
        return groupDomain;
    }

    public void setGroupDomain(String groupDomain) {
        this.groupDomain = groupDomain;
    }

    public String getGroupPhoto() {
        return groupPhoto;
    }

    public void setGroupPhoto(String groupPhoto) {
        this.groupPhoto = groupPhoto;
    }

    public boolean isDiscuss() {
        return isDiscuss;
    }

    public void setIsDiscuss(boolean isDiscuss) {
        this.isDiscuss = isDiscuss;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(long dateCreated) {
        this.dateCreated = dateCreated;
    }

    @Override
    public String toString() {
        // Only id, name, owner and count are shown, e.g. ECGroup{groupId=g1, name=Team, owner=u1,
        // count=3}.
        return "ECGroup{groupId=" + groupId + ", name=" + name + ", owner=" + owner + ", count=" + count + "}";
    }

    @Override
    public int describeContents() {
        // The fields include no file descriptors, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(groupId);
        dest.writeString(name);
        dest.writeInt(groupType);
        dest.writeString(province);
        dest.writeString(city);
        // Example: a group with scope NORMAL writes 2 here, and CREATOR maps 2 back to
        // Scope.values()[2].
        dest.writeInt(scope.ordinal());
        dest.writeString(declare);
        dest.writeInt(permission.ordinal());
        // true is written as 1 and false as 0, matching the == 1 test on the reading side.
        dest.writeInt(isDismiss ? 1 : 0);
        dest.writeString(groupDomain);
        dest.writeString(groupPhoto);
        dest.writeInt(isDiscuss ? 1 : 0);
        dest.writeString(owner);
        dest.writeInt(count);
        dest.writeLong(dateCreated);
    }
}
