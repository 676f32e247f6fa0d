/*
 * Holds one conference participant's identity and display state as a Parcelable list entry.
 * CREATOR sends unparcelling to the Parcel constructor, which reads the fields in exactly the
 * order writeToParcel writes them. Identity rests on the account: setAccount also derives the
 * mobile flag, hashCode hashes only the account, and equals matches members by account and device
 * type. A screen-share entry equals no other member object, only itself. Device type UN_KNOW is
 * stored as null by setDeviceType and inside equals, so an unknown type and an unset one compare
 * alike.
 */
package com.yuntongxun.plugin.fullconf.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.yuntongxun.ecsdk.ECAccountInfo;
import com.yuntongxun.ecsdk.ECDeviceType;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.fullconf.recycler.entity.MultiItemEntity;

/**
 * @desc 会议成员
 */
public class NetMeetingMember implements Parcelable, MultiItemEntity {

    /**
     * Rebuilds members from a Parcel by handing it to the protected Parcel constructor; newArray
     * only allocates the typed array.
     */
    public static final Creator<NetMeetingMember> CREATOR = new Creator<NetMeetingMember>() {
        @Override
        public NetMeetingMember createFromParcel(Parcel in) {
            return new NetMeetingMember(in);
        }

        @Override
        public NetMeetingMember[] newArray(int size) {
            return new NetMeetingMember[size];
        }
    };

    private static final String TAG = "LaiDian.NetMeetingMember";
    /**
     * Values for itemType, which getItemType reports as the list item kind. MEMBER is the default,
     * and equals treats SCREEN_SHARE entries specially.
     */
    public static final int TITLE_SORT = 1;
    public static final int MEMBER = 2;
    public static final int SCREEN_SHARE = 3;

    /**
     * SMALL 小视窗
     * NONE 不显示
     *
     */
    public enum VIDEO_SIZE {
        NONE, SMALL, BIG;
    }
    private String landNum;
    private String account; //账户号码
    private String nickName;//昵称
    private String remark;//备注定义的名称
    /**
     * Members may speak until markSpeaker(false) is called.
     */
    private boolean mCanSpeak = true; //标记成员是否可以说话
    private boolean isUpdatePosition; //标记是否更新位置信息
    private boolean handsFree = false;//是否开启手机免提
    private int index; //索引
    private String videoSsrc;
    /**
     * Stays -1 until setRoleId gives a role.
     */
    private int roleId = -1; //角色ID
    private ECDeviceType deviceType;//设备类型
    private boolean isSpeaking; //说话中
    /**
     * Not written to the Parcel, so a parcelled copy comes back with null here.
     */
    private VIDEO_SIZE videoSizeState; //视频状态
    private boolean isVisible; //视频是否显示
    private String appData;
    private int itemType = MEMBER; //item类型
    private int isMaxState = 0; //视频最大化状态
    /**
     * Drives active() and exit(). It is not parcelled either, so a copy read from a Parcel is back
     * to INVITE.
     */
    public Type type = Type.INVITE; //成员状态

    /**
     * setAccount recomputes this, so a setMobile call made before setAccount is overwritten.
     */
    private boolean isMobile = false; //是否是移动号码
    private boolean isNotify = false;
    private boolean mFrameActivated = false;//帧率显示开关标记
    private boolean mRender = false; //渲染标志
    private boolean mAttachView = false;//是否attach视频

