/*
 * Lists the groups stored locally, filtered by name when search text is set. load reads a database
 * cursor into the adapter, and it runs on creation, on each search change and on each group notice
 * or group sync broadcast. After each load the count goes to the host Activity when it implements
 * OnClickInGroupListFragment, and taps go to it the same way. Outside the group picker, a tap then
 * opens the group's chat. When the host is GroupCardSelectUI, each row shows a checkbox whose
 * state comes from that host.
 */
package com.yuntongxun.plugin.im.ui.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.common.ui.CCPFragment;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.dbtools.DBECGroupTools;
import com.yuntongxun.plugin.im.manager.IMPluginHelper;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.im.ui.group.model.DemoGroup;

/**
 * 已加入的群组列表，可按名称查找；点一个群进入群聊
 */
public class GroupListFragment extends CCPFragment implements AdapterView.OnItemClickListener {

    private GroupAdapter mAdapter;
    /**
     * Null or empty means no filter; doSearchTextChange sets it and reloads.
     */
    private String mSearchText;

    @Override
    public int getLayoutId() {
        return R.layout.ytx_group_list_fragment;
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ListView listView = (ListView) findViewById(R.id.group_list_lv);
        // The empty view shows in place of the list whenever a load finds no groups, including a
        // search with no match.
        listView.setEmptyView(findViewById(R.id.group_empty_tv));
        mAdapter = new GroupAdapter(getActivity());
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        // A group notice or group sync broadcast reloads the list, so groups synced in the
        // background show up without reopening the screen.
        registerReceiver(new String[]{"com.yuntongxun.action.intent.ACTION_MSG_GROUP_NOTICE_NEWS",
                "com.yuntongxun.rongxin.ACTION_SYNC_GROUP"});
        load();
    }

    @Override
    protected void handleReceiver(Context context, Intent intent) {
        load();
    }

    public void doSearchTextChange(String text) {
        mSearchText = text;
        load();
    }

    /**
     * Search text selects the search query; otherwise all stored groups are read. The adapter is
     * cleared before the cursor is read, so a null cursor leaves an empty list.
     */
    private void load() {
        Cursor cursor = TextUtils.isEmpty(mSearchText) ? DBECGroupTools.getInstance().getGroupCursor()
                : DBECGroupTools.getInstance().getSearchResult(mSearchText);
        mAdapter.clear();
        if (cursor != null) {
            // Each cursor row becomes one DemoGroup, and the cursor is closed once it has been
            // read to the end.
            while (cursor.moveToNext()) {
                mAdapter.add(new DemoGroup(cursor));
            }
            cursor.close();
        }
        // The host is told the count after every load, including searches, so it can react to the
        // number currently shown.
        if (getActivity() instanceof OnClickInGroupListFragment) {
            ((OnClickInGroupListFragment) getActivity()).onGroupCount(mAdapter.getCount());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The host handles the tap before the chat is opened, so the picker can return a result
        // and close first.
        DemoGroup group = mAdapter.getItem(position);
        Activity activity = getActivity();
        if (activity instanceof OnClickInGroupListFragment) {
            ((OnClickInGroupListFragment) activity).onListItemClick(group);
        }
        // A host that picks a group has its result and closes; the group picker opens no chat.
        if (activity == null || activity.isFinishing() || activity instanceof GroupCardSelectUI) {
            return;
        }
        // Only hosts other than the picker that are still running reach this line and open the
        // group's chat.
        IMPluginManager.getManager().startSingChat(activity, group.getGroupId());
    }

    /**
     * Builds each row from a DemoGroup, inflating the row layout only when no recycled view is
     * given.
     */
    private static class GroupAdapter extends ArrayAdapter<DemoGroup> {

        GroupAdapter(Context context) {
            super(context, 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.ytx_group_list_item, null);
            }
            DemoGroup group = getItem(position);
            // Outside the picker, selected stays null. The checkbox is then hidden, and equals
            // against TRUE leaves it unchecked without unboxing null.
            Boolean selected = getContext() instanceof GroupCardSelectUI
                    ? ((GroupCardSelectUI) getContext()).isGroupSelected(group.getGroupId()) : null;
            CheckBox check = (CheckBox) convertView.findViewById(R.id.group_select_cb);
            check.setVisibility(selected == null ? View.GONE : View.VISIBLE);
            check.setChecked(Boolean.TRUE.equals(selected));
            // The avatar is bound by group id through the shared helper.
            IMPluginHelper.initAvatarBindCallBack(getContext(), (ImageView) convertView.findViewById(R.id.group_avatar_iv), group.getGroupId());
            ((TextView) convertView.findViewById(R.id.group_name_tv)).setText(group.getName());
            ((TextView) convertView.findViewById(R.id.group_count_tv)).setText("(" + group.getCount() + ")");
            return convertView;
        }
    }
}
