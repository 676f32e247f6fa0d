/*
 * Shows a dialog offering an app update, starts a background download service once the user
 * accepts, and mirrors the download's byte progress on the dialog's positive button and in an
 * ongoing notification before installing the package. At most one live instance is kept in a
 * static field, which the static helpers use to close the screen; onDestroy clears it together
 * with the static isUpLoading flag. The activity receives the download's callbacks through
 * ReadDataListener. notifyByteProgress reports percentages, onComplete renames the finished file
 * and starts installation, and onCancle removes the notification. On Android 8 and later,
 * installing first needs the unknown-sources permission, which is requested through the settings
 * screen and resumed in onActivityResult.
 */
package com.yuntongxun.plugin.login.updateapp;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.common.utils.FileAccessor;
import com.yuntongxun.plugin.common.common.utils.FileUtils;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.NotificationUtil;
import com.yuntongxun.plugin.common.ui.ECSuperActivity;
import com.yuntongxun.plugin.common.ui.base.RXDialogMgr;
import com.yuntongxun.plugin.login.R;

import java.io.File;
import java.lang.reflect.Field;
import java.text.DecimalFormat;

public class AppUpdaterUI extends ECSuperActivity implements ReadDataListener {

    /**
     * Request code for the unknown-app-sources settings screen; getPendingIntent also uses it as a
     * threshold to choose the install intent over reopening this screen.
     */
    private static final int REQUEST_CODE_UNKNOWN_APP = 100;
    public static final String TAG = LogUtil.getLogUtilsTag(AppUpdaterUI.class);

    /**
     * The single live instance, set in onCreate and cleared in onDestroy only by that same
     * instance; destoryUpdaterUI acts through it.
     */
    public static AppUpdaterUI mInstance;
    private Button mPositiveUpdate, mNegativeUpdate;
    /**
     * Static, so it survives this screen being recreated: set on every progress callback, cleared
     * on completion and on destroy, and read by onCreate to reattach to a running download.
     */
    public static boolean isUpLoading;
    /**
     * isUpdated marks that the user started a download, which changes cancel handling and
     * UpdaterCompter; isUpdateComplete switches the positive button to the install action.
     */
    private boolean isUpdated, isUpdateComplete;
    private RXAlertDialog mUpdateDailog;
    private String tag;
    private String version;
    private String desc;
    private Notification.Builder mNotificationBuilder;
    private NotificationManager mNotificationManager;

    @Override
    public int getLayoutId() {
        return R.layout.empty;
    }

    public static AppUpdaterUI getUpdaterInstance() {
        return mInstance;
    }

    {
        isUpdated = false;
        isUpdateComplete = false;
    }

    /**
     * Positive-button handler while nothing is downloaded yet. It first sends a broadcast, clears
     * the avatar files and makes sure APPS_ROOT_DIR exists. If a complete package is already on
     * disk, it installs straight away. Otherwise it locks the dialog into its progress state,
     * starts UpdaterService and posts the progress notification.
     */
    private final DialogInterface.OnClickListener mUpdaterListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            LogUtil.d(TAG, "getBtn (ok button) is click");
            sendBroadcast(new Intent("com.yuntongxun.laidian.intent.ACTION_MOMENT_DELETE"));
            FileUtils.delAllFile(FileAccessor.getAvatarPathName().toString());

            File rootDir = new File(FileAccessor.APPS_ROOT_DIR);
            if (!rootDir.exists()) {
                LogUtil.i(TAG, "[ AppUpdaterUI.java, mUpdaterListener , 99 ] rootDir not exists!");
                // mkdir creates only the last directory level, so this succeeds only when the
                // parent of APPS_ROOT_DIR already exists.
                rootDir.mkdir();
            }

