/*
 * Screen listing the intercom conferences the current user belongs to. Every onResume asks
 * InterPhoneHelper for the list, and the callback refills the adapter. Tapping a row, or typing an
 * ID into the dialog opened from the empty view, starts InterPhoneChatActivity with that
 * conference ID. An incoming invite for media type 4 refreshes the list and posts the helper's
 * notification. The action-bar button opens contact selection to launch a new session.
 */
package com.yuntongxun.rongxin.lite.ui.interphone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECConferenceInfo;
import com.yuntongxun.ecsdk.ECConferenceManager;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.conference.ECConferenceInviteNotification;
import com.yuntongxun.ecsdk.conference.ECConferenceNotification;
import com.yuntongxun.plugin.common.common.menu.ActionMenuItem;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.ui.base.RXDialogMgr;
import com.yuntongxun.rongxin.lite.R;
import com.yuntongxun.rongxin.lite.group.GroupSelectContacts;

import java.util.ArrayList;
import java.util.List;

/**
 * 语音对讲列表页面
 */
public class InterPhoneListActivity extends InterPhoneBaseActivity {

    private InterPhoneAdapter mInterPhoneAdapter;
    private ListView mInterPhoneListView;
    /**
     * Sends the tapped row's conference ID under "com.ccp.phone.meeting_no", the same extra key
     * the helper's notification uses.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if(mInterPhoneAdapter == null) {
                return ;
            }
            ECConferenceInfo item = mInterPhoneAdapter.getItem(position);

            if(item != null) {
                Intent intent = new Intent(InterPhoneListActivity.this, InterPhoneChatActivity.class);
                intent.putExtra("com.ccp.phone.meeting_no", item.getConferenceId());
                startActivity(intent);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(R.string.ytx_intercom_title);
        // Contact selection is opened with flag_group_type 3.
        setActionMenuItem(0, getString(R.string.ytx_str_btn_launch_talkback), new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Intent intent = new Intent(InterPhoneListActivity.this, GroupSelectContacts.class);
                intent.putExtra("flag_group_type", 3);
                startActivity(intent);
                return false;
            }
        }, ActionMenuItem.ActionType.BUTTON);

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-queried on every return to the foreground, so conferences created or joined elsewhere
        // appear without a manual refresh.
        InterPhoneHelper.queryInterPhoneList(mGetConferenceListWithCondition);
    }

    private ECConferenceManager.OnGetConferenceListWithCondition mGetConferenceListWithCondition =
            new ECConferenceManager.OnGetConferenceListWithCondition() {

        @Override
        public void OnGetConferenceListWithCondition(ECError reason,
                                              List<ECConferenceInfo> conferenceInfos) {

            LogUtil.d(LogUtil.getLogUtilsTag(InterPhoneHelper.class), "OnGetConferenceListWithCondition:" + reason + ",list size:" + (conferenceInfos == null ? "list is null" : conferenceInfos.size()));
            // The reason is only logged. Any non-null list replaces the adapter contents; a null
            // list leaves the old rows in place.
            if(mInterPhoneAdapter != null && conferenceInfos != null){
                // 刷新会议列表数据
                mInterPhoneAdapter.setData(conferenceInfos);
            }
        }
    };

    @Override public int getLayoutId() {
        return R.layout.ytx_activity_interphone_list;
    }

    @Override
    public boolean dispatchNotification(ECConferenceNotification inConferenceNotification) {

        if(inConferenceNotification instanceof ECConferenceInviteNotification){
            ECConferenceInviteNotification conferenceInvite = (ECConferenceInviteNotification)inConferenceNotification;
            // 4 matches the helper's intercom media type, so invites for other conference types
            // are ignored. True is returned for every notification, whether or not it was handled.
            if(conferenceInvite.mediaType == 4) {
                InterPhoneHelper.queryInterPhoneList(mGetConferenceListWithCondition);
                InterPhoneHelper.popUpNotification(conferenceInvite.conferenceId);
            }
        }
        return true;
    }

    private void initView(){
        mInterPhoneListView = (ListView) findViewById(R.id.meeting_lv);

        View emptyView = findViewById(R.id.empty_meeting_tv);

        // The empty view is shown while the adapter has no rows and doubles as the entry point for
        // joining by a typed ID.
        mInterPhoneListView.setEmptyView(emptyView);
        mInterPhoneListView.setOnItemClickListener(itemClickListener);
        mInterPhoneAdapter = new InterPhoneAdapter(this);
        mInterPhoneListView.setAdapter(mInterPhoneAdapter);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RXDialogMgr.showDialog(InterPhoneListActivity.this
                        ,"输入实时对讲会议ID"
                        , ""
                        , null
                        , false
                        , new RXDialogMgr.OnEditDialogClickListener() {
                            @Override
                            public boolean onEditClick(final CharSequence editable) {
                                // Empty input shows a toast and returns false. Non-empty input
                                // opens the chat screen and returns true.
                                if(TextUtil.isEmpty(editable)){
                                    ToastUtil.showMessage("输入错误");
                                    return false;
                                }
                                Intent intent = new Intent(InterPhoneListActivity.this, InterPhoneChatActivity.class);
                                intent.putExtra("com.ccp.phone.meeting_no", editable.toString());
                                startActivity(intent);

                                return true;
                            }
                        });
            }
        });
    }

    private void notifyInterPhoneChanged(){
        mInterPhoneAdapter.notifyDataSetChanged();
    }

    public class InterPhoneAdapter extends ArrayAdapter<ECConferenceInfo> {

        public InterPhoneAdapter(Context context) {
            // Resource 0 is never used because getView inflates its own row layout. The backing
            // list is a growable ArrayList, so clear() and addAll() in setData work.
            super(context, 0, new ArrayList<ECConferenceInfo>());
        }

        public void setData(List<ECConferenceInfo> list){
            // Clearing before addAll makes each result replace the rows instead of appending to
            // them.
            clear();
            addAll(list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            InterPhoneHolder interPhoneHolder;
            // A recycled row is reused only if it carries a holder tag. Otherwise a new row is
            // inflated and its TextView is cached in a fresh holder.
            if(convertView != null && convertView.getTag() != null) {
                interPhoneHolder = (InterPhoneHolder) convertView.getTag();
            }else {
                convertView = View.inflate(getContext(),R.layout.ytx_inter_phone_list_item, null);
                interPhoneHolder = new InterPhoneHolder();
                convertView.setTag(interPhoneHolder);

                interPhoneHolder.roomName = (TextView)convertView.findViewById(R.id.room_name);
            }

            ECConferenceInfo item = getItem(position);

            if(item != null){
                // 显示会议ID
                interPhoneHolder.roomName.setText(item.getConferenceId());
            }
            return convertView;
        }

        class InterPhoneHolder{

            TextView roomName;
        }
    }
}
