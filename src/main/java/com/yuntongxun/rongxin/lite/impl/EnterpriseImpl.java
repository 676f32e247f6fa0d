/*
 * Bridges the contacts module's callback interface to the app's chat, calling, group,
 * official-account and database helpers, and is used as a single shared instance. Most methods are
 * thin delegations: reads go to the conversation, group and official-account database tools, and
 * click handlers start activities or start calls through NetPhoneUtils. The recent-conversation
 * query that leaves out special-focus contacts is built here as raw SQL by
 * getRecentCursorExceptSpecialFocusSql and run by DBRXConversationTools. Asynchronous work, such
 * as group creation and loading the official-account list, reports back through the caller's
 * optional callback, which may be null.
 */
package com.yuntongxun.rongxin.lite.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.common.helper.AuthTagHelper;
import com.yuntongxun.plugin.common.common.helper.RXContentMenuHelper;
import com.yuntongxun.plugin.common.common.menu.ActionMenu;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.dial.common.utils.NetPhoneUtils;
import com.yuntongxun.plugin.dial.ui.CallRecordActivity;
import com.yuntongxun.plugin.greendao3.helper.RXDepartmentDao;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.greendao3.helper.RXEmployeeDao;
import com.yuntongxun.plugin.im.common.base.RongXinPortraitureUtils;
import com.yuntongxun.plugin.im.dao.bean.ECGroupDao;
import com.yuntongxun.plugin.im.dao.bean.RXConversationDao;
import com.yuntongxun.plugin.im.dao.dbtools.DBECGroupTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXConversationTools;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.im.manager.OnCreateGroupStateListener;
import com.yuntongxun.plugin.im.net.IMRequestUtils;
import com.yuntongxun.plugin.im.ui.chatting.helper.IMChattingHelper;
import com.yuntongxun.plugin.im.ui.group.model.GroupService;
import com.yuntongxun.plugin.officialaccount.dao.DBOfficialAccountTools;
import com.yuntongxun.plugin.officialaccount.manager.OfficialAccountManager;
import com.yuntongxun.plugin.officialaccount.ui.OfficialAccountHelper;
import com.yuntongxun.plugin.officialaccount.ui.OfficialAccountSearchActivity;
import com.yuntongxun.plugin.rxcontacts.SelectFlag;
import com.yuntongxun.plugin.rxcontacts.common.IEnterpriseCallBack;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXEmployeeTools;
import com.yuntongxun.plugin.rxcontacts.dao.DBSpecialFocusContactTools;
import com.yuntongxun.plugin.rxcontacts.localcontacts.MobileUser;
import com.yuntongxun.plugin.rxcontacts.specialfocus.SFContactListActivity;
import com.yuntongxun.rongxin.lite.R;
import com.yuntongxun.rongxin.lite.group.GroupActivity;
import com.yuntongxun.rongxin.lite.ui.contact.FixedSelectContactUI;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EnterpriseImpl implements IEnterpriseCallBack {
   private static final String TAG = "EnterpriseImpl";
   private static EnterpriseImpl outInstance = null;

   /**
    * Creates the instance on first use and returns the same one afterwards; the private
    * constructor means this is the only way to get one.
    */
   public static EnterpriseImpl getInstance() {
      if (outInstance == null) {
         synchronized (EnterpriseImpl.class) {
            outInstance = new EnterpriseImpl();
         }
      }
      return outInstance;
   }

   private EnterpriseImpl() {
   }

   @Override
   public List<String> getRecentConversation() {
      return DBRXConversationTools.getInstance().getRecentConversation(false);
   }

   @Override
   public Cursor getRecentCursor(boolean self, boolean groups) {
      return DBRXConversationTools.getInstance().getRecentCursor(self, groups);
   }

   @Override
   public Cursor getRecentCursorExceptSpecialFoucus(boolean self, boolean groups) {
      // The WHERE clause, including the special-focus exclusion list, is built here and passed as
      // a whole statement to the conversation tools.
      String sql = getRecentCursorExceptSpecialFocusSql(self, groups);
      return DBRXConversationTools.getInstance().getRecentCursorExceptSpecialFocus(sql);
   }

   @Override
   public void initChatroomPhoto(Context context, String chatRoomId, ImageView avatarIv) {
      RongXinPortraitureUtils.initRongxinPortraiture(
              context, avatarIv, chatRoomId);
   }

   @Override
   public int getGroupCount() {
      Cursor cursor = DBECGroupTools.getInstance().getGroupCursor();
      // A null cursor counts as zero groups, and the cursor is closed here because only its row
      // count is needed.
      final int count = cursor != null ? cursor.getCount() : 0;
      if (cursor != null) {
         cursor.close();
      }
      return count;
   }

   @Override
   public Cursor queryGroup(String constraint) {
      return DBECGroupTools.getInstance().getSearchResult(constraint);
   }

   @Override
   public void onPhoneClick(Activity context, boolean enterprise, String phone, String name) {
      String account = phone;

      // For enterprise contacts the number may be an account or a mobile number, so the employee
      // lookup turns it into the account; if no employee matches, the raw phone string is used as
      // the account.
      if (enterprise) {
         RXEmployee employee = DBRXEmployeeTools.getInstance().queryEmployeeByAccountOrMTel(phone);
         if (employee != null) {
            account = employee.getAccount();
         }
      }

      NetPhoneUtils util = new NetPhoneUtils(context);
      // Non-enterprise calls get a null account, so only the phone number is dialled.
      util.doNetPhone(phone, enterprise ? account : null, name);
   }

   @Override
   public void onSmsClick(Activity context, String targe) {
      NetPhoneUtils.startSystemMessage(context, targe);
   }

   @Override
   public void onIMClick(Activity context, String target, String name) {
      IMPluginManager.getManager().startSingChat(context, target);

   }

   @Override
   public void onVideoClick(final Activity activity, final String account, final String name) {
      if (activity == null || activity.isFinishing()) {
         return;
      }

      // Without video permission no menu is shown: the call goes straight to voice, or a toast is
      // shown if voice is not allowed either.
      if (!AuthTagHelper.getInstance().isSupportVideoCall()) {

         if (!AuthTagHelper.getInstance().isSupportVoiceCall()) {
            ToastUtil.showMessage("语音通话无权限");
            return;
         }

         NetPhoneUtils.callVoip(activity, account, account, name, "@chat");
         return;
      }

      // Item ids 1 and 2 added here are the values the selection switch below branches on, so they
      // must stay in step.
      RXContentMenuHelper selector = new RXContentMenuHelper(activity);
      selector.setOnCreateActionMenuListener(new ActionMenu.OnCreateActionMenuListener() {

         @Override
         public void OnCreateActionMenu(ActionMenu menu) {
            menu.add(1, R.string.app_panel_call);
            menu.add(2, R.string.app_panel_video);
         }
      });

      selector.setOnActionMenuItemSelectedListener(new ActionMenu.OnActionMenuItemSelectedListener() {
         @Override
         public void OnActionMenuSelected(MenuItem item, int position) {
            switch (item.getItemId()) {
               case 1:
                  // Voice permission is checked again at selection time because the menu offers
                  // voice even when only video was confirmed above.
                  if (!AuthTagHelper.getInstance().isSupportVoiceCall()) {
                     ToastUtil.showMessage("语音通话无权限");
                     return;
                  }
                  NetPhoneUtils.callVoip(activity, account, account, name, "@chat");
                  break;
               case 2:
                  NetPhoneUtils.callVideo(activity, account, name, "@chat");
                  break;
            }
         }
      });
      selector.show();
   }

   @Override
   public void onMyGroupClick(Activity context) {
      Intent intent = new Intent(context, GroupActivity.class);
      // The flag asks GroupActivity to return a result, and request code 2 is how the calling
      // activity will recognise that result in onActivityResult.
      intent.putExtra("com.yuntongxun.rongxin_needResult", true);
      context.startActivityForResult(intent, 2);
   }

   @Override
   public void onStartNewChatroomAction(final Context context, List<String> contacts, final OnStartNewChatroomCallback cb) {
      // Maps the group-creation listener onto the caller's callback: start becomes onPrepare, and
      // success passes the context and new group id to done.
      IMPluginManager.getManager().startGroupChat(context, contacts, new OnCreateGroupStateListener() {
         @Override
         public void onStart() {
            if (cb != null) {
               cb.onPrepare();
            }
         }

         @Override
         public void onCompleted(String groupId) {
            if (cb != null) {
               cb.done(context, groupId);
            }
         }

         @Override
         public void onFailed(int ecError) {
            if (cb != null) {
               // Failure is reported through the same done method with both arguments null, so
               // callers must treat a null context or group id as failure.
               cb.done(null, null);
            }
         }
      });
   }

   @Override
   public void onEnterSpecialFocusActivity(Context context) {
      context.startActivity(new Intent(context, SFContactListActivity.class));
   }

   @Override
   public void onEnterFixedContactActivity(Context context) {
      final Intent intent = new Intent(context, FixedSelectContactUI.class);
      // Starts the contact picker in start-chat mode with the 256 bit cleared from the selection
      // flags.
      intent.putExtra("list_attr", SelectFlag.remove(SelectFlag.TYPE_START_CHAT, 256));
      context.startActivity(intent);
   }

   @Override
   public void onEnterOfficalSearchActivity(Context context) {
      context.startActivity(new Intent(context, OfficialAccountSearchActivity.class));
   }

   @Override
   public void onSendEcmessage(ECMessage mECMessage) {
      IMChattingHelper.getInstance().sendRXMessage(mECMessage, false, false);
   }

   @Override
   public void callRecord(Context context, boolean enterprise, RXEmployee employee, MobileUser cont) {
      Intent intent = new Intent(context, CallRecordActivity.class);
      // The employee, enterprise flag and mobile contact are all passed as extras, so
      // CallRecordActivity can use whichever one applies.
      intent.putExtra("voip", employee);
      intent.putExtra("isEmployee", enterprise);
      intent.putExtra("mobilecontact", cont);
      context.startActivity(intent);
   }

   @Override
   public void onOfficialClicked(Context context) {
      OfficialAccountManager.getInstance().startOfficialAccountList();
   }

   @Override
   public void onMyGroupClicked(Context context) {
      Intent intent = new Intent(context, GroupActivity.class);
      context.startActivity(intent);
   }

   @Override
   public void onTransferFile(Context context) {
      // Opens a single chat with the fixed "~ytxfa" session id and the extra true flag;
      // FavoriteImpl uses the same id when forwarding to file transfer.
      IMPluginManager.getManager().startSingChat(context, "~ytxfa", true);
   }

   @Override
   public long getOfficialAccountCount() {
      return DBOfficialAccountTools.getInstance().getConcernedOfficialAccountCount();
   }

   @Override
   public void onRequetOfficialAccount(final Context context, final OnRequestOfficialAccount onRequestOfficialAccount) {
      OfficialAccountHelper.getInstance().getOfficialAccountList(context, new OfficialAccountHelper.OnGetOfficialAccountListener() {
            @Override
            public void OnCompleteLoad() {
               if (onRequestOfficialAccount != null) {
                  onRequestOfficialAccount.onRequestOfficialAccountSuccess();
               }

               // After the listener is told of success, a broadcast with this action is sent so
               // that other parts of the app can react to the loaded list.
               Intent intent = new Intent("com.yuntongxun.laidian.intent.ACTION_OFFICIAL_ACCOUNT_INIT");
               context.sendBroadcast(intent);
            }

            @Override
            public void onLoadOfficialAccountFailed() {
               if (onRequestOfficialAccount != null) {
                  onRequestOfficialAccount.onRequestOfficialAccountError();
               }
            }
         });
   }

   @Override
   public void onRequestGroup(Context context) {
      GroupService.syncGroup();
   }

   @Override
   public void onRequestMsgNoDisturb(Context context) {
      IMRequestUtils.getMsgNoDisturb(RXConfig.REST_HOST, RXConfig.APP_ID, RXConfig.APP_TOKEN, new Callback<JSONObject>() {

         @Override
         public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
            if (response == null) {
               return;
            }

            response.body();
         }

         @Override
         public void onFailure(Call<JSONObject> call, Throwable t) {

         }
      });
   }

   @Override
   public void onRequestStickTop() {
   }

   /**
    * Returns a full SELECT over recent conversations, joined with employee, department and group
    * data and ordered newest first, that leaves out special-focus contacts; self controls whether
    * "~ytxfa" is allowed and groups controls whether group sessions are dropped.
    */
   public String getRecentCursorExceptSpecialFocusSql(boolean self, boolean groups) {
      ArrayList<String> accounts = new ArrayList<>();
      List<RXEmployee> employees = DBSpecialFocusContactTools.getInstance().getAllSpecialFocusContacts(accounts);
      StringBuffer sb = new StringBuffer();
      // Each account is quoted and escaped and the values are joined with commas, so accounts a
      // and b become 'a','b' for the NOT IN list further down.
      for (int i = 0; i < employees.size(); i++) {
         sb.append(DatabaseUtils.sqlEscapeString(String.valueOf(employees.get(i).getAccount())));
         if (i != employees.size() - 1) {
            sb.append(",");
         }
      }

      Log.e("specialfoucus", "sb--->" + sb.toString());
      // Conversations are LEFT JOINed, so sessions with no matching employee, department or group
      // still produce a row with NULLs in those columns; the session id is matched against both
      // employee accounts and group ids.
      StringBuilder sb1 = new StringBuilder("SELECT RXCONVERSATION.")
              .append(RXConversationDao.Properties.SessionId.columnName).append(" , RXEMPLOYEE.")
              .append(RXEmployeeDao.Properties.Unm.columnName).append(" , ECGROUP.")
              .append(ECGroupDao.Properties.Name.columnName).append(" , ECGROUP.")
              .append(ECGroupDao.Properties.Count.columnName).append(" , RXDEPARTMENT.")
              .append(RXDepartmentDao.Properties.Dnm.columnName).append(" , RXEMPLOYEE.")
              .append(RXEmployeeDao.Properties.Level.columnName).append(" , RXEMPLOYEE.")
              .append(RXEmployeeDao.Properties.Mtel.columnName).append(" , RXEMPLOYEE.")
              .append(RXEmployeeDao.Properties.Up.columnName).append(" , RXEMPLOYEE.")
              .append(RXEmployeeDao.Properties.UserStatus.columnName).append(" , RXEMPLOYEE.")
              .append(RXEmployeeDao.Properties.PersonLevel.columnName).append(" , ECGROUP.")
              .append(ECGroupDao.Properties.Joined.columnName).append(" FROM RXCONVERSATION LEFT JOIN RXEMPLOYEE ")
              .append("ON RXCONVERSATION.").append(RXConversationDao.Properties.SessionId.columnName)
              .append(" = RXEMPLOYEE.").append(RXEmployeeDao.Properties.Account.columnName).append(" LEFT JOIN RXDEPARTMENT ON RXEMPLOYEE.")
              .append(RXEmployeeDao.Properties.Udid.columnName).append(" = RXDEPARTMENT.").append(RXDepartmentDao.Properties.Did.columnName)
              .append(" LEFT JOIN ECGROUP ON RXCONVERSATION.").append(RXConversationDao.Properties.SessionId.columnName)
              .append(" = ECGROUP.").append(ECGroupDao.Properties.GroupId.columnName).append(" WHERE RXCONVERSATION.")
              .append(RXConversationDao.Properties.SessionId.columnName).append(" NOT IN ")
              .append("( '10086', 'rx2', 'rx4'");

      // When self is false the "~ytxfa" session is added to the fixed exclusion list.
      if (!self) {
         sb1.append(", '~ytxfa' ");
      }
      sb1.append(")");

      // Group session ids are taken to start with 'g', so this filter removes group conversations
      // from the first branch.
      if (groups) {
         sb1.append(" AND RXCONVERSATION.").append(RXConversationDao.Properties.SessionId.columnName).append(" NOT LIKE 'g%'");
      }

      // Because AND binds tighter than OR, the clause reads as (excluded-id filter, optional group
      // filter, joined group) OR (non-group session with a named employee that is not the current
      // user and not a special-focus contact).
      sb1.append(" AND ECGROUP.").append(ECGroupDao.Properties.Joined.columnName).append(" =1");
      sb1.append(" OR RXCONVERSATION.").append(RXConversationDao.Properties.SessionId.columnName)
              .append(" NOT LIKE 'g%'").append(" AND RXEMPLOYEE.").append(RXEmployeeDao.Properties.Unm.columnName)
              .append("  IS NOT NULL ").append(" AND RXCONVERSATION.").append(RXConversationDao.Properties.SessionId.columnName)
              .append(" != ").append(DatabaseUtils.sqlEscapeString(String.valueOf(AppMgr.getUserId())));

      // This exclusion binds only to the second OR branch, so joined group conversations from the
      // first branch are never filtered by the special-focus list.
      sb1.append(" AND RXCONVERSATION.").append(RXConversationDao.Properties.SessionId.columnName).append(" NOT IN ( ")
              .append(sb.toString()).append(" ) ");
      // Newest conversations come first; the trailing semicolon ends the statement.
      sb1.append(" ORDER BY ").append(RXConversationDao.Properties.DateTime.columnName).append(" DESC;");
      LogUtil.d("RongXin.EnterpriseImpl.", "getRecentCursorExceptSpecialFocusSql \n" + sb1.toString());
      return sb1.toString();
   }
}