    /**
     * Write order must match the Parcel constructor field by field, or every later value is read
     * into the wrong field. Booleans go out as one byte, 1 or 0, and deviceType as its enum name
     * or null. A new field has to be added at the same position on both sides.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(landNum);
        dest.writeString(account);
        dest.writeString(nickName);
        dest.writeString(remark);
        dest.writeByte((byte) (mCanSpeak ? 1 : 0));
        dest.writeByte((byte) (isUpdatePosition ? 1 : 0));
        dest.writeByte((byte) (handsFree ? 1 : 0));
        dest.writeInt(index);
        dest.writeString(videoSsrc);
        dest.writeInt(roleId);
        dest.writeByte((byte) (isVisible ? 1 : 0));
        dest.writeString(appData);
        dest.writeByte((byte) (isSpeaking ? 1 : 0));
        dest.writeInt(itemType);
        dest.writeInt(isMaxState);
        dest.writeByte((byte) (isMobile ? 1 : 0));
        dest.writeByte((byte) (isNotify ? 1 : 0));
        dest.writeByte((byte) (mFrameActivated ? 1 : 0));
        dest.writeByte((byte) (mRender ? 1 : 0));
        dest.writeByte((byte) (mAttachView ? 1 : 0));
        dest.writeString(null != deviceType ? deviceType.name() : null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static enum Type {
        USUAL, INVITE, IN, REJECT_INVITE, EXIT, KICK_OUT, FORBID_OPT, MISS_CALLS, RING_OFF, POWER_OFF, HALT, BUSY, ERROR_NUM,
        UNABLE_CONNECT, OFF_LINE;
    }

    public String getRemark() {
        return this.remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public NetMeetingMember() {
    }

    public NetMeetingMember(int itemType) {
        this.itemType = itemType;
    }

    /**
     * Reads back in writeToParcel order; any nonzero byte counts as true.
     */
    protected NetMeetingMember(Parcel in) {
        landNum = in.readString();
        account = in.readString();
        nickName = in.readString();
        remark = in.readString();
        mCanSpeak = in.readByte() != 0;
        isUpdatePosition = in.readByte() != 0;
        handsFree = in.readByte() != 0;
        index = in.readInt();
        videoSsrc = in.readString();
        roleId = in.readInt();
        isVisible = in.readByte() != 0;
        appData = in.readString();
        isSpeaking = in.readByte() != 0;
        itemType = in.readInt();
        isMaxState = in.readInt();
        isMobile = in.readByte() != 0;
        isNotify = in.readByte() != 0;
        mFrameActivated = in.readByte() != 0;
        mRender = in.readByte() != 0;
        mAttachView = in.readByte() != 0;
        String deviceName = in.readString();
        // valueOf needs an exact constant name, which the writer supplies through name(); null
        // restores "no device type".
        deviceType = deviceName != null ? ECDeviceType.valueOf(deviceName) : null;
    }
    public boolean isUpdatePosition() {
        return isUpdatePosition;
    }
    public void setUpdatePosition(boolean updatePosition) {
        isUpdatePosition = updatePosition;
    }
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getVideoSsrc() {
        return videoSsrc;
    }

