/*
 * A contact picker screen that reads its setup from the launching Intent: a bit-flag list
 * attribute, a group type, and comma-separated lists of preselected and locked accounts. In
 * single-select mode a tap returns that account at once. In multi-select mode taps toggle accounts
 * in a set that feeds the selection bar and a confirm button. Header rows open sub-pickers whose
 * results come back through onActivityResult: request 0 is treated as one picked contact, and
 * request 4 replaces the whole selection. Every final choice passes through handleSelect, which
 * confirms a retransmit, starts a chatroom, returns the raw list, or defers to the handle hook.
 */
package com.yuntongxun.plugin.rxcontacts;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.menu.ActionMenuItem;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.ui.base.RXDialogMgr;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.rxcontacts.adapter.RXNormalAdapter;
import com.yuntongxun.plugin.rxcontacts.adapter.RXSearchAdapter;
import com.yuntongxun.plugin.rxcontacts.common.EnterpriseManager;
import com.yuntongxun.plugin.rxcontacts.common.IEnterpriseCallBack;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXEmployeeTools;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXFriendTools;
import com.yuntongxun.plugin.rxcontacts.localcontacts.ArrayLists;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * 支持单选
 * 支持设置已选联系人
 * 支持设置默认选中联系人不可取消选择
 * 只有多选存在确定按钮
 * 一般类型的选择器(不支持多选)没有确定按钮
 * 一般类型的选择器是点击列表哪一个联系人就返回哪一个联系人账号.
 *
 * 如果要返回多个联系人账号，只能使用多选模式
 */
public class SelectContactUI extends RXBaseSelectContactUI implements OnSelectBindListener {
    /**
     * Log tag used by the LogUtil calls in this class.
     */
    private static final String TAG = "RongXin.SelectContactUI";
    /**
     * Label views of the optional list headers; each is created once in
     * onListViewBindAdapterBefore and later only has its visibility changed.
     */
    private TextView mMobileEntrance;
    private TextView mEnterpriseEntrance;
    private TextView mGroupEntrance;
    private TextView mServiceEntrance;
    public static final String TITLE = "title";
    /**
     * Intent key for the type value; 1 and 2 switch on the chat-permission checks in the click
     * handlers, any other value skips them.
     */
    public static final String FLAG_TYPE = "flag_type";
    /*
     * 已经选中的联系人String
     */
    public static final String ALREADY_SELECT_CONTACT = "already_select_contact";

    /*
     * 需要限制的群成员数量
     */
    public static final String LIMIT_COUNT = "max_limit_num";
    /**
     * Intent key for groupType; value 0 locks the current user and the always-selected accounts so
     * they cannot be deselected, and counts the user in the confirm label.
     */
    public static final String FLAG_GROUP_TYPE = "flag_group_type";
    /**
     * Intent key for a custom message shown when the selection limit is hit; it is forwarded
     * unchanged to the multi-select sub-pickers.
     */
    public static final String LIMIT_TIPS = "too_many_member_tip_string";
    /**
     * Intent key for a comma-separated list of accounts that are shown as selected and ignored
     * when tapped.
     */
    public static final String ALWAYS_SELECT_CONTACT = "always_select_contact";

    /**
     * Bit flags from the "list_attr" extra, default -1; every feature switch in this class is a
     * SelectFlag.isContain test against it.
     */
    protected int listType;
    private int type = 0;
    /**
     * Defaults to 1, so without the extra nothing is locked for the current user.
     */
    private int groupType = 1;

    /**
     * Set to true just before the retransmit confirmation dialog is shown, and returned by
     * handleSelect as its result.
     */
    private boolean mHandler;

    private String title;
    private String subTitle;

    /**
     * Locked accounts; dealWithContactClick ignores them and, when groupType is 0,
     * onContactDeselect refuses them.
     */
    private HashSet<String> mAlwaysSelects;

