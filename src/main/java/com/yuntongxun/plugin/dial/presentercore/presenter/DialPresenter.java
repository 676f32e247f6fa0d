/*
 * Loads the dial screen's data off the main thread and hands it to the IDialView on the main
 * thread. Each public method builds an RxJava Single that runs a database or file task on the io
 * scheduler. The result goes to a view callback only if mView is still set when it arrives, and is
 * dropped otherwise. The call log is collapsed to one entry per number with a location string,
 * search results merge employees and phone contacts, and the number-location database file is put
 * in place before lookups rely on it.
 */
package com.yuntongxun.plugin.dial.presentercore.presenter;

import android.content.Context;

import com.yuntongxun.plugin.common.common.utils.FileUtils;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.dial.common.utils.SimpleNumberDao;
import com.yuntongxun.plugin.dial.presentercore.view.IDialView;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXEmployeeTools;
import com.yuntongxun.plugin.rxcontacts.localcontacts.ContactsCache;
import com.yuntongxun.plugin.rxcontacts.localcontacts.MobileContactSearchHelper;
import com.yuntongxun.plugin.rxcontacts.localcontacts.MobileUser;
import com.yuntongxun.plugin.voip.dao.DBRXVoipCallTools;
import com.yuntongxun.plugin.voip.dao.bean.RXVoipCall;
import com.yuntongxun.plugin.voip.dao.bean.RXVoipCallDao;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DialPresenter extends BasePresenter<IDialView> {

    /**
     * The call log arrives newest first from the query, so the deduplication in getCalls keeps the
     * latest call for each number.
     */
    public void getCallAllLog() {
        Single.just(null).map(new Func1<Object, List<RXVoipCall>>() { // 获取本地通话记录
            @Override
            public List<RXVoipCall> call(Object o) {
                return DBRXVoipCallTools.getInstance().query(RXVoipCallDao.Properties.Date, false); // 按拨打时间倒序查询
            }
        }).map(new Func1<List<RXVoipCall>, List<RXVoipCall>>() { // 对通话记录排重
            @Override
            public List<RXVoipCall> call(List<RXVoipCall> rxVoipCalls) {
                return getCalls(rxVoipCalls);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<RXVoipCall>>() {
            @Override
            public void call(List<RXVoipCall> rxVoipCalls) {
                if (null != mView) {
                    mView.setCallAdapter(rxVoipCalls);
                }
            }
        });
    }

    /**
     * Keeps the first record seen for each phone number and skips the rest. For example, records
     * 1001 (t3), 1380 (t2) and 1001 (t1) give [1001 at t3, 1380 at t2]. Null input gives an empty
     * list.
     */
    private List<RXVoipCall> getCalls(List<RXVoipCall> rxVoipCalls) {
        List<RXVoipCall> list = new ArrayList<RXVoipCall>();
        List<String> phoneList = new ArrayList<String>();

        if (null != rxVoipCalls) {
            for (RXVoipCall rxVoipCall : rxVoipCalls) {
                if (phoneList.contains(rxVoipCall.getPhoneNumber())) {
                    continue;
                }
                // When the number matches an employee by account or mtel, the location comes from
                // the employee's mtel, so calls logged under an account still get one. Otherwise
                // the logged number itself is used.
                RXEmployee rxEmployee = DBRXEmployeeTools.getInstance().queryEmployeeByAccountOrMTel(rxVoipCall.getPhoneNumber());
                if (null != rxEmployee) {
                    rxVoipCall.setLocation(SimpleNumberDao.getMobileBriefInfo(rxEmployee.getMtel()));
                } else {
                    rxVoipCall.setLocation(SimpleNumberDao.getMobileBriefInfo(rxVoipCall.getPhoneNumber()));
                }
                // Recorded only after the location is set, so older records with this number are
                // skipped.
                phoneList.add(rxVoipCall.getPhoneNumber());
                list.add(rxVoipCall);
            }
        }
        return list;
    }

    /**
     * The result holds matching employees first, then matching phone contacts, and the view
     * receives it together with the keyword.
     */
    public void getSearchResulrList(final String keyword) {

        Single.just(null).map(new Func1<Object, List<RXEmployee>>() {
            @Override
            public List<RXEmployee> call(Object o) {
                List<RXEmployee> result = new ArrayList<RXEmployee>();
                List<RXEmployee> employees = DBRXEmployeeTools.getInstance().queryEmployeesBy(keyword);
                // A null employee query ends the search here, so phone contacts are not searched
                // either and the view gets an empty list.
                if (null == employees) {
                    return result;
                }

                List<MobileUser> rets = MobileContactSearchHelper.dialSearch(ContactsCache.getInstance().getContacts(), keyword);

                result.addAll(employees);

                if(null != rets) {
                    // Each matched contact whose first listed number is non-null gets that number
                    // as tel. Contacts with no numbers keep their existing tel.
                    for (MobileUser user : rets) {
                        List<String> phoneList = user.getPhoneList();
                        if (null != phoneList && phoneList.size() > 0) {
                            String firstPhone = phoneList.get(0);
                            if (null != firstPhone) {
                                user.setTel(firstPhone);
                            }
                        }
                    }
                    // Adding contacts to an RXEmployee list compiles because MobileUser is an
                    // RXEmployee subtype. That is also why the cast at setSearchAdapter holds.
                    result.addAll(rets);
                }

                return result;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<? extends RXEmployee>>() {
                    @Override
                    public void call(List<? extends RXEmployee> rxEmployees) {
                        if (null != mView) {
                            mView.setSearchAdapter((List<RXEmployee>) rxEmployees, keyword);
                        }
                    }
                });
    }

    /**
     * Copies the asset bss_mobile.db into the app's files directory only when the file is missing
     * or empty. The view then learns whether the copy succeeded; when the file is already present,
     * no callback is made.
     */
    public void initMobileAdressDB(final Context context) {
        final File file = new File(context.getFilesDir(), "bss_mobile.db");
        if (!file.exists() || file.length() == 0L) {
            Single.just(null).map(new Func1<Object, Boolean>() {
                @Override
                public Boolean call(Object o) {
                    return FileUtils.copyAssetFile(context, "bss_mobile.db", file);
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean copied) {
                    if (mView != null) {
                        mView.onLoadMobileAdrees(copied);
                    }
                }
            });
        }
    }

}
