/*
 * Hosts the group list and handles its taps to pick groups for the caller. The intent extras set
 * single or multi mode, the groups already picked, an optional limit and an optional limit
 * message. GroupListFragment asks isGroupSelected while drawing each row to decide whether to show
 * and tick its checkbox. Each tap calls onListItemClick, which either returns at once or toggles
 * the group and redraws the list. returnSelects puts the answer in the result and closes the
 * screen.
 */
package com.yuntongxun.plugin.im.ui.group;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.menu.ActionMenuItem;
import com.yuntongxun.plugin.common.ui.ECSuperActivity;
import com.yuntongxun.plugin.common.ui.base.RXDialogMgr;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.ui.group.model.DemoGroup;

import java.util.List;

/**
 * 选择群：列出已加入的群（GroupListFragment）。单选时点一个群即带回它的 id；多选（"group_multi_select"）时
 * 点群勾选或取消，确定后带回传入的已选（"already_select_contact"）连同勾选的群，以逗号分隔。都放在
 * "Select_Conv_User" 中。
 */
public class GroupCardSelectUI extends ECSuperActivity implements OnClickInGroupListFragment {

    /**
     * Set once in onCreate from "group_multi_select"; it decides both the tap behavior and whether
     * rows show checkboxes.
     */
    private boolean mMultiSelect;
    /**
     * The groups picked so far, starting from the comma-separated "already_select_contact" extra.
     * Taps in multi mode add and remove ids here.
     */
    private List<String> mAlreadySelects;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMultiSelect = getIntent().getBooleanExtra("group_multi_select", false);
        mAlreadySelects = BackwardSupportUtil.stringtoList(getIntent().getStringExtra("already_select_contact"), ",");
        setActionBarTitle(mMultiSelect ? R.string.ytx_group_select_multi : R.string.ytx_entrance_select_group);
        if (mMultiSelect) {
            setActionMenuItem(1, getString(R.string.app_ok), new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // The OK button returns every picked id joined by commas. For example, with
                    // "a,b" passed in and c ticked, the result is "a,b,c".
                    returnSelects(BackwardSupportUtil.listToString(mAlreadySelects, ","));
                    return true;
                }
            }, ActionMenuItem.ActionType.BUTTON);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.ytx_layout_grouplist_activity;
    }

    /** 多选时，这个群是否已勾选；单选时为 null */
    public Boolean isGroupSelected(String groupId) {
        // Null rather than false tells the list adapter to hide the checkbox entirely in single
        // mode.
        return mMultiSelect ? mAlreadySelects.contains(groupId) : null;
    }

    @Override
    public void onListItemClick(DemoGroup group) {
        if (!mMultiSelect) {
            // In single mode the tapped group's id alone is returned and the screen closes.
            returnSelects(group.getGroupId());
            return;
        }
        // Without "max_limit_num" there is in effect no limit.
        int limit = getIntent().getIntExtra("max_limit_num", Integer.MAX_VALUE);
        // remove returning true means the group was already ticked, so this tap unticks it. Only a
        // group that was not ticked goes on to the limit check.
        if (!mAlreadySelects.remove(group.getGroupId())) {
            // With a limit of 3 and three groups ticked, a fourth tap shows the reminder and adds
            // nothing, while tapping one of the three still unticks it.
            if (mAlreadySelects.size() >= limit) {
                String tips = getIntent().getStringExtra("too_many_member_tip_string");
                if (BackwardSupportUtil.isNullOrNil(tips)) {
                    // The caller's own tip text is used when given; otherwise a standard message
                    // is formatted with the limit.
                    tips = getString(R.string.ytx_max_select_limit_tips, limit);
                }
                RXDialogMgr.showDialog(this, getString(R.string.app_remind), tips, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                return;
            }
            mAlreadySelects.add(group.getGroupId());
        }
        ((ListView) findViewById(R.id.group_list_lv)).invalidateViews();
    }

    private void returnSelects(String selects) {
        // Both modes answer through the single "Select_Conv_User" extra with RESULT_OK.
        setResult(RESULT_OK, new Intent().putExtra("Select_Conv_User", selects));
        finish();
    }

    /**
     * The group count is not used on this screen.
     */
    @Override
    public void onGroupCount(int count) {
    }
}
