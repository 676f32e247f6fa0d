package com.yuntongxun.plugin.im.ui.multi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.utils.Base64;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.im.IMTestSupport;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.ui.chatting.ChattingActivity;
import com.yuntongxun.plugin.im.ui.chatting.ChattingActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MultiMessageInfoActivityTest extends IMTestSupport {

    @Test
    public void tappingAMergedForwardInTheChatListsItsRecords() throws Exception {
        signIn(a);
        String records = "[{\"merge_type\":\"1\",\"merge_account\":\"" + b + "\",\"merge_content\":\"方案已发\",\"merge_time\":\"1700000000000\"},"
                + "{\"merge_type\":\"6\",\"merge_account\":\"" + c + "\",\"merge_title\":\"季度报告.pdf\"}]";
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "multi.txt");
        FileOutputStream out = new FileOutputStream(file);
        out.write(Base64.encode(records.getBytes("UTF-8")).getBytes("UTF-8"));
        out.close();
        RXMessage msg = new RXMessage();
        msg.setType(ECMessage.Type.FILE);
        msg.setMsgId("multi-1");
        msg.setFrom(AppMgr.getUserId());
        msg.setTo(b);
        msg.setSessionId(b);
        msg.setDirection(ECMessage.Direction.SEND);
        msg.setMsgStatus(ECMessage.MessageStatus.SUCCESS);
        msg.setMsgTime(System.currentTimeMillis());
        msg.setUserData(new UserData().appendUserData("com.yuntongxun.rongxin.message_type", "MultiMsg").create());
        ECFileMessageBody body = new ECFileMessageBody();
        body.setLocalUrl(file.getAbsolutePath());
        msg.setBody(body);
        DBECMessageTools.getInstance().insert(msg);

        Intent open = new Intent(RuntimeEnvironment.getApplication(), ChattingActivity.class).putExtra("recipients", b);
        ChattingActivity chat = Robolectric.buildActivity(ChattingActivity.class, open).setup().get();
        ListView list = ChattingActivityTest.rows(chat);
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.chatting_multi_content_tv)).getText().toString().contains(": 方案已发"));
        list.getChildAt(0).findViewById(R.id.chatting_content_area).performClick();

        Intent next = shadowOf(chat).getNextStartedActivity();
        assertEquals(MultiMessageInfoActivity.class.getName(), next.getComponent().getClassName());
        MultiMessageInfoActivity info = Robolectric.buildActivity(MultiMessageInfoActivity.class, next).setup().get();
        RecyclerView shown = (RecyclerView) info.findViewById(R.id.multi_recycler_view);
        shown.measure(0, 0);
        shown.layout(0, 0, 480, 800);
        assertEquals(2, shown.getAdapter().getItemCount());
        assertEquals("方案已发", ((TextView) shown.getChildAt(0).findViewById(R.id.multi_content_tv)).getText().toString());
        assertEquals("[文件] 季度报告.pdf", ((TextView) shown.getChildAt(1).findViewById(R.id.multi_content_tv)).getText().toString());
    }
}
