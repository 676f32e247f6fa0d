/*
 * Shows which members have and have not read a message, in two tabs: unread at position 0 and read
 * at position 1. Each tab's member list is fetched page by page from a REST query. onCreate builds
 * the views, takes the message from the intent extra "msg" and requests the first unread page.
 * Selecting a tab empties both lists and page counters and fetches that tab again. Each successful
 * response appends to the list matching its request type, stores the read and unread totals,
 * renames the tabs and rebinds the adapter to the selected tab. Reaching the list bottom loads the
 * next page until the selected list holds its total. A static reference keeps one instance open at
 * a time.
 */
package com.yuntongxun.plugin.im.ui.chatting;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.common.base.RXPullDownView;
import com.yuntongxun.plugin.common.common.utils.DateUtil;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.ui.ECSuperActivity;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.manager.IMPluginHelper;
import com.yuntongxun.plugin.im.net.IMRequestUtils;
import com.yuntongxun.plugin.im.net.model.GetMessageReadStatusRequest;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReadMemberListActivity extends ECSuperActivity {

    /**
     * This is static, so onCreate restores the default titles before the tabs of a new instance
     * are added.
     */
    private static String[] TITLES = new String[]{"未读", "已读"};
    private RXPullDownView mPullDownView;
    private ListView listView;
    private ReadMemberListActivity.EnterpriseContactApapter adapter;
    private TabLayout mTabLayout;
    /**
     * READ_TYPE (1) also equals the read tab's position, and showMessageRead relies on this when
     * it compares the selected position with it; UN_READ_TYPE (2) is only used as a request type.
     */
    private static int READ_TYPE = 1;
    private static int UN_READ_TYPE = 2;
    /**
     * Both lists grow across pages and are emptied only when a tab is selected.
     */
    List<GetMessageReadStatusRequest.ResultBean> readList = new ArrayList<>();
    List<GetMessageReadStatusRequest.ResultBean> unReadList = new ArrayList<>();
    private RXMessage msg;
    /**
     * Both pages start at 1, are advanced by the bottom refresh listener and reset when a tab is
     * selected.
     */
    private int read_page = 1;
    private int un_read_page = 1;
    /**
     * Totals from the last successful response; isViewBottom stops paging once the selected list
     * reaches them.
     */
    private int read_count;
    private int un_read_count;
    /**
     * Set in onCreate and cleared in onDestroy only when it still points to the instance being
     * destroyed, so a late destroy of an older instance leaves the newer one registered.
     */
    public static ReadMemberListActivity memberListActivity;

    @Override
    public int getLayoutId() {
        return R.layout.layout_read_members;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opening the screen again finishes the instance already shown, so at most one stays open.
        if (memberListActivity != null) {
            LogUtil.i(LogUtil.getLogUtilsTag(ReadMemberListActivity.class), "finish last ReadMemberListActivity");
            memberListActivity.finish();
        }
        memberListActivity = this;
        // A previous instance may have replaced the static titles with count strings, so they are
        // reset before initView adds the tabs.
        TITLES = new String[]{"未读", "已读"};
        initView();
        initActivityState(savedInstanceState);
        setActionBarTitle(R.string.msg_read_members);
        msg = getIntent().getParcelableExtra("msg");
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                readList.clear();
                unReadList.clear();
                read_page = 1;
                un_read_page = 1;
                // The selected tab is fetched again from its first page into the emptied list.
                queryMessageReadStatus(msg, tab.getPosition() == 0 ? UN_READ_TYPE : READ_TYPE,
                        tab.getPosition() == 0 ? un_read_page : read_page);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Tab 0 (unread) is selected at start; both page counters are 1 here, so page 1 is
        // requested.
        if (msg != null) {
            queryMessageReadStatus(msg, UN_READ_TYPE, read_page);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (memberListActivity == this) {
            memberListActivity = null;
        }
    }

    /**
     * Rebinds the adapter to the list of the selected tab; position 1 is the read tab.
     */
    private void showMessageRead() {
        if (mTabLayout.getSelectedTabPosition() == READ_TYPE) {
            adapter.setData(readList, READ_TYPE);
        } else {
            adapter.setData(unReadList, UN_READ_TYPE);
        }
        adapter.notifyDataSetChanged();
    }

    private void queryMessageReadStatus(RXMessage msg, final int readType, final int page) {
        if (msg == null) {
            return;
        }
        // The call is asynchronous; readType and page are captured so the callback knows which
        // list and page counter the response belongs to, even if the user has switched tabs since.
        IMRequestUtils.queryMessageReadStatus(msg.toMessage(), RXConfig.REST_HOST, RXConfig.APP_ID, RXConfig.APP_TOKEN, readType, page, new Callback<GetMessageReadStatusRequest>() {
            @Override
            public void onResponse(Call<GetMessageReadStatusRequest> call, Response<GetMessageReadStatusRequest> response) {
                // Only a body with status "000000" is applied; a null body or other status leaves
                // the lists and titles unchanged.
                if (response.body() != null && response.body().getStatusCode().equals("000000")) {
                    // The page is appended to the list of the tab that sent the request.
                    if (readType == READ_TYPE) {
                        readList.addAll(response.body().getResult());
                    } else {
                        unReadList.addAll(response.body().getResult());
                    }
                    mPullDownView.forceBottomLoadData(false);
                    read_count = Integer.valueOf(response.body().getReadCount());
                    un_read_count = Integer.valueOf(response.body().getUnReadCount());
                    showMessageRead();
                    // Titles are rebuilt from the format strings with the reported counts and kept
                    // in the static array.
                    TITLES = new String[]{getResources().getString(R.string.msg_unread_count, response.body().getUnReadCount()),
                            getResources().getString(R.string.msg_read_count, response.body().getReadCount())};
                    mTabLayout.getTabAt(0).setText(TITLES[0]);
                    mTabLayout.getTabAt(1).setText(TITLES[1]);
                }
            }

            @Override
            public void onFailure(Call<GetMessageReadStatusRequest> call, Throwable t) {
                mPullDownView.forceBottomLoadData(false);
                // Rolls back the counter that startBottomRefresh advanced, so the next bottom
                // refresh asks for the same page again; e.g. a failed read page 3 with read_page
                // still 3 sets it to 2. If a tab change has already reset the counter, it no
                // longer equals page and is left alone; page 1 is never rolled back.
                if (page > 1 && readType == READ_TYPE && read_page == page) {
                    read_page = page - 1;
                } else if (page > 1 && readType == UN_READ_TYPE && un_read_page == page) {
                    un_read_page = page - 1;
                }
            }
        });
    }

    private void initView() {
        mTabLayout = (TabLayout) findViewById(R.id.tabs);
        listView = (ListView) findViewById(R.id.listview);
        adapter = new EnterpriseContactApapter(this);
        mPullDownView = ((RXPullDownView) findViewById(R.id.chatting_pull_down_view));
        mPullDownView.setBottomViewVisibility(false);
        mPullDownView.setIsTopShowAll(true);
        mPullDownView.setTopViewVisibility(false);
        mPullDownView.setIsBottomShowAll(false);
        mPullDownView.setOnStartBottomRefreshListener(mOnRefreshAdapterDataListener);
        mPullDownView.setOnViewScrollBottomListener(mOnListViewBottomListener);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tapped row hands its user account to the shared avatar click handling.
                GetMessageReadStatusRequest.ResultBean resultBean = (GetMessageReadStatusRequest.ResultBean) parent.getAdapter().getItem(position);
                IMPluginHelper.initAvatarClickListener(getActivity(), resultBean.getUseracc());
            }
        });
        // Tabs are added in array order, which fixes position 0 as unread and 1 as read.
        for (int i = 0; i < TITLES.length; i++) {
            mTabLayout.addTab(mTabLayout.newTab().setText(TITLES[i]), i);
        }
    }

    private RXPullDownView.OnViewScrollBottomListener mOnListViewBottomListener = new RXPullDownView.OnViewScrollBottomListener() {

        @Override
        public boolean isViewBottom() {
            // With no rows there is no last child, so an empty list never counts as being at the
            // bottom.
            View view = listView.getChildAt(listView.getChildCount() - 1);
            if (view == null) {
                return false;
            }
            // Paging stops once the selected list holds its total; e.g. with read_count 25, 20
            // loaded rows keep paging and 25 stop it.
            if ((mTabLayout.getSelectedTabPosition() == 1 && readList.size() >= read_count ||(mTabLayout.getSelectedTabPosition() == 0 && unReadList.size()>=un_read_count))) {
                return false;
            }
            // At the bottom only when the last child's lower edge is inside the list and the last
            // visible row is the adapter's last item.
            return view.getBottom() <= listView.getHeight() && listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1;
        }
    };

    private RXPullDownView.OnStartBottomRefreshListener mOnRefreshAdapterDataListener = new RXPullDownView.
            OnStartBottomRefreshListener() {

        @Override
        public boolean startBottomRefresh() {
            // load the next page of the currently selected tab
            if (mTabLayout.getSelectedTabPosition() == 0) {
                // The counter is advanced before the request; onFailure undoes this when the
                // request fails.
                un_read_page = un_read_page + 1;
            } else {
                read_page = read_page + 1;
            }
            queryMessageReadStatus(msg, mTabLayout.getSelectedTabPosition() == 0 ? UN_READ_TYPE : READ_TYPE,
                    mTabLayout.getSelectedTabPosition() == 0 ? un_read_page : read_page);
            return false;
        }

    };


    /**
     * Builds its own row views, since it is created with no layout resource; type decides whether
     * each row shows the read time.
     */
    public class EnterpriseContactApapter extends ArrayAdapter<GetMessageReadStatusRequest.ResultBean> {
        private static final String TAG = "EnterpriseContactApapter";
        private final LayoutInflater mInflater;
        private Context mContext;
        private int type;

        public EnterpriseContactApapter(Context context) {
            super(context, 0);
            this.mContext = context;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }


        /**
         * Replaces the contents: the clear is not announced, then each add notifies again; a null
         * list leaves the adapter empty.
         */
        public void setData(List<GetMessageReadStatusRequest.ResultBean> list, int type) {
            this.type = type;
            setNotifyOnChange(false);
            clear();
            setNotifyOnChange(true);
            if (list != null) {
                for (GetMessageReadStatusRequest.ResultBean query : list) {
                    add(query);
                }
            }
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ReadMemberListActivity.EnterpriseContactApapter.ViewHolder holder;
            // A recycled view without a ViewHolder tag is inflated again rather than reused.
            if ((convertView == null) || (convertView.getTag() == null)) {
                convertView = mInflater.inflate(R.layout.read_member_list_item, parent, false);
                holder = new ReadMemberListActivity.EnterpriseContactApapter.ViewHolder();
                holder.mAvatar = (ImageView) convertView.findViewById(R.id.avatar_iv);
                holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
                holder.pemission = (TextView) convertView.findViewById(R.id.pemission);
                holder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.contactitem_select_cb);
                holder.tvCatalog = (TextView) convertView.findViewById(R.id.contactitem_catalog);
                convertView.setTag(holder);
            } else {
                holder = (ReadMemberListActivity.EnterpriseContactApapter.ViewHolder) convertView.getTag();
            }

            GetMessageReadStatusRequest.ResultBean item = getItem(position);
            if (item != null) {
                IMPluginHelper.initAvatarBindCallBack(mContext, holder.mAvatar, item.getUseracc());
                holder.name_tv.setText(IMPluginHelper.initNickName(mContext, item.getUseracc()));
                // The member's time string is parsed as a long before formatting, and is shown
                // only in the read tab.
                holder.time_tv.setText(DateUtil.getReadTime(mContext, Long.valueOf(item.getTime())));
                holder.time_tv.setVisibility(type == READ_TYPE ? View.VISIBLE : View.GONE);
                holder.pemission.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.GONE);
            }
            return convertView;
        }

        public void release() {
        }

        class ViewHolder {
            ImageView mAvatar;
            TextView name_tv;
            TextView pemission;
            TextView time_tv;
            CheckBox checkBox;
            TextView tvCatalog;
        }
    }

    private void initActivityState(Bundle savedInstanceState) {

    }


}
