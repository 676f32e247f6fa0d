/*
 * Runs the link-share app, opened from the work tab, until it becomes a chat message on another
 * account. A URL typed without a scheme is loaded as http in the activity's WebView. The test then
 * answers the page-reading script by hand, after which the title field fills in. The preview
 * dialog, its menu's first entry and the forward picker send the link to 13800000081. Once the
 * stored message reaches SUCCESS, the test signs in as that account and checks the chat row's
 * title and URL.
 */
package com.yuntongxun.plugin.linkshare.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.ui.chatting.ChattingActivity;
import com.yuntongxun.plugin.im.ui.chatting.ChattingActivityTest;
import com.yuntongxun.plugin.linkshare.R;
import com.yuntongxun.plugin.workstore.WorkTestSupport;
import com.yuntongxun.plugin.workstore.ui.WorkStoreTest;
import com.yuntongxun.rongxin.lite.TestApp;
import com.yuntongxun.rongxin.lite.ui.transfer.ForwardTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Link share from the work tab's 链接分享, with the app's own LinkShareImpl and forward picker.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareUrlActivityTest extends WorkTestSupport {

    @Test
    public void aPageSharedFromTheWorkTabIsForwardedAsALinkTheOtherAccountSees() throws Exception {
        // The arguments are phone, password, company id, company name and display name; the same
        // phone and password sign in at the end of the test.
        server.users.addAccount("13800000081", "secret", "c1", "一号公司", "孙廿一");
        // Registered with the same 2 that openFromTheWorkTab is given just below, together with
        // the app's name.
        server.workStore.addApp(2, "链接分享", 1, null, 1, "办公", 1, 3);
        ShareUrlActivity activity = Robolectric.buildActivity(ShareUrlActivity.class,
                WorkStoreTest.openFromTheWorkTab(2, "链接分享")).setup().get();

        ((EditText) activity.findViewById(R.id.url_et)).setText("example.com/news");
        activity.findViewById(R.id.getInfoBtn).performClick();
        WebView webView = TestApp.webView(activity.findViewById(R.id.container));
        assertEquals("http://example.com/news", shadowOf(webView).getLastLoadedUrl());
        // The callback exists only after the activity has evaluated its script on the loaded page,
        // so the test waits for it before answering.
        TestApp.waitFor(() -> shadowOf(webView).getLastEvaluatedJavascriptCallback() != null);
        // the page answers the script that reads it
        shadowOf(webView).getLastEvaluatedJavascriptCallback()
                .onReceiveValue("\"{\\\"title\\\":\\\"今日新闻\\\",\\\"desc\\\":\\\"要闻一览\\\"}\"");
        // evaluateJavascript hands a string result back as a JSON literal, so the answer is
        // escaped twice: a quoted string that holds the object with title and desc. The title
        // field is filled asynchronously from it, hence the wait.
        TestApp.waitFor(() -> "今日新闻".equals(((EditText) activity.findViewById(R.id.url_title)).getText().toString()));

        // preview, its confirm, then 转发 of the menu, the picker and its confirm
        activity.findViewById(R.id.scan).performClick();
        ((RXAlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the preview is confirmed, the latest dialog is the menu, and its first child must
        // be the forward entry.
        TextView forward = (TextView) ((ViewGroup) ShadowDialog.getLatestDialog()
                .findViewById(com.yuntongxun.plugin.common.R.id.menu_list)).getChildAt(0);
        assertEquals("转发", forward.getText().toString());
        forward.performClick();
        ForwardTest.pickAndConfirm("13800000081");
        // The receiver signs in only after the send has succeeded; switching accounts earlier
        // could leave the message unsent.
        TestApp.waitFor(() -> {
            RXMessage sent = DBECMessageTools.getInstance().getLastMsg("13800000081");
            return sent != null && sent.getMsgStatus() == ECMessage.MessageStatus.SUCCESS;
        });

        // Signing in as the receiver replaces the session. The conversation then opened must hold
        // the shared link as its row 0.
        TestApp.signIn(server, "13800000081", "secret");
        ChattingActivity chat = Robolectric.buildActivity(ChattingActivity.class, TestApp.openMessagesRow(user, "赵六")).setup().get();
        View row = ChattingActivityTest.rows(chat).getChildAt(0);
        // Both ids come from the IM module's R, because the chat row layout lives there rather
        // than in linkshare.
        assertEquals("今日新闻", ((TextView) row.findViewById(com.yuntongxun.plugin.im.R.id.chatting_url_title_tv)).getText().toString());
        assertEquals("http://example.com/news", ((TextView) row.findViewById(com.yuntongxun.plugin.im.R.id.chatting_content_itv)).getText().toString());
    }
}
