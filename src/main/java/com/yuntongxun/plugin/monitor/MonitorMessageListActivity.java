package com.yuntongxun.plugin.monitor;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.yuntongxun.plugin.common.adapter.CustomFragmentPagerAdapter;
import com.yuntongxun.plugin.common.ui.ECSuperActivity;
import com.yuntongxun.plugin.common.ui.tools.DoubleTapFilter;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXConversationTools;
import com.yuntongxun.plugin.im.manager.OnMonitorPlatformReceiveListener;
import com.yuntongxun.plugin.im.ui.chatting.helper.MessageFilter;

/**
 * 监控平台消息列表页面
 */
public class MonitorMessageListActivity extends ECSuperActivity implements OnMonitorPlatformReceiveListener {
    private ViewPager mViewPager;
    private TabLayout mTabLayout;

    private CustomFragmentPagerAdapter mFragmentAdapter;
    private MonitorPlatformListFragment mMonitorPlatformListUnReadFragment;
    private MonitorPlatformListFragment mMonitorPlatformListReadFragment;

    private void initViews() {
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mTabLayout = (TabLayout) findViewById(R.id.tablayout);
        LinearLayout linearLayout = (LinearLayout) mTabLayout.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setDividerDrawable(ContextCompat.getDrawable(this,R.drawable.ytx_divider_vertical));
        Bundle readBundle = new Bundle();
        readBundle.putBoolean("flag", true);
        Bundle unreadBundle = new Bundle();
        unreadBundle.putBoolean("flag", false);
        mMonitorPlatformListReadFragment =
                (MonitorPlatformListFragment) Fragment.instantiate(this, MonitorPlatformListFragment.class.getName(), readBundle);
        mMonitorPlatformListUnReadFragment =
                (MonitorPlatformListFragment) Fragment.instantiate(this, MonitorPlatformListFragment.class.getName(), unreadBundle);
        mFragmentAdapter = new CustomFragmentPagerAdapter(this, mViewPager);
        mFragmentAdapter.addFragments(mMonitorPlatformListReadFragment, mMonitorPlatformListUnReadFragment);
        mFragmentAdapter.setTabLayout(new String[]{"全部消息", "未读消息"}, mTabLayout);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setActionBarTitle(R.string.str_monitor_message);
        setActionMenuItem(1, R.drawable.ytx_option_check_app_message, new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                startActivity(new Intent(getActivity(), MonitorPlatformInfoActivity.class));
                return true;
            }
        });
        initViews();
    }


    @Override
    protected void onResume() {
        super.onResume();
        //消息已读
        DBRXConversationTools.getInstance().setChattingSessionRead(DBRXConversationTools.getInstance().getThreadId("rx2"));
        MessageFilter.getInstance().setMonitorReceiveListener(this);
    }

    @Override
    public void onDestroy() {
        DBRXConversationTools.getInstance().setChattingSessionRead(DBRXConversationTools.getInstance().getThreadId("rx2"));
        MessageFilter.getInstance().setMonitorReceiveListener(null);
        DoubleTapFilter.remove(this.getClass().getName());
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.ytx_activity_monitoring;
    }

    @Override
    public void onReceiveMainMsg(RXMessage message) {
        if (message != null && message.getSessionId().equals("rx2")) {
            //消息监听回调
            if (mMonitorPlatformListReadFragment != null) {
                mMonitorPlatformListReadFragment.notifyMessage(message);
            }
            if (mMonitorPlatformListUnReadFragment != null) {
                mMonitorPlatformListUnReadFragment.notifyMessage(message);
            }
        }
    }
}
