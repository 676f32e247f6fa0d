package com.yuntongxun.rongxin.lite;

import static org.robolectric.Shadows.shadowOf;

import android.app.IntentService;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PatternMatcher;

import com.yuntongxun.plugin.meeting.news.MeetingNewsReceiver;
import com.yuntongxun.rongxin.lite.service.InitIntentService;

import org.robolectric.Robolectric;

import java.lang.reflect.Method;

/**
 * The application under Robolectric (which takes a "Test" + application class beside it): the
 * host starts no service, so the InitIntentService the app starts runs here, as a device runs it,
 * before any screen. The host gives a manifest receiver no data filter, so the meeting news
 * receiver gets its manifest filter here.
 */
public class TestRongXinApp extends RongXinApp {

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter news = new IntentFilter("com.yuntongxun.action.intent.meetingNewsReceiver");
        news.addDataScheme("download");
        news.addDataAuthority("com.yuntongxun.plugin.meeting", null);
        news.addDataPath("/news", PatternMatcher.PATTERN_LITERAL);
        registerReceiver(new MeetingNewsReceiver(), news);
        Intent init = shadowOf(this).getNextStartedService();
        if (init == null || !InitIntentService.class.getName().equals(init.getComponent().getClassName())) {
            return;
        }
        InitIntentService service = Robolectric.buildService(InitIntentService.class, init).create().get();
        try {
            Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
            handle.setAccessible(true);
            handle.invoke(service, init);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
