/*
 * Hosts a single TabMeetingNewsFragment in this screen's layout, under the conference notification
 * action bar title.
 */
package com.yuntongxun.plugin.meeting.news.ui;

import android.os.Bundle;

import com.yuntongxun.plugin.common.ui.RongXinCompatActivity;
import com.yuntongxun.plugin.meeting.news.R;

public class MeetingNewsListActivity extends RongXinCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(R.string.ytx_conference_notification);

        // The fragment is added only on first creation, because after recreation the fragment
        // manager restores the existing one and adding again would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.meeting_news_activity, new TabMeetingNewsFragment())
                    .commit();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_meeting_news_activity;
    }
}
