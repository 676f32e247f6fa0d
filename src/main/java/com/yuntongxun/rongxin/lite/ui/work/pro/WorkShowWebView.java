/*
 * Shows a work-app web page in an activity. onCreate reads the URL and flags from the launching
 * intent, builds the WebView with a JavaScript bridge, page client and chrome client, clears
 * cookies, then loads the page, adding WorkAssistUtils headers when authentication is on. Load
 * progress returns through a WebClientCallBack that closes the loading dialog, or on token expiry
 * opens a ValidateDialog that reloads after login. File inputs go through a system picker answered
 * in onActivityResult. Static fields shared by all instances, such as restartUrl, isReload and
 * saveCookie, drive cookie restoration and a one-time web message on restart.
 */
package com.yuntongxun.rongxin.lite.ui.work.pro;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebMessage;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.common.LinkManager;
import com.yuntongxun.plugin.common.common.ShareResultInfo;
import com.yuntongxun.plugin.common.common.bar.MeizuStatusBarCompat;
import com.yuntongxun.plugin.common.common.bar.StatusBarCompat;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.view.webview.BaseWebViewUI;
import com.yuntongxun.plugin.common.view.webview.YuntxHTML5WebView;
import com.yuntongxun.plugin.im.ui.multi.ScreenSwitchUtils;
import com.yuntongxun.plugin.workstore.utils.WorkAssistUtils;
import com.yuntongxun.rongxin.lite.R;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.Map;

public class WorkShowWebView extends BaseWebViewUI {
    /**
     * Shared by every instance: written by onCreate from the intent and by startOpenWorkUrl before
     * launching, and read by hasActionBar.
     */
    public static boolean isShowActivonBar = false;
    /**
     * isReload and restartUrl must both be set for onRestart to restore cookies and post
     * restartData; onRestart then clears both so this happens once. onDestroy also calls forceQuit
     * while both are set.
     */
    public static boolean isReload = false;
    public static String restartData;
    public static String restartUrl;
    /**
     * Semicolon-separated cookie string that syncCookie splits and re-applies, both on restart and
     * when back leaves with a pending restartUrl.
     */
    public static String saveCookie;

    private ProgressDialog mDialog;
    /**
     * Raw URL as received, before mateAddress rewrites mRawUrl; the authentication header map is
     * always built from this value.
     */
    private String fromUrl;
    /**
     * Set by onControlRightText; while true, going back in history skips the delayed reload in
     * onKeyDown.
     */
    private boolean isLeavingView = false;
    private int type = 0;
    public boolean isAuthentication;
    public String appId;
    /**
     * Last cookie string read for mRawUrl once loading reaches 90 percent.
     */
    public String cookie;
    String saveAppId;
    private ProgressBar progressbar;
    private Context mContext;
    public static boolean isCanClearCookie = false;
    /**
     * Pending file-picker callbacks: the array form comes from onShowFileChooser, the single-Uri
     * form from openFileChooser; each is answered once in onActivityResult and then set to null.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Request code that routes a picker result back to the pending callback; results with other
     * codes go to the superclass.
     */
    public static int INPUT_FILE_REQUEST_CODE = 26;
    private String mCameraPhotoPath;
    private WebClientCallBack webClientCallBack;
    /**
     * Optional receiver set through setHandler; every activity result is forwarded to it before
     * file-picker handling.
     */
    private Handler mHandler = null;
    ValidateDialog actionDialog;

    private LinearLayout webview_keyboard_ll;
    public ScreenSwitchUtils intance;

