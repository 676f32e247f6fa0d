/*
 * Runs the app's startup work on an IntentService worker thread. start() launches the service,
 * onStartCommand keeps it in the foreground on Android O and later, and onHandleIntent does the
 * setup when the intent carries the init action. Setup first checks the stored version code, which
 * can trigger a logout and a relaunch of the launcher screen. It then registers the DAO helpers
 * and opens the DAO layer, starts the device's push service, and gives each plugin manager its
 * callback implementation. Last it configures meetings and other SDKs and registers the chat
 * receiver that onDestroy later unregisters.
 */
package com.yuntongxun.rongxin.lite.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.multidex.MultiDex;

import com.facebook.stetho.Stetho;
import com.huawei.android.pushagent.api.PushManager;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.plugin.circle.dao.helper.CircleDao;
import com.yuntongxun.plugin.circle.helper.MomentManager;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.NotificationUtil;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.SDKCoreHelper;
import com.yuntongxun.plugin.common.common.LinkManager;
import com.yuntongxun.plugin.common.common.utils.DeviceUtils;
import com.yuntongxun.plugin.common.common.utils.ECPreferenceSettings;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.ResourceHelper;
import com.yuntongxun.plugin.common.common.utils.WXShareUtils;
import com.yuntongxun.plugin.common.ui.tools.DoubleTapFilter;
import com.yuntongxun.plugin.favorite.dao.helper.CollectDao;
import com.yuntongxun.plugin.favorite.helper.FavoriteManager;
import com.yuntongxun.plugin.fullconf.conf.SoundPoolUtils;
import com.yuntongxun.plugin.fullconf.manager.ConfMeetingMgr;
import com.yuntongxun.plugin.fullconf.manager.MeetingConfiguration;
import com.yuntongxun.plugin.gallery.picture.PictureHelper;
import com.yuntongxun.plugin.greendao3.helper.DaoHelper;
import com.yuntongxun.plugin.im.common.RXNotificationMgr;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.dao.helper.IMDao;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.im.manager.IMRedPacketManager;
import com.yuntongxun.plugin.im.manager.MiniAppHelper;
import com.yuntongxun.plugin.im.ui.chatting.helper.IMChattingHelper;
import com.yuntongxun.plugin.im.ui.chatting.helper.MessageFilter;
import com.yuntongxun.plugin.im.ui.group.GroupQRUI;
import com.yuntongxun.plugin.linkshare.activity.LinkShareManager;
import com.yuntongxun.plugin.login.common.UserManager;
import com.yuntongxun.plugin.login.dao.helper.UserDao;
import com.yuntongxun.plugin.meeting.news.MeetingNewsManager;
import com.yuntongxun.plugin.meeting.news.dao.helper.MeetingDao;
import com.yuntongxun.plugin.officialaccount.dao.helper.IOfficialAccountDao;
import com.yuntongxun.plugin.officialaccount.manager.OfficialAccountManager;
import com.yuntongxun.plugin.rxcontacts.common.EnterpriseManager;
import com.yuntongxun.plugin.rxcontacts.dao.helper.EnterpriseDao;
import com.yuntongxun.plugin.skin.SkinManager;
import com.yuntongxun.plugin.voip.CallService;
import com.yuntongxun.plugin.voip.dao.helper.VoipDao;
import com.yuntongxun.plugin.workattendance.helper.AttenDanceHelper;
import com.yuntongxun.plugin.workstore.dao.helper.MiniAppDao;
import com.yuntongxun.plugin.zxing.ZXingHelper;
import com.yuntongxun.rongxin.lite.common.FullConfCallback;
import com.yuntongxun.rongxin.lite.impl.AttendanceImpl;
import com.yuntongxun.rongxin.lite.impl.ChattingImpl;
import com.yuntongxun.rongxin.lite.impl.CircleImpl;
import com.yuntongxun.rongxin.lite.impl.ConfMeetingImpl;
import com.yuntongxun.rongxin.lite.impl.EnterpriseImpl;
import com.yuntongxun.rongxin.lite.impl.FavoriteImpl;
import com.yuntongxun.rongxin.lite.impl.LinkImpl;
import com.yuntongxun.rongxin.lite.impl.LinkShareImpl;
import com.yuntongxun.rongxin.lite.impl.MeetingNewsImpl;
import com.yuntongxun.rongxin.lite.impl.MiniAppImpl;
import com.yuntongxun.rongxin.lite.impl.OfficialAccountImpl;
import com.yuntongxun.rongxin.lite.impl.PictureImpl;
import com.yuntongxun.rongxin.lite.impl.RedPacketImpl;
import com.yuntongxun.rongxin.lite.impl.UserImpl;
import com.yuntongxun.rongxin.lite.impl.VoIPVideoImpl;
import com.yuntongxun.rongxin.lite.impl.WbssImpl;
import com.yuntongxun.rongxin.lite.ui.tools.RomUtil;
import com.yuntongxun.wbss.custom.CustomWbssManager;
import com.yuntongxun.wbsssdk.ECWbss;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class InitIntentService extends IntentService {

    /**
     * Only intents carrying this action trigger the setup in onHandleIntent, and start() always
     * sets it.
     */
    private static final String ACTION_INIT = "com.hjc.helloworld.action.INIT";

    /**
     * The name passed to the superclass labels the IntentService worker thread.
     */
    public InitIntentService() {
        super("InitIntentService");
    }

    /**
     * On Android O and later a background start must use startForegroundService, which obliges the
     * service to call startForeground shortly afterwards; onStartCommand does that.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, InitIntentService.class);
        intent.setAction(ACTION_INIT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Runs before delegating to IntentService, so the foreground requirement from
            // startForegroundService is met before the intent is queued for the worker thread.
            startForeground(3, NotificationUtil.getChannelNotification(this));
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // A null intent or another action does nothing, and IntentService stops itself once its
        // queue is empty.
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_INIT.equals(action)) {
                // Logging, MultiDex and text scale are set up before the process check, so every
                // process that starts this service gets them.
                LogUtil.initLog();
                LogUtil.w("YuntxNotifyReceiver.NotifyService", "RongXinAPP onCreate---------------------------" + RongXinApplicationContext.isAppProcess());


                MultiDex.install(this);
                ResourceHelper.initTextScaleValue(this);

                // Everything below runs only in the main app process.
                if (!RongXinApplicationContext.isAppProcess()) {
                    return;
                }

                if (isNewVersion()) {
                    return;
                }

                // The DAO helpers are handed to DaoHelper here, before initDAO is called further
                // down.
                DaoHelper.initListener(new UserDao()
                        , new EnterpriseDao()
                        , new VoipDao()
                        , new IMDao()
                        , new CircleDao()
                        , new IOfficialAccountDao()
                        , new CollectDao()
                        , new MiniAppDao()
                        , new MeetingDao());

                Stetho.initializeWithDefaults(this);

                initPush();

                // Stays after initListener so DaoHelper already holds its helpers; the
                // failed-state update on the next line follows it.
                DaoHelper.initDAO(this);
                // 程序启动时，检查是否有需要更新失败状态的消息
                DBECMessageTools.getInstance().updateFailedStateBySending();
                UserManager.getClientInfo(false);
                UserManager.setUserListener(UserImpl.getInstance());
                EnterpriseManager.init(getApplicationContext());
                EnterpriseManager.setEnterpriseCallBack(EnterpriseImpl.getInstance());
                // From here each plugin manager is given its callback, each taken from a singleton
                // getInstance of the impl package.
                MomentManager.getInstance().init(CircleImpl.getInstance());
                FavoriteManager.setFavoriteCallBack(FavoriteImpl.getInstance());
                OfficialAccountManager.getInstance().init(OfficialAccountImpl.getInstance());
                CustomWbssManager.getInstance().init(WbssImpl.getInstance());
                MessageFilter.getInstance().setOnFilterWbssMessageListener(WbssImpl.getInstance());
                // The single ChattingImpl instance serves as every chat listener set below, and
                // also as the group QR share and scan listeners further on.
                IMPluginManager.getManager().setOnCollectClickListener(ChattingImpl.getInstance());
                IMPluginManager.getManager().setOnMessageClickListener(ChattingImpl.getInstance());
                IMPluginManager.getManager().setOnReturnIdsClickListener(ChattingImpl.getInstance());
                IMPluginManager.getManager().setOnQRCodeListener(ChattingImpl.getInstance());
                IMPluginManager.getManager().setOnIMBindViewListener(ChattingImpl.getInstance());
                IMPluginManager.getManager().setOnQueryAccountByIsFriendsListener(ChattingImpl.getInstance());
                IMPluginManager.getManager().setOnAccountStatusListener(ChattingImpl.getInstance());
                IMPluginManager.getManager().setOfficialAccountListener(ChattingImpl.getInstance());
                IMPluginManager.getManager().setOnIsMettingListener(ChattingImpl.getInstance());
                IMPluginManager.getManager().setHandleSendFileMessageListener(ChattingImpl.getInstance());
                IMPluginManager.getManager().setOnExitChattingActivity(ChattingImpl.getInstance());
                IMPluginManager.getManager().setOnUplodeFileListener(ChattingImpl.getInstance());
                IMPluginManager.getManager().setOnCanChatListener(ChattingImpl.getInstance());
                IMPluginManager.getManager().setOnSyncGroupMemberListener(ChattingImpl.getInstance());
                CallService.setVoIPReleaseCallBack(VoIPVideoImpl.getInstance());

                GroupQRUI.setOnGroupShareCodeListerner(ChattingImpl.getInstance());
                ZXingHelper.getInstance().setOnGroupQRcodeListener(ChattingImpl.getInstance());
                PictureHelper.getInstance().setPictureCallBack(PictureImpl.getInstance());
                SDKCoreHelper.setOnChatReceiveListener(IMChattingHelper.getInstance());
                SDKCoreHelper.setOnConferenceListener(FullConfCallback.getInstance());
                AttenDanceHelper.getInstance().setiAttendance(AttendanceImpl.getInstance());
                IMRedPacketManager.getInstance().setOnIMRedPacketListener(RedPacketImpl.getInstance());
                MiniAppHelper.getInstance().setiMiniApp(MiniAppImpl.getInstance());
                LinkShareManager.LinkShareParams linkShareParams = new LinkShareManager.LinkShareParams.Builder(this).setCallback(LinkShareImpl.getInstance()).build();
                LinkShareManager.init(linkShareParams);

                initConfMeeting();
                initBQMMSdk();

                ECWbss.init(this);
                SkinManager.getInstance().init(this);
                WXShareUtils.init(this, "YOUR_WECHAT_APP_ID");

                LinkManager.getInstance().setLinkShareResultListener(LinkImpl.getInstance());
                SoundPoolUtils.init(this);
                // Registered with this service as context; onDestroy unregisters it with the same
                // context.
                IMChattingHelper.getInstance().registerReceiver(this);

                closeAndroidPDialog();
            }
        }
    }

    @Override
    public void onDestroy() {
        // IntentService reaches onDestroy after its queue is drained, so the chat receiver stays
        // registered only for the service's lifetime.
        super.onDestroy();
        IMChattingHelper.getInstance().unregisterReceiver(this);
    }

    /**
     * 如果有新版本，且和旧版本不一致，自动退出登录，开始重新注册和登录、
     * 如果是新版本，最新版本和旧版本一致不自动退出登录，
     */
    private boolean isNewVersion() {
        // Without preferences the version check is skipped and startup continues.
        final SharedPreferences preferences = ECPreferences.getSharedPreferences();
        if (preferences == null) {
            return false;
        }
        // Falls back to the setting's default value when no version has been saved yet.
        final int oldVersion = preferences.getInt(
                ECPreferenceSettings.APP_OLD_VERSION.getId(), (Integer) ECPreferenceSettings.APP_OLD_VERSION.getDefaultValue());
        // True only when the running build is version 27 and the stored version differs. Stored 26
        // with build 27 gives true, stored 27 with build 27 gives false, and any build other than
        // 27 gives false whatever is stored.
        boolean isNewVersion = oldVersion != 27
                && RongXinApplicationContext.getVersionCode() == 27;
        LogUtil.i("YuntxNotifyReceiver.NotifyService", " oldVersion = " + oldVersion + "   isNewVersion = " + isNewVersion + "   " + RongXinApplicationContext.getVersionCode());
        if (!isNewVersion) {
            return isNewVersion;
        }

        // The new version is written synchronously with commit before logging out, so the next
        // start reads 27 and does not log out again.
        preferences.edit().putInt(ECPreferenceSettings.APP_OLD_VERSION.getId(), RongXinApplicationContext.getVersionCode()).commit();

        // Logout completes asynchronously. The callback clears notifications and the tap filter,
        // marks registration inactive and then opens the launcher screen.
        ECDevice.logout(ECDevice.NotifyMode.NOT_NOTIFY, new ECDevice.OnLogoutListener() {
            @Override
            public void onLogout() {
                RXNotificationMgr.forceCancelNotification();
                // 用来内部重复过虑回退
                DoubleTapFilter.clear();
                AppMgr.savePreference(ECPreferenceSettings.SETTINGS_REGIST_ISACTIVE, false);
                Intent i = new Intent();
                i.setClassName(RongXinApplicationContext.getContext(), "com.yuntongxun.rongxin.lite.ui.LauncherUI");
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // NEW_TASK is needed because the activity is started from the application context,
                // not from an activity; CLEAR_TOP removes activities above an existing launcher
                // instance.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                RongXinApplicationContext.getContext().startActivity(i);
            }
        });
        // Returns false on this path too, so onHandleIntent carries on with setup while the logout
        // runs.
        return false;
    }

    /**
     * Each reflective step sits in its own try block, so a failure in one is printed and affects
     * neither the other block nor the caller.
     */
    private void closeAndroidPDialog() {
        try {
            Class<?> aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor<?> declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Gets the current ActivityThread through its static accessor, then sets its
            // mHiddenApiWarningShown field to true on that instance.
            Class<?> cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the phone meeting configuration with ConfMeetingImpl as the bind-view and member
     * listeners, hands it to ConfMeetingMgr, then attaches the remaining meeting and meeting-news
     * callbacks.
     */
    private void initConfMeeting() {
        MeetingConfiguration build = new MeetingConfiguration.PhoneConfigBuilder(this)
                .setConferBindViewListener(ConfMeetingImpl.getInstance())
                .setGetMemberListener(ConfMeetingImpl.getInstance())
                .build();

        ConfMeetingMgr.getManager().init(build);
        ConfMeetingMgr.getManager().setOnSelfContactCallBack(ConfMeetingImpl.getInstance());
        ConfMeetingMgr.getManager().setOnReadConfListener(ConfMeetingImpl.getInstance());
        ConfMeetingMgr.getManager().setOnConfAddContactListener(ConfMeetingImpl.getInstance());
        MeetingNewsManager.getInstance().setOnMeetingNotificationListener(MeetingNewsImpl.getInstance());
        MeetingNewsManager.getInstance().setCallBack(MeetingNewsImpl.getInstance());
        MeetingNewsManager.getInstance().setOnUpdateMeetingNewsUnReadCountListener(MeetingNewsImpl.getInstance());
        // Both conference settings are reset to false on every startup, overwriting any saved
        // value.
        AppMgr.savePreference(ECPreferenceSettings.SETTINGS_CONF_SSRC, false);
        AppMgr.savePreference(ECPreferenceSettings.SETTINGS_CONF_REPORT, false);
    }

    private void initPush() {
        // The checks run in this order and at most one branch runs; a device matching none of them
        // gets no push setup here.
        if (DeviceUtils.isXiaomiDevices()) {
            initXiaoMiPush("YOUR_XIAOMI_APP_ID", "YOUR_XIAOMI_APP_KEY");
        } else if (DeviceUtils.isHuaweiDevices()) {
            // The Huawei branch requests a push token and enables delivery of normal messages.
            PushManager.requestToken(getApplicationContext());
            PushManager.enableReceiveNormalMsg(this, true);
        } else if (RomUtil.isVivo()) {
            initVivoPush();
        } else if (RomUtil.isFlyme()) {
            initFlymePush();
        }
    }

    private void initVivoPush() {
        PushClient.getInstance(getApplicationContext()).initialize();
        // turnOnPush reports asynchronously. Only state 0, logged as success, saves the
        // registration id under the pushToken key with a synchronous commit; other states are
        // ignored.
        PushClient.getInstance(getApplicationContext()).turnOnPush(new IPushActionListener() {
            @Override
            public void onStateChanged(int state) {
                if (state == 0) {
                    LogUtil.d("YuntxNotifyReceiver.NotifyService", "vivo推送打开成功");
                    String regId = PushClient.getInstance(getApplicationContext()).getRegId();
                    ECPreferences.getSharedPreferencesEditor().putString("pushToken", regId).commit();
                }
            }
        });
    }

    private void initFlymePush() {
        // 魅族推送初始化
        com.meizu.cloud.pushsdk.PushManager.register(getApplicationContext(),
                "YOUR_MEIZU_APP_ID",
                "YOUR_MEIZU_APP_KEY");
    }
    /**
     * Registers Xiaomi push, then sends the SDK's log output to LogUtil at debug level under the
     * service's tag, ignoring tag changes requested by the SDK.
     */
    private void initXiaoMiPush(final String appId, final String appKey) {
        // 注册push服务
        MiPushClient.registerPush(this, appId, appKey);
        // 打开Log
        LoggerInterface newLogger = new LoggerInterface() {
            @Override
            public void setTag(String tag) {
                // ignore
            }
            @Override
            public void log(String content, Throwable t) {
                LogUtil.d("YuntxNotifyReceiver.NotifyService", content, t);
            }
            @Override
            public void log(String content) {
                LogUtil.d("YuntxNotifyReceiver.NotifyService", content);
            }
        };
        Logger.setLogger(this, newLogger);
    }

    private void initBQMMSdk(){
        try {
            Bundle bundle = getPackageManager()
                    .getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

}
