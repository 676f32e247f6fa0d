/*
 * Connects group-management requests to a native group layer and sends the native results back to
 * a registered callback. Each request method turns nulls into empty strings and enums into numeric
 * codes, calls IGroupNative, and returns that call's result string. The native side reports each
 * result to onGroupServiceCallback, which init registers by name and signature. That method
 * dispatches on an event code to one handler per event, which parses the cookie where needed and
 * forwards (serial, ret, payload) to mCallback. Results are dropped if no callback is set. Queries
 * for all own groups or all members of a group use a second path: a GroupCacheService is put in
 * mGroupServiceCache, receives every native result whose serial it holds, reports once through a
 * listener, and is then released and removed by onCompleteListener.
 */
package com.yuntongxun.ecsdk.core;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.RemoteException;

import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.core.base.im.IMNativeObject;
import com.yuntongxun.ecsdk.core.debug.ECLogger;
import com.yuntongxun.ecsdk.core.jni.IGroupNative;
import com.yuntongxun.ecsdk.core.jni.NativeInterface;
import com.yuntongxun.ecsdk.core.platformtools.ECSDKUtils;
import com.yuntongxun.ecsdk.core.service.IGroupServiceCallback;
import com.yuntongxun.ecsdk.core.storgegroup.GroupCacheService;
import com.yuntongxun.ecsdk.core.storgegroup.GroupCacheServiceImpl;
import com.yuntongxun.ecsdk.im.ECAckType;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.im.ECGroupMatch;
import com.yuntongxun.ecsdk.im.ECGroupMember;
import com.yuntongxun.ecsdk.im.ECGroupOption;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;

/**
 * Call init to create an instance, because the constructor is private and init also registers the
 * instance with the native layer. Every handler forwards to mCallback only if it is non-null and
 * only logs a RemoteException, so a delivery failure never reaches the native caller.
 */
@SuppressWarnings("all") public class NativeGroupServiceImpl extends IService {

    private static final String TAG = ECLogger.getLogger(NativeGroupServiceImpl.class);

    /**
     * Event codes that the native layer passes as the first argument of onGroupServiceCallback. No
     * constant uses 0x000d, so an event with that value reaches the default branch and is ignored.
     */
    private static final int EVENT_CREATE_GROUP             = 0x0000;
    private static final int EVENT_DISMISS_GROUP            = 0x0001;
    private static final int EVENT_QUIT_GROUP               = 0x0002;
    private static final int EVENT_JOIN_GROUP               = 0x0003;
    private static final int EVENT_REPLY_REQUEST_JOIN_GROUP = 0x0004;
    private static final int EVENT_INVITE_JOIN_GROUP        = 0x0005;
    private static final int EVENT_REPLY_INVITE_JOIN_GROUP  = 0x0006;
    private static final int EVENT_QUERY_OWN_GROUP          = 0x0007;
    private static final int EVENT_QUERY_GROUP_DETAIL       = 0x0008;
    private static final int EVENT_MODIFY_GROUP             = 0x0009;
    private static final int EVENT_GET_PUBLIC_GROUPS        = 0x000a;
    private static final int EVENT_SEARCH_PUBLIC_GROUP      = 0x000b;
    private static final int EVENT_QUERY_GROUP_MEMBER       = 0x000c;
    private static final int EVENT_DELETE_GROUP_MEMBER      = 0x000e; // 删除群成员
    private static final int EVENT_QUERY_GROUP_MEMBER_CARD  = 0x000f; // 查询群名片
    private static final int EVENT_MODIFY_GROUP_MEMBER_CARD = 0x0010; // 修改群名片
    private static final int EVENT_FORBID_MEMBER_SPEAK_GROUP = 0x0011; // 禁言
    private static final int EVENT_SET_GROUP_MESSAGE_RULE = 0x0012;
    private static final int EVENT_SET_GROUP_MEMBER_ROLE = 0x0013;
    private static final int EVENT_SET_GROUP_MEMBERS_ROLE = 0x0014;
    private static final int EVENT_FORBID_MEMBERS_SPEAK_GROUP = 0x0015;

    /**
     * Sentinel start id. Together with a page size of Integer.MAX_VALUE, it makes the paged query
     * methods switch to the query-all path.
     */
    private static final String YUNTX_ALL = "Yuntx_All";

    /**
     * Receives every finished request. It stays null until setGroupServiceCallback is called, and
     * while it is null all results are silently dropped.
     */
    protected IGroupServiceCallback.Stub mCallback;