    /**
     * The order matters: webClientCallBack must exist before initView, because initBase hands it
     * to WorkShowWebClient, and initView must run before initConfig and initCookie, which use
     * mWebView. A null or empty raw URL finishes the activity before any view is built.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webview_keyboard_ll = (LinearLayout) findViewById(R.id.webview_keyboard_ll);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.action_bar_color));
        if (Build.DISPLAY.startsWith("Flyme")) {
            MeizuStatusBarCompat.setStatusBarDarkIcon(this, true);
        }
        mContext = this;
        LogUtil.d("RongXin.RongXinWebViewUI", "RongXinWebViewUI onCreate...");
        setNavigationOnClickListener(new MenuItem.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                forceQuit();
                return true;
            }
        });
        aprvId = getIntent().getStringExtra("extra_id");
        mRawUrl = getRawUrl();
        fromUrl = getRawUrl();
        mTitle = getIntent().getStringExtra("com.yuntongxun.rongxin_title");
        subTitle = getIntent().getStringExtra("com.yuntongxun.rongxin_sub_title");
        isSupportFavorite = getIntent().getBooleanExtra("extra_support_favorite", false);
        fromAccount = getIntent().getStringExtra("extra_from_account");
        isAuthentication = getIntent().getBooleanExtra("com.yuntongxun.rongxin_authentication", true);
        isShowActivonBar = getIntent().getBooleanExtra("com.yuntongxun.rongxin_actionbar", true);
        appId = getIntent().getStringExtra("com.yuntongxun.rongxin_work_appid");
        // endLoading stores a non-empty cookie string and always dismisses the loading dialog;
        // flushToken opens the login dialog so the page can be fetched again.
        webClientCallBack = new WebClientCallBack() {
            @Override
            public void endLoading(String cookies) {
                if (!TextUtils.isEmpty(cookies)) {
                    cookie = cookies;
                    if (isCanClearCookie) {
                        isCanClearCookie = false;

                    }

                }
                dismissDialog();
            }

            @Override
            public void flushToken() {
                showValidateDialog();
            }
        };
        if (TextUtils.isEmpty(fromAccount)) {
            fromAccount = AppMgr.getUserId();
        }

        if (mRawUrl == null || mRawUrl.length() <= 0) {
            finish();
            return;
        }
        initView();
        initConfig();
        initCookie();
        // A restored state replaces the fresh load; the loading dialog below is shown in either
        // case.
        if (savedInstanceState != null) {
            mWebView.restoreState(savedInstanceState);
        } else {
            if (isAuthentication) {
                // mateAddress rewrites mRawUrl, while headers come from the untouched fromUrl;
                // RX-ASAPPID is added only when an app id was passed.
                mRawUrl = WorkAssistUtils.getInstance().mateAddress(mRawUrl, null);
                Map<String, String> extraHeaders = WorkAssistUtils.getInstance().getHeaderMap(fromUrl);
                if (!TextUtils.isEmpty(appId)) {
                    extraHeaders.put("RX-ASAPPID", appId);

                }
                mWebView.loadUrl(mRawUrl, extraHeaders);
            } else {
                mWebView.loadUrl(mRawUrl);

            }
        }
        // endLoading calls dismissDialog once the chrome client reports at least 90 percent
        // progress.
        showPostingDialog(R.string.ytx_page_loading, true);
        intance = ScreenSwitchUtils.init(this);
    }

    /**
     * intance is created at the end of onCreate; this start call pairs with the stop call in
     * onStop.
     */
    protected void onStart() {
        super.onStart();
        intance.start(this);
    }

    /**
     * Replaces any earlier dialog reference; on loginSuccess it repeats the same authenticated or
     * plain load as onCreate, so the page is requested again.
     */
    public void showValidateDialog() {
        actionDialog = null;
        actionDialog = new ValidateDialog(mContext, null, R.style.showdialog, "", new ValidateDialog.PriorityListener() {
            @Override
            public void loginSuccess() {
                if (isAuthentication) {
                    mRawUrl = WorkAssistUtils.getInstance().mateAddress(mRawUrl, null);
                    Map<String, String> extraHeaders = WorkAssistUtils.getInstance().getHeaderMap(fromUrl);
                    if (!TextUtils.isEmpty(appId)) {
                        extraHeaders.put("RX-ASAPPID", appId);
                    }
                    mWebView.loadUrl(mRawUrl, extraHeaders);
                } else {
                    mWebView.loadUrl(mRawUrl);
                }
            }
        });
        actionDialog.getWindow().setGravity(Gravity.CENTER);
        actionDialog.show();
    }

