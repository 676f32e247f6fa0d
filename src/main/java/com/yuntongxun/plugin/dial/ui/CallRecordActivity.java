/*
 * Shows the call history with one person, either an enterprise employee or a phone contact, and
 * lets the user call back or clear that history. The intent supplies an isEmployee flag, an
 * RXEmployee under "voip" and a MobileUser under "mobilecontact". initView reads these before
 * initData resolves the person and fills the header, and the activity finishes if nobody can be
 * found. getCallRecord reloads the matching records on every onResume and after clearing,
 * refilling the voipCallList the adapter shares, which item clicks also read.
 */
package com.yuntongxun.plugin.dial.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.plugin.common.adapter.recyclerview.MultiItemTypeAdapter;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.common.menu.ActionMenuItem;
import com.yuntongxun.plugin.common.common.utils.GlideHelper;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.common.ui.SuperPresenterActivity;
import com.yuntongxun.plugin.common.ui.base.RXDialogMgr;
import com.yuntongxun.plugin.dial.R;
import com.yuntongxun.plugin.dial.common.utils.NetPhoneUtils;
import com.yuntongxun.plugin.dial.ui.adapter.CallRecordAdapter;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.rxcontacts.RXPhotoGlideHelper;
import com.yuntongxun.plugin.rxcontacts.common.EnterpriseManager;
import com.yuntongxun.plugin.rxcontacts.common.IEnterpriseCallBack;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXEmployeeTools;
import com.yuntongxun.plugin.rxcontacts.localcontacts.MobileUser;
import com.yuntongxun.plugin.voip.dao.DBRXVoipCallTools;
import com.yuntongxun.plugin.voip.dao.bean.RXVoipCall;
import com.yuntongxun.plugin.voip.dao.bean.RXVoipCallDao;

import java.util.ArrayList;
import java.util.List;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 单个联系人通话记录
 */
public class CallRecordActivity extends SuperPresenterActivity {

    private RecyclerView recyclerView;
    private CallRecordAdapter mAdapter;
    /**
     * Shared with mAdapter by reference, so it is only cleared and refilled, never replaced. Click
     * positions index into it.
     */
    private List<RXVoipCall> voipCallList = new ArrayList<>();

    private TextView mUsernameTv;
    private ImageView mPhotoView;
    /**
     * Phone-book contact from the intent; it is also the callee for item clicks when no employee
     * is set.
     */
    private MobileUser ecContacts;
    /**
     * Employee shown on this page; initData may replace it with a database lookup.
     */
    private RXEmployee employee;
    /**
     * True requires an employee and false requires the phone contact; it defaults to true when the
     * extra is absent.
     */
    private boolean isEmployee;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    /**
     * Must run before initData, which depends on the extras read here and the header views found
     * here.
     */
    private void initView() {
        isEmployee = getIntent().getBooleanExtra("isEmployee", true);
        employee = getIntent().getParcelableExtra("voip");
        ecContacts = getIntent().getParcelableExtra("mobilecontact");

        setActionBarTitle(R.string.contact_call_records);

        setActionMenuItem(Menu.NONE, getString(R.string.clear_call_log), new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                RXAlertDialog dialog = RXDialogMgr.showDialog(getActivity(), getString(R.string.app_tip), getString(R.string.ytx_clear_call_record), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletes exactly the records currently listed, then reloads. The reload
                        // finds none, so the list gets hidden.
                        DBRXVoipCallTools.getInstance().delete(voipCallList);
                        getCallRecord();
                    }
                }, null);

