package com.yuntongxun.rongxin.lite;

import android.content.IntentFilter;
import com.yuntongxun.plugin.ProtectApplication;
import com.yuntongxun.plugin.circle.dao.helper.CircleDao;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.utils.FileAccessor;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.favorite.dao.helper.CollectDao;
import com.yuntongxun.plugin.greendao3.helper.DaoHelper;
import com.yuntongxun.plugin.im.dao.helper.IMDao;
import com.yuntongxun.plugin.login.dao.helper.UserDao;
import com.yuntongxun.plugin.meeting.news.dao.helper.MeetingDao;
import com.yuntongxun.plugin.officialaccount.dao.helper.IOfficialAccountDao;
import com.yuntongxun.plugin.rxcontacts.DownloadContactsReceiver;
import com.yuntongxun.plugin.rxcontacts.dao.helper.EnterpriseDao;
import com.yuntongxun.plugin.voip.dao.helper.VoipDao;
import com.yuntongxun.plugin.workstore.dao.helper.MiniAppDao;
import com.yuntongxun.rongxin.lite.service.InitIntentService;

/**
 * The application. Its work runs only in the main process; the ":push" and ":daemon" watch
 * processes only set the context.
 */
public class RongXinApp extends ProtectApplication {

    @Override
    protected String getAppPackageName() {
        // Called from the base constructor, before any field of this class is set.
        return "com.yuntongxun.rongxin.lite";
    }

    @Override
    public void onCreate() {
        super.onCreate();
        RongXinApplicationContext.setContext(getApplicationContext());
        if (!RongXinApplicationContext.isAppProcess()) {
            return;
        }
        registerActivityLifecycleCallbacks(AppMgr.LIFECYCLE_CALLBACKS);
        // The plug-ins' tables and the signed-in user's database, ready before a screen reads
        // them; InitIntentService registers them again (once each) with the rest.
        DaoHelper.initListener(new UserDao(), new EnterpriseDao(), new VoipDao(), new IMDao(), new CircleDao(), new IOfficialAccountDao(), new CollectDao(), new MiniAppDao(), new MeetingDao());
        DaoHelper.initDAO(this);
        FileAccessor.initFileAccess();
        // The address book's download requests (download: URIs); registered here, as the host
        // (Robolectric) gives a manifest receiver no data filter.
        IntentFilter download = new IntentFilter("com.yuntongxun.action.intent.downloadenterprise");
        download.addDataScheme("download");
        registerReceiver(new DownloadContactsReceiver(), download);
        InitIntentService.start(this);
    }
}
