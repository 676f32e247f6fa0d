/*
 * Checks that WXEntryActivity, created with a WeChat response of errCode 0 for a webpage
 * transaction, broadcasts the response action with its success message and finishes itself.
 */
package com.yuntongxun.rongxin.lite.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /** The WeChat app's answer to a web page share is told to the app, and the screen closes. */
    @Test
    public void shareAnswered() {
        Intent answer = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
                .putExtra("errCode", 0).putExtra("transaction", "webpage");
        // Only create() runs, so the broadcast and the finish must both happen in onCreate.
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, answer).create().get();

        List<Intent> sent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the newest broadcast is inspected, so any earlier ones don't affect the checks.
        Intent told = sent.get(sent.size() - 1);
        assertEquals("com.yuntongxun.action.intent.action_wx_response", told.getAction());
        assertEquals("分享成功", told.getStringExtra("msg"));
        assertTrue(activity.isFinishing());
    }
}
