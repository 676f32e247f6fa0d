/*
 * Serves as the single callback object that the IM chat UI calls for contact names and avatars,
 * message forwarding, group joining by QR code, whiteboard and live links, account-state changes
 * and file sending. Most methods hand off to local database tools, contact helpers or
 * UserRequestUtils.loadUserInfo. The loadUserInfo replies arrive asynchronously, are written into
 * the employee and department tables, and are then announced by broadcast. The only instance state
 * is the pending OnReturnIdsCallback. A picker method stores it and starts an activity, and the
 * static setResult later delivers the chosen ids once and clears it. Freeze, account deletion and
 * password change each log out through ECDevice, cancel notifications, clear DoubleTapFilter,
 * reset the registration flag and relaunch an entry screen.
 */
package com.yuntongxun.rongxin.lite.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.Result;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.plugin.circle.PublishMomentActivity;
import com.yuntongxun.plugin.circle.helper.UpLoadHelper;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.PluginUser;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.ECPreferenceSettings;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.common.ui.AbsRongXinActivity;
import com.yuntongxun.plugin.common.ui.tools.DoubleTapFilter;
import com.yuntongxun.plugin.dial.common.utils.NetPhoneUtils;
import com.yuntongxun.plugin.favorite.dao.bean.Favorite;
import com.yuntongxun.plugin.favorite.helper.FavoriteBuildHelper;
import com.yuntongxun.plugin.favorite.helper.FavoriteManager;
import com.yuntongxun.plugin.greendao3.helper.RXDepartment;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.im.common.RXNotificationMgr;
import com.yuntongxun.plugin.im.dao.bean.RXGroupMember;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.dao.dbtools.DBECGroupTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXGroupMemberTools;
import com.yuntongxun.plugin.im.group.ConfirmJoinGroupActivity;
import com.yuntongxun.plugin.im.manager.IMPluginHelper;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.im.manager.OfficialAccountListener;
import com.yuntongxun.plugin.im.manager.OnAccountStatusListener;
import com.yuntongxun.plugin.im.manager.OnCanChatListener;
import com.yuntongxun.plugin.im.manager.OnCollectClickListener;
import com.yuntongxun.plugin.im.manager.OnExitChattingActivity;
import com.yuntongxun.plugin.im.manager.OnIMBindViewListener;
import com.yuntongxun.plugin.im.manager.OnIsMettingListener;
import com.yuntongxun.plugin.im.manager.OnMessageCallback;
import com.yuntongxun.plugin.im.manager.OnMessageClickListener;
import com.yuntongxun.plugin.im.manager.OnQRCodeListener;
import com.yuntongxun.plugin.im.manager.OnQueryStatusByAccountListener;
import com.yuntongxun.plugin.im.manager.OnReturnIdsCallback;
import com.yuntongxun.plugin.im.manager.OnReturnIdsClickListener;
import com.yuntongxun.plugin.im.manager.OnSendFileMessageListener;
import com.yuntongxun.plugin.im.manager.OnSendFileMessagePreviewListener;
import com.yuntongxun.plugin.im.manager.OnSyncGroupMemberListener;
import com.yuntongxun.plugin.im.manager.OnUplodeFileListener;
import com.yuntongxun.plugin.im.manager.RETURN_TYPE;
import com.yuntongxun.plugin.im.net.IMRequestUtils;
import com.yuntongxun.plugin.im.ui.chatting.ChattingActivity;
import com.yuntongxun.plugin.im.ui.group.OnGroupShareCodeListerner;
import com.yuntongxun.plugin.live.core.ChannelHelper;
import com.yuntongxun.plugin.live.core.LiveService;
import com.yuntongxun.plugin.live.model.Channel;
import com.yuntongxun.plugin.login.dao.DBRXClientInfoTools;
import com.yuntongxun.plugin.login.dao.bean.RXClientInfo;
import com.yuntongxun.plugin.login.dao.bean.RXVoipUserInfo;
import com.yuntongxun.plugin.login.net.UserRequestUtils;
import com.yuntongxun.plugin.login.net.model.VoipUserInfoList;
import com.yuntongxun.plugin.officialaccount.dao.DBOfficialAccountTools;
import com.yuntongxun.plugin.okhttp.SimpleCallBack;
import com.yuntongxun.plugin.okhttp.pbsbase.ResponseHead;
import com.yuntongxun.plugin.rxcontacts.RXContactHelper;
import com.yuntongxun.plugin.rxcontacts.RXPhotoGlideHelper;
import com.yuntongxun.plugin.rxcontacts.common.EnterpriseManager;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXDepartmentTools;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXEmployeeTools;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXFriendTools;
import com.yuntongxun.plugin.rxcontacts.dao.DBSpecialFocusContactTools;
import com.yuntongxun.plugin.voicemeeting.conf.VoiceMeetingService;
import com.yuntongxun.plugin.voip.Voip;
import com.yuntongxun.plugin.zxing.GroupQRCodeListener;
import com.yuntongxun.plugin.zxing.OnScanQRCodeListener;
import com.yuntongxun.plugin.zxing.ZXingHelper;
import com.yuntongxun.rongxin.lite.R;
import com.yuntongxun.rongxin.lite.group.GroupSelectContacts;
import com.yuntongxun.rongxin.lite.ui.transfer.MsgRetransmitUI;
import com.yuntongxun.rongxin.lite.ui.transfer.RXConfirmDialog;
import com.yuntongxun.rongxin.lite.ui.transfer.TransferMsgSelectContacts;
import com.yuntongxun.rongxin.lite.ui.work.pro.WorkWebviewUtils;
import com.yuntongxun.wbss.custom.CustomWbssManager;
import com.yuntongxun.wbss.custom.NoneWbssActivity;
import com.yuntongxun.wbss.utils.WbssConfiguration;
import com.yuntongxun.wbss.utils.WbssManagerUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements all of these listener interfaces on one object, so the same singleton from
 * getInstance can be handed to every hook the IM plugin exposes.
 */
