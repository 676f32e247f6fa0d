/*
 * Runs an APK download as an Android service. Each start command stores the updater URI from the
 * Intent and posts a task to a background HandlerThread; the task names the target file from the
 * URI, saves its path in SystemConfigPrefs and starts an UpdaterDownloader that reports to the
 * current AppUpdaterUI. A static instance lets other code cancel the download or attach a
 * listener. A connectivity receiver restarts the download with the last URI when a network becomes
 * available. onDestroy undoes all of this setup.
 */
package com.yuntongxun.plugin.login.updateapp;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import com.yuntongxun.plugin.common.common.utils.FileAccessor;
import com.yuntongxun.plugin.common.common.utils.LogUtil;

import java.io.File;

public class UpdaterService extends Service {

    /** 是否运行在前台 */
    public static final String INTENT_EXTRA = "intent_extra_run_in_foreground";

    public static final String TAG = LogUtil.getLogUtilsTag(UpdaterService.class);

    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever the service is not alive;
     * callers of getUpdaterService must check for null.
     */
    private static UpdaterService mInstance;

    // 下载器
    private UpdaterDownloader downloader;

    /** 安装地址 */
    private String mInstallPath;

    /** apk下载地址 */
    private String mUpdaterUri;

    /** 网络状态监听 */
    public static final String CONNECT_ACTION = ConnectivityManager.CONNECTIVITY_ACTION;

    /** 是否运行在前台 */
    private boolean mForeground;

    private InternalReceiver mInternalReceiver;
    private Looper mServiceLooper;
    private ServiceHandler mServiceHandler;
    private ConnectivityManager connectivityManager; // 用来判断当前网络状态（网络是否可用，WIFI还是GPRS....）

    public static UpdaterService getUpdaterService() {
        return mInstance;
    }

    /**
     * 停止更新
     */
    public static void stopInstance() {
        LogUtil.d(TAG, "UpdaterService stopInstance()" );
        // There is nothing to stop when the service was never created or has already been
        // destroyed.
        if(mInstance == null) {
            return ;
        }
        if(mInstance.getUpdaterDownloader() != null) {
            // Cancelling here stops the transfer at once; stopSelf then leads to onDestroy, which
            // cancels again and clears the reference.
            mInstance.downloader.cancle();
        }
        mInstance.stopSelf();
    }

    public UpdaterDownloader getUpdaterDownloader(){
        return downloader;
    }

    /**
     * 初始化下载工具对象
     * @param intent
     */
    private void initServiceState(final Intent intent) {

        // Kept in a field so the connectivity receiver can later restart the same download with a
        // fresh Intent.
        mUpdaterUri = intent.getStringExtra("com.egfbank.imhengxin_UPDATER_URI");

        postCommand(new Runnable() {
            @Override
            public void run() {
                // The field is read when the task runs, not when it is posted, so a later start
                // command can change the URI first. An empty URI, for example on a network-change
                // restart before any URI arrived, ends the task without downloading.
                final String updaterUri = mUpdaterUri;
                if (TextUtils.isEmpty(updaterUri)) {
                    return;
                }

                // The file name is derived from the URI's bytes by FileAccessor, so the APK is
                // stored under APPS_ROOT_DIR with a name tied to its URI.
                final String fileName = FileAccessor.getFileNameMD5(updaterUri.getBytes());
                File installFile = new File(FileAccessor.APPS_ROOT_DIR, fileName);

                try {
                    mInstallPath = installFile.getAbsolutePath();
                    // This stored byte count is handed to the downloader and is 0 when none has
                    // been saved.
                    long updater_sumByte = SystemConfigPrefs.getSystemConfigPrefs().getLong("updater_sumByte", 0);
                    // commit writes synchronously, so the path is persisted before the download
                    // begins.
                    SystemConfigPrefs.getSystemConfigPrefsEdit().putString("apk_updater_path",mInstallPath).commit();
                    // Each run replaces the field with a new downloader, which reports to
                    // whichever AppUpdaterUI instance exists at this moment.
                    downloader = new UpdaterDownloader(updater_sumByte,AppUpdaterUI.getUpdaterInstance());
                    downloader.doDownload(updaterUri, mInstallPath);

                } catch (HandlerException e) {
                    e.printStackTrace();
                    if(AppUpdaterUI.getUpdaterInstance() != null) {
                        AppUpdaterUI.getUpdaterInstance().onUpdaterError();
                    }
                }
            }
        });
    }

