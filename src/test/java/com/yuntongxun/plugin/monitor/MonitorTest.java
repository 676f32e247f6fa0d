/*
 * Checks the monitor platform's message list, opened through its messages tab row. The screen's
 * ViewPager holds an all list and an unread list, and a message received while the screen is open
 * must appear at the end of both. receive, payload and text are inherited from WorkTestSupport,
 * and waitFor comes from TestApp.
 */
package com.yuntongxun.plugin.monitor;

import static com.yuntongxun.rongxin.lite.TestApp.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.yuntongxun.plugin.workstore.WorkTestSupport;
import com.yuntongxun.rongxin.lite.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The monitor platform's messages (session rx2), opened from its row of the messages tab: all of
 * them, and the unread ones as they come in.
 */
@RunWith(RobolectricTestRunner.class)
public class MonitorTest extends WorkTestSupport {

    @Test
    public void monitorMessagesAreListedAllAndUnread() throws Exception {
        // After this single receive, the all list is expected to hold two rows, with this alarm's
        // title at index 1.
        receive("rx2", payload("告警", "机房温度过高", "三号机柜 41℃", "monitor.example/alarm/1"));
        Intent open = TestApp.openMessagesRow("rx2", "监控平台");
        assertEquals(MonitorMessageListActivity.class.getName(), open.getComponent().getClassName());
        MonitorMessageListActivity activity = Robolectric.buildActivity(MonitorMessageListActivity.class, open).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        List<RecyclerView> lists = lists(pager);
        RecyclerView all = lists.get(0);
        RecyclerView unread = lists.get(1);
        // The lists fill after setup has returned, so their counts are waited for instead of
        // asserted at once.
        waitFor(() -> all.getAdapter().getItemCount() == 2);
        assertEquals("机房温度过高", text(all, 1, R.id.txt_primary));
        assertEquals(2, unread.getAdapter().getItemCount());

        // A second alarm with an empty link arrives while the screen is open, and both lists must
        // grow to three with it as the last row, marked unread.
        receive("rx2", payload("告警", "网络中断", "出口线路故障", ""));
        waitFor(() -> unread.getAdapter().getItemCount() == 3 && all.getAdapter().getItemCount() == 3);
        assertEquals("网络中断", text(unread, 2, R.id.txt_primary));
        assertEquals("未读", text(unread, 2, R.id.txt_read));
    }

    /**
     * Collects the RecyclerView in each page the pager has attached, in child order, and the test
     * takes index 0 as the all list and index 1 as the unread list.
     */
    private static List<RecyclerView> lists(ViewPager pager) {
        List<RecyclerView> lists = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            lists.add((RecyclerView) pager.getChildAt(i).findViewById(R.id.recyclerView));
        }
        return lists;
    }
}