    /**
     * Shared with each GroupCacheService made by createGroupCacheService. release quits its looper
     * and sets this field to null.
     */
    private ECHandlerHelper mHandlerHelper;

    /**
     * Query-all services that are still running. A copy-on-write list lets isQueryAllCommand
     * iterate while onCompleteListener removes entries, without a ConcurrentModificationException,
     * because each iteration sees a snapshot of the list.
     */
    protected final CopyOnWriteArrayList<GroupCacheService > mGroupServiceCache = new CopyOnWriteArrayList<GroupCacheService>();

    private NativeGroupServiceImpl(Context ctx) {
        // Field initializers, including mGroupServiceCache and onCompleteListener, have already
        // run at this point, so the helper is the only state set here.
        super(ctx);
        mHandlerHelper =   getHandlerHelper();
    }

    /**
     * Creates the helper lazily. It returns a fresh helper if the field is null, for example after
     * release has cleared it.
     */
    public ECHandlerHelper getHandlerHelper() {
        if(mHandlerHelper == null) {
            mHandlerHelper = new ECHandlerHelper();
        }
        return mHandlerHelper;
    }

    public void setGroupServiceCallback(IGroupServiceCallback.Stub callback) {
        mCallback = callback;
    }

    /**
     * Registers the new instance as the target of native group callbacks. The descriptor
     * (ILjava/lang/String;II)V means (int, String, int, int) returning void, which matches
     * onGroupServiceCallback. Renaming that method or changing its parameter types breaks delivery
     * of every result.
     */
    public static NativeGroupServiceImpl init(Context ctx) {
        NativeGroupServiceImpl serviceImpl = new NativeGroupServiceImpl(ctx);
        IGroupNative.setGroupCallBackParams(serviceImpl,
                "onGroupServiceCallback", "(ILjava/lang/String;II)V");
        return serviceImpl;
    }

    /**
     * Each query-all request gets its own cache service. It shares this instance and the handler
     * helper, and receives onCompleteListener so it can remove itself from mGroupServiceCache when
     * done.
     */
    private GroupCacheService createGroupCacheService(
            GroupCacheService.OnCompleteListener onCompleteListener) {
        return new GroupCacheServiceImpl(this, mHandlerHelper, onCompleteListener);
    }

