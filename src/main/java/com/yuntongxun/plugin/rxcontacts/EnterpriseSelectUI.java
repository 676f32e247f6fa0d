/*
 * Runs the enterprise directory screen as a contact picker in single-select or multi-select mode.
 * onCreate turns intent extras into the selection state: the preselected list, the always-selected
 * list, the limit and the group type. It then finds the chip view and binds the current picks to
 * it. Employee clicks go through onEmployeeClick, which checks status, level and limit before
 * dealWithContactClick toggles the key in both the chip view and mAlreadySelects. ensureActionMenu
 * then refreshes the OK counter. Results go back as a comma-joined string under
 * "Select_Conv_User"; in single-select mode the clicked value is returned at once.
 */
package com.yuntongxun.plugin.rxcontacts;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.menu.ActionMenuItem;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.ui.base.RXDialogMgr;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.rxcontacts.base.RXMultiSelectContactView;
import com.yuntongxun.plugin.rxcontacts.common.EnterpriseManager;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXFriendTools;
import com.yuntongxun.plugin.rxcontacts.enterprise.stub.EnterpriseChartActivity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class EnterpriseSelectUI extends EnterpriseChartActivity implements RXMultiSelectContactView.OnSearchTextChangeListener, RXMultiSelectContactView.OnContactDeselectListener, RXMultiSelectContactView.OnContactLoadAvatarListener, RXMultiSelectContactView.OnSearchTextFocusChangeListener {

    private RXMultiSelectContactView mSelectView;

    private View mShadowView;

    private static final String TAG = "RongXin.EnterpriseSelectUI";
    /**
     * 当前选中的类型
     */
    private int listType;

    @Override
    protected String initActionBarTitle() {
        return getString(R.string.ytx_select_enterprise);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Bit flags tested with SelectFlag; flag 8192 switches the OK label from a "(count/limit)"
        // form to a plain "(count)" form. Defaults to -1 when the extra is absent.
        listType = getIntent().getIntExtra("list_attr", -1);

        // When this is false, only an empty mAlreadySelects is set up; the preselection, limit and
        // always-selected extras are not read.
        mSelectType = getIntent().getBooleanExtra("enterprise_select_type", true);
        needResult = getIntent().getBooleanExtra("enterprise_select_need_result", false);

        multiSelect = getIntent().getBooleanExtra("enterprise_multi_select", false);

        filtrateMobile = getIntent().getBooleanExtra("enterprise_select_mobile", false);

        if(mSelectType) {
            if(isMultiSelect()) {
                // A comma-separated list of keys; a missing or empty value gives an empty list,
                // and "a,b" gives [a, b].
                String chats = getIntent().getStringExtra("already_select_contact");
                boolean nullOrNil = BackwardSupportUtil.isNullOrNil(chats);
                if (nullOrNil) {
                    mAlreadySelects = new LinkedList<String>();
                } else {
                    String[] briefChats = chats.split(",");
                    mAlreadySelects = BackwardSupportUtil.stringsToList(briefChats);
                }
                maxLimit = getIntent().getIntExtra("max_limit_num", 0);
                // groupType 0 counts the current user as a fixed member: it is bound as a chip,
                // adds one to the counter and cannot be deselected.
                groupType = getIntent().getIntExtra("groupType", 1);
                type = getIntent().getIntExtra("flag_type", 0);
            } else {
                mAlreadySelects  = new LinkedList<String>();
            }

            // Keys listed here are ignored by clicks, so they can never be toggled off.
            String alwaysSelects = getIntent().getStringExtra("always_select_contact");
            mAlwaysSelects = new ArrayList<String>();
            if(!BackwardSupportUtil.isNullOrNil(alwaysSelects)) {
                List<String> alwaysInfos = BackwardSupportUtil.stringtoList(alwaysSelects, ",");
                mAlwaysSelects.addAll(alwaysInfos);
            }

            if (isMultiSelect()) {
                // Pressing back also returns RESULT_OK with the current selection; only the OK
                // button below adds "Do_Action_Next" so the caller can tell the two apart.
                setNavigationOnClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        Intent intent = new Intent();
                        intent.putExtra("Select_Conv_User", BackwardSupportUtil.listToString(mAlreadySelects, ","));
                        setResult(RESULT_OK, intent);
                        finish();
                        return true;
                    }
                });
                setActionMenuItem(1, getString(R.string.app_ok), new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        Intent intent = new Intent();
                        intent.putExtra("Select_Conv_User", BackwardSupportUtil.listToString(mAlreadySelects, ","));
                        intent.putExtra("Do_Action_Next", true);
                        setResult(RESULT_OK, intent);
                        finish();
                        return true;
                    }
                }, ActionMenuItem.ActionType.BUTTON);
                setSingleActionMenuItemEnabled(1, true);
                // Relies on mAlreadySelects being filled above, because the label shows its size.
                initSureButton();


            }
        } else {
            mAlreadySelects = new LinkedList<String>();
        }

        // Must run before the chip binding below, since mSelectView is only looked up here.
        initView();

        // Own id first when groupType is 0, then one chip per preselected key, so the chip row
        // matches the counter that initSureButton computed.
        if(groupType == 0) {
            mSelectView.bindFixUserView(AppMgr.getUserId(), false);
        }
        for(String account : mAlreadySelects) {
            mSelectView.bindFixUserView(account, false);
        }
    }

    /**
     * 初始化View
     */
    private void initView() {
        mSelectView= (RXMultiSelectContactView) findViewById(R.id.ytx_multi_select_et);
        if(mSelectView != null) {
            mShadowView = findViewById(R.id.ytx_line);
            mSelectView.setVisibility(View.VISIBLE);
            mSelectView.setOnSearchTextChangeListener(this);
            mSelectView.setOnContactDeselectListener(this);
            mSelectView.setOnContactLoadAvatarListener(this);
        }
    }

    /**
     * 初始化确认按钮
     */
    private void initSureButton() {
        if(isMultiSelect()) {
            StringBuilder sb = new StringBuilder();
            sb.append(getString(R.string.app_ok));
            if (SelectFlag.isContain(listType, 8192)) {
                if (mAlreadySelects.size() > 0) {
                    sb.append(String.format("(%s)", mAlreadySelects.size()));
                }
                setActionMenuText(1, sb.toString());
            } else {
                int limit = getIntent().getIntExtra("max_limit_num", 50);
                // Example: two preselected, groupType 0 and limit 50 give the OK label followed by
                // "(3/50)". The default here is 50, while the click check defaults to no cap.
                sb.append(String.format("(%s/%s)", groupType == 0 ? mAlreadySelects.size() + 1 : mAlreadySelects.size(), limit));
                setActionMenuText(1, sb.toString());
            }
        }
    }

    private boolean mSelectType = true;

    private boolean multiSelect = false;

    private int maxLimit;

    private boolean filtrateMobile = false;

    @Override
    public boolean isFiltrateMobile() {
        return filtrateMobile;
    }

    @Override
    public boolean isMultiSelect() {
        return multiSelect;
    }

    private List<String> mAlwaysSelects = null;

    private List<String> mAlreadySelects = null;

    /**
     * 是否需要返回值
     */
    private boolean needResult;

    /**
     * 聊天类型
     */
    private int groupType = 1;

    /**
     * 对话类型
     */
    private int type = 0;

    @Override
    public void onScrollStateChanged() {
        super.onScrollStateChanged();
        clearViewFocus();
    }

    @Override
    public void clearSearch() {
        super.clearSearch();
        if(mSelectView != null) {
            mSelectView.clearText();
        }
        clearViewFocus();
    }

    @Override
    public boolean onEmployeeClick(RXEmployee user) {
        if(user != null) {
            // The selection key is the mobile number when mobile filtering is on, otherwise the
            // account; this key is what goes into both selection lists and the result.
            String clickUser = isFiltrateMobile() ? user.getMtel() : user.getAccount();

            LogUtil.d(TAG, "ClickUser= " + clickUser);

            if(isMultiSelect()) {
                // Status "4" or "3" blocks selection with a toast, and level "10" needs an
                // existing friend record; each of these returns false before any selection change.
                if ("4".equals(user.getUserStatus())) {
                    ToastUtil.showMessage(R.string.ytx_account_all_ready_freeze);
                    return false;
                } else if ("3".equals(user.getUserStatus())) {
                    ToastUtil.showMessage(R.string.chatting_already_departure);
                    return false;
                } else if ("10".equals(user.getLevel()) && !DBRXFriendTools.getInstance().isFriendExit(user.getAccount())) {
                    ToastUtil.showMessage(R.string.ytx_please_first_add_friends);
                    return false;
                }

                // Chat permission check. With type 1 the level check must pass. With type 2 it
                // passes if either the level check succeeds or the account is in the recent
                // conversations. Any other type skips the check.
                String lvString = DemoUtils.getLvKey(AppMgr.getMyLevel(), user.getPersonLevel(), "chat");
                Boolean isLvContain = RXContactHelper.getInstance().isContainLv(lvString, String.valueOf(user.getPersonLevel() + "&&" + AppMgr.getLoginedAccount()), user.getAccount());
                Boolean isRecent = EnterpriseManager.getEnterpriseCallBack().getRecentConversation().contains(user.getAccount());
                if (!isLvContain && type == 1 || !isRecent && type == 2 && !isLvContain) {
                    ToastUtil.showMessage(R.string.no_chat_lv);
                    return false;
                }
                // With no limit extra the cap is Integer.MAX_VALUE, so it is never hit. Example:
                // limit 3 and three picks. Clicking one of the three removes it, clicking a new
                // user shows the dialog, and clicking an always-selected key does nothing.
                int member_limit = getIntent().getIntExtra("max_limit_num", Integer.MAX_VALUE);
                if (mAlreadySelects.size() >= member_limit) {
                    if (!mAlwaysSelects.contains(clickUser)) {
                        clearInput();
                        if (mAlreadySelects.contains(clickUser)) {
                            mSelectView.addOrRemoveFixedUser(clickUser);
                            mAlreadySelects.remove(clickUser);
                            notifyDataSelectChanged();
                        } else {
                            String tips_string = getIntent().getStringExtra("too_many_member_tip_string");
                            if (BackwardSupportUtil.isNullOrNil(tips_string)) {
                                // This default of 10 is used only to word the tip; the check above
                                // used its own default.
                                int limit = getIntent().getIntExtra("max_limit_num", 10);
                                tips_string = getString(R.string.ytx_max_select_limit_tips, limit);
                            }
                            RXDialogMgr.showDialog(this, getString(R.string.app_remind),
                                    tips_string, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });
                        }
                    }
                } else {
                    dealWithContactClick(user);
                }
                // Reached after every multi-select click that passed the checks, including one
                // that only showed the limit dialog, so the label is redrawn either way.
                ensureActionMenu();

                return true;
            } else {
                // 非多选直接带回数据
                if(needResult) {
                    Intent intent = new Intent();
                    intent.putExtra("Select_Conv_User", clickUser);
                    setResult(RESULT_OK, intent);
                    hideSoftKeyboard();
                    finish();
                }
            }

        }
        return false;
    }


    private void dealWithContactClick(RXEmployee selectedUser) {
        if(selectedUser == null) {
            return;
        }
        String clickUser = isFiltrateMobile() ? selectedUser.getMtel() : selectedUser.getAccount();

        // Always-selected keys are skipped before touching the view, so chip and list cannot drift
        // apart.
        if(mAlwaysSelects.contains(clickUser)) {
            LogUtil.v(TAG, "dealWithContactClick account always select .");
            return;
        }
        // The chip and the list are toggled together: a key already present is removed, otherwise
        // it is added.
        mSelectView.addOrRemoveFixedUser(clickUser);
        if (mAlreadySelects.contains(clickUser)) {
            mAlreadySelects.remove(clickUser);
        } else {
            mAlreadySelects.add(clickUser);
        }
        notifyDataSelectChanged();
    }

    public final void clearViewFocus() {
        if(mSelectView != null && mSelectView.hasFocus()) {
            mSelectView.clearFocus();
        }
    }

    @Override
    public void onScrolling(boolean scrollToTop) {
        super.onScrolling(scrollToTop);
    }

    @Override
    public boolean isAlwaysSelect(String contact) {
        // A null contact is delegated to the parent; otherwise the answer comes only from this
        // screen's list.
        if (contact != null) {
            return mAlwaysSelects.contains(contact);
        }
        return super.isAlwaysSelect(contact);
    }


    @Override
    public boolean isAlreadySelect(String contact) {
        if (contact != null) {
            return mAlreadySelects.contains(contact);
        }
        return super.isAlreadySelect(contact);
    }

    @Override
    public boolean isSelectMode() {
        // Reports select mode even for single selection, so the parent list always behaves as a
        // picker here.
        return true;
    }

    @Override
    protected boolean initActionBarMenu() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ytx_enterprise_chart_layout;
    }

    @Override
    public void onContactDeselect(String contact) {
        // With groupType 0 the current user's own chip is fixed, so deselecting it is ignored.
        if(groupType == 0 && contact.equals(AppMgr.getUserId())) {
            return;
        }
        mAlreadySelects.remove(contact);
        mSelectView.removeFixUserNoAnimation(contact);
        notifyDataSetChanged();
        ensureActionMenu();
    }

    /**
     * Keeps the OK button in step with the selection size. It is disabled whenever nothing is
     * selected. Without flag 8192 the default limit here is 50. Example: three selected, groupType
     * 0, limit 50 gives "OK(4/50)".
     */
    private void ensureActionMenu() {
        if(SelectFlag.isContain(listType, 8192)) {
            if(mAlreadySelects.size() > 0) {
                setActionMenuText(1, getString(R.string.app_ok) + "(" + mAlreadySelects.size() + ")");
                setSingleActionMenuItemEnabled(1, true);
            }else {
                setActionMenuText(1, getString(R.string.app_ok));
                setSingleActionMenuItemEnabled(1, false);
            }
        } else {
            int limit = getIntent().getIntExtra("max_limit_num", 50);
            setActionMenuText(1, getString(R.string.app_ok) + "(" + (groupType == 0 ? mAlreadySelects.size() + 1 : mAlreadySelects.size()) + "/" + limit + ")");
            if(mAlreadySelects.size() > 0) {
                setSingleActionMenuItemEnabled(1, true);
            }else {
                setSingleActionMenuItemEnabled(1, false);
            }
        }
    }

    /**
     * 清空EditText
     */
    public void clearInput() {
        if(mSelectView != null) {
            // Clears the field only when there is search text, leaving the edit text untouched
            // when it is already empty.
            if(!BackwardSupportUtil.isNullOrNil(mSelectView.getSearchContent())) {
                mSelectView.mEditText.setText("");
            }
        }
    }

    @Override
    public void onSearchTextChange(String searchContent) {
        doSearchAction(searchContent);
    }

    @Override
    public void onSearchTextFocusChange(boolean focus) {

    }

    @Override
    public void onContactLoadAvatar(String account, ImageView view) {
        if(BackwardSupportUtil.isNullOrNil(account)) {
            return;
        }
        // Keys for which isPeerChat holds get their picture from the enterprise callback; all
        // others are loaded through the Glide helper.
        if(BackwardSupportUtil.isPeerChat(account)) {
            EnterpriseManager.getEnterpriseCallBack().initChatroomPhoto(this, account, view);
        }else {
            RXPhotoGlideHelper.display(this, account, view);
        }
    }

    @Override
    public void onContactAvatarClicked(String account) {
        // Tapping a chip's avatar takes the same path as a deselect, including the fixed own-id
        // guard.
        onContactDeselect(account);
    }
}
