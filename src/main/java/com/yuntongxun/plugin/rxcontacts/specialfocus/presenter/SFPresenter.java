/*
 * Keeps the locally stored special-focus contacts in step with the server and hands them to the
 * attached view. refreshSFContact fetches the server's account list, replaces the whole local
 * table with it, records the sync time, starts a user-info fetch for those accounts and reloads
 * the view. addSF and delSF call the server first and touch the local table only after a 000000
 * status. loadSFContact rebuilds hasAddEmployee each time it runs, and startSelectContact passes
 * that list to the picker, so the picker sees the state of the last load. A broadcast after each
 * change lets other screens reload.
 */
package com.yuntongxun.plugin.rxcontacts.specialfocus.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.greendao3.helper.RXDepartment;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.login.dao.bean.RXVoipUserInfo;
import com.yuntongxun.plugin.login.net.UserRequestUtils;
import com.yuntongxun.plugin.login.net.model.VoipUserInfoList;
import com.yuntongxun.plugin.okhttp.SimpleCallBack;
import com.yuntongxun.plugin.okhttp.pbsbase.ResponseHead;
import com.yuntongxun.plugin.rxcontacts.R;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXDepartmentTools;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXEmployeeTools;
import com.yuntongxun.plugin.rxcontacts.dao.DBSpecialFocusContactTools;
import com.yuntongxun.plugin.rxcontacts.dao.bean.RXSpecialFocusContact;
import com.yuntongxun.plugin.rxcontacts.net.EnterpriseRequestUtils;
import com.yuntongxun.plugin.rxcontacts.net.bean.SFContactResponse;
import com.yuntongxun.plugin.rxcontacts.specialfocus.SpecialFocusSelectContacts;

import java.util.ArrayList;
import java.util.List;

/**
 * 特别关注的present类
 */
public class SFPresenter extends BasePresenter<ISFContactView> {

    /**
     * Shared between loadSFContact, which rebuilds it, and startSelectContact, which sends it to
     * the picker.
     */
    private ArrayList<String> hasAddEmployee = new ArrayList<String>();
    /**
     * These values are sent as the first argument of addOrDeleteSF: "1" cancels a focus and "0"
     * adds one.
     */
    public static final String CANCEL_SPECIAL_FOCUS = "1";
    public static final String ADD_SPECIAL_FOCUS = "0";
    private Context context;
    public SFPresenter(Context context) {
        this.context = context;
    }

    public void loadSFContact(){
        // The list is emptied before it is handed to the query, so entries from an earlier load do
        // not carry over.
        hasAddEmployee.clear();
        List<RXEmployee> employees = DBSpecialFocusContactTools.getInstance().getAllSpecialFocusContacts(hasAddEmployee);
        // The view is checked on every call because this also runs from network callbacks, which
        // can arrive when no view is attached.
        if (mView != null) {
            mView.onLoadSFContacts(employees);
        }
    }