    /**
     * Like the other handlers, this swaps the order: it takes (ret, serial) but calls the callback
     * with (serial, ret).
     */
    private void handleReplayInviteRequest(int ret, int serial) {
        if(mCallback != null) {
            try {
                mCallback.onAckInviteJoinGroupRequestComplete(serial, ret);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Used by the direct result path and by the query-all listener in queryOwnGroups, so both
     * report through the same callback method.
     */
    private void notifyQueryGroup(int ret , int serial , List<ECGroup> groups) {
        if(mCallback != null) {
            try {
                mCallback.onQueryOwnGroupsComplete(serial, ret, groups);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void handleQuitGroupEvent(int ret , int serial) {
        if(mCallback != null) {
            try {
                mCallback.onQuitGroupComplete(serial, ret);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The cookie is passed through as raw text, not parsed as the list and detail results are.
     */
    private void handleCreateGroupEvent(int ret , int serial , String result) {
        if(mCallback != null) {
            try {
                mCallback.onCreateGroupComplete(serial, ret, result);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A page that belongs to a query-all request goes to its cache service and is not reported
     * here. Only results whose serial no cache service holds are parsed and sent straight to the
     * callback.
     */
    private void handleGetOwnGroupEvent(int retVal , int serial , String result) {

        if(isQueryAllCommand(true, serial, retVal, result)) {
            ECLogger.d(TAG , "isQueryAllCommand true.");
            return ;
        }

        ECLogger.d(TAG , "isQueryAllCommand false.");

        notifyQueryGroup(retVal, serial, GroupServiceLogic.getGroups(result));
    }

    private void handleJoinGroupEvent(int ret , int serial) {
        if(mCallback != null) {
            try {
                mCallback.onJoinGroupComplete(serial, ret);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Offers a native result to the running query-all services in list order. The first service
     * whose containRetValue(serial) is true gets the raw value, through setGroup for groups or
     * setGroupMembers for members, and the method returns true. A null entry ends the scan with
     * false. An empty list also returns false, so the caller handles the result as an ordinary
     * one.
     */
    private boolean isQueryAllCommand(boolean isGroups , int serial , int ret , String value) {
        if(mGroupServiceCache != null && !mGroupServiceCache.isEmpty()) {

            for(GroupCacheService cacheService : mGroupServiceCache) {

                if(cacheService == null) {
                    return false;
                }

                if(cacheService.containRetValue(serial)) {
                    if(isGroups) {
                        cacheService.setGroup(ret, serial, value);
                    } else {
                        // The member path passes an empty group id. The cache service is expected
                        // to know which group its serials belong to.
                        cacheService.setGroupMembers(ret, "", serial, value);
                    }
                    return true;
                }

            }
        }
        ECLogger.d(TAG , "mGroupServiceCache %s " , mGroupServiceCache);
        return false;
    }

    private void handleReplyRequestJoinEvent(int ret , int serial) {
        if(mCallback != null) {
            try {
                mCallback.onAckJoinGroupRequestComplete(serial, ret);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void handleForbidMemberSpeak(int ret , int serial) {
        if(mCallback != null) {
            try {
                mCallback.onForbidMemberSpeakStatusComplete(serial, ret);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The cookie is parsed before the callback check, so parsing happens even when no callback is
     * set.
     */
    private void handleSearchPublicGroupsEvent(int ret , int serial , String result) {

        List<ECGroup> groups = GroupServiceLogic.getGroups(result) ;

        if(mCallback != null) {
            try {
                mCallback.onSearchPublicGroupsComplete(serial, ret, groups);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This follows the same diversion rule as handleGetOwnGroupEvent, but for member pages. It
     * returns early when a cache service owns the serial.
     */
    private void handleQueryGroupMembers(int retVal , int serial , String result) {
        if(isQueryAllCommand( false , serial , retVal, result)) {
            return ;
        }
        // An empty group id is passed to the parser here as well, matching the value given to
        // setGroupMembers in isQueryAllCommand.
        notifyQueryGroupMembers(retVal, serial, GroupServiceLogic.getGroupMembers("", result));
    }

    protected void notifyQueryGroupMembers(int retVal, int serial, List<ECGroupMember> groups) {
        if(mCallback != null) {
            try {
                mCallback.onQueryGroupMembersComplete(serial, retVal, groups);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void handleModifyGroupEvent(int ret , int serial) {
        if(mCallback != null) {
            try {
                mCallback.onModifyGroupComplete(serial, ret);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void handleDeleteGroupEvent(int ret , int serial) {
        if(mCallback != null) {
            try {
                mCallback.onDeleteGroupComplete(serial, ret);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void handleGetAllPublicGroups(int ret , int serial , String result) {
        List<ECGroup> groups = GroupServiceLogic.getGroups(result);
        if(mCallback != null) {
            try {
                mCallback.onGetAllPublicGroupsComplete(serial, ret, groups);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * If the cookie is not valid JSON, the exception is only printed and group stays null. The
     * callback is still called with the native ret and a null group. For example, cookie "x" with
     * ret 0 reaches onGetGroupDetailComplete(serial, 0, null).
     */
    private void handleGetGroupDetail(int ret , int serial , String result) {
        ECGroup group = null ;
        try {
            group = GroupServiceLogic.getGroup(result) ;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(mCallback != null) {
            try {
                mCallback.onGetGroupDetailComplete(serial, ret, group);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void handleInviteJoinGroup(int ret , int serial) {
        if(mCallback != null) {
            try {
                mCallback.onInviteJoinGroupComplete(serial, ret);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void handleDeleteGroupMembers(int ret , int serial) {
        if(mCallback != null) {
            try {
                mCallback.onDeleteGroupMembersComplete(serial, ret);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 查询群名片结果
     * @param ret
     * @param serial
     * @param result
     */
    private void handleQueryGroupMemberCard(int ret , int serial , String result) {
        // This has the same failure rule as handleGetGroupDetail: a JSONException leaves
        // groupMember null, and that null is still delivered with ret.
        ECGroupMember groupMember = null ;
        try {
            groupMember = GroupServiceLogic.getGroupMember(result) ;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(mCallback != null) {
            try {
                mCallback.onQueryMemberCardComplete(serial, ret, groupMember);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void handleModifyGroupMemberCard(int ret , int serial) {
        if(mCallback != null) {
            try {
                mCallback.onModifyMemberCardComplete(serial, ret);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void handleSerGroupMessageRule(int ret , int serial) {
        if(mCallback != null) {
            try {
                mCallback.onSetGroupMessageOptionComplete(serial, ret);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void handleSetGroupMemberRole(int ret , int serial) {
        if(mCallback != null) {
            try {
                mCallback.onSetGroupMemberRole(serial, ret);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void handleSetGroupMembersRole(int ret , int serial) {
        if(mCallback != null) {
            try {
                mCallback.onSetGroupMembersRole(serial, ret);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void handleForbidMembersSpeak(int ret , int serial) {
        if(mCallback != null) {
            try {
                mCallback.onForbidMembersSpeakStatusComplete(serial, ret);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Native entry point, registered by name in init. The event chooses the handler, ret is the
     * native status, serialNumber links the result to the serial the request returned, and cookie
     * holds the payload. Only some handlers read the cookie.
     */
    @SuppressWarnings("all")
    public void onGroupServiceCallback(int event , String cookie , int ret , int serialNumber) {
        ECLogger.d(TAG, "[onGroupServiceCallback] event:" + event + " ,state:" + ret + " ,serialNumber:" + serialNumber + " , message:" + cookie);

        switch (event) {
            case EVENT_CREATE_GROUP:
                handleCreateGroupEvent(ret, serialNumber, cookie);
                break;
            case EVENT_GET_PUBLIC_GROUPS:
                handleGetAllPublicGroups(ret, serialNumber, cookie);
                break;
            case EVENT_JOIN_GROUP:
                handleJoinGroupEvent(ret, serialNumber);
                break;
            case EVENT_MODIFY_GROUP:
                handleModifyGroupEvent(ret, serialNumber);
                break;
            // A dismiss event is reported through onDeleteGroupComplete, matching deleteGroup,
            // which calls IGroupNative.dismissGroup.
            case EVENT_DISMISS_GROUP:
                handleDeleteGroupEvent(ret, serialNumber);
                break;
            case EVENT_QUERY_GROUP_DETAIL:
                handleGetGroupDetail(ret, serialNumber, cookie);
                break;
            case EVENT_QUERY_GROUP_MEMBER:
                handleQueryGroupMembers(ret, serialNumber, cookie);
                break;
            case EVENT_QUERY_OWN_GROUP:
                handleGetOwnGroupEvent(ret, serialNumber, cookie);
                break;
            case EVENT_QUIT_GROUP:
                handleQuitGroupEvent(ret, serialNumber);
                break;
            case EVENT_REPLY_REQUEST_JOIN_GROUP:
                handleReplyRequestJoinEvent(ret, serialNumber);
                break;
            case EVENT_SEARCH_PUBLIC_GROUP:
                handleSearchPublicGroupsEvent(ret, serialNumber, cookie);
                break;
            case EVENT_INVITE_JOIN_GROUP:
                handleInviteJoinGroup(ret, serialNumber);
                break;
            case EVENT_REPLY_INVITE_JOIN_GROUP:
                // This event has no payload, so only the status and serial are forwarded.
                handleReplayInviteRequest(ret, serialNumber);
                break;
            case EVENT_DELETE_GROUP_MEMBER:
                handleDeleteGroupMembers(ret, serialNumber);
                break;
            case EVENT_QUERY_GROUP_MEMBER_CARD:
                handleQueryGroupMemberCard(ret, serialNumber, cookie);
                break;
            case EVENT_MODIFY_GROUP_MEMBER_CARD:
                handleModifyGroupMemberCard(ret, serialNumber);
                break;
            case EVENT_FORBID_MEMBER_SPEAK_GROUP:
                handleForbidMemberSpeak(ret, serialNumber);
                break;
            case EVENT_SET_GROUP_MESSAGE_RULE:
                handleSerGroupMessageRule(ret, serialNumber);
                break;
            case EVENT_SET_GROUP_MEMBER_ROLE:
                // 设置群成员角色
                handleSetGroupMemberRole(ret , serialNumber);
                break;
            case EVENT_SET_GROUP_MEMBERS_ROLE:
                handleSetGroupMembersRole(ret , serialNumber);
                break;
            case EVENT_FORBID_MEMBERS_SPEAK_GROUP:
                handleForbidMembersSpeak(ret , serialNumber);
                break;
            // Unknown event codes are logged above and otherwise dropped, so no callback fires for
            // them.
            default:
                break;
        }
    }

    /**
     * Fills in defaults before the native call: type 0 becomes 1, scope NONE becomes TEMP's
     * ordinal, permission NONE becomes AUTO_JOIN's ordinal, and isDismiss maps true to 2 and false
     * to 1. For example, a group with type 0, scope NONE and isDismiss false is sent as type 1,
     * TEMP.ordinal() and dismiss 1. Null strings become empty, but group itself must not be null.
     */
    public String createGroup(ECGroup group) {
        final String name = ECSDKUtils.nullAsNil(group.getName());
        final int type = (group.getGroupType() == 0)? 1 : group.getGroupType();
        final String declare = ECSDKUtils.nullAsNil(group.getDeclare());
        final String city = ECSDKUtils.nullAsNil(group.getCity());
        final String gDomain = ECSDKUtils.nullAsNil(group.getGroupDomain());
        final String province = ECSDKUtils.nullAsNil(group.getProvince());
        int scpoe = (group.getScope() == ECGroup.Scope.NONE)?
                ECGroup.Scope.TEMP.ordinal() : group.getScope().ordinal();
        int permission = (group.getPermission() == ECGroup.Permission.NONE)?
                ECGroup.Permission.AUTO_JOIN.ordinal() : group.getPermission().ordinal();
        int dismiss = (group.isDismiss())? 2 : 1;

        return nativeCreateGroup(name, type, province, city, scpoe, declare, permission, dismiss, gDomain, group.isDiscuss());
    }

    private String nativeCreateGroup(String name, int type, String province, String city, int scpoe, String declare, int permission, int dismiss, String gDomain, boolean discuss) {
        return IGroupNative.createGroup(name, type, province, city, scpoe, declare, permission, dismiss, gDomain, discuss);
    }

    @TargetApi(android.os.Build.VERSION_CODES.GINGERBREAD)
    public void queryOwnGroups(ECGroupManager.Target option, GroupCacheService.OnQueryResultListener listener) {
        GroupCacheService groupService = createGroupCacheService(onCompleteListener);
        mGroupServiceCache.add(groupService);
        groupService.queryCommand(  26 , null , option, listener);
    }

    /**
     * On the query-all path, a serial is reserved from NativeInterface and the cache query is
     * started. The returned value wraps that serial at once. The listener then reports all groups
     * in a single onQueryOwnGroupsComplete under the same serial, so the caller matches it like an
     * ordinary paged result. Any other arguments go to IGroupNative.queryOwnGroup directly.
     */
    public String queryOwnGroups(String startGroupId, int pageSize, ECGroupManager.Target options) {
        ECLogger.d(TAG , "queryOwnGroups [%s , %d , %s ]" , startGroupId , pageSize , options);
        if(isYuntxQueryAll(startGroupId, pageSize)) {
            final int sn = NativeInterface.getSerialNumber();
            queryOwnGroups(options, new GroupCacheService.OnQueryResultListener() {
                @Override
                public void onGroupResult(int retValue, List<ECGroup> groups) {
                    ECLogger.d(TAG , "start Query All groups end , ret %d " , sn);
                    // The list is copied into a new ArrayList before being handed to the callback.
                    notifyQueryGroup(retValue, sn, new ArrayList<ECGroup>(groups));
                }
            });
            ECLogger.d(TAG , "start Query All groups ret %d ." , sn);
            return RetValueSerialNumber.fromSerialNum(sn);
        }
        String result = IGroupNative.queryOwnGroup(ECSDKUtils.nullAsNil(startGroupId), pageSize, getTargetValue(options));
        ECLogger.d(TAG, "[queryOwnGroups] start id %s , target %s " , startGroupId , options);
        return result;
    }

    /**
     * Both conditions must hold. For example, "Yuntx_All" with pageSize 50 still takes the paged
     * native call.
     */
    private boolean isYuntxQueryAll(String id , int pageSize) {
        return YUNTX_ALL.equals(id) && Integer.MAX_VALUE == pageSize;
    }

    /**
     * ALL maps to 125, and every other target maps to its ordinal plus one. So the first constant
     * maps to 1, and a null target other than ALL throws a NullPointerException.
     */
    public static int getTargetValue(ECGroupManager.Target options) {
        return (options == ECGroupManager.Target.ALL)? 125 : options.ordinal() + 1 ;
    }

    /**
     * 搜索公共群组
     * @param match
     * @return
     */
    public String searchPublicGroups(ECGroupMatch match) {
        // A GROUPID search is sent as type 1 and every other search type as 2. The keyword is
        // normalized, but match itself must not be null.
        String result = IGroupNative.searchPubliGroups((match.getSearchType() == ECGroupMatch.SearchType.GROUPID) ? 1 : 2,
                ECSDKUtils.nullAsNil(match.getKeywords()), match.getPageNo(), match.getPageSize());

        ECLogger.d(TAG, "[searchPublicGroups] match keyword: " + match.getKeywords() + " ,searchType:" + match.getSearchType().name() + " , result :" + result+"pageSize is "+match.getPageSize()+"pageNo ="+match.getPageNo());
        return result;
    }

    @TargetApi(android.os.Build.VERSION_CODES.GINGERBREAD)
    public void queryGroupMembers(String groupId, GroupCacheService.OnQueryMemberResultListener listener) {
        GroupCacheService groupService = createGroupCacheService(onCompleteListener);
        mGroupServiceCache.add(groupService);
        groupService.queryCommand(27, groupId, listener);
    }

    /**
     * Here memberId plays the role of the start id. "Yuntx_All" together with pageNum
     * Integer.MAX_VALUE selects the query-all path, which reports under the reserved serial.
     */
    public String queryGroupMembers(String groupId, String memberId, int pageNum) {
        if(isYuntxQueryAll(memberId, pageNum)) {
            final int sn = NativeInterface.getSerialNumber();
            queryGroupMembers(groupId, new GroupCacheService.OnQueryMemberResultListener() {
                @Override
                public void onGroupMemberResult(int retValue, List<ECGroupMember> vs) {
                    notifyQueryGroupMembers(retValue, sn, new ArrayList<ECGroupMember>(vs));
                }
            });
            ECLogger.d(TAG , "start Query All group members ret %d ." , sn);
            return RetValueSerialNumber.fromSerialNum(sn);
        }
        memberId = ECSDKUtils.nullAsNil(memberId);
        String result = IGroupNative.queryGroupMember(ECSDKUtils.nullAsNil(groupId), memberId, pageNum);
        ECLogger.d(TAG, "[queryGroupMembers] groupId: " + groupId + " , result :" + result);
        return result;
    }

    public String joinGroup(String groupId, String declare) {
        String result = IGroupNative.joinGroup(ECSDKUtils.nullAsNil(groupId), ECSDKUtils.nullAsNil(declare));
        ECLogger.d(TAG, "[joinGroup] groupId: " + groupId + " , declare :" + declare + " , result :" + result);
        return result;
    }

    public String modifyGroup(ECGroup group) {
        String groupId = ECSDKUtils.nullAsNil(group.getGroupId());
        String name = ECSDKUtils.nullAsNil(group.getName());
        String province = ECSDKUtils.nullAsNil(group.getProvince());
        String city = ECSDKUtils.nullAsNil(group.getCity());
        String declare = ECSDKUtils.nullAsNil(group.getDeclare());
        // Unlike the other fields, a null domain is sent as ECPacketDefineAction.SDK_NULL_PARAMS
        // rather than an empty string.
        String domain = (group.getGroupDomain() == null) ? ECPacketDefineAction.SDK_NULL_PARAMS : group.getGroupDomain();
        String photo = ECSDKUtils.nullAsNil(group.getGroupPhoto());

        // Unlike createGroup, type, scope and permission are sent as given, with no defaults for 0
        // or NONE. Scope and permission must therefore be non-null.
        String result = IGroupNative.modifyGroup(groupId, name, group.getGroupType(), province, city, group
                .getScope().ordinal(), declare, group.getPermission().ordinal(), domain, photo);
        ECLogger.d(TAG, "[modifyGroup] info: " + group.toString() + " , result :" + result);
        return result;
    }

    public String deleteGroup(String groupId) {
        String result = IGroupNative.dismissGroup(ECSDKUtils.nullAsNil(groupId));
        ECLogger.d(TAG, "[deleteGroup] groupId: " + groupId + " , result :" + result);
        return result;
    }

    public String getAllPublicGroups( String updateTime) {
        // The first argument is always empty and the count is fixed at 20. updateTime is passed
        // without null normalization.
        String result = IGroupNative.getPublicGroups("", updateTime, 20);
        ECLogger.d(TAG, "[getAllPublicGroups] updateTime: " + updateTime + " ,retCount:" + 20 + ", result :" + result);
        return result;
    }

    public String getGroupDetail(String groupId) {
        String result = IGroupNative.queryGroupDetail(ECSDKUtils.nullAsNil(groupId));
        ECLogger.d(TAG, "[getGroupDetail] groupId: " + groupId + ", result :" + result);
        return result;
    }

    /**
     * The joined member string is only used for logging. The native call receives the array
     * itself.
     */
    public String inviteJoinGroup(String groupId, String declared, String[] members, ECGroupManager.InvitationMode confirm) {
        String joinMem = ECSDKUtils.arrayToString(members, ",");
        declared = ECSDKUtils.nullAsNil(declared);
        // A null mode defaults to FORCE_PULL, so confirm.ordinal() below never sees null.
        if(confirm == null) {
            confirm = ECGroupManager.InvitationMode.FORCE_PULL;
        }
        int confirmValue = ECSDKUtils.getEnumValue(ECGroupManager.InvitationMode.values().length, confirm.ordinal() + 1);
        String result = IGroupNative.inviteJoinGroup(ECSDKUtils.nullAsNil(groupId), declared, members, confirmValue);
        ECLogger.d(TAG, "[inviteJoinGroup] groupId: " + groupId + " ,members: " + joinMem + " ,declared: " + declared + " ,confirm: " + confirm + " , result :" + result);
        return result;
    }

    public String deleteGroupMembers(String groupId, String members) {

        String m = ECSDKUtils.nullAsNil(members);

        // The members string is passed as one value, with null turned into an empty string.
        String result = IGroupNative.deleteGroupMember(ECSDKUtils.nullAsNil(groupId), m);
        ECLogger.d(TAG, "[deleteGroupMembers] groupId: " + groupId + " ,members: " + m + " , result :" + result);
        return result;
    }

    public String quitGroup(String groupId) {
        String result = IGroupNative.quitGroup(ECSDKUtils.nullAsNil(groupId));
        ECLogger.d(TAG, "[quitGroup] groupId: " + groupId + " , result :" + result);
        return result;
    }

    /**
     * Returns the status 170002, the same code setGroupMessageOption uses for a null option,
     * without calling native when the card is null or its group or account is empty.
     */
    public String modifyMemberCard(ECGroupMember memberCard) {

        if(memberCard == null || ECSDKUtils.isNullOrNil(memberCard.getBelong())
                || ECSDKUtils.isNullOrNil(memberCard.getVoipAccount())) {
            ECLogger.e(TAG , "[modifyMemberCard] params error");
            return RetValueSerialNumber.from(170002);
        }

        String result = null ;
        String groupId = ECSDKUtils.nullAsNil(memberCard.getBelong()) ;
        String voipAccount = ECSDKUtils.nullAsNil(memberCard.getVoipAccount()) ;
        String memberDisplayName = ECSDKUtils.nullAsNil(memberCard.getDisplayName()) ;
        String tel = ECSDKUtils.nullAsNil(memberCard.getTel());
        String email = ECSDKUtils.nullAsNil(memberCard.getEmail());
        String remark = ECSDKUtils.nullAsNil(memberCard.getRemark());

        // A null role name is passed to native as null, not as the empty string the other optional
        // fields become.
        if(memberCard.getMemberRoleName() == null) {
            result = IGroupNative.modifyMemberCard( groupId,voipAccount, memberDisplayName, tel, email, remark, null);

        } else {
            String memberRoleName = ECSDKUtils.nullAsNil(memberCard.getMemberRoleName()) ;

            result = IGroupNative.modifyMemberCard(
                    groupId,  voipAccount, memberDisplayName, tel, email, remark, memberRoleName);
        }

        ECLogger.d(TAG, "[modifyMemberCard] groupId: " + groupId + " , result :" + result);
        return result;
    }

    public String queryMemberCard(String account ,String group) {
        String groupId = ECSDKUtils.nullAsNil(group) ;
        String member = ECSDKUtils.nullAsNil(account) ;
        String result = IGroupNative.queryGroupMemberCard(groupId, member);
        ECLogger.d(TAG, "[queryMemberCard] groupId: " + groupId + " ,member: " + member + " , result :" + result);
        return result;
    }

    public String forbidMemberSpeakStatus(String groupId , String member , ECGroupManager.ESpeakStatus confirm) {
        // The speak status is sent as its ordinal plus one, so confirm must not be null.
        String result = IGroupNative.forbidMemberSpeak(ECSDKUtils.nullAsNil(groupId), ECSDKUtils.nullAsNil(member), confirm.ordinal() + 1);

        ECLogger.d(TAG, "[forbidMemberSpeakStatus] groupId: " + groupId + " ,member: " + member + " ,SpeakStatus:" + confirm + " , result :" + result);
        return result;
    }

    /**
     * When allForbid is true, the member list is ignored: native gets a null array, length 0 and
     * flag 1. For example, three members with allForbid false are sent as the array, length 3 and
     * flag 0.
     */
    public String forbidMembersSpeakStatus( String groupId, String[] members, ECGroupManager.ESpeakStatus speakStatus, boolean allForbid) {
        String id = ECSDKUtils.nullAsNil(groupId);
        int length = (members != null) ? members.length : 0;
        if(allForbid) {
            length = 0 ;
            members = null ;
        }

        String result = IGroupNative.forbidMembersSpeak(id, members, length, speakStatus.ordinal() + 1, allForbid ? 1 : 0);

        ECLogger.d(TAG, "[forbidMemberSpeakStatus] groupId: " + groupId +
                " ,member: " + Arrays.toString(members) + " ,SpeakStatus:" + speakStatus + "allForbid :" + allForbid + " , result :" + result);
        return result;
    }

    public String ackJoinGroupRequest(String groupId, String member, ECAckType confirm, int value ,String declared) {
        // Unlike the speak status and role mappings, the ack type is sent as its plain ordinal.
        // declared is passed without null normalization.
        String result = IGroupNative.replyRequestJoinGroup(ECSDKUtils.nullAsNil(groupId),
                ECSDKUtils.nullAsNil(member), confirm.ordinal(), value, declared);
        ECLogger.d(TAG, "[ackJoinGroupRequest] groupId: " + groupId + " ,member: " + member + " , result :" + result);
        return result;
    }

    public String ackInviteJoinGroupRequest(String groupId, ECAckType confirm, String member, int value, String declared) {
        // Only groupId is normalized here. member and declared go to native as given.
        String result = IGroupNative.replyInviteJoinGroup(ECSDKUtils.nullAsNil(groupId), member, confirm.ordinal(), value, declared);
        ECLogger.d(TAG, "[ackJoinGroupRequest] groupId: " + groupId + " , result :" + result);
        return result;
    }

    public String setGroupMessageOption(ECGroupOption option) {
        if(option == null) {
            // A null option returns the same status 170002 as modifyMemberCard, without a native
            // call.
            return RetValueSerialNumber.from(170002);
        }

        String groupId = ECSDKUtils.nullAsNil(option.getGroupId());
        // The rule and push settings are sent as their ordinals, so both must be non-null.
        String result = IGroupNative.setGroupMessageRule(groupId, option.getRule().ordinal(), option.getPush().ordinal());
        ECLogger.d(TAG, "[setGroupMessageOption] groupId: " + groupId + " , result :" + result);
        return result;
    }

    public String setGroupMemberRole(String groupId, String member, ECGroupManager.ECGroupMemberRole role) {
        ECLogger.d(TAG , "[setGroupMemberRole] groupId %s , member %s ,role %s", groupId , member , role);
        // groupId and member are not normalized. The role is sent as its ordinal plus one.
        return IGroupNative.setGroupMemberRole(groupId, member, role.ordinal() + 1);
    }

    public RetValueSerialNumber setGroupIsAnonymity(String groupId , boolean isAnonymity) {
        // This returns a RetValueSerialNumber object, not the string form the other request
        // methods return.
        return IMNativeObject.setIsAnonymity(groupId, isAnonymity);
    }

    public String setGroupMembersRole(String groupId,  String[] members, ECGroupManager.ECGroupMemberRole role) {
        ECLogger.d(TAG , "[setGroupMembersRole] groupId %s , members %s ,role %s", groupId , members , role);
        // members must not be null, since its length is read for the native count.
        String result = IGroupNative.setGroupMembersRole(groupId, members, members.length, role.ordinal() + 1);
        // The role mapping matches setGroupMemberRole.
        ECLogger.d(TAG , "[setGroupMembersRole] result %s" , result);
        return result;
    }

    /**
     * Called by a GroupCacheService when its query-all run is done. Removing it from
     * mGroupServiceCache stops isQueryAllCommand from routing its serials to it, so later results
     * with those serials take the normal path.
     */
    private GroupCacheService.OnCompleteListener onCompleteListener = new GroupCacheService.OnCompleteListener() {
        /**
         * {@inheritDoc}
         *
         * @param bean
         */
        @Override
        public void onComplete(GroupCacheService bean) {
            // The service is released before it is removed, so no other code still holds a live
            // entry in the list after removal.
            if(bean != null) {
                bean.release();
            }

            // release GroupCacheService
            if(mGroupServiceCache != null && mGroupServiceCache.remove(bean)) {
                ECLogger.d(TAG , "remove group service cache . size %d " ,
                        mGroupServiceCache.size());
            }
        }
    };

    /**
     * Quits the shared looper and drops the helper reference. The running cache services are
     * removed from the list without their own release being called here. From then on, results
     * with their serials are parsed and reported directly.
     */
    public void release() {
        if(mHandlerHelper != null && mHandlerHelper.getLooper() != null) {
            mHandlerHelper.getLooper().quit();
        }
        mHandlerHelper = null ;

        if(mGroupServiceCache != null) {
            mGroupServiceCache.clear();
        }
    }
}