            if (checkUpdater()) {
                mUpdateDailog.dismiss();
                destoryUpdaterUI();
                doInstallAction();
            } else {
                isUpdated = true;
                mNegativeUpdate.setVisibility(View.GONE);
                mPositiveUpdate.setEnabled(false);
                mPositiveUpdate.setText(getString(R.string.update_getting_updatepack) + "(0%)");
                mUpdateDailog.showButton(DialogInterface.BUTTON_NEGATIVE, false);
                // The service gets a copy of this screen's intent, so it sees the same URI,
                // version and tag extras, plus the foreground flag.
                Intent intent = new Intent(getIntent());
                intent.setClass(AppUpdaterUI.this, UpdaterService.class);
                intent.putExtra("intent_extra_run_in_foreground", true);
                intent.putExtras(getIntent().getExtras());
                startService(intent);
                showUpdaterNotification();
            }
        }
    };

    /**
     * Runs when the dialog is cancelled after a download has begun. Without a service instance
     * there is nothing to stop, so the screen just closes. Confirming stops the service and
     * closes; declining rebuilds the dialog and puts it back into its progress state.
     */
    protected void showCancleTips() {
        if (UpdaterService.getUpdaterService() == null) {
            destoryUpdaterUI();
            return;
        }
        RXAlertDialog.Builder builder = new RXAlertDialog.Builder(this);
        builder.setTitle(R.string.app_tip).setMessage(R.string.cancel_download)
                .setCancelable(false)
                .setPositiveButton(R.string.app_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UpdaterService.stopInstance();
                        destoryUpdaterUI();
                    }
                })
                .setNegativeButton(R.string.app_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mUpdateDailog != null && mUpdateDailog.isShowing()) {
                            mUpdateDailog.dismiss();
                        }
                        // showUpdaterTips creates a new dialog and reassigns mUpdateDailog and
                        // both button fields, so the state lines below act on the new buttons; the
                        // text restarts at 0% until the next progress callback.
                        showUpdaterTips();

                        // 设置状态
                        mNegativeUpdate.setVisibility(View.GONE);
                        mPositiveUpdate.setEnabled(false);
                        mPositiveUpdate.setText(getString(R.string.update_getting_updatepack) + "(0%)");
                        mUpdateDailog.showButton(DialogInterface.BUTTON_NEGATIVE, false);

                    }
                });

        RXAlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        RXDialogMgr.putDialog(this, dialog);

    }

    /**
     * Decides whether installing can skip the download. An empty URI counts as ready. Otherwise
     * the result is true only when the named file exists and its length equals the total stored
     * under "updater_sumByte" (default 0). Example: stored 5,242,880 and a 5,242,880-byte file
     * give true; a partial 3,000,000-byte file gives false, so a new download starts.
     */
    protected boolean checkUpdater() {
        String updaterUri = getIntent().getStringExtra("com.egfbank.imhengxin_UPDATER_URI");
        if (TextUtils.isEmpty(updaterUri)) {
            return true;
        }

        // The finished package is the download renamed to the URL's last segment in
        // APPS_ROOT_DIR (see onComplete); its size is kept as a long.
        File updaterFile = new File(FileAccessor.APPS_ROOT_DIR, getUpdaterName());
        if (!updaterFile.exists()) {
            return false;
        }

        SystemConfigPrefs prefs = SystemConfigPrefs.getSystemConfigPrefs();
        long localSize = prefs.getLong("updater_sumByte", 0);
        return localSize == updaterFile.length();
    }

    @Override
    public boolean enableConvertFromTranslucent() {
        return true;
    }


    @Override
    public void onActivityInit() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        super.onActivityInit();
    }

    /**
     * Static close that does nothing without a live instance; it dismisses the dialog before
     * finishing so the dialog's window is not left attached.
     */
    public static void destoryUpdaterUI() {
        if (mInstance == null) {
            return;
        }
        mInstance.dismissAndFinish();
    }

    private void dismissAndFinish() {
        if (mUpdateDailog != null && mUpdateDailog.isShowing()) {
            mUpdateDailog.dismiss();
        }
        finish();
    }

    /**
     * The manager is looked up once and reused. On Android 8 and later, a high-importance channel
     * keyed by the package name is created, and creating it again with the same id does not
     * duplicate it. The builder is kept so progress and completion updates change the same
     * notification under id 34.
     */
    private void showUpdaterNotification() {
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = getPackageName();
            NotificationChannel channel = new NotificationChannel(channelId, getResources().getString(R.string.channel_name), NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(channel);
            mNotificationBuilder = new Notification.Builder(this, channelId)
                    .setSmallIcon(android.R.drawable.stat_sys_download)
                    .setContentTitle(getString(R.string.app_download_update_package, RXConfig.APP_NAME))
                    .setContentText(getString(R.string.app_downloading) + "0%")
                    .setDefaults(Notification.FLAG_INSISTENT)
                    .setContentIntent(null);
        } else {
            mNotificationBuilder = NotificationUtil.showAppUpdater(this, getString(R.string.app_downloading) + "0%", null);
        }
        Notification notify = mNotificationBuilder.build();
        // Plain assignment replaces any flags the builder set, leaving only FLAG_ONGOING_EVENT, so
        // the user cannot swipe the notification away during the download.
        notify.flags = Notification.FLAG_ONGOING_EVENT;
        mNotificationManager.notify(34, notify);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A second launch while an instance exists closes itself instead of showing a second
        // dialog. That holds whether the existing one is finishing or still live.
        if (null != mInstance && mInstance.isFinishing()) {
            LogUtil.d(TAG, "AppInstallerUI is there, finish self");
            finish();
            return;
        } else if (null != mInstance && !mInstance.isFinishing() && mInstance != this) {
            LogUtil.d(TAG, "duplicate instance, finish self");
            LogUtil.d(TAG, "we already got one instance, does it gonna leak?");
            finish();
            return;
        }

        mInstance = this;
        hideActionBar();

        // These extras must be read before showUpdaterTips, which displays version and desc and
        // picks the cancel-button visibility from tag.
        version = getIntent().getStringExtra("com.egfbank.imhengxin_UPDATER_VER");
        desc = getIntent().getStringExtra("com.egfbank.imhengxin_UPDATER_DESC");
        tag = getIntent().getStringExtra("com.egfbank.imhengxin_UPDATER_TAG");

        showUpdaterTips();

        // A download is already running, for example when the screen is reopened, so the dialog
        // goes straight to its progress state and this instance registers for the service's
        // callbacks.
        if (isUpLoading) {
            // 设置状态
            mNegativeUpdate.setVisibility(View.GONE);
            mPositiveUpdate.setEnabled(false);
            mPositiveUpdate.setText(getString(R.string.update_getting_updatepack) + "(0%)");
            mUpdateDailog.showButton(DialogInterface.BUTTON_NEGATIVE, false);
            UpdaterService.getUpdaterService().setReadDataListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume starts the service with a plain intent carrying none of the update extras.
        Intent intent = new Intent(this, UpdaterService.class);
        startService(intent);
        // After a finished download the dialog is rebuilt, so its positive button offers
        // installation instead of downloading.
        if (null != mPositiveUpdate && isUpdateComplete) {
            showUpdaterTips();
        }
    }

    /**
     * Before any download, cancelling stops the service and closes the screen; once a download has
     * started, the user must confirm first.
     */
    private final DialogInterface.OnCancelListener mCancelListener = new DialogInterface.OnCancelListener() {

        @Override
        public void onCancel(DialogInterface dialog) {
            if (isUpdated) {
                showCancleTips();
            } else {
                UpdaterService.stopInstance();
                destoryUpdaterUI();
            }
        }
    };

    /**
     * Positive-button handler after completion: installs the file already on disk without
     * downloading again.
     */
    private final DialogInterface.OnClickListener mUpdaterComplterListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            LogUtil.d(TAG, "getBtn (ok button) is click");
            doInstallAction();
        }
    };

    /**
     * Builds and shows a new dialog on every call, overwriting the dialog and button fields.
     * setOkClickDismiss(false) keeps the dialog open after the positive click so its button can
     * show progress. The positive label and listener depend on isUpdateComplete.
     */
    private void showUpdaterTips() {

        RXAlertDialog.Builder builder = new RXAlertDialog.Builder(AppUpdaterUI.this);

        View view = View.inflate(this, R.layout.layout_update_tips, null);

        TextView version_tv = (TextView) view.findViewById(R.id.update_version_tv);
        TextView update_info_tv = (TextView) view.findViewById(R.id.update_info_tv);

        version_tv.setText(getString(R.string.version) + " " + version);
        update_info_tv.setText(getString(R.string.fmt_update_info, version + "版本新特性：", desc == null ? "" : desc, getPackageSize()));

        builder.setOnCancelListener(mCancelListener);
        builder.setOkClickDismiss(false);
        builder.setCancelable(false);
        builder.setNegativeButton(getString(R.string.update_cancel), (DialogInterface.OnClickListener) null);
        builder.setPositiveButton(isUpdateComplete ? getString(R.string.app_download_finish) : getString(R.string.update_now), isUpdateComplete ? mUpdaterComplterListener : mUpdaterListener );
        builder.setSubView(view);
        builder.setIsHasPadding(false);

        mUpdateDailog = builder.create();
        mUpdateDailog.setCanceledOnTouchOutside(false);
        mPositiveUpdate = mUpdateDailog.getButton(DialogInterface.BUTTON_POSITIVE);
        mNegativeUpdate = mUpdateDailog.getButton(DialogInterface.BUTTON_NEGATIVE);
        // Tag "2" means a forced update, so the cancel button is hidden; "1" shows it, and any
        // other value leaves the default visibility.
        boolean isForceUpdate = TextUtils.equals(tag,"2");
        if (isForceUpdate) {
            mNegativeUpdate.setVisibility(View.GONE);
        } else if (tag.equals("1")) {
            mNegativeUpdate.setVisibility(View.VISIBLE);
        }

        mUpdateDailog.show();
        sendForcedUpdateSituationByBroadcast(isForceUpdate);
    }

    /**
     * 获取更新包大小
     *
     * @return 以MB为单位的大小文字
     */
    public String getPackageSize() {
        // The size is an int of bytes stored under "new_version_length", divided by 1024 squared
        // and shown with two decimals. Example: 5,767,168 bytes give "5.50 MB", and a missing key
        // gives "0.00 MB".
        SystemConfigPrefs prefs = SystemConfigPrefs.getSystemConfigPrefs();
        int size = prefs.getInt("new_version_length", 0);
        DecimalFormat decimalFormat = new DecimalFormat("##0.00");
        double byte_MB = 1024.0;
        // Squaring gives 1,048,576 bytes per MB.
        byte_MB *= byte_MB;
        return decimalFormat.format(size / byte_MB) + " MB";
    }

    private boolean checkUpdaterExist() {
        // Checks only that the file exists, unlike checkUpdater, which also compares its size.
        String updaterName = getUpdaterName();
        File file = new File(FileAccessor.APPS_ROOT_DIR, updaterName);
        if (file.exists()) {
            return true;
        }
        return false;
    }

    public void doInstallAction() {
        // Below Android 8, or when install permission is already held, the package is opened and
        // the screen closes. Otherwise the settings screen for this package opens, this screen
        // stays up, and onActivityResult retries.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (getPackageManager().canRequestPackageInstalls()) {
                installApk();
                destoryUpdaterUI();
            } else {
                //请求安装未知应用来源的权限
                Uri packageUri = Uri.parse("package:" + getPackageName());
                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,packageUri);
                startActivityForResult(intent, REQUEST_CODE_UNKNOWN_APP);
            }
        } else {
            installApk();
            destoryUpdaterUI();
        }
    }

    public Intent getInstallIntent() {
        File rootDir = new File(FileAccessor.APPS_ROOT_DIR);
        // 下载文件
        File updater_file = new File(rootDir, getUpdaterName());
        if (!updater_file.exists()) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判断版本大于等于7.0
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(getApplicationContext(),getPackageName()  + ".fileProvider", updater_file);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.parse("file://" + updater_file.toString()), "application/vnd.android.package-archive");
        }
        return intent;
    }

    private void installApk() {
        File rootDir = new File(FileAccessor.APPS_ROOT_DIR);
        // 下载文件
        File updater_file = new File(rootDir, getUpdaterName());
        // A missing file makes this return without launching anything or telling the user.
        if (!updater_file.exists()) {
            return ;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判断版本大于等于7.0
            Uri contentUri = FileProvider.getUriForFile(getApplicationContext(),  getPackageName()  + ".fileProvider", updater_file);
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            install.setDataAndType(contentUri, "application/vnd.android.package-archive");
            startActivity(install);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(updater_file), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        LogUtil.d(TAG, "onDestroy");
        // Only the registered instance resets the shared state, so a duplicate that finishes in
        // onCreate does not clear the live screen's flags. The not-forced broadcast is sent in
        // every case.
        if (mInstance == this) {
            mInstance = null;
            isUpdated = false;
            isUpdateComplete = false;
            isUpLoading = false;
        }
        sendForcedUpdateSituationByBroadcast(false);
        super.onDestroy();
    }

    /**
     * Last percentage pushed to the notification, used to skip repeated callbacks; updateComplete
     * resets it to 0.
     */
    long mPercent = 0;

    @Override
    public void notifyByteProgress(long totalByte, long readByte) {
        LogUtil.d(TAG, "notifyByteProgress " + "totalByte=" + totalByte + " , readByte=" + readByte);
        // Multiplying before dividing keeps integer precision: a total of 2,000,000 with 1,230,000
        // read gives 61.
        final long percent = readByte * 100 / totalByte;
        // The early return only skips the notification's last value, and mPercent moves only on
        // multiples of 5. Values in between, such as 61 after 60, still update the button on every
        // callback.
        isUpLoading = true;
        if (percent == mPercent) {
            return;
        }

        notifyUpdaterNotification(percent);

        // The button is changed on the main thread whichever thread delivers the callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mPositiveUpdate != null) {
                    mPositiveUpdate.setText(getString(R.string.update_getting_updatepack) + "(" + percent + "%)");
                }
            }
        });
    }

    private void notifyUpdaterNotification(long percent) {
        // Limits notification refreshes to multiples of 5: 61 is skipped and 65 is shown. Nothing
        // is posted unless showUpdaterNotification created the builder in this instance.
        if (percent % 5 == 0 || percent == 100) {
            if (mNotificationBuilder != null) {
                mPercent = percent;
                mNotificationBuilder.setContentText(getString(R.string.app_downloading) + percent + "%");
                mNotificationManager.notify(34, mNotificationBuilder.build());
            }
        }
    }

    public PendingIntent getPendingIntent(int code) {
        Intent installIntent = getInstallIntent();
        // A code of 100 or more selects the install intent, which is null when the file is
        // missing; lower codes reopen this screen.
        return PendingIntent.getActivity(this, 0, code >= REQUEST_CODE_UNKNOWN_APP ? installIntent : new Intent(this, AppUpdaterUI.class), 0);
    }

    /**
     * 获取通知栏进度文字控件 id
     */
    @Deprecated
    public int getRemoteViewsTextId() {
        try {
            // Reads the static "text" id from the platform's internal R class by reflection; any
            // failure returns 0.
            Class<?> rClazz = Class.forName("com.android.internal.R$id");
            Field textIdField = rClazz.getField("text");
            textIdField.setAccessible(true);
            return textIdField.getInt(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public void onComplete() {
        LogUtil.d(TAG, "onComplete");
        // The download is stored under the MD5 of the URI's bytes and renamed to the URL's last
        // segment, the name that checkUpdater, installApk and getInstallIntent look for. The
        // rename result is not checked.
        String tempattachFile = getIntent().getStringExtra("com.egfbank.imhengxin_UPDATER_URI");
        String attachFile = FileAccessor.getFileNameMD5(tempattachFile.getBytes());
        String updaterName = getUpdaterName();
        File file = new File(FileAccessor.APPS_ROOT_DIR, attachFile);
        if (file.exists()) {
            file.renameTo(new File(FileAccessor.APPS_ROOT_DIR, updaterName));
        }
        // These flags must be set before updateComplete and doInstallAction, so that a rebuilt
        // dialog offers installation and onCreate no longer sees a running download.
        isUpdateComplete = true;
        isUpLoading = false;
        updateComplete();
        doInstallAction();
    }

    public void updateComplete() {
        // Without a builder, no progress notification was shown by this instance, so there is
        // nothing to turn into a completion notice.
        if (mNotificationBuilder == null) {
            return;
        }
        mPercent = 0;
        mNotificationBuilder.setSmallIcon(android.R.drawable.stat_sys_download_done);
        mNotificationBuilder.setContentIntent(getPendingIntent(REQUEST_CODE_UNKNOWN_APP));
        mNotificationBuilder.setContentText(getString(R.string.app_download_finish));
        Notification notify = mNotificationBuilder.build();
        // FLAG_AUTO_CANCEL replaces the ongoing flag, so tapping the finished notification opens
        // the installer and removes it.
        notify.flags = Notification.FLAG_AUTO_CANCEL;
        mNotificationManager.notify(34, notify);
    }

    public void onUpdaterError() {
        int id = 34;
        // A fresh manager is fetched so the notification can be cancelled even if
        // showUpdaterNotification never ran here.
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(id);
    }

    public String getUpdaterName() {
        String updaterUri = getIntent().getStringExtra("com.egfbank.imhengxin_UPDATER_URI");
        // Returns the text after the last '/', or the whole string when there is none. Example:
        // "a/b/app.apk" gives "app.apk".
        return updaterUri.substring(updaterUri.lastIndexOf("/") + 1, updaterUri.length());
    }

    @Override
    public void onCancle() {
        onUpdaterError();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the screen can be left only through the dialog's buttons or cancel
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void UpdaterCompter() {
        // Acts only when a download was started but not finished. It installs if the package on
        // disk is complete, and otherwise restarts the service and the progress state like
        // mUpdaterListener, without its broadcast and avatar cleanup.
        if (isUpdated && !isUpdateComplete) {
            if (checkUpdater()) {
                doInstallAction();
            } else {
                mNegativeUpdate.setVisibility(View.GONE);
                mPositiveUpdate.setEnabled(false);
                mPositiveUpdate.setText(getString(R.string.update_getting_updatepack) + "(0%)");
                mUpdateDailog.showButton(DialogInterface.BUTTON_NEGATIVE, false);
                Intent intent = new Intent(getIntent());
                intent.setClass(AppUpdaterUI.this, UpdaterService.class);
                intent.putExtra("intent_extra_run_in_foreground", true);
                intent.putExtras(getIntent().getExtras());
                startService(intent);
                showUpdaterNotification();
            }
        }
    }

    /**
     * 发送强制更新时调用的广播
     *
     * @param hasBeenForceUpdated true 强制更新 false 不强制更新
     */
    private void sendForcedUpdateSituationByBroadcast(boolean hasBeenForceUpdated) {
        // Sent with true or false each time the dialog is shown, and with false on destroy.
        Intent intent = new Intent("com.yuntongxun.action.intent.app_update");
        intent.putExtra("com.egfbank.imhengxin_UPDATER_FORCED", hasBeenForceUpdated);
        sendBroadcast(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Installation resumes only if the permission is now granted; otherwise the dialog simply
        // stays.
        if (requestCode == REQUEST_CODE_UNKNOWN_APP
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || getPackageManager().canRequestPackageInstalls())) {
            doInstallAction();
        }
    }


    /**
     * For file URIs, the decoded path is looked up among MediaStore images. A matching row
     * replaces it with that row's stored DATA path, the last row winning, and the built content
     * URI is only printed. For content URIs, the first row's DATA column is used. Other schemes,
     * or no path, give null.
     */
    public static File uriToFile(Uri uri,Context context) {
        String path = null;
        if ("file".equals(uri.getScheme())) {
            path = uri.getEncodedPath();
            if (path != null) {
                path = Uri.decode(path);
                ContentResolver cr = context.getContentResolver();
                StringBuffer buff = new StringBuffer();
                // 路径作为参数传入，避免拼接进查询语句
                buff.append("(").append(MediaStore.Images.ImageColumns.DATA).append("=")
                        .append("?").append(")");
                Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[] { MediaStore.Images.ImageColumns._ID,MediaStore.Images.Media.DATA }, buff.toString(), new String[] { path }, null);
                int index = 0;
                for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                    index = cur.getInt(cur.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                    path = cur.getString(cur.getColumnIndex(MediaStore.Images.Media.DATA));
                }
                cur.close();
                if (index != 0) {
                    Uri u = Uri.parse("content://media/external/images/media/" + index);
                    System.out.println("temp uri is :" + u);
                }
            }
            if(path!=null){
                return new File(path);
            }
        } else if ("content".equals(uri.getScheme())) {
            String[] proj = { MediaStore.Images.Media.DATA };
            Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
            int actual_image_column_index = 0;
            if(cursor.moveToFirst()){
                actual_image_column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                path = cursor.getString(actual_image_column_index);
            }
            cursor.close();
            return path != null ? new File(path) : null;
        }
        return null;
    }
}
