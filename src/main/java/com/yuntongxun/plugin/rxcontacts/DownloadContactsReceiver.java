/*
 * Downloads the enterprise address book when a broadcast arrives with the expected action, package
 * and data Uri, and reports the outcome through further broadcasts. onReceive checks the intent,
 * then takes one of two paths: an internal refresh that also reloads friends, groups,
 * special-focus contacts and the local cache, or an account-based download using credentials from
 * the Uri or extras. Both download methods send the last stored sync time, and a successful
 * response is written to the database on an IO thread, with the result handled on the main thread.
 * A static flag blocks a second download until a failure broadcast or the end of the database step
 * clears it.
 */
package com.yuntongxun.plugin.rxcontacts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.CASIntent;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.login.common.UserManager;
import com.yuntongxun.plugin.login.dao.DBRXClientInfoTools;
import com.yuntongxun.plugin.login.dao.bean.RXClientInfo;
import com.yuntongxun.plugin.okhttp.SimpleCallBack;
import com.yuntongxun.plugin.okhttp.pbsbase.Response;
import com.yuntongxun.plugin.okhttp.pbsbase.ResponseHead;
import com.yuntongxun.plugin.rxcontacts.common.EnterpriseManager;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXEmployeeTools;
import com.yuntongxun.plugin.rxcontacts.localcontacts.ContactsCache;
import com.yuntongxun.plugin.rxcontacts.myfriend.FriendHelper;
import com.yuntongxun.plugin.rxcontacts.net.EnterpriseRequestUtils;
import com.yuntongxun.plugin.rxcontacts.net.bean.EnterpriseResponse;
import com.yuntongxun.plugin.rxcontacts.net.model.BaseEnterpriseMode;
import com.yuntongxun.plugin.rxcontacts.net.model.IEnterpriseMode;
import com.yuntongxun.plugin.rxcontacts.specialfocus.presenter.SFPresenter;

import retrofit2.Call;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/***
 * 该广播用于处理下载企业通讯录
 */
public class DownloadContactsReceiver extends BroadcastReceiver {

    /**
     * Log tag derived from this class, used for most log lines in this receiver.
     */
    private static final String TAG = LogUtil.getLogUtilsTag(DownloadContactsReceiver.class);

    /**
     * Static, so it is shared by every instance of this receiver in the process, not just the one
     * that started the download.
     */
    private static boolean isDownloading = false; // 是否正在下载

    /**
     * Created lazily by the download callbacks on the first success, then used by
     * insertDepartmentNdEmployee to write departments and employees.
     */
    private IEnterpriseMode mode;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Each rejection below sends a failure broadcast, which also resets isDownloading, so a
        // malformed intent that arrives during a download clears the flag.
        if (intent == null || TextUtil.isEmpty(intent.getAction())) {
            LogUtil.e("[onReceiver] intent or action is null...");
            sendBroadcastDownloadFail("-1","参数错误");
            return;
        }
        LogUtil.e(TAG, "[onReceive]" + intent.getAction() + ",currentThread " + Thread.currentThread() + ",package:" + intent.getPackage());
        if (RongXinApplicationContext.getContext() == null) {
            LogUtil.e(TAG, "[onReceive] Context is null, fuck off...");
            sendBroadcastDownloadFail("-1","参数错误,上下文为空");
            return;
        }

        String packageName = RongXinApplicationContext.getPackageName();
        if (TextUtil.isEmpty(packageName)) {
            LogUtil.e(TAG, "[onReceive] Context packageName is null error, fuck off...");
            sendBroadcastDownloadFail("-1","参数错误,包名为空");
            return;
        }

        // The intent must name this application's package explicitly; an intent with no package
        // gives null here and is rejected.
        if (!packageName.equals(intent.getPackage())) {
            LogUtil.e(TAG, "[onReceive] Global package and intent package unlike, fuck off...");
            sendBroadcastDownloadFail("-1","参数错误,Intent和全局配置包名不一致");
            return;
        }

        Uri data = intent.getData();
        if (data != null) {
            // 日志中不输出查询参数和附加数据（可能包含密码）
            Uri safeData = data.buildUpon().clearQuery().build();
            // The query is removed before logging, so account and clientPwd passed as query
            // parameters do not reach the log.
            LogUtil.d(TAG, "[onReceiver] data String is " + safeData.toString());
            // The logged copy has both the cleaned Uri and no extras, because credentials can also
            // arrive as extras.
            LogUtil.d(TAG, "[onReceiver] data toUri is " + new Intent(intent).setData(safeData).replaceExtras((Bundle) null).toUri(Intent.URI_INTENT_SCHEME));
        } else {
            LogUtil.e(TAG, "[onReceive] Intent data is null, fuck off...");
            sendBroadcastDownloadFail("-1","参数错误,Uri为空");
            return;
        }

