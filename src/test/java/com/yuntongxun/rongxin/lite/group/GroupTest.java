package com.yuntongxun.rongxin.lite.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.rongxin.lite.TestApp;
import com.yuntongxun.rongxin.lite.ui.LauncherUI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class GroupTest {

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        server.users.addAccount("13800000051", "secret", "c1", "一号公司", "卫十六");
        server.users.addAccount("13800000052", "secret", "c1", "一号公司", "蒋十七");
        server.users.addAccount("13800000053", "secret", "c1", "一号公司", "沈十八");
        TestApp.signIn(server, "13800000051", "secret");
    }

    @After
    public void tearDown() throws Exception {
        TestApp.signOut();
        server.stop();
    }

    private static Intent nextStarted(Class<?> screen) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        final Intent[] started = new Intent[1];
        TestApp.waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null
                && started[0].getComponent() != null && screen.getName().equals(started[0].getComponent().getClassName()));
        return started[0];
    }

    @Test
    public void aGroupMadeFromThePlusMenuIsInMyGroupsAndCanBePicked() throws Exception {
        LauncherUI launcher = Robolectric.buildActivity(LauncherUI.class).setup().get();
        launcher.findViewById(com.yuntongxun.rongxin.lite.R.id.launcher_plus).performClick();
        ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (((TextView) menu.getChildAt(i)).getText().toString().equals("发起群聊")) {
                menu.getChildAt(i).performClick();
            }
        }
        GroupSelectContacts picker = Robolectric.buildActivity(GroupSelectContacts.class, nextStarted(GroupSelectContacts.class)).setup().get();
        picker.handle(picker, Arrays.asList("13800000052", "13800000053"));
        String groupId = nextStarted(com.yuntongxun.plugin.im.ui.chatting.ChattingActivity.class).getStringExtra("recipients");

        // My groups lists it; opened to pick a group, a tap hands it back.
        Intent pick = new Intent(launcher, GroupActivity.class).putExtra("com.yuntongxun.rongxin_needResult", true);
        GroupActivity groups = Robolectric.buildActivity(GroupActivity.class, pick).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) groups.findViewById(R.id.group_list_lv);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        assertTrue(groups.isFinishing());
        ECGroup picked = shadowOf(groups).getResultIntent().getParcelableExtra("com.yuntongxun.rongxin_groups");
        assertEquals(groupId, picked.getGroupId());
        assertEquals(3, picked.getCount());
    }
}
