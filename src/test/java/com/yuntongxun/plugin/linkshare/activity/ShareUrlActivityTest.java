package com.yuntongxun.plugin.linkshare.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECPreviewMessageBody;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.linkshare.R;
import com.yuntongxun.rongxin.lite.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShareUrlActivityTest {

    private ECMessage sent;
    private String[] sentTo;


    @Test
    public void aLinkSharedIntoAChatBecomesALinkMessageToThatChat() throws Exception {
        LinkShareManager.init(new LinkShareManager.LinkShareParams.Builder(RongXinApplicationContext.getContext())
                .setCallback(new LinkShareManager.OnFuncationCallback() {
                    @Override
                    public void OnFunClick(LinkShareManager.LINK_TYPE type, Context context, String title, String desc,
                                           String url, String cdnUrl, String imagePath) {
                    }

                    @Override
                    public void OnSendMessage(Context context, ECMessage message, String[] params, String body, String url) {
                        sent = message;
                        sentTo = params;
                    }
                }).build());
        Intent intent = new Intent(RongXinApplicationContext.getContext(), ShareUrlActivity.class);
        intent.putExtra(ShareUrlActivity.EXTRA_FROM_TYPE, ShareUrlActivity.EXTRA_FROM_SINGCHAT);
        intent.putExtra(ShareUrlActivity.EXTRA_NEED_ID, new String[]{"13800000007"});
        ShareUrlActivity activity = Robolectric.buildActivity(ShareUrlActivity.class, intent).setup().get();

        ((EditText) activity.findViewById(R.id.url_et)).setText("example.com/news");
        activity.findViewById(R.id.getInfoBtn).performClick();
        WebView webView = TestApp.webView(activity.findViewById(R.id.container));
        assertEquals("http://example.com/news", shadowOf(webView).getLastLoadedUrl());
        TestApp.waitFor(() -> shadowOf(webView).getLastEvaluatedJavascriptCallback() != null);
        // the page answers the script that reads it
        shadowOf(webView).getLastEvaluatedJavascriptCallback()
                .onReceiveValue("\"{\\\"title\\\":\\\"今日新闻\\\",\\\"desc\\\":\\\"要闻一览\\\"}\"");
        TestApp.waitFor(() -> "今日新闻".equals(((EditText) activity.findViewById(R.id.url_title)).getText().toString()));

        activity.findViewById(R.id.scan).performClick();
        ((RXAlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertArrayEquals(new String[]{"13800000007"}, sentTo);
        assertEquals(ECMessage.Type.RICH_TEXT, sent.getType());
        assertEquals("13800000007", sent.getTo());
        ECPreviewMessageBody body = (ECPreviewMessageBody) sent.getBody();
        assertEquals("今日新闻", body.getTitle());
        assertEquals("http://example.com/news", body.getUrl());
    }
}