        // This check comes after validation, so a second valid request during a download is
        // dropped without sending a failure broadcast.
        if (isDownloading) {
            LogUtil.e(TAG, "[onReceiver] current dowload contacts,please do not do download it continuously...");
            return;
        }

        String action = intent.getAction();
        if (action.equals("com.yuntongxun.action.intent.downloadenterprise")) {
            LogUtil.d(TAG, "[onReceiver] action:com.yuntongxun.action.intent.downloadenterprise,isDownloading:" + isDownloading + ",this is :" + this);
            // Set before any work starts; it is cleared only by sendBroadcastDownloadFail, by the
            // big-address-book early return, or when the database step completes.
            isDownloading = true;

            // getBooleanQueryParameter returns true for any value other than "false" or "0", so
            // "?internal=1" takes the internal path, and a missing parameter falls back to false.
            boolean internal = data.getBooleanQueryParameter("internal", false);
            if (internal) {
                // On the internal path, several related lists are refreshed alongside the
                // enterprise download, without waiting for one another.
                FriendHelper.getInstance().getFriendList(context, null);
                if (EnterpriseManager.getEnterpriseCallBack() != null) {
                    EnterpriseManager.getEnterpriseCallBack().onRequetOfficialAccount(context, null);
                    EnterpriseManager.getEnterpriseCallBack().onRequestGroup(context);
                    EnterpriseManager.getEnterpriseCallBack().onRequestMsgNoDisturb(context);
                }
                new SFPresenter(context).refreshSFContact();
                downLoadEnterprise();
                ContactsCache.getInstance().load();
            } else {
                // Query parameters take precedence; an extra is read only when the matching query
                // value is null or empty.
                String account = data.getQueryParameter("account");
                String clientPwd = data.getQueryParameter("clientPwd");
                if (TextUtil.isEmpty(account)) {
                    account = intent.getStringExtra("account");
                }
                if (TextUtil.isEmpty(clientPwd)) {
                    clientPwd = intent.getStringExtra("clientPwd");
                }
                downLoadEnterprise(account, clientPwd);
            }
        } else {
            LogUtil.d(TAG, "[onReceiver] Context action is fail over...");
        }
    }


    /**
     * Broadcasts the error code and message, and clears isDownloading so that a later request can
     * start a new download.
     */
    private void sendBroadcastDownloadFail(String errorCode, String errorMsg) {
        Intent fail = new Intent(CASIntent.DOWNLOAD_ENTERPRISE_FAILURE);
        fail.putExtra("errorCode", errorCode);
        fail.putExtra("errorMsg", errorMsg);
        RongXinApplicationContext.sendBroadcast(fail);
        isDownloading = false;
    }

    private void downLoadEnterprise(String account, String clientPwd) {
        // The key includes the current user id, so each user keeps a separate sync time; an empty
        // string is sent when none is stored yet.
        String synctime = ECPreferences.getSharedPreferences().getString("synctime" + AppMgr.getUserId(), "");
        LogUtil.e(TAG, "start download new enterprise  time is " + synctime);
        EnterpriseRequestUtils.downloadEnterprise(account, clientPwd, synctime, new SimpleCallBack<EnterpriseResponse>() {
            @Override
            public void onGetResult(ResponseHead head, EnterpriseResponse data) {
                LogUtil.e(TAG, "onGetResult 下载企业通讯录--" + head.getStatusCode() + " " + head.getStatusMsg());
                // Only the status code "000000" counts as success; any other code, including null,
                // is passed on unchanged in the failure broadcast.
                if (!"000000".equals(head.getStatusCode())) {
                    sendBroadcastDownloadFail(head.getStatusCode(), head.getStatusMsg());
                } else {
                    // mode must be set before insertDepartmentNdEmployee runs, since the mapping
                    // step calls it without a null check.
                    if (mode == null) {
                        mode = new BaseEnterpriseMode();
                    }
                    insertDepartmentNdEmployee(data);
                }
            }

            @Override
            public void onFailure(Call<Response<EnterpriseResponse>> call, Throwable t) {
                super.onFailure(call, t);
                LogUtil.e("onFailure", "下载企业失败" + t.getMessage());
                // Network failures use the same "-1" code as the parameter errors in onReceive,
                // with the network error message.
                sendBroadcastDownloadFail("-1", "网络错误");
            }
        });
    }


    private void downLoadEnterprise() {
        // In big address book mode, only the internal path skips the download; the account-based
        // download has no such check.
        if (RXConfig.BIG_ADDRESS_BOOK) {
            LogUtil.i(TAG, "Do not download address book in big address book mode");
            isDownloading = false;
            return;
        }

        String synctime = ECPreferences.getSharedPreferences().getString("synctime" + AppMgr.getUserId(), "");
        LogUtil.e(TAG, "start download enterprise time is " + synctime);
        // Differs from the account-based download only in sending no credentials; the response
        // handling is the same.
        EnterpriseRequestUtils.downloadEnterprise(synctime, new SimpleCallBack<EnterpriseResponse>() {
            @Override
            public void onGetResult(ResponseHead head, EnterpriseResponse data) {
                LogUtil.e("onGetResult", "下载企业通讯录--" + head.getStatusCode() + " " + head.getStatusMsg());
                if (!"000000".equals(head.getStatusCode())) {
                    //若果不是{000000}，这是返回失败状态
                    sendBroadcastDownloadFail(head.getStatusCode(), head.getStatusMsg());
                } else {
                    if (mode == null) {
                        mode = new BaseEnterpriseMode();
                    }

                    insertDepartmentNdEmployee(data);
                }
            }

            @Override
            public void onFailure(Call<Response<EnterpriseResponse>> call, Throwable t) {
                super.onFailure(call, t);
                LogUtil.e("onFailure", "下载企业失败" + t.getMessage());
                sendBroadcastDownloadFail("-1", "网络错误");
            }
        });
    }

    /***************************************************** 处理下载成功逻辑*************************************************************************/

    /****
     * 启用RxJava去操作数据库
     */
    public void insertDepartmentNdEmployee(final EnterpriseResponse enterprise) {
        // Runs the database write off the main thread and then moves back to the main thread for
        // the UI-facing follow-up.
        try {
            Single.just(enterprise)
                    .subscribeOn(Schedulers.io())
                    .map(new Func1<EnterpriseResponse, Boolean>() {
                        @Override
                        public Boolean call(EnterpriseResponse returnArray) {
                            LogUtil.e(TAG, "[insertDepartmentNdEmployee] fun1 call currentThread " + Thread.currentThread().getName());
                            boolean result = false;
                            try {
                                // Any exception thrown here is caught below and leaves result
                                // false, which the subscriber handles the same as a false return.
                                result = mode.insertDepartmentNdEmployee(returnArray);
                                // The new sync time is saved only if the insert returned without
                                // throwing; the next download sends it as synctime.
                                ECPreferences.getSharedPreferencesEditor().putString("synctime" + AppMgr.getUserId(), enterprise.getSynctime()).apply();
                                LogUtil.d(TAG, "update  synctime " + enterprise.getSynctime());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            return result;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean result) {
                            LogUtil.e(TAG, "[insertDepartmentNdEmployee] action1 call currentThread " + Thread.currentThread().getName());
                            // Only a false result refreshes the cached self profile and sends the
                            // success broadcast; a true result ends without any broadcast.
                            if (!result) {
                                LogUtil.e(TAG, "通讯录变化了......");
                                // 移除本地用户信息
                                RXContactHelper.getInstance().removeEmployee(AppMgr.getUserId());
                                // 查询自己的信息，重新更新下
                                RXEmployee employee = DBRXEmployeeTools.getInstance().queryEmployeeByAccount(AppMgr.getUserId());
                                // The signature, name, photo url, photo md5 and phone are copied
                                // from the employee row and saved only when both the row and the
                                // client info exist.
                                RXClientInfo current = UserManager.getClientInfo(false);
                                if (employee != null && current != null) {
                                    LogUtil.e(TAG, "update self userinfo from employee:" + employee.toString());
                                    LogUtil.e(TAG, "update self userinfo current:" + current.toString());
                                    current.setSignature(employee.getSign());
                                    current.setUsername(employee.getUnm());
                                    current.setPhotourl(employee.getUrl());
                                    current.setPhotomd5(employee.getMd5());
                                    current.setPhonenum(employee.getMtel());
                                    DBRXClientInfoTools.getInstance().update(current);
                                }

                                // Sent only in the false-result branch, after the self profile has
                                // been updated.
                                RongXinApplicationContext
                                        .sendBroadcast(CASIntent.DOWNLOAD_ENTERPRISE_SUCCESS);
                            }

                            LogUtil.e(TAG, "[insertDepartmentNdEmployee] insert to sqlite success!");
                            // Cleared on both outcomes of the mapping, so the next valid broadcast
                            // can start a new download.
                            isDownloading = false;
                        }
                    });
        } catch (Exception e) {
            // Catches only exceptions thrown while building or subscribing the chain; the mapping
            // step handles its own errors.
            e.printStackTrace();
        }
    }
}