public class ChattingImpl implements
        OnReturnIdsClickListener, OnIMBindViewListener, OnMessageClickListener, OnCollectClickListener
        , OnQRCodeListener, OnAccountStatusListener, OnQueryStatusByAccountListener,OfficialAccountListener
        , OnIsMettingListener, OnSendFileMessagePreviewListener, OnExitChattingActivity, GroupQRCodeListener, OnGroupShareCodeListerner,OnUplodeFileListener, OnCanChatListener
        , OnSyncGroupMemberListener {

    /**
     * 接口回调
     */
    private OnReturnIdsCallback monReturnIdsCallback;
    private final static String TAG = ChattingImpl.class.getSimpleName();
    /**
     * Created lazily by getInstance. setResult reaches the pending callback only through this
     * shared instance.
     */
    private static ChattingImpl instance;
    // 分享二维码Path
    public static final String SHARE_QR_PATH = "share_qr_path";
    // 朋友圈发布数据类型
    public static final String EXTRA_PUBLISH_TYPE = "extra_publish_type";
    // 朋友圈发布类型为二维码分享
    public static final int QR_TYPE = 7;


    /**
     * 回调实现
     *
     * @param ids
     */
    public static void setResult(String... ids) {
        // When no callback is pending, the ids are dropped silently. This happens, for example, on
        // a second setResult after one delivery, or after a picker type that stored a null
        // callback.
        if (ChattingImpl.getInstance() == null || ChattingImpl.getInstance().monReturnIdsCallback == null) {
            return;
        }
        ChattingImpl.getInstance().monReturnIdsCallback.returnIds(ids);
        // Clearing the field after delivery makes each stored callback one-shot: a repeated
        // setResult returns early, and the next picker launch must store a fresh callback.
        ChattingImpl.getInstance().monReturnIdsCallback = null;
    }

    /**
     * Builds the instance on the first call and returns that same object on every later call.
     */
    public static ChattingImpl getInstance() {
        if (instance == null) {
            synchronized (ChattingImpl.class) {
                instance = new ChattingImpl();
            }
        }
        return instance;
    }

    private ChattingImpl() {
    }

    /**
     * im-ui传递消息回执接口
     *
     * @param context          上下文
     * @param returnIds        需要使用im-ui进行返回id的集合
     * @param type             返回类型参考RETURN_TYPE
     * @param hasUserId        boolean 是否有userid 是：最多50人  否：最多49人
     * @param callback         回调
     * @param filterAccountIds 需要隐藏的userid
     */
    @Override
    public void onReturnIdsClick(Context context, String[] returnIds, RETURN_TYPE type, boolean hasUserId
            , OnReturnIdsCallback callback, String... filterAccountIds) {
        // 保存外部传入的回调接口
        this.monReturnIdsCallback = callback;
        // 根据当前回调的类型跳转activity
        if (type == RETURN_TYPE.ADDMEMBER_USERID) {
            // For ADDMEMBER_USERID the contact picker is opened. The chosen ids come back later
            // through setResult into the callback stored just above.
            Intent answer = new Intent(context, GroupSelectContacts.class);
            // The group type is 0 when any filter ids are passed and 1 when none are. The filter
            // ids themselves are not put into the intent.
            answer.putExtra("flag_group_type", filterAccountIds.length > 0 ? 0 : 1);
            // Selection limit of 50 when hasUserId is true and 49 otherwise, matching the limits
            // in the javadoc.
            answer.putExtra("max_limit_num", hasUserId ? 50 : 49);
            answer.putExtra("flag_type", 1);
            // The ids the caller already has are joined with commas as always-selected contacts,
            // e.g. {"a","b"} becomes "a,b".
            answer.putExtra("always_select_contact", BackwardSupportUtil.arrayToString(returnIds, ","));
            context.startActivity(answer);
        } else if (type == RETURN_TYPE.TRANSMIT_CONTACTID) {
            // TRANSMIT_CONTACTID opens the transfer picker with no extras. Any other type starts
            // nothing, although the callback has already been stored.
            context.startActivity(new Intent(context, TransferMsgSelectContacts.class));
        }
    }

    /**
     * 转发功能，配置方式
     *
     * @param context         上下文
     * @param selectMessage   要转发的msg数据
     * @param callbackAccount 选择完联系人以后返回账号的回调
     */
    @Override
    public void onForwardAction(Context context, List<RXMessage> selectMessage, OnReturnIdsCallback callbackAccount) {
        // The callback is stored before the retransmit screen starts, so that screen can return
        // the chosen accounts through setResult.
        this.monReturnIdsCallback = callbackAccount;
        Intent intent = new Intent(context, MsgRetransmitUI.class);
        // The cast needs the caller's list to really be an ArrayList. Any other List
        // implementation fails here with ClassCastException before the screen starts.
        intent.putParcelableArrayListExtra("msg_ret", (ArrayList<RXMessage>) selectMessage);
        context.startActivity(intent);
    }

    /**
     * 逐条转发
     *
     * @param context
     * @param seletedMessage
     * @param callback
     */
    @Override
    public void onOneByOneForwardAction(Context context, List<RXMessage> seletedMessage, OnReturnIdsCallback callback) {
        this.monReturnIdsCallback = callback;
        Intent intent = new Intent(context, MsgRetransmitUI.class);
        intent.putParcelableArrayListExtra("msg_ret", (ArrayList<RXMessage>) seletedMessage);
        // Identical to onForwardAction except for the oneByOne extra, which asks the retransmit
        // screen to forward messages individually.
        intent.putExtra("oneByOne", true);
        context.startActivity(intent);
    }

    /**
     * 获取当前userid对应的昵称
     *
     * @param context im-ui 传递的上下文
     * @param userId  userid
     * @return 返回最终显示的昵称
     */
    @Override
    public String onBindNickName(Context context, String userId) {
        LogUtil.d(TAG, "onBindNickName " + userId);

        // 处理特殊情况
        if(TextUtils.isEmpty(userId)){
            // An empty or null id is returned unchanged without any lookup.
            return userId;
        }

        // 根据userid查询RXEmployee对象，再获取nickname
        String nickName = RXContactHelper.getInstance().getUserName(userId);
        LogUtil.d(TAG, "onBindNickName " + nickName + " ,userId " + userId);

        // 本地没有昵称时，到服务器查询用户信息
        if (BackwardSupportUtil.isNullOrNil(nickName) && RXContactHelper.getInstance().queryRXEmployee(userId)) {
            // 服务器查这个人的信息
            if (IMPluginManager.getManager().onImBindViewListener != null) {
                // Runs when no local name exists and queryRXEmployee(userId) is true. The server
                // fetch is not awaited, so this call still returns userId. A later call can find
                // the name once the reply has been saved by onUpdateaAcountInfo.
                IMPluginManager.getManager().onImBindViewListener.onUpdateaAcountInfo(RongXinApplicationContext.getContext(), userId);
            }
        }

        // 返回昵称
        return BackwardSupportUtil.isNullOrNil(nickName) ? userId : nickName;
    }

    /**
     * 获取群成员displayName
     *
     * @param context 上下文
     * @param groupId 群组id
     * @param userId  userid
     * @return
     */
    @Override
    public String onBindGroupDisplayName(Context context, String groupId,String userId) {
        // Prefers the per-group display name. When it is empty, onBindNickName supplies the
        // nickname, which falls back to userId itself.
        String displayName = DBRXGroupMemberTools.getInstance().queryECGroupMemberDisplayNameByAccount(groupId, userId);
        if(TextUtil.isEmpty(displayName)){
            return onBindNickName(context,userId);
        }
        return displayName;
    }


    /**
     * 触发更新用户信息
     *
     * @param context
     * @param acount  userid
     */
    @Override
    public void onUpdateaAcountInfo(Context context, final String acount) {
        // Fetches the account from the server and uses only the first returned entry. It inserts
        // new employee and department rows rather than updating existing ones, unlike
        // onUpdateUserInfo.
        UserRequestUtils.loadUserInfo(acount, new SimpleCallBack<VoipUserInfoList>() {
            @Override
            public void onGetResult(ResponseHead head, VoipUserInfoList response) {
                // Proceeds only for status 000000 with a non-null response. Status 000000 with an
                // empty info list does nothing at all, since neither branch runs.
                if ("000000".equals(head.getStatusCode()) && response != null) {
                    if (response.getVoipinfo() != null && response.getVoipinfo().size() >0) {
                        RXVoipUserInfo info = response.getVoipinfo().get(0);
                        // A reply whose first entry belongs to a different account is discarded,
                        // so another user's data is never saved under this id.
                        if(!acount.equals(info.getAccount())){
                            return;
                        }
                        // Converts the server record into a new employee object, which then feeds
                        // both the employee and the department rows.
                        RXEmployee employee = info.toEmployee(new RXEmployee());

                        // 保存用户信息到数据库
                        DBRXEmployeeTools.getInstance().insert(employee);

                        //保存用户的部门信息到数据库
                        RXDepartment department = new RXDepartment();
                        // The department id is parsed from the employee's udid. A null or
                        // non-numeric udid makes Long.parseLong throw, and the cache save and
                        // broadcast after it do not run.
                        department.setDid(Long.parseLong(employee.getUdid()));
                        department.setDnm(employee.getDepartmentName());
                        DBRXDepartmentTools.getInstance().insert(department);

                        // 生成用户信息
                        RXContactHelper.getInstance().saveRXEmployee(acount, employee);
                        // Broadcast so listeners can reload user info. It is sent through the
                        // context passed to this method.
                        Intent intent = new Intent("com.yuntongxun.laidian.intent.ACTION_INIT_CLIENT_USER_INFO");
                        context.sendBroadcast(intent);
                    }
                }else{
                    // For any status other than 000000, the account is recorded with a false query
                    // flag through saveRXEmployeeQuery.
                    RXContactHelper.getInstance().saveRXEmployeeQuery(acount,false);
                }
            }
        });
    }

    /**
     * 当前用户是否存在本地联系人
     *
     * @param acount
     * @return
     */
    @Override
    public boolean isLocalEmployeExit(String acount) {
        // True when getRXEmployee(acount, true) finds a record, and false when it returns null.
        return RXContactHelper.getInstance().getRXEmployee(acount, true) != null;
    }

    /**
     * 当前头像点击跳转用户详情
     *
     * @param context
     * @param acount
     */
    @Override
    public void OnAvatarClickListener(Context context, String acount) {
        RXEmployee employee = null;
        // The "~ytxfa" account is resolved to the logged-in user's own employee record.
        // previewFileMessage passes the same string when isFile is true.
        if(("~" + "ytxfa").equals(acount)){
            employee = RXContactHelper.getInstance().getRXEmployee(AppMgr.getUserId());
        }else{
            employee = RXContactHelper.getInstance().getRXEmployee(acount);
        }
        // When no employee is found, the avatar click does nothing.
        if (employee != null) {
            EnterpriseManager.doViewContactDetail(context, employee);
        }
    }

    /**
     * Returns the stored avatar URL of the local employee, or an empty string when the user is not
     * known locally.
     */
    @Override
    public String onBindAvatarByUrl(Context context, String userid) {
        LogUtil.d(TAG, "onBindAvatarByUrl " + userid);
        RXEmployee employee = RXContactHelper.getInstance().getRXEmployee(userid);
        if (employee == null) {
            return "";
        }
        return employee.getUrl();
    }

    /**
     * 点击拨打按钮后的回调
     *
     * @param context                上下文
     * @param username               用户名(电话)
     * @param protocolTemplateInfoId
     */
    @Override
    public void onStartSystemCall(Context context, String username, String protocolTemplateInfoId) {
        // Only the username is used to dial. protocolTemplateInfoId is ignored.
        NetPhoneUtils.startSystemCalling(context, username);
    }

    /**
     * 去服务器获取最新userid的信息
     *
     * @param context
     * @param userId
     */
    @Override
    public void onUpdateUserInfo(final Context context, final String userId) {
        // Refreshes the photo URL, photo MD5 and signature of rows that already exist locally.
        // Nothing is created for an unknown account, and a status other than 000000 does nothing.
        UserRequestUtils.loadUserInfo(userId, new SimpleCallBack<VoipUserInfoList>() {
            @Override
            public void onGetResult(ResponseHead head, VoipUserInfoList response) {
                if ("000000".equals(head.getStatusCode())) {
                    if (response != null && response.getVoipinfo() != null && response.getVoipinfo().size() >0) {
                        RXVoipUserInfo info = response.getVoipinfo().get(0);
                        if(!userId.equals(info.getAccount())){
                            // userid 不同，不进行替换
                            return;
                        }
                        // Without a client-info row the method stops here, and the employee table
                        // is left untouched too.
                        RXClientInfo rxClientInfo = DBRXClientInfoTools.getInstance().queryClientInfo(info.getAccount());
                        if (rxClientInfo == null) {
                            return;
                        }
                        rxClientInfo.setPhotourl(info.getPhotourl());
                        rxClientInfo.setPhotomd5(info.getUrlmd5());
                        rxClientInfo.setSignature(info.getSignature());
                        // The client-info row is saved before the employee lookup, so it stays
                        // updated even if the employee row is missing below.
                        DBRXClientInfoTools.getInstance().update(rxClientInfo);

                        // 保存用户信息到数据库
                        RXEmployee employee = DBRXEmployeeTools.getInstance().queryEmployeeByAccount(info.getAccount());
                        // A missing employee row ends the update after the client info was saved,
                        // and no broadcast is sent.
                        if (employee == null) {
                            return;
                        }
                        employee.setUrl(info.getPhotourl());
                        employee.setMd5(info.getUrlmd5());
                        employee.setSign(info.getSignature());
                        DBRXEmployeeTools.getInstance().update(employee);

                        //保存用户的部门信息到数据库
                        RXDepartment department = new RXDepartment();
                        // Same udid parsing as in onUpdateaAcountInfo: a non-numeric udid throws
                        // and skips the broadcast.
                        department.setDid(Long.parseLong(employee.getUdid()));
                        department.setDnm(employee.getDepartmentName());
                        DBRXDepartmentTools.getInstance().insert(department);

                        // Reached only when both the client-info row and the employee row existed
                        // and were updated.
                        Intent intent = new Intent("com.yuntongxun.laidian.intent.ACTION_INIT_CLIENT_USER_INFO");
                        context.sendBroadcast(intent);
                    }

                }
            }
        });
    }

    /**
     * 根据userid 显示头像
     *
     * @param mContext
     * @param officeAvatar
     * @param userid
     */
    @Override
    public void onBindAvatarView(Context mContext, ImageView officeAvatar, String userid) {
        LogUtil.d(TAG, "onBindAvatarView " + userid);
        // Avatar loading is delegated entirely to RXPhotoGlideHelper, keyed by userid.
        RXPhotoGlideHelper.display(mContext, userid, officeAvatar, false);
    }

    /**
     * 微白板分享功能开放接口
     * @param content
     */
    @Override
    public void onWbssClick(String content) {
        // A share state of 1 refuses a new room and shows a toast saying a whiteboard is already
        // running.
        if(CustomWbssManager.getInstance().getCurrentShareState() == 1){
            ToastUtil.showMessage("当前白板正在运行，无法再次进入新白板邀请");
            return;
        }
        String roomId="";
        String roomPwd="";
        // Messages with sMsgType "15" carry the room id and password under roomId/pwd and are read
        // with getValuetByKey. All other messages use CO_ROOM_ID/CO_ROOM_PASSWORD through
        // getResultByKey.
        if(UserData.getInstance().getValuetByKey(content,"sMsgType").equals("15")){

            roomId=UserData.getInstance().getValuetByKey(content,"roomId");
            roomPwd=UserData.getInstance().getValuetByKey(content,"pwd");
        }else{
            roomId=UserData.getInstance().getResultByKey(content,"CO_ROOM_ID");
            roomPwd=UserData.getInstance().getResultByKey(content,"CO_ROOM_PASSWORD");
        }
        // Both values must be non-empty. Otherwise the click does nothing.
        if(!TextUtils.isEmpty(roomId) && !TextUtils.isEmpty(roomPwd)){
            // The room id must parse as an int. Non-numeric text throws NumberFormatException
            // here, before any whiteboard state is changed.
            CustomWbssManager.getInstance().setRoomId(Integer.parseInt(roomId));
            // The configuration binds the current user, server address, app key and password, with
            // a 15 timeout and an opaque white (ARGB 0xFFFFFFFF) document background.
            WbssConfiguration configuration = new WbssConfiguration.Builder(RongXinApplicationContext.getContext())
                    .userId(AppMgr.getUserId())
                    .serverUrl(CustomWbssManager.getServerAddress())
                    .appKey(RXConfig.WBSS_APP_ID)
                    .appPsd(CustomWbssManager.getInstance().getPassword())//应用鉴权密码
                    .timeOut(15)
                    .docBackgroundColor(0xFFFFFFFF)
                    .toClass(NoneWbssActivity.class)
                    .build();
            // The manager is initialised with this configuration before joinRoom, which comes
            // after the state flags are reset.
            WbssManagerUtil.getInstance().init(configuration);
            // Share state 0 and canStartWbss true are set before joinRoom. This clears the state-1
            // value that blocks a second entry at the top of this method.
            CustomWbssManager.getInstance().setCurrentShareState(0);
            CustomWbssManager.getInstance().setCanStartWbss(true);
            CustomWbssManager.getInstance().joinRoom(Integer.parseInt(roomId),roomPwd);
        }
    }

    /**
     * 协作文件接口消息处理
     * @param content
     */
    @Override
    public void onWorkOnlineFileClick(String content) {
        // The raw message content is handed straight to the web view helper, using the application
        // context.
        WorkWebviewUtils.openWorkOnlineFile(RongXinApplicationContext.getContext(),content);
    }

    /**
     * 直播详情辅助接口
     *
     * @param activity 最顶层的聊天界面
     * @param rxMessage
     */
    @Override
    public void onLiveClick(AbsRongXinActivity activity, RXMessage rxMessage) {
        // 如果消息msg为空，或者消息为空
        if(rxMessage == null || TextUtil.isEmpty(rxMessage.getUserData())){
            // A message that is missing or has empty user data cannot carry a channel, so nothing
            // happens.
            return;
        }

        // 如果不是助手，则不进行跳转到直播界面的操作
        if(!LiveService.getInstance().compareLiveUserCategory(PluginUser.LiveUserCategory.ASSISTANT)){
            // Only users whose live category is ASSISTANT get the jump to the live room.
            return;
        }

        // 获取usedata里面的数据
        UserData userData = UserData.build(rxMessage.getUserData());

        // 如果userData不为空，并且userdata里面含有channleId，则获取直播间
        if (userData != null && userData.containsKey("channelId")) {
            // Requires a channelId key in the user data. The channel is loaded asynchronously by
            // uid and channelId, and the outcome arrives in one of the two callbacks.
            ChannelHelper.getInstance().channelInfo(userData.getValueByKey("uid"), userData.getValueByKey("channelId"), new ChannelHelper.OnChannelInfoListener() {
                @Override
                public void onLoadComplete(Channel channel) {
                    // On success the live chat starts inside the chat activity passed in.
                    LiveService.getInstance().startLiveChat(activity, channel);
                }

                @Override
                public void onLoadFail(int error) {
                    // A failure toast needs a live activity, so the error is only logged when the
                    // activity is gone or finishing.
                    if (activity == null || activity.isFinishing()) {
                        LogUtil.d(TAG, "activity is null or activity finished.");
                        return;
                    }
                    // The toast text is formatted with the numeric error code from onLoadFail.
                    ToastUtil.showMessage(activity.getString(R.string.ytx_live_str_get_channel_error, error));
                }
            });
        }
    }

    /**
     * 消息收藏
     * @param activity 上下文
     * @param msg   消息对象
     */
    @Override
    public void OnCollectClick(Activity activity, ECMessage msg) {
        // The builder can return null, in which case nothing is saved as a favorite.
        Favorite favorite = FavoriteBuildHelper.buildFavoriteFromMessage(msg);
        if (favorite != null) {
            FavoriteManager.addFavorite(favorite);
        }
    }

    /**
     * 消息合并收藏
     * @param activity 上下文
     */
    @Override
    public void OnCollectClick(Activity activity, List<ECMessage> msgList) {
        // The whole list becomes one merged favorite and is passed directly to addFavorite.
        FavoriteManager.addFavorite(FavoriteBuildHelper.buildFavoriteFromMessage(msgList));
    }

    /**
     * 扫描二维码
     * @param activity 上下文
     * @param promt 界面的提示语句
     * @param callback 回调接口
     */
    @Override
    public void onStartScanQRCode(Context activity,String promt,OnScanQRCodeListener callback) {
        // Scanning is delegated to ZXingHelper, and the scan result goes to the caller's callback.
        ZXingHelper.getInstance().startScanQRCode(activity, promt,callback);
    }

    /**
     * 跳转二维码结果界面
     * @param activity 上下文
     * @param result 二维码扫描结果
     */
    @Override
    public void onStartQRResultCode(Context activity, Result result) {
        // Opens the result screen for an already decoded QR result.
        ZXingHelper.getInstance().startQRCodeResult(activity, result);
    }

    /**
     * 用户被冻结
     * @param account
     */
    @Override
    public void onAccountFreeze(String account) {
        // Ignores the account argument and queries the logged-in user's own record, so the server
        // decides whether this session must end.
        UserRequestUtils.loadUserInfo(AppMgr.getUserId(), new SimpleCallBack<VoipUserInfoList>() {
            @Override
            public void onGetResult(ResponseHead head, VoipUserInfoList response) {
                // Only status 000000 or 900005 is considered. Any other status, or a network error
                // reported there, leaves the session running.
                if ("000000".equals(head.getStatusCode()) || "900005".equals(head.getStatusCode())) {
                    // userStatus stays empty when the server returns no info entry, and an empty
                    // status leads to logout below.
                    String userStatus = "";
                    if(response != null && response.getVoipinfo() != null && response.getVoipinfo().size() >0){
                        RXVoipUserInfo info = response.getVoipinfo().get(0);
                        userStatus = info.getUserStatus();
                    }
                    // 如果用户状态为空、为离职、为冻结，或者用户不存在, 都要退出登录
                    if(TextUtil.isEmpty(userStatus) || userStatus.equals("4")
                            || userStatus.equals("3") || "900005".equals(head.getStatusCode())){
                        // Logout happens for an empty status, status "4", status "3" or code
                        // 900005. For example, 000000 with status "3" shows the departed message,
                        // and 900005 with no info shows the frozen message.
                        String msg = "您的账号已被冻结";
                        if ("3".equals(userStatus)) {
                            msg = "您已离职";
                        }
                        Toast.makeText(RongXinApplicationContext.getContext(), msg, Toast.LENGTH_LONG).show();
                        // Logs out without notification. All local cleanup and the relaunch run
                        // only after ECDevice confirms logout in onLogout.
                        ECDevice.logout(ECDevice.NotifyMode.NOT_NOTIFY, new ECDevice.OnLogoutListener() {
                            @Override
                            public void onLogout() {
                                RXNotificationMgr.forceCancelNotification();
                                DoubleTapFilter.clear();
                                // Resetting the registration-active preference is what marks the
                                // user as logged out for the next start.
                                AppMgr.savePreference(ECPreferenceSettings.SETTINGS_REGIST_ISACTIVE, false);
                                Intent intent = new Intent();
                                // The launcher is started from the application context, so
                                // FLAG_ACTIVITY_NEW_TASK is required. CLEAR_TOP removes screens
                                // above it if it is already in the task.
                                intent.setClassName(RongXinApplicationContext.getContext(), "com.yuntongxun.rongxin.lite.ui.LauncherUI");
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                RongXinApplicationContext.getContext().startActivity(intent);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * 员工离职，删除好友关系，删除特别关注关系
     * @param account
     */
    @Override
    public void onUserDeparture(String account) {
        // 判断是否是自己的账号离职了，如果是的话，按冻结流程退出登录
        if(AppMgr.getUserId().equals(account)){
            // When the departed account is the logged-in user, the freeze flow asks the server and
            // may log out.
            onAccountFreeze(account);
        }else{
            // For anyone else the local data is adjusted: the employee is marked with status "3",
            // the value onAccountFreeze also treats as departed, and friend and special-focus
            // links are removed when present.
            RXEmployee employee= DBRXEmployeeTools.getInstance().innerQueryEmployeeByAccount(account);
            if (employee != null) {
                employee.setUserStatus("3");
                DBRXEmployeeTools.getInstance().update(employee);
            }
            if (DBRXFriendTools.getInstance().isFriendExit(account)) {
                DBRXFriendTools.getInstance().delFriend(account);
            }
            if (DBSpecialFocusContactTools.getInstance().isSpecialFocusByPhoneNum(account)) {
                DBSpecialFocusContactTools.getInstance().deleteSingleSpecialFocusContacts(account);
            }
        }
    }

    /**
     * 删除用户，退出登录
     * @param account
     */
    @Override
    public void onAccountDel(String account) {
        // Same logout cleanup as onAccountFreeze but unconditional, with no server check and no
        // toast.
        ECDevice.logout(ECDevice.NotifyMode.NOT_NOTIFY, new ECDevice.OnLogoutListener() {
            @Override
            public void onLogout() {
                RXNotificationMgr.forceCancelNotification();
                DoubleTapFilter.clear();
                AppMgr.savePreference(ECPreferenceSettings.SETTINGS_REGIST_ISACTIVE, false);
                Intent intent = new Intent();
                intent.setClassName(RongXinApplicationContext.getContext(), "com.yuntongxun.rongxin.lite.ui.LauncherUI");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                RongXinApplicationContext.getContext().startActivity(intent);
            }
        });
    }

    /**
     * 密码更改，退出并跳转登录页
     * @param account
     */
    @Override
    public void onUpdatePassword(String account) {
        // Same logout cleanup, but it lands on the login screen instead of the launcher.
        ECDevice.logout(ECDevice.NotifyMode.NOT_NOTIFY, new ECDevice.OnLogoutListener() {
            @Override
            public void onLogout() {
                RXNotificationMgr.forceCancelNotification();
                DoubleTapFilter.clear();
                AppMgr.savePreference(ECPreferenceSettings.SETTINGS_REGIST_ISACTIVE, false);
                Intent intent = new Intent();
                intent.setClassName(RongXinApplicationContext.getContext(), "com.yuntongxun.plugin.login.account.LoginActivity");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The update_password extra lets the login screen know it was reached through a
                // password change.
                intent.putExtra("update_password",true);
                RongXinApplicationContext.getContext().startActivity(intent);
            }
        });
    }

    /**
     * 通过userid判断当前用户是否是好友
     * @param account
     * @return
     */
    @Override
    public boolean onQueryIsFriends(String account) {
        // Friendship is answered from the local friend table only.
        return DBRXFriendTools.getInstance().isFriendExit(account);
    }

    /**
     * 通过groupId判断当前用户是否已经加入当前群组
     * @param groupId
     * @return
     */
    @Override
    public boolean onQueryIsJoinGroup(String groupId) {
        // Membership is answered from the local group table only, with no server request.
        return DBECGroupTools.getInstance().isJoinGroup(groupId);
    }

    /**
     * 通过groupId查询群组状态
     * @param groupId im群组id
     * @return
     */
    @Override
    public boolean onQueryIsHasGroup(String groupId) {
        // Returns whatever DBECGroupTools.isGroupDismiss reports for this group id.
        return DBECGroupTools.getInstance().isGroupDismiss(groupId);
    }

    @Override
    public String initOfficialAccountParam(String id,int type) {
        // Looks up the stored official-account parameter for the id and type.
        return DBOfficialAccountTools.getInstance().getOfficialAccountParam(id,type);
    }

    /**
     * 当前正在进行视频会议
     *
     * @return
     */
    @Override
    public boolean isVideoMeeting() {
        // Returns false unconditionally, whatever meeting is running.
        return false;
    }

    /**
     * 预览文件消息进行发送
     *
     * @param context
     * @param file
     * @param sessionId
     * @param isFile
     * @param callback
     */
    @Override
    public void previewFileMessage(Context context, File file, String sessionId, boolean isFile, OnSendFileMessageListener callback) {
        // Shows a confirmation dialog before a file is sent. The actual send happens in the
        // caller's callback.
        RXConfirmDialog.Builder builder = new RXConfirmDialog.Builder(context);
        if(isFile){
            // File sending targets the "~ytxfa" account. Otherwise the dialog shows the session id
            // as the recipient.
            builder.setRetransmit("~ytxfa");
        }else{
            builder.setRetransmit(sessionId);
        }
        // The preview text is the app_file string followed by the file name taken from the
        // absolute path.
        builder.setPreview(context.getString(R.string.app_file) + DemoUtils.getFilename(file.getAbsolutePath()));
        builder.setPositiveText(R.string.app_send);
        // Input is disabled, so the dialog only offers confirm or cancel.
        builder.setInputEnable(false);
        builder.setOnConfirmListener(new RXConfirmDialog.OnButtonClickListener() {
            @Override
            public void onClick(boolean isPositive, String txt, int which) {
                // Sends only on confirmation (isPositive == true) with a non-null callback.
                // Cancelling does nothing.
                if(isPositive && callback != null){
                    callback.onSendFileMessage();
                }
            }
        });
        // The builder's own alert dialog is shown directly instead of a built dialog instance.
        builder.mAlertDialog.show();
    }

    /**
     * true 处于语音会议模式  否则不是
     *
     * @return
     */
    @Override
    public boolean IsVoiceMetting() {
        // Reports the voice-meeting service state.
        return VoiceMeetingService.inMeeting();
    }

    /**
     * 是否处于语音通话中
     *
     * @return
     */
    @Override
    public boolean isVoiceCalling() {
        // The false argument asks about voice calls. isVideoCalling passes true for video.
        return Voip.isCalling(false);
    }

    /**
     * 是否处于视频通话中
     *
     * @return
     */
    @Override
    public boolean isVideoCalling() {
        return Voip.isCalling(true);
    }

    /**
     * 用户点击意外退出聊天的跳转界面
     */
    @Override
    public void exitChattingActivity() {
        // Returns to the launcher without logging out, so the session stays active.
        Intent intent = new Intent();
        intent.setClassName(RongXinApplicationContext.getContext(), "com.yuntongxun.rongxin.lite.ui.LauncherUI");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        RongXinApplicationContext.getContext().startActivity(intent);
    }

    /**
     * 扫描二维码后进行接口请求
     *
     * @param uuid 二维码内容
     */
    @Override
    public void onQRCodeListener(String uuid) {
        // A null or empty code sends no request.
        if(uuid != null && !uuid.equals("")){
            IMRequestUtils.SweepCode(uuid,RXConfig.REST_HOST, RXConfig.APP_ID,RXConfig.APP_TOKEN,
                    new Callback<JSONObject>() {
                        @Override
                        public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                            // Only successful HTTP replies are inspected, and the short-circuit
                            // stops body() from being read on failures. 590038 shows the repeat
                            // toast, 590019 the dissolved toast, any other code except 000000 the
                            // failure toast, and 000000 shows nothing.
                            if(response.isSuccessful() && response.body().get("statusCode").equals("590038")){
                                ToastUtil.showMessage(R.string.group_qr_repeat_title);
                            } else if(response.isSuccessful() && response.body().get("statusCode").equals("590019")){
                                ToastUtil.showMessage(R.string.group_qr_dissolve_title);
                            } else if(response.isSuccessful() && !response.body().get("statusCode").equals("000000")){
                                ToastUtil.showMessage(R.string.group_qr_fall_title);
                            }
                        }

                        @Override
                        public void onFailure(Call<JSONObject> call, Throwable t) {
                            // A transport failure shows the same generic failure toast as an
                            // unknown status code.
                            ToastUtil.showMessage(R.string.group_qr_fall_title);
                        }
                    });
        }
    }

    /**
     * 二维码，加群接口
     *
     * @param groupId im群组id
     */
    @Override
    public void onQRCodeCheckListener(Context context,String groupId, String result) {
        // An empty scan result or group id ends the check with no navigation.
        if(result == null || result.equals("")){
            return;
        }
        if(TextUtil.isEmpty(groupId)){
            return;
        }

        // The member row is looked up before branching because it separates the second and third
        // cases below.
        RXGroupMember member = DBRXGroupMemberTools.getInstance().queryECGroupMemberByAccount(groupId, AppMgr.getLoginedAccount());
        // Not joined according to the group table, so the join-confirmation screen opens with the
        // raw scan result.
        if (!DBECGroupTools.getInstance().isJoinGroup(groupId)) {//通过二维码加群-判断不是群成员时
            Intent intent = new Intent();
            intent.setClassName(context, "com.yuntongxun.plugin.im.group.ConfirmJoinGroupActivity");
            intent.putExtra("result", result);
            context.startActivity(intent);
        } else if (member != null) {//在群里
            // Joined and present as a member: the context must be an Activity here, since the cast
            // throws for any other context.
            Activity activity = (Activity) context;
            if(activity != null) {
                // Opens the group chat. startSingChat also finishes this activity.
                startSingChat(activity, groupId, false);
            }
        } else {//非群成员
            // Joined according to the group table but with no member row: confirmation is still
            // required, just as when not joined.
            Intent intent = new Intent();
            intent.setClassName(context, "com.yuntongxun.plugin.im.group.ConfirmJoinGroupActivity");
            intent.putExtra("result", result);
            context.startActivity(intent);
        }
    }


    /**
     * 二维码，加群接口
     *
     * @param code    结果
     * @param groupId im群组id
     */
    @Override
    public void onQRCodeListener(Context mContext, String code, String groupId) {
        // Runs the join request only with a non-empty code and group id.
        if(code != null && !code.equals("")){
            if(TextUtil.isEmpty(groupId)){
                return;
            }
            IMRequestUtils.SweepCode(code, RXConfig.REST_HOST, RXConfig.APP_ID, RXConfig.APP_TOKEN,
                    new Callback<JSONObject>() {
                        @Override
                        public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                            // When the request was made from the confirmation screen, its callBack
                            // runs as soon as any response arrives, before the status is checked.
                            if(mContext instanceof ConfirmJoinGroupActivity){//确认加入按钮点击后接口请求结束
                                ((ConfirmJoinGroupActivity) mContext).callBack();
                            }
                            // Success opens the group chat only when started from the confirmation
                            // screen, and callBack is then invoked a second time. From any other
                            // context a success is silent.
                            if(response.isSuccessful() && response.body().get("statusCode").equals("000000")){
                                if(mContext instanceof ConfirmJoinGroupActivity) {//群二维码
                                    Activity activity = (Activity) mContext;
                                    startSingChat(activity, groupId, false);
                                    ((ConfirmJoinGroupActivity) mContext).callBack();
                                }
                            } else if(response.isSuccessful() && response.body().get("statusCode").equals("590038")){
                                // The same status-to-toast mapping as the single-argument
                                // onQRCodeListener applies to the remaining codes.
                                ToastUtil.showMessage(R.string.group_qr_repeat_title);
                            } else if(response.isSuccessful() && response.body().get("statusCode").equals("590019")){
                                ToastUtil.showMessage(R.string.group_qr_dissolve_title);
                            } else if(response.isSuccessful() && !response.body().get("statusCode").equals("000000")){
                                ToastUtil.showMessage(R.string.group_qr_fall_title);
                            }
                        }

                        @Override
                        public void onFailure(Call<JSONObject> call, Throwable t) {
                            // Network failure shows the generic failure toast.
                            ToastUtil.showMessage(R.string.group_qr_fall_title);
                        }
                    });
        }
    }

    @Override
    public void onGroupShareCode(Context mContext, String imageUrl) {
        // Opens the moment composer with the QR image path and publish type QR_TYPE (7), so the
        // composer treats it as a QR share.
        Intent intent = new Intent(mContext, PublishMomentActivity.class);
        intent.putExtra(SHARE_QR_PATH, imageUrl);
        intent.putExtra(EXTRA_PUBLISH_TYPE, QR_TYPE);
        mContext.startActivity(intent);
    }

    /**
     * 重新触发文件上传操作
     */
    @Override
    public void onUplodeFile(Context context, RXMessage RXMessage, OnMessageCallback callback) {
        // The body must be an ECFileMessageBody. Any other body type throws, the exception is
        // printed and nothing is uploaded.
        try{
            ECFileMessageBody rxFileMessageBody = (ECFileMessageBody)RXMessage.getBody();
            // Uploads the local file with the ".txt" and false arguments. The result arrives
            // asynchronously.
            UpLoadHelper.upLoadFile(context, rxFileMessageBody.getLocalUrl(), ".txt", false, new UpLoadHelper.OnUploadPictureListener() {

                @Override
                public void OnUpLoadComplete(String url, String fileName, boolean isSuccess) {
                    if(isSuccess){
                        // Every "_thum" is removed from the returned URL, e.g. "f_thum.txt"
                        // becomes "f.txt", before the message is returned. A failed upload never
                        // calls the callback.
                        rxFileMessageBody.setRemoteUrl(url.replace("_thum",""));
                        callback.returnMessage(RXMessage);
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 跳入单聊方法
     *
     * @param activity        Activity
     * @param recipients      联系人user
     * @param isFileTransfer  是否是文件传输
     */
    public void startSingChat(Activity activity, String recipients, boolean isFileTransfer) {
        // Opens the chat screen for recipients and then finishes the calling activity. Any
        // exception is printed and the screen is not opened.
        try {
            Intent intent = new Intent(activity, ChattingActivity.class);
            // NEW_TASK is added even though an Activity starts the chat.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String showName = null;
            if (BackwardSupportUtil.isPeerChat(recipients)) {//群聊
                ECGroup group = DBECGroupTools.getInstance().getECGroup(recipients);
                // A group unknown locally falls back to showing its raw id as the title.
                showName = group != null ? group.getName() : recipients;
            } else {
               // For one-to-one chats the title comes from the IM plugin's nickname lookup.
               showName = IMPluginHelper.initNickName(activity, recipients);
            }
            intent.putExtra("recipients", recipients);
            intent.putExtra("contact_user", showName);
            intent.putExtra("is_file_transfer", isFileTransfer);
            activity.startActivity(intent);
            // The calling screen, e.g. the join confirmation, is closed once the chat is launched.
            activity.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断当前联系人是否在同个权限等级内可以聊天
     *
     * @param account
     * @return
     */
    @Override
    public boolean canChat(String account) {
        // An empty account, or one without a local employee record, can never chat.
        if (TextUtil.isEmpty(account)) {
            return false;
        }
        RXEmployee member = DBRXEmployeeTools.getInstance().queryEmployeeByAccount(account);
        if (member != null) {
            String personlevel = member.getPersonLevel();
            // The level key combines my level, the contact's level and "chat". The check value is
            // the contact level plus "&&" plus my account, e.g. level "2" and account "u1" give
            // "2&&u1".
            String lvKey = DemoUtils.getLvKey(AppMgr.getMyLevel(), personlevel, "chat");
            return RXContactHelper.getInstance().isContainLv(lvKey, personlevel + "&&" + AppMgr.getLoginedAccount(), account);
        }
        return false;
    }

    @Override
    public void onSyncGroupMemberInfo(String account) {
        // Fetches one account and stores every entry returned, not just the first. Any status
        // other than 000000, or an empty list, stores nothing and sends no broadcast.
        UserRequestUtils.loadUserInfo(account, new SimpleCallBack<VoipUserInfoList>() {
            @Override
            public void onGetResult(ResponseHead head, VoipUserInfoList response) {
                if("000000".equals(head.getStatusCode())){
                    if(response != null){
                        List<RXVoipUserInfo> infos = response.getVoipinfo();
                        if(infos != null && !infos.isEmpty()){
                            // 如果不为空的话，就存入用户信息到数据库
                            for (RXVoipUserInfo info : infos) {
                                // 保存用户信息到数据库
                                RXEmployee employee = new RXEmployee();
                                // The department below is read from the same employee object that
                                // was handed to toEmployee and inserted here.
                                DBRXEmployeeTools.getInstance().insert(info.toEmployee(employee), true);

                                // 保存用户的部门信息到数据库
                                RXDepartment department = new RXDepartment();
                                // A non-numeric udid throws here, which stops the loop and skips
                                // the broadcast.
                                department.setDid(Long.parseLong(employee.getUdid()));
                                department.setDnm(employee.getDepartmentName());
                                DBRXDepartmentTools.getInstance().insert(department);
                            }
                            // Broadcast only after at least one entry was stored.
                            Intent intent = new Intent("com.yuntongxun.laidian.intent.ACTION_INIT_EMEPLOYEE_INFO");
                            RongXinApplicationContext.sendBroadcast(intent);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onSyncGroupMembersInfo(List<String> accounts) {
        // Batch form of onSyncGroupMemberInfo for many accounts in one request, with the same
        // per-entry storing.
        UserRequestUtils.loadUserInfo(accounts, new SimpleCallBack<VoipUserInfoList>() {
            @Override
            public void onGetResult(ResponseHead head, VoipUserInfoList response) {
                if("000000".equals(head.getStatusCode())){
                    if(response != null){
                        List<RXVoipUserInfo> infos = response.getVoipinfo();
                        if(infos != null && !infos.isEmpty()){
                            // 如果不为空的话，就存入用户信息到数据库
                            for (RXVoipUserInfo info : infos) {
                                // 保存用户信息到数据库
                                RXEmployee employee = new RXEmployee();
                                DBRXEmployeeTools.getInstance().insert(info.toEmployee(employee), true);

                                // 保存用户的部门信息到数据库
                                RXDepartment department = new RXDepartment();
                                // The same udid parsing applies. A throw here skips the remaining
                                // entries and the broadcast below.
                                department.setDid(Long.parseLong(employee.getUdid()));
                                department.setDnm(employee.getDepartmentName());
                                DBRXDepartmentTools.getInstance().insert(department);
                            }
                        }
                    }
                }
                // Unlike the single-account form, this broadcast is sent after every reply, even a
                // failed status or an empty list, so listeners always learn that the batch
                // finished.
                Intent intent = new Intent("com.yuntongxun.laidian.intent.ACTION_INIT_BATCH_EMEPLOYEE_INFO");
                RongXinApplicationContext.sendBroadcast(intent);
            }
        });
    }
}