    /**
     * 设置回调
     * @param mListener
     */
    public void setReadDataListener(ReadDataListener mListener) {
        // Requires the posted download task to have run already; until then downloader is null and
        // this call throws a NullPointerException.
        downloader.setDownloaderListener(mListener);
    }

    @Override
    public void onCreate() {

        super.onCreate();

        LogUtil.d(TAG, "onCreate");
        mInstance = this;

        // 注册广播监听
        IntentFilter iFilter=new IntentFilter();
        iFilter.addAction( CONNECT_ACTION );
        iFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mInternalReceiver =new InternalReceiver();
        UpdaterService.this.registerReceiver(mInternalReceiver, iFilter);


        // The handler must exist before any start command, because postCommand silently drops work
        // while mServiceHandler is null.
        initServiceHandler();
    }

    private void initServiceHandler() {
        // Start up the thread running the service.  Note that we create a
        // separate thread because the service normally runs in the process's
        // main thread, which we don't want to block.
        HandlerThread thread = new HandlerThread("HisunServiceArguments",
                Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        mServiceLooper = thread.getLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper);
    }

    private void postCommand(Runnable runnable) {
        if (mServiceHandler != null) {
            mServiceHandler.post(runnable);
        }
    }

    @Override
    public void onDestroy() {
        LogUtil.d(TAG, "onDestroy");
        if(downloader != null) {
            downloader.cancle(); // 取消下载
            downloader = null;
        }

        if(mInternalReceiver != null){
            UpdaterService.this.unregisterReceiver(mInternalReceiver);
        }

        if(mServiceLooper != null) {
            // Quitting the looper ends the background thread and discards any download tasks still
            // queued.
            mServiceLooper.quit();
        }

        mServiceHandler = null;

        // Only a start that asked to run in the foreground called startForeground, so the
        // notification is removed only in that case.
        if(mForeground) {
            stopForeground(true);
        }

        mInstance = null;
        super.onDestroy();
    }

    @Override
    public void onStart(final Intent intent, int startId) {
        LogUtil.d(TAG, "onStart intent = " + intent);
        initServiceState(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.d(TAG, "onStartCommand intent = " + intent);
        // Foreground mode is opt-in through the boolean extra; without it the service runs as an
        // ordinary background service.
        if(intent != null && intent.getBooleanExtra(INTENT_EXTRA, false)) {
            @SuppressWarnings("deprecation")
            final Notification notification = new Notification(
                    0, "updater service running forground", System.currentTimeMillis());

            // Non-zero and unused by the app's other notifications (calls use 1, the download 34).
            startForeground(35, notification);
            mForeground = true;
        }
        initServiceState(intent);
        // If the process is killed, the system does not restart the service on its own, so an
        // interrupted download resumes only through a new start command.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; all control goes through start intents and the
        // static accessors.
        return null;
    }

    /**
     * Runs the runnables from postCommand one at a time on the background thread. Posted runnables
     * are dispatched directly and never reach handleMessage, which expects Messages whose obj is
     * an Intent.
     */
    private final class ServiceHandler extends Handler {

        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }

            Intent intent = (Intent)msg.obj;
            LogUtil.d("[HSCService] onStart action: "
                    + (intent .getAction()  == null ? "" : intent .getAction()));

            super.handleMessage(msg);
        }
    }

    private class InternalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;

            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }

            // 网络发生变化时，网络可用则重新初始化下载
            if (action.equals(CONNECT_ACTION)) {
                LogUtil.d("UpdaterService", "网络状态已经改变");
                connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                if (info != null && info.isAvailable()) {
                    String name = info.getTypeName();
                    LogUtil.d("UpdaterService", "当前网络名称：" + name);
                    // Reuses the last stored URI; if no URI was ever received, the posted task
                    // returns before downloading.
                    initServiceState(new Intent().putExtra("com.egfbank.imhengxin_UPDATER_URI", mUpdaterUri));
                    AppUpdaterUI mUpdaterUI = AppUpdaterUI.getUpdaterInstance();
                    if(mUpdaterUI != null) {
                        mUpdaterUI.UpdaterCompter();
                    }
                } else {
                    LogUtil.d("UpdaterService", "没有可用网络");
                }
            }

        }
    }

}