    /**
     * Enables cookies and, on Lollipop and later, third-party cookies for this WebView, then
     * removes every stored cookie so the page starts with none. With no WebView only
     * setAcceptCookie takes effect.
     */
    private void initCookie() {

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (mWebView == null) {
            return;
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.acceptThirdPartyCookies(mWebView);
            cookieManager.setAcceptThirdPartyCookies(mWebView, true);
        }
        cookieManager.removeAllCookie();

    }


    /**
     * Builds the WebView with JavaScript, DOM storage, databases, file access and an app cache of
     * 1024 * 1024 * 8 = 8,388,608 bytes in the app cache directory. LOAD_CACHE_ELSE_NETWORK serves
     * cached resources even when stale and only goes to the network when nothing is cached.
     */
    public void initView() {
        mWebViewLayout = (FrameLayout) findViewById(R.id.container);
        mWebView = new YuntxHTML5WebView(this);
        mWebView.setIOpenFileChooser(new OnFileOpen());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        mWebView.getSettings().setAppCachePath(appCachePath);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        // Appends a marker to the default user agent, e.g. a default string UA becomes
        // UA;appName.hxphone.
        String append = mWebView.getSettings().getUserAgentString();
        mWebView.getSettings().setUserAgentString(append + ";appName.hxphone");
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        // initBase needs the WebView created above; it installs the JavaScript bridge named webkit
        // and the page client.
        initBase();
        // A 3-pixel horizontal bar at the top-left of the container; it is added after the web
        // layout so it is drawn over the page.
        progressbar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 3, 0, 0));
        progressbar.setProgressDrawable(this.getResources().getDrawable(R.drawable.progress_bar_states));
        mWebView.setWebViewProgressBar(progressbar);
        mWebViewLayout.addView(mWebView.getLayout());
        mWebViewLayout.addView(progressbar);
        setActionBarTitle(TextUtils.isEmpty(mTitle) ? RXConfig.APP_NAME : mTitle);

        WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // Walks private fields WebView.mWebViewCore, then mBrowserFrame, then the static
        // sConfigCallback and, when that object exists, points its mWindowManager at the
        // application's WindowManager. Where any field is absent, getDeclaredField throws and the
        // exception is only printed, leaving the WebView as configured above.
        try {
            Field field = WebView.class.getDeclaredField("mWebViewCore");
            field = field.getType().getDeclaredField("mBrowserFrame");
            field = field.getType().getDeclaredField("sConfigCallback");
            field.setAccessible(true);
            Object configCallback = field.get(null);
            if (null != configCallback) {
                LogUtil.d(LogUtil.getLogUtilsTag(getClass()), "tryBindService");
                field = field.getType().getDeclaredField("mWindowManager");
                field.setAccessible(true);
                field.set(configCallback, windowManager);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Also sets MyDownloadStart, but initConfig runs afterwards and installs its own
     * DownloadListener, which replaces this one.
     */
    private void initBase() {
        mWebView.addJavascriptInterface(new WorkWebviewJavascriptInterface(this), "webkit");
        mWebView.setWebViewClient(new WorkShowWebClient(this, mWebView, webClientCallBack, isAuthentication));
        mWebView.setDownloadListener(new MyDownloadStart());
        findViewById(R.id.web_navigator).setVisibility(View.GONE);
    }

    /**
     * Follows the static flag, so the last value written by any instance applies.
     */
    @Override
    public boolean hasActionBar() {
        if (isShowActivonBar) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Stores the WebView's history into the bundle that onCreate later passes to restoreState.
     */
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mWebView.saveState(outState);
    }

    /**
     * Stops any page load while hidden, and stops the screen-switch helper started in onStart.
     */
    public void onStop() {
        super.onStop();
        if (mWebView != null) {
            mWebView.stopLoading();

        }
        intance.stop();
    }

    /**
     * A first back press closes a full-screen custom view before anything else. After a failed
     * load it quits; with history it goes back and, unless isLeavingView is set, reloads 1000 ms
     * later. With no history but a pending restartUrl it clears cookies, history and cache,
     * re-applies saveCookie and finishes; otherwise it quits. Repeated key events and other keys
     * go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtil.e("RongXin.RongXinWebViewUI", "onKeyDown setMonthCalendar");
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if (mWebView != null && mWebView.inCustomView()) {
                mWebView.hideCustomView();
                return true;
            }
            if (isLoadFail) {
                forceQuit();
            } else if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
                if (!isLeavingView) {
                    try {
                        // The reload is posted to the UI thread after 1000 ms, so it runs after
                        // goBack has been issued rather than in the same step.
                        ECHandlerHelper
                                .postDelayedRunnOnUI(new Runnable() {
                                    @Override
                                    public void run() {
                                        mWebView.reload();
                                    }
                                }, 1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (restartUrl != null) {
                initCookie();
                mWebView.clearHistory();
                mWebView.clearCache(true);
                // syncCookie removes all cookies first and, when saveCookie is null, fails inside
                // its try block, so only the clearing takes effect.
                syncCookie("203.0.113.10", saveCookie);
                finish();

            } else {
                forceQuit();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onExtractUrlResult(boolean success) {
    }

    /**
     * A non-empty subTitle replaces finalTitle before the link is shared or saved; type starts at
     * 0 and is passed through as it stands.
     */
    @Override
    public void OnShareResult(String shareTitle, String shareDesc, String shareUrl,
                              String sharePicUrl, String shareCdnUrl) {
        dismissDialog();
        LinkManager manager = LinkManager.getInstance();
        finalTitle = TextUtil.isEmpty(subTitle) ? finalTitle : subTitle;
        manager.shareOrFavoriteLink(this, new ShareResultInfo(type, finalTitle, finalDesc, finalUrl, finalCdnUrl, shareCdnUrl));
    }

    /**
     * The menu item with id 0 is added only when hasActionMenu(0) is false; its click opens the
     * overflow sub-menu.
     */
    @Override
    public void onChangeTitle(String title, boolean isUrl) {
        setActionBarTitle(title);
        if (!hasActionMenu(0)) {

            setActionMenuItem(0, R.drawable.ic_more_vert_green, "webview", new MenuItem.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    initOverflowSubMenuAction();

                    return true;
                }
            });
        }

    }

    /**
     * Shows or hides menu item 0 and records the flag that onKeyDown reads.
     */
    @Override
    public void onControlRightText(boolean isLeavingView) {
        this.isLeavingView = isLeavingView;
        setSingleActionMenuItemVisibility(0, isLeavingView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.rx_webview;
    }

    /**
     * Both orientations apply the same layout to the keyboard container: full width, content
     * height, centered.
     */
    @Override
    public void OnConfigurationChanged() {
        if (intance.isPortrait()) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            webview_keyboard_ll.setLayoutParams(layoutParams);

        } else {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            webview_keyboard_ll.setLayoutParams(layoutParams);
        }
    }

    /**
     * While a restart is pending, with restartUrl and isReload both set, the page is force-quit
     * before the dialog is dismissed and the base teardown runs.
     */
    @Override
    protected void onDestroy() {
            if (mWebView != null && restartUrl != null && isReload) {
                forceQuit();

            }
            dismissDialog();
            super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Launches another instance from the application context, which needs FLAG_ACTIVITY_NEW_TASK;
     * the static action-bar flag is set first, and onCreate reads it again from the extra.
     */
    public void startOpenWorkUrl(String appId, String url, boolean isAuthentication, boolean isShowActionBar) {
        isShowActivonBar = isShowActionBar;
        Intent intent = new Intent(getApplicationContext(), WorkShowWebView.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("com.yuntongxun.rongxin_rawUrl", url);
        intent.putExtra("com.yuntongxun.rongxin_authentication", isAuthentication);
        intent.putExtra("com.yuntongxun.rongxin_actionbar", isShowActionBar);
        intent.putExtra("com.yuntongxun.rongxin_work_appid", appId);
        getApplicationContext().startActivity(intent);

    }

    /**
     * Returns an empty string for null, empty input or any encoding error. It re-decodes the
     * default-charset bytes as UTF-8, then form-encodes: "a b&c" becomes "a+b%26c".
     */
    public String toURLEncoded(String text) {
        if (text == null || text.equals("")) {
            return "";
        }

        try {
            String str = new String(text.getBytes(), "UTF-8");
            str = URLEncoder.encode(str, "UTF-8");
            return str;
        } catch (Exception e) {
        }

        return "";
    }

    /**
     * Runs on the UI thread because WebView calls must be made there; builds a javascript: URL
     * calling JKEventHandler.callBack with both values escaped. For methodName done and msg it's,
     * the page runs JKEventHandler.callBack('done','it\'s').
     */
    public void sendDataToJs(final String methodName, final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(WorkShowWebView.this, "js调用了Native函数", Toast.LENGTH_SHORT).show();
                mWebView.loadUrl("javascript:JKEventHandler.callBack('" + escapeJs(methodName) + "','" + escapeJs(msg) + "')");
            }
        });
    }

    // Escapes a value so it stays inside a single-quoted JavaScript string literal
    private static String escapeJs(String value) {
        // Backslashes are doubled first so the escapes added afterwards are not doubled again; a
        // null value comes back as null and is concatenated as the text null.
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }


    /**
     * Installs the chrome client for file choosing and progress, and a download listener that
     * requires mounted external storage before starting WorkWebviewDownloaderTask with the URL.
     */
    private void initConfig() {
        mWebView.setWebChromeClient(new WebChromeClient() {

            // Older WebView entry point taking a single Uri callback; it is answered in the
            // pre-Lollipop branch of onActivityResult.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                openFileChooserActivity();
            }

            @SuppressLint("NewApi")
            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> filePathCallback,
                    WebChromeClient.FileChooserParams fileChooserParams) {
                // A still-pending callback is answered with null before being replaced, so the
                // WebView's earlier request is closed; returning true tells the WebView the app
                // handles this request.
                if (mFilePathCallback != null) {
                    mFilePathCallback.onReceiveValue(null);
                }
                mFilePathCallback = filePathCallback;

                openFileChooserActivity();

                return true;
            }

            // Each progress report at 90 or above reads the cookies for mRawUrl and calls
            // endLoading, so endLoading can run several times per page, e.g. at 90 and again at
            // 100.
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress >= 90) {
                    CookieManager cookieManager = CookieManager.getInstance();
                    cookie = cookieManager.getCookie(mRawUrl);
                    webClientCallBack.endLoading(cookie);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        mWebView.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url,
                                        String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    Toast toast = Toast.makeText(WorkShowWebView.this, "需要SD卡。", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
                new WorkWebviewDownloaderTask(WorkShowWebView.this).execute(new String[]{url});
            }
        });
    }

    /**
     * Creates and shows a spinner only when none exists; the dismiss listener clears mDialog so a
     * later call can show a new one. Back presses and outside touches cannot cancel it.
     */
    public void showProgressDialog() {
        if (mDialog == null) {
            mDialog = new ProgressDialog(this);
            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

            mDialog.setMessage("正在加载 ，请等待...");
            mDialog.setIndeterminate(false);
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    mDialog = null;

                }
            });
            mDialog.show();
        }
    }

    /**
     * Dismisses and forgets the current dialog; does nothing when none is shown.
     */
    public void closeProgressDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    public Intent getFileIntent(File param) {
        Uri uri = Uri.fromFile(param);
        String type = WorkWebviewUtils.getMIMEType(param);
        Log.i("tag", "type=" + type);
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            Uri contentUri = FileProvider.getUriForFile(mContext
                    , getPackageName() + ".fileProvider", param);
            intent.setDataAndType(contentUri, type);
        } else {
            intent.setDataAndType(uri, type);
        }

        return intent;
    }

    /**
     * Asks for any openable content type; the result returns with INPUT_FILE_REQUEST_CODE. With no
     * app to handle it only a toast is shown.
     */
    private void openFileChooserActivity() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        try {
            startActivityForResult(Intent.createChooser(i, "File Chooser"), INPUT_FILE_REQUEST_CODE);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "Please install a File Manger.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Every result is first copied into a message for mHandler: what is
     * MESSAGE_WHIT_ACTIVITY_RESULT, arg1 the request code, arg2 the result code, obj the returned
     * intent. Lollipop and later then use the array callback; KitKat and earlier use the
     * single-Uri one.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (mHandler != null) {
            Message message = mHandler.obtainMessage();
            message.what = WorkMethodProvideImpl.MESSAGE_WHIT_ACTIVITY_RESULT;
            message.arg1 = requestCode;
            message.arg2 = resultCode;
            message.obj = intent;
            mHandler.sendMessage(message);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            onActivityResultAboveL(requestCode, resultCode, intent);
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            if (requestCode != INPUT_FILE_REQUEST_CODE || mUploadMessage == null) {
                super.onActivityResult(requestCode, resultCode, intent);
                return;
            }
            Uri result = null;

            try {
                // A cancelled pick or missing intent leaves result null, which still answers and
                // clears the callback.
                if (resultCode == RESULT_OK  && intent != null) {
                    result = intent.getData();
                }
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "activity :" + e, Toast.LENGTH_LONG).show();
            }

            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }

    }

    /**
     * Results not for the picker, or arriving with no pending callback, go to the superclass. On
     * RESULT_OK with no intent, the camera photo path is used if set. Otherwise clip data gives
     * one URI per item, e.g. three picked files give a three-element array, but a non-null data
     * string replaces that with a single URI. Any other result code answers null.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {

        if (requestCode != INPUT_FILE_REQUEST_CODE || mFilePathCallback == null) {
            super.onActivityResult(requestCode, resultCode, intent);
            return;
        }

        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent == null) {

                if (mCameraPhotoPath != null) {
                    results = new Uri[]{Uri.parse(mCameraPhotoPath)};
                }
            } else {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }

        mFilePathCallback.onReceiveValue(results);
        mFilePathCallback = null;
    }

    /**
     * Acts only when a restart is pending: re-applies saveCookie, then on Android M and later
     * posts restartData to the page as a WebMessage with restartUrl as target origin, and clears
     * both flags so it happens once.
     */
    @TargetApi(Build.VERSION_CODES.M)
    protected void onRestart() {
        super.onRestart();
        if (restartUrl != null && isReload) {

            if (!TextUtils.isEmpty(saveCookie)) {
                syncCookie("203.0.113.10", saveCookie);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                WebMessage webMessage = new WebMessage(restartData);
                Uri uri = Uri.parse(restartUrl);
                mWebView.postWebMessage(webMessage, uri);
            }
            restartUrl = null;
            isReload = false;

        }

    }

    /**
     * Removes every cookie, then sets each semicolon-separated piece for host str, e.g. "a=1; b=2"
     * sets "a=1" and " b=2". Before Lollipop, CookieSyncManager flushes them. Any exception,
     * including a null cookies string after the removal, is only logged.
     */
    private void syncCookie(String str, String cookies) {

        try {
            final CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            String[] cookies1 = cookies.split(";");
            for (String cook : cookies1) {
                cookieManager.setCookie(str, cook);
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                final CookieSyncManager instance = CookieSyncManager.createInstance(mContext);
                instance.sync();
            }
        } catch (Exception e) {
            Log.e("syncCookie failed", e.toString());
        }


    }


    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Supplies the receiver for forwarded activity results; passing null stops the forwarding.
     */
    public void setHandler(Handler handler) {
        this.mHandler = handler;
    }
}