    public void setVideoSsrc(String videoSsrc) {
        this.videoSsrc = videoSsrc;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    public VIDEO_SIZE getVideoSizeState() {
        return videoSizeState;
    }

    public void setVideoSizeState( VIDEO_SIZE videoSizeState) {
        this.videoSizeState = videoSizeState;
    }

    public ECDeviceType getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(ECDeviceType deviceType) {
        // UN_KNOW is kept as null, so getDeviceType and equals never see it once it passes through
        // this setter.
        if (deviceType == ECDeviceType.UN_KNOW) {
            deviceType = null;
        }
        this.deviceType = deviceType;
    }

    public boolean isSpeaking() {
        return isSpeaking;
    }

    public void setSpeaking(boolean speaking) {
        isSpeaking = speaking;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getIsMaxState() {
        return isMaxState;
    }

    public void setIsMaxState(int isMaxState) {
        this.isMaxState = isMaxState;
    }

    public boolean isHf() {
        return handsFree;
    }

    public void setHf(boolean handsFree) {
        this.handsFree = handsFree;
    }
    public void setMobile(boolean mobile) {
        isMobile = mobile;
    }
    public int getRoleId() {
        return roleId;
    }

    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }

    public String getAppData() {
        return appData;
    }

    public void setAppData(String appData) {
        this.appData = appData;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public boolean isAttachView() {
        return mAttachView;
    }

    public void setAttached() {
        mAttachView = true;
    }
    /**
     * active() holds for IN or FORBID_OPT, and exit() for KICK_OUT or EXIT. Every other Type,
     * including the default INVITE, makes both false.
     */
    public boolean active() {
        return type == Type.FORBID_OPT || type == Type.IN;
    }

    public boolean exit() {
        return type == Type.KICK_OUT || type == Type.EXIT;
    }

    public boolean isMobile() {
        return isMobile;
    }

    public boolean isNotify() {
        return isNotify;
    }

    public void setNotify(boolean notify) {
        isNotify = notify;
    }
    public String getLandNum() {
        return landNum;
    }
    public void setLandNum(String landNum) {
        this.landNum = landNum;
    }
    public void setAccount(String account) {
        this.account = account;
        // isMobile is true only when both BackwardSupportUtil checks accept the account. An
        // account that fails either check leaves it false.
        this.isMobile = BackwardSupportUtil.number(account) && BackwardSupportUtil.isMobileNO(account);
    }
    public String getAccount() {
        return account;
    }
    public boolean canSpeaker() {
        return mCanSpeak;
    }
    /**
     *标记这个成员是否可以发言
     */
    public void markSpeaker( boolean canSpeaker ) {
        this.mCanSpeak = canSpeaker;
    }
    public String getNickName() {
        // A non-empty remark takes priority, so after setRemark("x") this returns "x" whatever
        // setNickName stored.
        if( !TextUtil.isEmpty(remark) ) {
            return remark;
        }
        return nickName;
    }
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
    public void markFrame( boolean switchFrame ) {
        mFrameActivated = switchFrame;
    }
    public boolean isFrameActivated() {
        return mFrameActivated;
    }
    public void setRender(boolean activated) {
        LogUtil.d(TAG , "[setRender] render " + activated + " , landNum " + nickName);
        mRender = activated;
    }
    public boolean canRender() {
        return mRender;
    }
    public boolean enableFrame() {
        return true;
    }
    /**
     * Handles three argument kinds: another member, a bare account String, or an ECAccountInfo.
     * Any other type returns false.
     */
    @Override
    public boolean equals(Object o) {
        boolean isSame = false;
        try {
            if (o instanceof NetMeetingMember) {
                NetMeetingMember other = (NetMeetingMember) o;
                // The other member needs a non-empty account, so two members that both lack an
                // account never compare equal.
                isSame = !TextUtil.isEmpty(other.getAccount()) && other.getAccount().equals(this.getAccount());

                // A screen-share entry never matches a different object, even with the same
                // account and device. So a user's camera entry and share entry can sit in the same
                // list without equals merging them.
                if (other != this && (SCREEN_SHARE == other.itemType || SCREEN_SHARE == this.itemType)) {
                    isSame = false;
                }

                //下面新增devicetype枚举类型为unknow的情况，设类置为空
                if (other.getDeviceType() == ECDeviceType.UN_KNOW) {
                    other.setDeviceType(null);
                }
                if (this.getDeviceType() == ECDeviceType.UN_KNOW) {
                    this.setDeviceType(null);
                }
                isSame = isSame && this.deviceType == other.getDeviceType();
            } else if (o instanceof String) {
                // Compares by account alone; device type and item type are ignored.
                isSame = o.equals(getAccount());
            }else if(o instanceof ECAccountInfo) {
                ECAccountInfo other = (ECAccountInfo) o;
                // May also rewrite the passed ECAccountInfo's device type from UN_KNOW to null. A
                // null account id there throws, which the catch turns into false.
                isSame = other.getAccountId().equals(this.getAccount());
                if(other.getDeviceType() == ECDeviceType.UN_KNOW) {
                    other.setDeviceType(null);
                }
                if(this.getDeviceType() == ECDeviceType.UN_KNOW) {
                    this.setDeviceType(null);
                }
                isSame = (isSame && this.deviceType == other.getDeviceType());
            }
        }catch (Exception e) {
            e.printStackTrace();
            isSame = false;
        }
        return isSame;
    }

    /**
     * Members that are equal share a non-empty account, so they get the same hash. A null account
     * hashes to 0.
     */
    @Override
    public int hashCode() {
        return account != null ? account.hashCode() : 0;
    }

}