    /**
     * 拉取特别关注联系人
     */
    public void refreshSFContact(){
        EnterpriseRequestUtils.getSFContacts(new SimpleCallBack<SFContactResponse>() {
            @Override
            public void onGetResult(ResponseHead result, SFContactResponse obj) {
                if ("000000".equals(result.getStatusCode())) {
                    //拉取成功 加载界面
                    if (obj != null) {
                        List<String> accounts = obj.getToAttentions();
                        // One row is built per returned account, and a null account list leaves
                        // this empty. With deleteAll below, the table then ends up empty. For
                        // example, a server reply of ["a","b"] leaves exactly rows a and b,
                        // whatever was stored before.
                        List<RXSpecialFocusContact> contacts = new ArrayList<RXSpecialFocusContact>();
                        if (accounts != null) {
                            for (String account : accounts) {
                                contacts.add(new RXSpecialFocusContact(account));
                            }
                        }
                        //获取完联系人 获取一下user信息
                        if (accounts != null && accounts.size() > 0) {
                            // The user-info request completes in its own callback, so the employee
                            // rows it writes may not yet exist when loadSFContact runs a few steps
                            // later.
                            loadUserInfo(accounts);
                        }
                        //先删除全部
                        DBSpecialFocusContactTools.getInstance().deleteAll();
                        //重新插入数据
                        DBSpecialFocusContactTools.getInstance().insert(contacts);
                        //设置get时间
                        ECPreferences.getSharedPreferencesEditor().putString("Special_Focus_Synctime_" + AppMgr.getUserId(), obj.getSynctime()).commit();
                        //更新ui
                        loadSFContact();
                    }
                }
                // Unlike addSF and delSF, the broadcast goes out even when the status is not
                // 000000 or obj is null.
                if (RongXinApplicationContext.getContext() != null) {
                    Intent intent = new Intent("com.yuntongxun.laidian.intent.ACTION_SPECIAL_FOCUS_CONTACT_INIT");
                    RongXinApplicationContext.getContext().sendBroadcast(intent);
                }
            }
        });
    }
    /**
     * 加载联系人信息 去获取user信息 存入数据库
     * @param userAccounts
     */
    public void loadUserInfo(List<String> userAccounts){

        UserRequestUtils.loadUserInfo(userAccounts, new SimpleCallBack<VoipUserInfoList>() {
            @Override
            public void onGetResult(ResponseHead result, VoipUserInfoList obj) {
                if ("000000".equals(result.getStatusCode())) {
                    if (obj != null) {
                        List<RXVoipUserInfo> datas = obj.getVoipinfo();
                        // A missing or empty voipinfo list ends the callback without writing
                        // anything.
                        if (datas == null || datas.isEmpty()) {
                            return;
                        }

                        for (RXVoipUserInfo userInfo : datas) {
                            RXEmployee employee = new RXEmployee();
                            // toEmployee fills the new employee, which is then stored. The same
                            // object supplies the udid and department name used for the department
                            // row below.
                            DBRXEmployeeTools.getInstance().insert(userInfo.toEmployee(employee), true);

                            RXDepartment department = new RXDepartment();
                            // The department id is parsed from the employee's udid. A null or
                            // non-numeric udid makes Long.parseLong throw here.
                            department.setDid(Long.parseLong(employee.getUdid()));
                            department.setDnm(employee.getDepartmentName());
                            DBRXDepartmentTools.getInstance().insert(department);
                        }
                    }
                }
            }
        });

    }

    /**
     * 特别关注联系人
     * @param account
     */
    public void addSF(final String account){
        //关注当前联系人
        EnterpriseRequestUtils.addOrDeleteSF(ADD_SPECIAL_FOCUS, account, new SimpleCallBack() {
            @Override
            public void onGetResult(ResponseHead result, Object obj) {
                // On any other status nothing happens: no toast, no local insert and no broadcast.
                if ("000000".equals(result.getStatusCode())) {
                    //加入特别关注成功 加入到数据库中并刷新ui
                    ToastUtil.showMessage(context.getString(R.string.ytx_follow_success), 1000);

                    RXSpecialFocusContact contact = new RXSpecialFocusContact(account);
                    DBSpecialFocusContactTools.getInstance().insert(contact , true);

                    loadSFContact();

                    //更新首页联系人
                    Intent intent = new Intent("com.yuntongxun.laidian.intent.ACTION_SPECIAL_FOCUS_CONTACT_INIT");
                    // This uses the presenter's context, whereas refreshSFContact broadcasts
                    // through the application context.
                    context.sendBroadcast(intent);
                }
            }
        });
    }

    /**
     * 取消特别关注联系人
     * @param account
     */
    public void delSF(final String account){

        EnterpriseRequestUtils.addOrDeleteSF(CANCEL_SPECIAL_FOCUS, account, new SimpleCallBack() {
            @Override
            public void onGetResult(ResponseHead result, Object obj) {
                if ("000000".equals(result.getStatusCode())) {
                    //取消关注 更新ui
                    ToastUtil.showMessage(context.getString(R.string.ytx_unfollow_success), 1000);

                    // Only this account's row is removed; the rest of the table is untouched.
                    DBSpecialFocusContactTools.getInstance().deleteSingleSpecialFocusContacts(account);

                    loadSFContact();
                    //更新首页联系人
                    Intent intent = new Intent("com.yuntongxun.laidian.intent.ACTION_SPECIAL_FOCUS_CONTACT_INIT");
                    context.sendBroadcast(intent);
                }
            }
        });
    }

    /**
     * 进入选择联系人界面
     * @param activity
     */
    public void startSelectContact(Activity activity){
        //进入选择联系人
        Intent intent = new Intent(activity, SpecialFocusSelectContacts.class);
        intent.putExtra("extra_select_type", 6);
        intent.putExtra("extra_is_in_select", true);
        intent.putExtra("extra_select_mode", 1);
        // This passes the accounts gathered by the last loadSFContact.
        intent.putStringArrayListExtra("extra_has_added_employee", hasAddEmployee);
        // The picker's result returns to the caller's onActivityResult under request code 42.
        activity.startActivityForResult(intent, 42);
    }
}