                if (dialog != null) {
                    dialog.show();
                }
                return false;
            }
        }, ActionMenuItem.ActionType.TEXT);


        mPhotoView = (ImageView) findViewById(R.id.avatar);
        mUsernameTv = (TextView) findViewById(R.id.nameTv);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        mAdapter = new CallRecordAdapter(this, R.layout.list_item_user_call_log, voipCallList);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                RXVoipCall call = voipCallList.get(position);
                if (call == null) {
                    return;
                }
                // The voip type picks how to call back: 0 voip, 1 video through the enterprise
                // callback, 2 direct call, 4 system dialer. Any other type does nothing. Every
                // branch uses the employee's (or the phone contact's) account, mobile number or name.
                RXEmployee employee = CallRecordActivity.this.employee != null ? CallRecordActivity.this.employee : ecContacts;
                switch (call.getVoipType()) {
                    case 0:
                        NetPhoneUtils.callVoip(CallRecordActivity.this, employee.getAccount(), employee.getMtel(), employee.getUnm(), null);
                        break;
                    case 1:
                        //视频呼叫
                        if (EnterpriseManager.getEnterpriseCallBack() != null) {
                            IEnterpriseCallBack back = EnterpriseManager.getEnterpriseCallBack();
                            back.onVideoClick(CallRecordActivity.this, employee.getAccount(), employee.getUnm());
                        }
                        break;
                    case 2:
                        NetPhoneUtils.directCall(CallRecordActivity.this, employee.getMtel(), employee.getUnm());
                        break;
                    case 4: // 系统拨号页
                        NetPhoneUtils.startSystemCalling(CallRecordActivity.this, employee.getMtel());
                        break;
                    default:
                        break;
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    private void initData() {
        // With no employee extra but a phone contact given, the employee is looked up by the
        // contact's account, since employee is null here. An employee lacking an mtel number is
        // reloaded by its own account to fill it in. Either lookup may yield null.
        if ((isEmployee && employee == null) && ecContacts != null) {
            employee = DBRXEmployeeTools.getInstance().queryEmployeeByAccount(employee != null ? employee.getAccount() : ecContacts.getAccount());
        } else if ((employee != null && employee.getMtel() == null)) {
            employee = DBRXEmployeeTools.getInstance().queryEmployeeByAccount(employee != null ? employee.getAccount() : ecContacts.getAccount());
        }
        // Phone-contact mode shows the contact's name, or its account when the name is empty, with
        // a generated default avatar sized from 24dp.
        if (!isEmployee) {
            if (ecContacts == null) {
                finish();
                return;
            }
            String unmStr = "";
            if (TextUtils.isEmpty(ecContacts.getUnm())) {
                unmStr += ecContacts.getAccount();
            } else {
                unmStr = ecContacts.getUnm();
            }
            mUsernameTv.setText(unmStr);
            mPhotoView.setImageDrawable(GlideHelper.getDefaultDrawable(unmStr, ecContacts.getAccount(), BackwardSupportUtil.fromDPToPix(this, 24)));
        } else {
            // In employee mode with no employee resolved, the user is told and the page closes
            // before any record query can use it.
            if (employee == null) {
                ToastUtil.showMessage(R.string.contact_none);
                finish();
                return;
            }

            RXPhotoGlideHelper.display(this, employee, mPhotoView);
            // The name falls back to the mtel number, then to an empty string.
            mUsernameTv.setText(TextUtils.isEmpty(employee.getUnm()) ? (TextUtils.isEmpty(employee.getMtel()) ? "" : employee.getMtel()) : employee.getUnm());
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume picks up calls made after leaving this page.
        getCallRecord();
    }

    private void getCallRecord() {
        // Matches records whose phone number equals either of two keys, newest first. With an
        // employee set, the keys are its account and its mtel, so calls logged under either show
        // up; otherwise both keys are the fallback chosen below.
        Single.just("").map(new Func1<Object, List<RXVoipCall>>() {
                    @Override
                    public List<RXVoipCall> call(Object s) {
                        String mobile = null;
                        // The fallback key is the employee's mtel in employee mode, otherwise the
                        // contact's account.
                        if (isEmployee) {
                            mobile = employee.getMtel();
                        } else {
                            mobile = ecContacts.getAccount();
                        }
                        return DBRXVoipCallTools.getInstance().queryOr(RXVoipCallDao.Properties.PhoneNumber.eq(employee != null ? employee.getAccount() : mobile),
                                RXVoipCallDao.Properties.PhoneNumber.eq(employee != null ? employee.getMtel() : mobile),
                                RXVoipCallDao.Properties.Date, false);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<RXVoipCall>>() {
                    @Override
                    public void call(List<RXVoipCall> list) {
                        // A null or empty result hides the list and returns before the shared list
                        // is touched.
                        if (null == list || list.isEmpty()) {
                            recyclerView.setVisibility(View.GONE);
                            return;
                        }
                        // The list is refilled in place because the adapter holds this same list
                        // and redraws it after notifyDataSetChanged.
                        voipCallList.clear();
                        voipCallList.addAll(list);
                        mAdapter.notifyDataSetChanged();
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_call_record;
    }

    @Override
    public BasePresenter getPresenter() {
        // No presenter is used; this page queries the database itself.
        return null;
    }
}