    /**
     * Current selection, keyed by mobile number when flag 32 is set and by account otherwise; its
     * size drives the confirm label and the limit check.
     */
    private HashSet<String> mAlreadySelects;
    /**
     * When true, level "10" employees may be picked even if they are not in the friend table.
     */
    public boolean isCanCelLimit;



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The subtitle is read in dealWithBundle, so it is applied here only after super.onCreate.
        if(!BackwardSupportUtil.isNullOrNil(subTitle)) {
            setActionBarSubTitle(subTitle);
        }

        // 判断是否是多选
        if(isMultiSelectAction()) {
            // Only multi-select gets the confirm item, with id 1, which ensureActionMenu updates
            // by that id. The page closes only when handleSelect reports true.
            setActionMenuItem(1,
                    getString(R.string.app_ok),
                    new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            if(SelectContactUI.this.onActionMenuClick()) {
                                SelectContactUI.super.goBack();
                            }
                            return true;
                        }
            }, ActionMenuItem.ActionType.BUTTON);
            // Sets the initial label and enabled state, so a preselected list shows its count and
            // an enabled button at once.
            ensureActionMenu();
        }
        // 返回按钮监听事件
        setNavigationOnClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                SelectContactUI.this.goBack();
                return true;
            }
        });


        // mAlreadySelects is created only in dealWithBundle, so that must have run during
        // super.onCreate before this loop binds the preselected accounts into the selection bar.
        for (String name : mAlreadySelects) {
            mSelectView.bindFixUserView(name, false);
        }

        // In group type 0 the current user is shown as a fixed chip but is never added to
        // mAlreadySelects; that is why ensureActionMenu adds one to the count.
        if (groupType == 0) {
            String account = AppMgr.getUserId();
            mSelectView.addOrRemoveFixedUser(account);
        }

    }

    private boolean onActionMenuClick() {
      // The list order follows HashSet iteration, not the order in which contacts were picked.
      return  handleSelect(BackwardSupportUtil.stringsToList(mAlreadySelects.toArray(new String[]{})));
    }

    @Override
    public void goBack() {
        super.goBack();
    }

    @Override
    protected void dealWithBundle() {
        super.dealWithBundle();
        // Both sets are replaced on every call, so a second call drops earlier selections.
        mAlwaysSelects = new HashSet<>();
        mAlreadySelects = new HashSet<>();
        title = getIntent().getStringExtra(TITLE);
        subTitle = getIntent().getStringExtra("sub_title");
        listType = getIntent().getIntExtra("list_attr", -1);
        groupType = getIntent().getIntExtra(FLAG_GROUP_TYPE, 1);
        type =  getIntent().getIntExtra(FLAG_TYPE, 0);

        String always = getIntent().getStringExtra(ALWAYS_SELECT_CONTACT);
        if (!BackwardSupportUtil.isNullOrNil(always)) {
            mAlwaysSelects.addAll(BackwardSupportUtil.stringtoList(always, ","));
        }

        String already = getIntent().getStringExtra(ALREADY_SELECT_CONTACT);
        // With group type 0 the locked list also seeds the selection and ALREADY_SELECT_CONTACT is
        // ignored. Example: always="a,b", already="c" gives {a,b} with groupType 0 and {c}
        // otherwise.
        if (groupType == 0) {
            if (!BackwardSupportUtil.isNullOrNil(always)) {
                mAlreadySelects.addAll(BackwardSupportUtil.stringtoList(always, ","));
            }
        } else {
            if (!BackwardSupportUtil.isNullOrNil(already)) {
                mAlreadySelects.addAll(BackwardSupportUtil.stringtoList(already, ","));
            }
        }

        // Flag 4096 locks the current user; flag 32 chooses the mobile number as the key, matching
        // how getAccount keys every other entry.
        if (SelectFlag.isContain(listType, 4096)) {
            if (!SelectFlag.isContain(listType, 32)) {
                mAlwaysSelects.add(AppMgr.getUserId());
            } else {
                mAlwaysSelects.add(AppMgr.getMobile());
            }
        }
    }

    @Override
    public RXNormalAdapter initAdapter() {
        // The multi-select mode and bit 16384 are passed to the list adapter.
        return new AlphabetContactAdapter(this,
                isMultiSelectAction(), SelectFlag.isContain(listType, 16384));
    }

    @Override
    public RXSearchAdapter initSearchAdapter() {
        return new RXSearchContactAdapter(this, isMultiSelectAction());
    }

    @Override
    public String onBindTitle() {
        // Falls back to the default picker title when no TITLE extra was supplied.
        if(BackwardSupportUtil.isNullOrNil(title)) {
            return getString(R.string.select_contacts);
        }
        return title;

    }

    @Override
    public boolean isAlreadySelect(BaseContactDataItem contactItem) {

        // Only multi-select items that carry an employee are answered from the local set; all
        // other items fall back to the base class.
        if (contactItem == null || !contactItem.isMultiSelect || contactItem.employee == null) {
            return super.isAlreadySelect(contactItem);
        }
        // The lookup goes through getAccount, so in mobile mode it matches on phone numbers.
        return mAlreadySelects.contains(getAccount(contactItem));
    }

    @Override
    public boolean isAlwaysSelect(BaseContactDataItem contactItem) {
        // Unlike isAlreadySelect, this also answers single-select items from the local set.
        if (contactItem == null || contactItem.employee == null) {
            return super.isAlwaysSelect(contactItem);
        }
        return mAlwaysSelects.contains(getAccount(contactItem));
    }

    @Override
    public void onContactDeselect(String account) {
        // Locked accounts block deselection only in group type 0; in other group types they fall
        // through and are removed like any other account.
        if (mAlwaysSelects.contains(account)) {
            if (groupType == 0) {
                return;//群主是默认选中，不可取消选择
            }
        }

        if (account.equals(AppMgr.getUserId()) && groupType == 0) {
            return;//自己默认选中
        }

        // The account is removed from the set, then from the bar, then the list and the confirm
        // label are refreshed so the checkmarks and the count agree.
        super.onContactDeselect(account);
        mAlreadySelects.remove(account);
        mSelectView.removeFixUserNoAnimation(account);
        getSelectContactAdapter().notifyDataSetChanged();
        ensureActionMenu();
    }


    /**
     * 收集已选中的联系人账号，跳过空账号
     */
    private ArrayList<String> toAlreadySelectContact(boolean isMulti, boolean forGroupPicker) {
        // The result order follows HashSet iteration of mAlreadySelects.
        ArrayList<String> arrayList = new ArrayLists<>();
        Iterator it = mAlreadySelects.iterator();

        // The outer loop runs only once: the inner loop drains the iterator and the method then
        // returns. Every non-empty account is added whatever flags are passed.
        while (true) {
            while (it.hasNext()) {
                String str = (String) it.next();
                if (!BackwardSupportUtil.isNullOrNil(str)) {
                    if (isMulti) {
                        if (forGroupPicker && str.toUpperCase().startsWith("G")) {
                            arrayList.add(str);
                        } else {
                            arrayList.add(str);
                        }
                    } else {
                        arrayList.add(str);
                    }
                }
            }

            return arrayList;
        }
    }

    /**
     * Copies the non-empty locked accounts so they can be forwarded to a sub-picker as a
     * comma-joined string.
     */
    private ArrayList<String> toAlwaysSelectContact() {
        ArrayList<String> arrayList = new ArrayLists<>();
        Iterator iterator = mAlwaysSelects.iterator();

        while(iterator.hasNext()) {
            String str = (String)iterator.next();
            if (!BackwardSupportUtil.isNullOrNil(str)) {
               arrayList.add(str);
            }
        }

        return arrayList;
    }

    private void ensureActionMenu() {
        // With flag 8192 the label shows only the count, for example "OK(3)", or plain "OK" with
        // the button disabled when nothing is selected.
        if(SelectFlag.isContain(listType, 8192)) {
            // 不限制选择的联系人
            if(mAlreadySelects.size() > 0) {
                setActionMenuText(1,
                        getString(R.string.app_ok) + "(" + mAlreadySelects.size() + ")");
                setSingleActionMenuItemEnabled(
                        1, true);
            } else {
                setActionMenuText(1, getString(R.string.app_ok));
                setSingleActionMenuItemEnabled(
                        1, false);
            }
        } else {
            // Example: groupType 0, two selected, LIMIT_COUNT 9 gives "OK(3/9)". Without the extra
            // the shown limit is 50, while onContactClick enforces Integer.MAX_VALUE.
            int limitCount = getIntent().getIntExtra(LIMIT_COUNT, 50);
            setActionMenuText(1,
                    getString(R.string.app_ok) + "("
                            + (groupType == 0 ? mAlreadySelects.size() + 1 : mAlreadySelects.size()) + "/"
                            + limitCount + ")");
            // The button state depends only on the set; the self chip added in group type 0 never
            // enables it alone.
            if(mAlreadySelects.size() > 0) {
                setSingleActionMenuItemEnabled(
                        1, true);
            } else {
                setSingleActionMenuItemEnabled(
                        1, false);
            }
        }
    }

    /**
     * Toggles one employee in the selection after the status and permission checks; onContactClick
     * calls it only while under the limit.
     */
    private void dealWithContactClick(RXEmployee item) {
        if (item == null) {
            return;
        }

        // User status "4" and "3" each show their own message and stop the selection.
        if ("4".equals(item.getUserStatus())) {
            ToastUtil.showMessage(R.string.ytx_account_all_ready_freeze);
            return;
        } else if ("3".equals(item.getUserStatus())) {
            ToastUtil.showMessage(R.string.chatting_already_departure);
            return;
        }
        Boolean isContains = RXContactHelper.getInstance().isContainLv(DemoUtils.getLvKey(AppMgr.getMyLevel(),item.getPersonLevel(), "chat"), item.getPersonLevel() + "&&" + AppMgr.getLoginedAccount(), item.getAccount());
        Boolean isRecent = EnterpriseManager.getEnterpriseCallBack().getRecentConversation().contains(item.getAccount());
        // With type 1 the level permission is required. With type 2 either the level permission or
        // an existing recent conversation is enough. Example: type 2, no level permission, but the
        // account is in the recent list, so the click proceeds.
        if ((!isContains&&type==1)||(!isRecent&&type==2&&!isContains)) {
            ToastUtil.showMessage(R.string.no_chat_lv);
            return;
        }

        String account = null;
        // Reads the number directly from the employee, matching getAccount's choice for flag 32.
        if (filterMobile()) {
            account = item.getMtel();
        } else {
            account = item.getAccount();
        }

        if (mAlwaysSelects.contains(account)) {
            LogUtil.v(TAG, "dealWithContactClick account always select .");
        } else {
            // The bar and the set are toggled together, so a second tap on the same contact undoes
            // the first.
            mSelectView.addOrRemoveFixedUser(account);
            if (mAlreadySelects.contains(account)) {
                mAlreadySelects.remove(account);
            } else {
                mAlreadySelects.add(account);
            }
            mSearchAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onContactClick(int position) {
        super.onContactClick(position);
        // Header rows come first in the ListView. Example: with 4 headers, position 5 maps to item
        // 1, and position 2 gives -2, which is ignored because headers have their own click
        // listeners.
        int offsetPosition = position - mListView.getHeaderViewsCount();
        if (offsetPosition < 0) {
            LogUtil.i(TAG, "offsetPosition is Smaller than 0, offsetPosition= " +
                    offsetPosition + " | position=" + position);
            return;
        }

        BaseContactDataItem item = getSelectContactAdapter().getContactItem(offsetPosition);
        if (item == null) {
            return;
        }

        if(item.employee == null) {
            return;
        }
        // The friend lookup always uses the employee account, even when entries are keyed by
        // mobile number.
        boolean isMyFriend = DBRXFriendTools.getInstance().isFriendExit(item.employee.getAccount());
        String account = getAccount(item);
        LogUtil.d(TAG,"ClickUser= " + account);

        if ("4".equals(item.employee.getUserStatus())) {
            ToastUtil.showMessage(R.string.ytx_account_all_ready_freeze);
            return;
        } else if ("3".equals(item.employee.getUserStatus())) {
            ToastUtil.showMessage(R.string.chatting_already_departure);
            return;
        }

        // Employees at level "10" need an existing friendship unless isCanCelLimit is set.
        if("10".equals(item.employee.getLevel())&&!isCanCelLimit&&!isMyFriend){
            ToastUtil.showMessage(R.string.ytx_please_first_add_friends);
            return;
        }

        Boolean isContains = RXContactHelper.getInstance().isContainLv(DemoUtils.getLvKey(AppMgr.getMyLevel(),item.employee.getPersonLevel(), "chat"), item.employee.getPersonLevel() + "&&" + AppMgr.getLoginedAccount(), item.employee.getAccount());
        Boolean isRecent = EnterpriseManager.getEnterpriseCallBack().getRecentConversation().contains(item.employee.getAccount());
        if ((!isContains&&type==1)||(!isRecent&&type==2&&!isContains)) {
            ToastUtil.showMessage(R.string.no_chat_lv);
            return;
        }

        if(isMultiSelectAction()) {
            // The limit counts only mAlreadySelects. Example: limit 3 with 3 selected: tapping a
            // selected contact removes it, leaving 2; tapping a new one shows the limit dialog;
            // tapping a locked one does nothing.
            int maxLimit = getIntent().getIntExtra(LIMIT_COUNT, Integer.MAX_VALUE);
            if (mAlreadySelects.size() >= maxLimit) {
                if (mAlwaysSelects.contains(account)) {
                    // Do nothing
                } else {
                    clearInput();
                    if (mAlreadySelects.contains(account)) {
                        mSelectView.addOrRemoveFixedUser(account);
                        mAlreadySelects.remove(account);
                    } else {
                        // A custom LIMIT_TIPS message wins; otherwise the default text is
                        // formatted with LIMIT_COUNT, defaulting to 10 here.
                        String tips = getIntent().getStringExtra(LIMIT_TIPS);
                        if(BackwardSupportUtil.isNullOrNil(tips)) {
                            tips = getString(R.string.ytx_max_select_limit_tips,
                                    getIntent().getIntExtra(LIMIT_COUNT, 10));
                        }
                        RXDialogMgr.showDialog(SelectContactUI.this, getString(R.string.app_remind),
                                tips, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                });
                    }
                }
            } else {
                dealWithContactClick(item.employee);
            }
            // Runs after every multi-select tap, including rejected ones, so the label, the search
            // text and the list stay in step with the set.
            ensureActionMenu();
            mSelectView.clearText();
            mNormalAdapter.notifyDataSetChanged();
        } else {
            // Single-select returns the employee account at once, even when flag 32 would key
            // selections by mobile number.
            handleSelect(BackwardSupportUtil.stringsToList(new String[]{item.employee.getAccount()}));
        }
    }

    /**
     * Null only for a null item; callers have already checked that the employee is present.
     */
    private String getAccount(BaseContactDataItem item) {
        if (item == null) {
            return null;
        }

        if (filterMobile()) {
            return item.employee.getMtel();
        } else {
            return item.employee.getAccount();
        }
    }

    private boolean handleSelect(List<String> contacts) {
        // Empty or null input returns false, so the confirm button leaves the page open.
        if(contacts == null || contacts.size() <= 0) {
            return false;
        }

        if (isRetransmitAction()) {
            String noticeText = null;
            // One contact gives a single-name notice; with more, at most three names are joined.
            // Example: 5 contacts gives "n0,n1,n2,..." (separator after each name), while 3
            // contacts gives "n0,n1,n2" with no trailing separator.
            if (contacts.size() == 1) {
                noticeText = getString(R.string.ytx_transmit_sure,
                        RXContactHelper.getInstance().getRXEmployee(contacts.get(0)));
            } else if (contacts.size() > 1) {
                String separator = getString(R.string.ytx_pause_separator);
                StringBuilder contactName = new StringBuilder();
                for (int i = 0; i < contacts.size(); i++) {
                    if (i == 3) {
                        contactName.append("...");
                        break;
                    }
                    contactName.append(RXContactHelper.getInstance().getRXEmployee(contacts.get(i)));
                    if (i < contacts.size() - 1) {
                        contactName.append(separator);
                    }
                }
                noticeText = getString(R.string.ytx_transmit_sure, contactName.toString());
            }

            mHandler = true;
            RXDialogMgr.showDialog(this, null, noticeText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            return mHandler;
        }

        // Flag 128 with several contacts, or with one contact that is not a peer chat, starts a
        // chatroom. Returning false keeps the page open until done() delivers the conversation and
        // calls goBack.
        if((contacts.size() > 1
                || !BackwardSupportUtil.isPeerChat(contacts.get(0)))
                && SelectFlag.isContain(listType,
                128)) {
            EnterpriseManager.getEnterpriseCallBack().onStartNewChatroomAction(
                    this, contacts, new IEnterpriseCallBack.OnStartNewChatroomCallback() {
                @Override
                public void onPrepare() {
                    showPostingDialog();
                }

                @Override
                public void done(Context context, String conversation) {
                    dismissDialog();
                    // An empty conversation id leaves the page open with the dialog dismissed.
                    if(BackwardSupportUtil.isNullOrNil(conversation)) {
                        return;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("Select_Conv_User", conversation);
                    setResult(RESULT_OK, intent);
                    goBack();
                }

            });
            return false;
        }

        // Flag 64 returns the picked accounts comma-joined under "Select_Conv_User" and finishes
        // without calling handle.
        if(SelectFlag.isContain(listType, 64)) {
            LogUtil.i(TAG, "return the result");
            Intent intent = new Intent();
            intent.putExtra("Select_Conv_User", BackwardSupportUtil.listToString(contacts, ","));
            setResult(RESULT_OK, intent);
            finish();
            return true;
        }
        // The page closes only when the subclass hook accepts the selection.
        boolean isHandle = handle(this, contacts);
        if (isHandle) {
            super.goBack();
        }
        return isHandle;
    }

    /**
     * 由子类处理选中的联系人，返回 true 时关闭当前页面.
     */
    protected boolean handle(Context context, List<String> contacts) {
        return true;
    }

    @Override
    public void onListViewBindAdapterBefore(ListView listView, int visibility) {
        super.onListViewBindAdapterBefore(listView, visibility);
        // Each header is built only on the first call; later calls only change visibility, so
        // repeated adapter binding never stacks duplicate rows.
        if(SelectFlag.isContain(listType, 36)) {
            if(mMobileEntrance == null) {
                mMobileEntrance = addHeaderView(listView, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClassName(SelectContactUI.this, "com.yuntongxun.plugin.rxcontacts.MobileSelectUI");
                        intent.putExtra("mobile_select_type", true);
                        // Forwards whether this picker itself must return a result (flag 64).
                        intent.putExtra("mobile_select_need_result", finishNeedResult());
                        if(isMultiSelectAction()) {
                            intent.putExtra("mobile_multi_select", true);
                            intent.putExtra(ALREADY_SELECT_CONTACT, BackwardSupportUtil.listToString(
                                    toAlreadySelectContact(true, false), ","));
                            intent.putExtra(ALWAYS_SELECT_CONTACT, BackwardSupportUtil.listToString(
                                    toAlwaysSelectContact(), ","));
                            // Multi-select hands over the current selection, the locked list, the
                            // limit (default 9 here), the flags and the custom tips, and expects
                            // the full updated list back under request code 4.
                            intent.putExtra(LIMIT_COUNT, getIntent().getIntExtra(LIMIT_COUNT, 9));
                            intent.putExtra("list_attr", getIntent().getIntExtra("list_attr", -1));
                            if (getIntent().hasExtra(LIMIT_TIPS)) {
                                intent.putExtra(LIMIT_TIPS, getIntent().getStringExtra(LIMIT_TIPS));
                            }
                            startActivityForResult(intent, 4);
                        } else {
                            startActivityForResult(intent, 0);
                        }
                    }

                },getString(R.string.find_friends_by_other));
            }
            mMobileEntrance.setVisibility(visibility);
        }

        if(SelectFlag.isContain(listType, 8)) {
            if (mEnterpriseEntrance == null) {
                long employeeCount = DBRXEmployeeTools.getInstance().getCount();
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("enterprise_select_type", true);
                        intent.putExtra("enterprise_select_need_result", true);
                        intent.putExtra(FLAG_TYPE, type);
                        // The enterprise picker class is chosen by the platform config; both
                        // receive the same extras.
                        if (RXConfig.isRongXinPlatform()) {
                            intent.setClassName(SelectContactUI.this, "com.yuntongxun.rongxin.lite.ui.contact.FixedSelectContactUI");
                        } else {
                            intent.setClassName(SelectContactUI.this, "com.yuntongxun.plugin.rxcontacts.EnterpriseSelectUI");
                        }
                        if(isMultiSelectAction()) {
                            intent.putExtra("enterprise_multi_select", true);
                            // Passes the mobile-key mode and the group type so the sub-picker can
                            // key and lock accounts the same way this screen does.
                            intent.putExtra("enterprise_select_mobile", filterMobile());
                            intent.putExtra("groupType", groupType);
                            intent.putExtra(ALREADY_SELECT_CONTACT, BackwardSupportUtil.listToString(
                                    toAlreadySelectContact(true, false), ","));
                            intent.putExtra(ALWAYS_SELECT_CONTACT, BackwardSupportUtil.listToString(
                                    toAlwaysSelectContact(), ","));
                            intent.putExtra(LIMIT_COUNT, getIntent().getIntExtra(LIMIT_COUNT, 9));
                            if (getIntent().hasExtra(LIMIT_TIPS)) {
                                intent.putExtra(LIMIT_TIPS, getIntent().getStringExtra(LIMIT_TIPS));
                            }
                            intent.putExtra("list_attr", getIntent().getIntExtra("list_attr", -1));
                            startActivityForResult(intent, 4);
                        } else {
                            startActivityForResult(intent, 0);
                        }
                    }
                };

                if (RXConfig.isRongXin() && employeeCount > 0) {
                    boolean bigAddressBook = RXConfig.BIG_ADDRESS_BOOK;
                }
                mEnterpriseEntrance = addHeaderView(listView, listener, getString(R.string.ytx_entrance_select_enterprise));
            }
            mEnterpriseEntrance.setVisibility(visibility);
        }

        if(SelectFlag.isContain(listType, 2)) {
            if(mGroupEntrance == null) {
                mGroupEntrance = addHeaderView(listView, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClassName(SelectContactUI.this, "com.yuntongxun.plugin.im.ui.group.GroupCardSelectUI");
                        intent.putExtra("group_select_type", true);
                        intent.putExtra("group_select_need_result", true);
                        // The group picker gets multi-select only when flag 1024 is also set, and
                        // receives no locked list.
                        if(isMultiSelectAction() && SelectFlag.isContain(listType, 1024)) {
                            intent.putExtra("group_multi_select", true);
                            intent.putExtra(ALREADY_SELECT_CONTACT,
                                    BackwardSupportUtil.listToString(
                                            toAlreadySelectContact(true, true), ","));
                            intent.putExtra(LIMIT_COUNT, getIntent().getIntExtra(LIMIT_COUNT, 9));
                            if (getIntent().hasExtra(LIMIT_TIPS)) {
                                intent.putExtra(LIMIT_TIPS, getIntent().getStringExtra(LIMIT_TIPS));
                            }
                            intent.putExtra("list_attr", getIntent().getIntExtra("list_attr", -1));
                            startActivityForResult(intent, 4);
                        } else {
                            startActivityForResult(intent, 0);
                        }
                    }

                },
                        SelectFlag.isContain(listType, 1024)
                                ? getString(R.string.ytx_group_select_multi)
                                : getString(R.string.ytx_entrance_select_group));
            }
            mGroupEntrance.setVisibility(visibility);
        }

        if(SelectFlag.isContain(listType, 16)) {
            if(mServiceEntrance == null) {
                mServiceEntrance = addHeaderView(listView, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClassName(SelectContactUI.this, "com.yuntongxun.plugin.officialaccount.ui.OfficialAccountListActivity");
                        intent.putExtra("isInSelectMode", true);
                        // The official-account picker is always opened as single-select with
                        // request code 0.
                        startActivityForResult(intent, 0);
                    }

                },
                        getString(R.string.ytx_offical_account_name));
            }
            mServiceEntrance.setVisibility(visibility);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.i(TAG, "requestCode=" + requestCode +" | resultCode=" + resultCode);
        // Only RESULT_OK is handled; cancelled sub-pickers leave the selection unchanged. The data
        // Intent is read without a null check.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 0:
                        String contact = data.getStringExtra("Select_Conv_User");
                        // A request-0 result is treated as one picked contact; an empty result
                        // clears the selection bar but not mAlreadySelects.
                        if(!BackwardSupportUtil.isNullOrNil(contact)) {
                            handleSelect(BackwardSupportUtil.stringsToList(new String[]{ contact }));
                        } else {
                            mSelectView.removeAllUsers();
                        }
                        break;


                    case 4:
                        // A request-4 result replaces the whole selection: old chips are unbound,
                        // the set is rebuilt from the comma list, and the chips are bound again.
                        // Example: {a,b} with result "b,c" becomes {b,c}.
                        String conv = data.getStringExtra("Select_Conv_User");
                        for (String mAlreadySelect : mAlreadySelects) {
                            mSelectView.removeFixUserNoAnimation(mAlreadySelect);
                        }
                        mAlreadySelects.clear();

                        if (!BackwardSupportUtil.isNullOrNil(conv)) {
                            mAlreadySelects.addAll(BackwardSupportUtil
                                    .stringsToList(conv.split(",")));
                        }
                        for (String s : mAlreadySelects) {
                            mSelectView.bindFixUserView(s, false);
                        }
                        // Refreshing the label and the adapter keeps the count and the checkmarks
                        // in step with the replaced set.
                        ensureActionMenu();
                        SelectContactUI.super.getSelectContactAdapter().notifyDataSetChanged();
                        break;

                }
        }
    }

    /**
     * Each getter below tests one bit of listType.
     */
    protected boolean showMobileContacts() {
        return SelectFlag.isContain(listType, 4);
    }

    protected boolean showGroupEntrance() {
        return SelectFlag.isContain(listType, 2);
    }

    protected boolean showServiceEntrance() {
        return SelectFlag.isContain(listType, 16);
    }

    /**
     * When flag 32 is set, selections are keyed by employee mobile number instead of account
     * everywhere getAccount is used.
     */
    private boolean filterMobile() {
        return SelectFlag.isContain(listType, 32);
    }

    /**
     * Flag 256 switches on the confirm button, the selection set and the limit checks.
     */
    protected boolean isMultiSelectAction() {
        return SelectFlag.isContain(listType, 256);
    }

    @Override
    public void onContactAvatarClicked(String account) {
        super.onContactAvatarClicked(account);
        return;

    }

    /**
     * Forwarded to the mobile picker so it knows whether to return a result.
     */
    public boolean finishNeedResult() {
        return SelectFlag.isContain(listType, 64);
    }

    /**
     * 是否为转发操作
     */
    public boolean isRetransmitAction() {
        // Hook for subclasses; while it is false, handleSelect never shows the retransmit
        // confirmation.
        return false;
    }

    private TextView addHeaderView(ListView listView, View.OnClickListener listener, String label) {
        // The row is inflated without a parent, made clickable as a whole, and only its label is
        // returned; callers toggle the visibility of that label, not of the row.
        View headerView = LayoutInflater.from(this).inflate(R.layout.ytx_header_label_layout, null);
        headerView.setOnClickListener(listener);
        TextView labelView = (TextView) headerView.findViewById(R.id.ytx_label_name);
        labelView.setText(label);
        listView.addHeaderView(headerView);
        return labelView;
    }

    @Override
    public boolean hasSearchView() {
        // This picker never shows a search view.
        return false;
    }

    @Override
    protected boolean isNeedFooter() {
        // A footer is always requested for this picker.
        return true;
    }

}
