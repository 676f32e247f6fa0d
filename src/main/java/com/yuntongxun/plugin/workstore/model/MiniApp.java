/*
 * Describes one mini app as a plain data object. The static APPID_ constants give fixed app ids,
 * the APPTYPE_ constants give message types, and the private fields hold the app record behind
 * getters and setters. Status fields stay raw integer codes, and getInstallType turns
 * installStatus into a string code. The full constructor fills every field at once, while the
 * no-arg one leaves isHidden and unreadCount at their initial 0.
 */
package com.yuntongxun.plugin.workstore.model;

public class MiniApp {

    /**
     * 本地存储使用
     * 热云分享
     */
    public static final int APPID_LINKSHARE = 2;
    /**
     * 微办公二维码接入服务号
     */
    public static final int APPID_SCAN = 3;


    public static final int APPID_WBSS = 4;
    /**
     * 考勤
     */
    public static final int APPID_ATTENDANCE = 5;

    /**
     * 工作圈
     */
    public static final int APPID_CIRCLE = 11;

    /**
     * 官方服务号
     */
    public static final int APPID_OFFICAL_ACCOUNT = 10;

    /**
     * 邮箱
     */
    public static final int APPID_EMAIL = 104;
    /**
     * 财务通
     */
    public static final int APPID_FINANCE = 103;
    /**
     * 灌水群聊
     */
    public static final int APPID_GROUP_CHAT = 14;
    /**
     * 请假
     */
    public static final int APPID_LEAVE = 15;
    /**
     * 会议
     */
    public static final int APPID_CONFERENCE = 17;
    /**
     * 下载中心
     */
    public static final int APPID_DOWN_CENTER = 17;
    //小通直播
    public static final int APPID_LIVE = 18;

    public static final int APPID_VIDEOMEETING = 1;


    /**
     * 企业消息类型
     */
    public static final int APPTYPE_1 = 1;
    /**
     * 渠道消息类型
     */
    public static final  int APPTYPE_2 = 2;
    /**
     * 公众服务号消息类型
     */
    public static final int APPTYPE_3 = 3;
    /**
     * 第三方小程序消息类型
     */
    public static final int APPTYPE_4 = 4 ;


    private int appId;//微应用id
    private String appName;//微应用名称
    private int appType;//微应用类型
    private String appLogo;//微应用logo
    private String appGroup;//微应用所属组
    private String appUrl;//第三方应用跳转url
    private String appDes;//微应用描述
    private String appCode;//微应用code
    private int groupId;//组id标识
    private String groupName;//组名称
    private String groupCode;//组标识
    /**
     * No setter checks its value, so ranges such as 1 or 2 for publicStatus and installStatus hold
     * only as long as callers keep them.
     */
    private int publicStatus;//微应用发布状态(1: 已发布 2: 未发布/隐藏)
    private int installStatus;//安装状态(1: 未安装 2 已安装)
    /**
     * Starts at 0, so a new instance counts as not hidden, which matches the column default added
     * in MiniAppDao.onUpgrade.
     */
    private int isHidden = 0;//是否私密应用(0: 否 1: 是)


    /**
     * 是否强制安装
     */
    private int isForcedInstall;


    /**
     * 未读数
     */
    private int  unreadCount = 0;

    /**
     * Maps installStatus to a string code with the numbers swapped: 1 gives "2" and 2 gives "1".
     * Any other value, such as the 0 a no-arg instance starts with, gives "0".
     */
    public String getInstallType(){
        if (installStatus == 1){
            return  "2";
        }else if (installStatus == 2){
            return "1";
        }else{
            return  "0";
        }

    }


    /**
     * Leaves every field at its initializer or Java default, so isForcedInstall, installStatus and
     * publicStatus are 0 and the strings are null until the setters run.
     */
    public MiniApp(){}


    /**
     * Parameters are positional and many share a type. The last three ints are isHidden,
     * unreadCount and isForcedInstall, in the same order MiniAppDao.onUpgrade adds those columns,
     * and swapping them would still compile.
     */
    public MiniApp(int appId , String appName  , int appType, String appLogo , String appGroup , String appUrl , String appDes , String appCode , int groupId , String groupName , String groupCode , int publicStatus , int installStatus , int isHidden , int unreadCount , int isForcedInstall) {
        this.appId = appId;
        this.appName = appName;
        this.appType = appType;
        this.appLogo = appLogo;
        this.appGroup = appGroup;
        this.appUrl = appUrl;
        this.appDes = appDes;
        this.appCode = appCode;
        this.groupId = groupId;
        this.groupName = groupName;
        this.groupCode = groupCode;
        this.publicStatus = publicStatus;
        this.installStatus = installStatus;
        this.isHidden = isHidden;
        this.unreadCount=unreadCount;
        this.isForcedInstall=isForcedInstall;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public void setAppLogo(String appLogo) {
        this.appLogo = appLogo;
    }

    public void setAppGroup(String appGroup) {
        this.appGroup = appGroup;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public void setAppDes(String appDes) {
        this.appDes = appDes;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }


    public void setPublicStatus(int publicStatus) {
        this.publicStatus = publicStatus;
    }

    public void setInstallStatus(int installStatus) {
        this.installStatus = installStatus;
    }

    public int getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public int getAppType() {
        return appType;
    }

    public String getAppLogo() {
        return appLogo;
    }

    public String getAppGroup() {
        return appGroup;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public String getAppDes() {
        return appDes;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public int getPublicStatus() {
        return publicStatus;
    }

    public int getInstallStatus() {
        return installStatus;
    }

    public int getIsHidden() {
        return isHidden;
    }

    public void setIsHidden(int isHidden) {
        this.isHidden = isHidden;
    }

    public int getIsForcedInstall() {
        return isForcedInstall;
    }

    public void setIsForcedInstall(int isForcedInstall) {
        this.isForcedInstall = isForcedInstall;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
