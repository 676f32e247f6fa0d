/*
 * Loads a large enterprise's organization tree one department at a time and searches employees
 * page by page through EnterpriseRequestUtils, caching what it parses in the local department and
 * employee tables. requestData hands the server's JSON to parseRXOrganization on an RxJava io
 * thread and reports to OnLoadDataResponseListener on the Android main thread. The shared ret
 * field carries the parse outcome between those two steps. searchFriend keeps its keyword, page
 * number and an in-flight flag in fields, so a null keyword continues the last search on its next
 * page. Both flows call their listener's onFailure on transport errors and unusable results.
 */
package com.yuntongxun.plugin.rxcontacts.net.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.greendao3.helper.RXDepartment;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.okhttp.SimpleCallBack;
import com.yuntongxun.plugin.okhttp.pbsbase.ResponseHead;
import com.yuntongxun.plugin.rxcontacts.RXContactHelper;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXDepartmentTools;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXEmployeeTools;
import com.yuntongxun.plugin.rxcontacts.enterprise.stub.RXOrganization;
import com.yuntongxun.plugin.rxcontacts.net.EnterpriseRequestUtils;
import com.yuntongxun.plugin.rxcontacts.net.bean.BaseEnterpriseResponse;

import java.util.ArrayList;
import java.util.List;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class BigEnterpriseMode implements IEnterpriseMode {

    private final String TAG = LogUtil.getLogUtilsTag(BigEnterpriseMode.class);
    /**
     * Set to false only in requestData's map step before each parse, and set true inside
     * parseRXOrganization, so its value always reflects the most recent parse on this instance.
     */
    boolean ret = false;

    /**
     * Receives requestData's outcome on the main thread: the parsed rows in section order data,
     * dept, personAll, or a bare failure.
     */
    public interface OnLoadDataResponseListener {

        void onSuccess(List<RXOrganization> rxOrganizations);

        void onFailure();

    }


    /**
     * Receives one search page; keywords echoes the stored search keyword even when the follow-up
     * call passed null, and hasNextPage is the estimate computed in searchFriend.
     */
    public interface OnSearchResponseListener {

        void onSuccess(String keywords,List<RXEmployee> rxEmployees,boolean hasNextPage);

        void onFailure();

    }

    private List<RXDepartment> parseDepartment(JSONArray departmentArray) {

        List<RXDepartment> data = new ArrayList<>();

        if (departmentArray != null && !departmentArray.isEmpty()) {
            for (int i = 0; i < departmentArray.size(); i++) {
                JSONObject jsonObject = departmentArray.getJSONObject(i);
                RXDepartment rxDepartment = new RXDepartment();
                rxDepartment.setDnm(jsonObject.getString("dnm"));
                rxDepartment.setOrder(jsonObject.getInteger("order"));
                rxDepartment.setDshortName(jsonObject.getString("dshortName"));
                rxDepartment.setDid(jsonObject.getLong("did"));
                rxDepartment.setDpid(jsonObject.getIntValue("dpid"));
                data.add(rxDepartment);
            }
        }
        return data;
    }

    /**
     * 解析员工、部门
     *
     * @param result jsonobject
     */
    private List<RXOrganization> parseRXOrganization(JSONObject result) {
        // Builds one flat list of RXOrganization rows, type 0 for departments and type 1 for
        // employees, with sections appended in the key order data, dept, personAll; each section
        // sets ret when it counts as a usable answer.
        List<RXOrganization> data = new ArrayList<>();
        List<RXDepartment> insertDepartmentList = new ArrayList<>();
        List<RXEmployee> insertEmployeeList = new ArrayList<>();

        // Entries under "data" only become department rows: they get no upLevel and are not
        // written to the database. The mere presence of the key sets ret, even for a null or empty
        // array.
        if (result.containsKey("data")) {
            JSONArray departmentArray = result.getJSONArray("data");
            if (departmentArray != null && !departmentArray.isEmpty()) {
                for (int i = 0; i < departmentArray.size(); i++) {
                    JSONObject jsonObject = departmentArray.getJSONObject(i);
                    RXDepartment rxDepartment = new RXDepartment();
                    RXOrganization organization = new RXOrganization();
                    rxDepartment.setDnm(jsonObject.getString("dnm"));
                    rxDepartment.setOrder(jsonObject.getInteger("order"));
                    rxDepartment.setDshortName(jsonObject.getString("dshortName"));
                    rxDepartment.setDid(jsonObject.getLong("did"));
                    // getIntValue yields 0 when dpid is missing or null, so such a department
                    // reads as having parent 0.
                    rxDepartment.setDpid(jsonObject.getIntValue("dpid"));
                    organization.setDepartment(rxDepartment);
                    organization.setType(0);
                    data.add(organization);

                }
            }

            ret = true;
        }

        // "dept" entries also get upLevel set to their parent id dpid, and the whole batch is
        // inserted into the department table after the loop; as with "data", the key alone sets
        // ret.
        if (result.containsKey("dept")) {
            JSONArray departmentArray = result.getJSONArray("dept");
            if (departmentArray!=null && !departmentArray.isEmpty()) {
                for (int i = 0; i < departmentArray.size(); i++) {
                    JSONObject jsonObject = departmentArray.getJSONObject(i);
                    RXDepartment rxDepartment = new RXDepartment();
                    RXOrganization organization = new RXOrganization();
                    rxDepartment.setDnm(jsonObject.getString("dnm"));
                    rxDepartment.setOrder(jsonObject.getInteger("order"));
                    rxDepartment.setDshortName(jsonObject.getString("dshortName"));
                    rxDepartment.setDid(jsonObject.getLong("did"));
                    rxDepartment.setDpid(jsonObject.getIntValue("dpid"));
                    organization.setDepartment(rxDepartment);
                    organization.setType(0);
                    organization.setUpLevel(rxDepartment.getDpid());
                    data.add(organization);
                    insertDepartmentList.add(rxDepartment);

                }

                DBRXDepartmentTools.getInstance().insert(insertDepartmentList,true);
            }

            ret = true;
        }

        // Employees from "personAll" are cached twice: once in RXContactHelper keyed by account,
        // once in a batch insert into the employee table. Unlike the other keys, ret is set here
        // only when the array has at least one entry.
        if (result.containsKey("personAll")) {
            JSONArray departmentArray = result.getJSONArray("personAll");
            if (departmentArray!=null && !departmentArray.isEmpty()) {
                for (int i = 0; i < departmentArray.size(); i++) {
                    JSONObject jsonObject = departmentArray.getJSONObject(i);
                    RXOrganization organization = new RXOrganization();
                    RXEmployee employee = new RXEmployee();
                    // getIntValue yields 0 for a missing or null key, so an absent uid is stored
                    // as the string "0"; udid, level and userStatus follow the same rule.
                    employee.setUid(String.valueOf(jsonObject.getIntValue("uid")));
                    employee.setDepartmentName(jsonObject.getString("dnm"));
                    employee.setSex(jsonObject.getString("sex"));
                    employee.setIsl(jsonObject.getString("isl"));
                    employee.setOaAccount(jsonObject.getString("oaAccount"));
                    employee.setUdid(String.valueOf(jsonObject.getIntValue("udid")));
                    employee.setUrl(jsonObject.getString("url"));
                    employee.setFnm(jsonObject.getString("fnm"));
                    employee.setUnm(jsonObject.getString("unm"));
                    employee.setUp(jsonObject.getString("up"));
                    employee.setSign(jsonObject.getString("sign"));
                    employee.setLevel(String.valueOf(jsonObject.getIntValue("level")));
                    employee.setPy(jsonObject.getString("py"));
                    employee.setMail(jsonObject.getString("email"));
                    employee.setMd5(jsonObject.getString("md5"));
                    employee.setUserStatus(String.valueOf(jsonObject.getIntValue("userStatus")));
                    employee.setAccount(jsonObject.getString("account"));
                    employee.setMtel(jsonObject.getString("mtel"));
                    employee.setVoip(jsonObject.getString("voip"));
                    employee.setOnline(jsonObject.getString("online"));
                    employee.setPersonLevel(jsonObject.getString("personLevel"));
                    organization.setEmployee(employee);
                    organization.setType(1);
                    // udid was built from an int just above, so parsing it back always succeeds;
                    // an employee with no udid gets upLevel 0.
                    organization.setUpLevel(Integer.valueOf(employee.getUdid()));
                    RXContactHelper.getInstance().saveRXEmployee(employee.getAccount(),employee);
                    insertEmployeeList.add(employee);
                    data.add(organization);
                }
                DBRXEmployeeTools.getInstance().insert(insertEmployeeList,true);
                ret = true;
            }
        }

        return data;
    }

    /**
     * Uses the same field mapping as the personAll section but touches neither RXContactHelper nor
     * the database, which searchFriend handles itself. A null or empty array yields an empty list,
     * never null.
     */
    private List<RXEmployee> parseEmployee(JSONArray employeeArray) {
        List<RXEmployee> insertEmployeeList = new ArrayList<>();
        if (employeeArray == null || employeeArray.isEmpty()) {
            return insertEmployeeList;
        }

        for (int i = 0; i < employeeArray.size(); i++) {
            JSONObject jsonObject = employeeArray.getJSONObject(i);
            RXEmployee employee = new RXEmployee();
            employee.setUid(String.valueOf(jsonObject.getIntValue("uid")));
            employee.setDepartmentName(jsonObject.getString("dnm"));
            employee.setSex(jsonObject.getString("sex"));
            employee.setIsl(jsonObject.getString("isl"));
            employee.setOaAccount(jsonObject.getString("oaAccount"));
            employee.setUdid(String.valueOf(jsonObject.getIntValue("udid")));
            employee.setUrl(jsonObject.getString("url"));
            employee.setFnm(jsonObject.getString("fnm"));
            employee.setUnm(jsonObject.getString("unm"));
            employee.setUp(jsonObject.getString("up"));
            employee.setSign(jsonObject.getString("sign"));
            employee.setLevel(String.valueOf(jsonObject.getIntValue("level")));
            employee.setPy(jsonObject.getString("py"));
            employee.setMail(jsonObject.getString("email"));
            employee.setMd5(jsonObject.getString("md5"));
            employee.setPersonLevel(jsonObject.getString("personLevel"));
            employee.setUserStatus(String.valueOf(jsonObject.getIntValue("userStatus")));
            employee.setAccount(jsonObject.getString("account"));
            employee.setMtel(jsonObject.getString("mtel"));
            employee.setVoip(jsonObject.getString("voip"));
            employee.setOnline(jsonObject.getString("online"));
            insertEmployeeList.add(employee);

        }
        return insertEmployeeList;
    }

    @Override
    public boolean insertDepartmentNdEmployee(BaseEnterpriseResponse departmentNdEmployee) {
        return false;
    }

    /**
     * searchPageSize is both the default page size and the threshold for hasNextPage; the other
     * three fields hold the state of the one search this instance runs at a time.
     */
    private final int searchPageSize = 20;
    private boolean mSearching = false;
    private int searchPage = 0;
    private String mKeywords;

    /**
     * （空格符保留）
     */
    public void searchFriend(String keywords, OnSearchResponseListener listener) {
        searchFriend(keywords, searchPageSize, listener);
    }

    /**
     * A non-null keywords starts a new search at page 0; null asks for the next page of the stored
     * keyword. For example, searchFriend("li", l) requests page 0 for "li", then
     * searchFriend(null, l) requests page 1 for "li". A call made while a request is outstanding
     * returns at once without calling its listener and without changing page or keyword.
     */
    public void searchFriend(String keywords, int pageSize, final OnSearchResponseListener listener) {
        if (mSearching ) {
            return;
        }
        if (keywords != null) {
            searchPage = 0;
            mKeywords = keywords;
        } else {
            searchPage ++;
        }
        // Set before the request is issued and cleared first in both callbacks, so the next call
        // can proceed once either callback has run.
        mSearching = true;
        EnterpriseRequestUtils.searchFriend(mKeywords, searchPage, pageSize, new SimpleCallBack<JSONObject>() {
            @Override
            public void onGetResult(ResponseHead head, JSONObject result) {
                // Cleared before any checks, so even the early return below leaves the guard open.
                mSearching = false;
                if (result == null || !result.containsKey("data")) {
                    if (null != listener) {
                        listener.onFailure();
                    }
                    return;
                }
                JSONArray departmentArray = result.getJSONArray("data");
                List<RXEmployee> employees = parseEmployee(departmentArray);
                // total is the server's overall match count, sent as a string and converted here.
                int total = Integer.valueOf(result.getString("total"));
                if (null != listener) {
                    // The check only asks whether total exceeds searchPageSize (20) and whether
                    // this page returned anyone, whatever page number or pageSize was used. For
                    // example, total 35 with 20 employees gives true, and total 15 gives false.
                    boolean hasNextPage = total > searchPageSize && employees != null && !employees.isEmpty();
                    listener.onSuccess(mKeywords, employees, hasNextPage);
                }
                // Results are cached in the employee table after the listener has been told, and
                // only when the page is non-empty.
                if (employees!=null && !employees.isEmpty()){
                    DBRXEmployeeTools.getInstance().insert(employees,true);
                }
            }

            @Override
            protected void onFail(Throwable throwable) {
                // Cleared before the base class handles the error, so a retry is not blocked.
                mSearching = false;
                super.onFail(throwable);
                if (null != listener) {
                    listener.onFailure();
                }
            }
        });
    }


    /**
     * Requests one department's child departments and members; department is passed to
     * downloadBigEnterprise unchanged. The listener gets one callback per request, either from the
     * transport failure path or from the Rx chain.
     */
    public void requestData(String department, final OnLoadDataResponseListener listener) {

        EnterpriseRequestUtils.downloadBigEnterprise(department, new SimpleCallBack<JSONObject>() {

            @Override
            public void onGetResult(ResponseHead head, JSONObject result) {
                final List<RXOrganization> parsed = new ArrayList<>();
                // Parsing, including the database inserts and RXContactHelper saves inside
                // parseRXOrganization, runs on the io scheduler rather than on the thread that
                // delivered the response.
                Single.just(result)
                        .subscribeOn(Schedulers.io())
                        .map(new Func1<JSONObject, Boolean>() {
                            @Override
                            public Boolean call(JSONObject jsonObject) {
                                // A null body maps to false and so reaches onFailure without any
                                // parsing.
                                if (jsonObject == null) {
                                    return false;
                                }

                                // The parsed list is kept per request on the io thread and read in
                                // the main-thread subscriber that follows.
                                ret = false;
                                parsed.addAll(parseRXOrganization(jsonObject));
                                // The ret field is cleared before this parse and returned after it.
                                return ret;
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean ret) {
                                // Runs on the main thread after the map step, so parsed is
                                // complete by the time it is read here.
                                LogUtil.i(TAG, "handle big enterprise result: %b", ret);
                                // A true flag leads to onSuccess; a false flag or a parse error
                                // leads to onFailure.
                                if (ret && listener != null) {
                                    listener.onSuccess(parsed);
                                } else if (listener != null) {
                                    listener.onFailure();
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // Any exception thrown while parsing or inserting in the map step
                                // arrives here instead of the success action and becomes
                                // onFailure.
                                throwable.printStackTrace();
                                if (listener != null) {
                                    listener.onFailure();
                                }
                            }
                        });
            }

            @Override
            protected void onFail(Throwable throwable) {
                // Transport errors skip parsing entirely; the base class handles the throwable
                // first, then the listener is told.
                super.onFail(throwable);
                if (null != listener) {
                    listener.onFailure();
                }
            }
        });
    }
}
