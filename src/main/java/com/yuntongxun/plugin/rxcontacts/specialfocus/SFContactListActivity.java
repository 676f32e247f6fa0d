/*
 * Screen listing the user's special-focus contacts, with add, open and remove actions that go
 * through SFPresenter. initViews builds the RecyclerView and the SFAdapter over sfContactList, and
 * initEvent then attaches click handlers to that adapter. Every onResume asks the presenter to
 * refresh, and results arrive in onLoadSFContacts, which refills the same list object and updates
 * the count subtitle. Adding starts the picker through the presenter and finishes in
 * onActivityResult. Removing goes through a long-press menu, and both paths show a posting dialog
 * before calling the presenter.
 */
package com.yuntongxun.plugin.rxcontacts.specialfocus;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import com.yuntongxun.plugin.common.adapter.recyclerview.MultiItemTypeAdapter;
import com.yuntongxun.plugin.common.common.helper.RXContentMenuHelper;
import com.yuntongxun.plugin.common.common.menu.ActionMenu;
import com.yuntongxun.plugin.common.common.menu.ActionMenuItem;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.ui.SuperPresenterActivity;
import com.yuntongxun.plugin.common.view.LinearItemDecoration;
import com.yuntongxun.plugin.common.view.drawable.WaterMark;
import com.yuntongxun.plugin.common.view.drawable.WaterMarkUtils;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.rxcontacts.R;
import com.yuntongxun.plugin.rxcontacts.common.EnterpriseManager;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXEmployeeTools;
import com.yuntongxun.plugin.rxcontacts.specialfocus.presenter.ISFContactView;
import com.yuntongxun.plugin.rxcontacts.specialfocus.presenter.SFPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 特别关注联系人列表界面
 */

public class SFContactListActivity extends SuperPresenterActivity<ISFContactView, SFPresenter> implements ISFContactView {

    private RecyclerView recyclerView;
    /**
     * The field is never reassigned; onLoadSFContacts clears and refills this same list, which is
     * the one passed to SFAdapter.
     */
    private List<RXEmployee> sfContactList = new ArrayList<>();
    private SFAdapter mAdapter;
    private RXContentMenuHelper mMenuHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // initEvent must run after initViews, since mAdapter is created there and would still be
        // null otherwise.
        initEvent();
    }

    private void initEvent() {
        // 列表点击事件
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // 打开联系人详情界面
                RXEmployee concern = sfContactList.get(position);
                // Only the account is taken from the list entry; full details are looked up
                // locally by account or mobile number, with a toast and no navigation if nothing
                // is found.
                RXEmployee employee = DBRXEmployeeTools.getInstance().queryEmployeeByAccountOrMTel(concern.getAccount());
                if (employee == null) {
                    ToastUtil.showMessage(R.string.contact_none);
                    return;
                }
                EnterpriseManager.doViewContactDetail(SFContactListActivity.this, employee);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // 打开快捷菜单 取消特别关注
                RXEmployee employee = sfContactList.get(position);
                openContentMenu(employee);
                // Returning true marks the long press as handled.
                return true;
            }
        });
    }

    private void initViews() {

        setActionBarTitle(R.string.special_focus);
        // 设置联系人数量
        if (sfContactList != null && sfContactList.size() > 0) {
            setActionBarSupplementTitle(getString(R.string.enterprise_count, sfContactList.size()));
        }
        // 设置添加按钮
        setActionMenuItem(0, getString(R.string.app_add), new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // 跳转选择联系人界面
                mPresenter.startSelectContact(SFContactListActivity.this);

                return false;
            }
        }, ActionMenuItem.ActionType.BUTTON);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        LinearItemDecoration itemDecoration = new LinearItemDecoration.Builder(this)
                .setSpan(1.0F)
                .setPadding(14.0F)
                .setColorResource(R.color.list_devider_color)
                .setShowLastLine(true)
                .build();
        recyclerView.addItemDecoration(itemDecoration);
        // 设置背景水印
        WaterMark waterMark = WaterMarkUtils.getHighWaterMark(this, getResources().getColor(R.color.water_mark_low_bg), getResources().getColor(R.color.water_mark_low_content), (int) getResources().getDimension(R.dimen.size_big), (int) getResources().getDimension(R.dimen.watermark_hor_padding), (int) getResources().getDimension(R.dimen.watermark_ver_padding));
        // When no watermark is produced, the RecyclerView keeps its default background.
        if (waterMark != null) {
            recyclerView.setBackground(waterMark.getBitmapDrawable());
        }
        mAdapter = new SFAdapter(this, R.layout.ytx_special_focus_list_item, sfContactList);
        recyclerView.setAdapter(mAdapter);
    }

    private void openContentMenu(final RXEmployee employee) {
        // The menu helper is created once and reused, but both listeners are set again on every
        // call so the selection handler targets the employee that was just long-pressed.
        if (mMenuHelper == null) {
            mMenuHelper = new RXContentMenuHelper(this);
        }
        mMenuHelper.setOnCreateActionMenuListener(new ActionMenu.OnCreateActionMenuListener() {
            @Override
            public void OnCreateActionMenu(ActionMenu menu) {
                menu.add(1, R.string.ytx_contact_cancel_special_focus);
            }
        });
        mMenuHelper.setOnActionMenuItemSelectedListener(new ActionMenu.OnActionMenuItemSelectedListener() {
            @Override
            public void OnActionMenuSelected(MenuItem item, int itemId) {
                // Id 1 is the single item added in OnCreateActionMenu, cancelling special focus
                // for this employee's account.
                if (item.getItemId() == 1) {
                    showPostingDialog();// 展示加载框
                    mPresenter.delSF(employee.getAccount());// 取消特别关注
                }
            }
        });

        mMenuHelper.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.refreshSFContact();
    }

    @Override
    public SFPresenter getPresenter() {
        return new SFPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_recycler_view_base;
    }

    @Override
    public void onLoadSFContacts(List<RXEmployee> data) {
        // Closes the posting dialog opened before addSF or delSF, and is harmless on a plain
        // refresh.
        dismissDialog();
        this.sfContactList.clear();
        this.sfContactList.addAll(data);
        mAdapter.notifyDataSetChanged();
        // The null check is always true because the field is initialised and never reassigned; in
        // practice only the size decides the branch.
        if (sfContactList != null && sfContactList.size() > 0) {
            setActionBarSupplementTitle(getString(R.string.enterprise_count, sfContactList.size()));
        } else {
            setActionBarSupplementTitle(null);
            // After the subtitle is cleared, the title view is asked to lay itself out again so
            // the toolbar reflects the change.
            View actionTitle = getToolBar().findViewById(R.id.ytx_action_title);
            actionTitle.requestLayout();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Either request code 42 or result code 43 starts an add; SpecialFocusSelectContacts
        // returns 43 with the chosen account under SPECIAL_FOCUS_ACCOUNT.
        if (requestCode == 42
                || resultCode == 43) {
            if (data == null) {
                return;
            }
            String account = data.getStringExtra(SpecialFocusSelectContacts.SPECIAL_FOCUS_ACCOUNT);

            // 请求服务器添加
            showPostingDialog();
            mPresenter.addSF(account);
        }
    }
}
