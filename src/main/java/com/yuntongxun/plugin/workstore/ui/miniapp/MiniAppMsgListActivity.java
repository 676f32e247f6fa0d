/*
 * Two MiniAppListFragment pages, all and unread, sit under a tab bar, each built with the app name
 * and account taken from the starting intent. A menu item opens MiniAppInfoActivity for the same
 * app. The session is marked read in the conversation store each time the screen resumes, and
 * again when it is destroyed.
 */
package com.yuntongxun.plugin.workstore.ui.miniapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

import com.yuntongxun.plugin.common.adapter.CustomFragmentPagerAdapter;
import com.yuntongxun.plugin.common.ui.ECSuperActivity;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXConversationTools;
import com.yuntongxun.plugin.workstore.R;

/**
 * 小程序消息列表页面: all and unread messages of one mini app's session (extra appaccount).
 */
public class MiniAppMsgListActivity extends ECSuperActivity {

    private String appName;
    private String appAccount;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        appName = getIntent().getStringExtra("appname");
        appAccount = getIntent().getStringExtra("appaccount");
        setActionBarTitle(appName);
        setActionMenuItem(1, R.drawable.ytx_option_check_app_message, new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Intent intent = new Intent(getActivity(), MiniAppInfoActivity.class);
                intent.putExtra("appname", appName);
                intent.putExtra("appaccount", appAccount);
                startActivity(intent);
                return true;
            }
        });
        CustomFragmentPagerAdapter adapter = new CustomFragmentPagerAdapter(this, (ViewPager) findViewById(R.id.viewpager));
        // The fragment order must match the title order below: the all-messages page (flag true)
        // first, the unread page second.
        adapter.addFragments(newFragment(true), newFragment(false));
        adapter.setTabLayout(new String[]{"全部消息", "未读消息"}, (TabLayout) findViewById(R.id.tablayout));
    }

    private MiniAppListFragment newFragment(boolean all) {
        Bundle args = new Bundle();
        args.putBoolean("flag", all);
        args.putString("appname", appName);
        args.putString("appaccount", appAccount);
        // Fragment.instantiate hands args in as the fragment's arguments, so the fragment reads
        // flag, appname and appaccount from there.
        return (MiniAppListFragment) Fragment.instantiate(this, MiniAppListFragment.class.getName(), args);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DBRXConversationTools.getInstance().setChattingSessionRead(DBRXConversationTools.getInstance().getThreadId(appAccount));
    }

    @Override
    public void onDestroy() {
        // The session is marked read again before super, so messages that arrived while the screen
        // was open do not count as unread after leaving it.
        DBRXConversationTools.getInstance().setChattingSessionRead(DBRXConversationTools.getInstance().getThreadId(appAccount));
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.ytx_activity_monitoring;
    }
}
