/*
 * Shows a web page in a WebView activity and links it to native features: picking meeting members
 * from contacts, file choosing, downloads, and title and menu changes. onCreate reads the intent
 * extras, builds the WebView through initView, initBase and initConfig, clears cookies, and then
 * loads the raw URL, with authentication headers when asked. Requests from the page reach a weakly
 * held TitleBarHandler and are dispatched to handleMessage. Results go back to the page as
 * javascript: URLs that call JKEventHandler.callBack. Static fields keep restart state between
 * instances; the back key and onRestart read it to restore a saved cookie and post a web message.
 */
package com.yuntongxun.rongxin.lite.ui.work.pro;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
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
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.LinkManager;
import com.yuntongxun.plugin.common.common.ShareResultInfo;
import com.yuntongxun.plugin.common.common.bar.MeizuStatusBarCompat;
import com.yuntongxun.plugin.common.common.bar.StatusBarCompat;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.view.webview.BaseWebViewUI;
import com.yuntongxun.plugin.common.view.webview.YuntxHTML5WebView;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.im.ui.multi.ScreenSwitchUtils;
import com.yuntongxun.plugin.phonemeeting.bean.Phone;
import com.yuntongxun.plugin.rxcontacts.RXContactHelper;
import com.yuntongxun.plugin.rxcontacts.common.EnterpriseManager;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXEmployeeTools;
import com.yuntongxun.plugin.videomeeting.conf.Video;
import com.yuntongxun.plugin.workstore.utils.WorkAssistUtils;
import com.yuntongxun.rongxin.lite.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConferenceReservationWebviewUI extends BaseWebViewUI implements View.OnClickListener {

    /**
     * Token re-validation dialog; showValidateDialog rebuilds it each time the page client reports
     * an expired token.
     */
    ValidateDialog actionDialog;
    String saveAppId;
    /**
     * Activity 是否正在离开 WebView 页面
     */
    private boolean isLeavingView = false;
    /**
     * Share type passed unchanged into ShareResultInfo in OnShareResult.
     */
    private int type = 0;
    /**
     * Last non-empty cookie that endLoading received for the raw URL.
     */
    public String cookie;
    /**
     * Pending single-file callback from the older openFileChooser path. It is answered and cleared
     * in the pre-Lollipop branch of onActivityResult.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending multi-file callback from onShowFileChooser. It must be answered exactly once, so a
     * new request first answers the old one with null.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    /**
     * Fallback result for a successful chooser return that carries no intent data. It is used only
     * when non-null.
     */
    private String mCameraPhotoPath;
    /**
     * Handler registered with WebViewMethodProvideImpl in onCreate; its messages drive
     * handleMessage.
     */
    protected Handler mTitleBarHandler = null;
    /**
     * Callbacks from the page client. endLoading stores the cookie and closes the loading dialog;
     * flushToken opens the validation dialog.
     */
    private WebClientCallBack webClientCallBack;
    private Context mContext;
    private ProgressDialog mDialog;
    private LinearLayout webview_keyboard_ll;
    public String appId;
    /**
     * Raw URL before mateAddress rewrites mRawUrl. It is the key for getHeaderMap, so the headers
     * stay tied to the first address.
     */
    private String fromUrl;
    /**
     * When true, every load goes through mateAddress and carries the header map, optionally with
     * RX-ASAPPID.
     */
    public boolean isAuthentication;
    /**
     * Thin horizontal bar, 3 px high, placed over the WebView and driven by YuntxHTML5WebView.
     */
    private ProgressBar progressbar;
    /**
     * Forwards messages to the activity through a WeakReference, so a pending message or the
     * static registration does not keep the activity alive by itself.
     */
    static class TitleBarHandler extends Handler {
        private final WeakReference<ConferenceReservationWebviewUI> mActivity;

        TitleBarHandler(ConferenceReservationWebviewUI activity) {
            mActivity = new WeakReference<ConferenceReservationWebviewUI>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            mActivity.get().handleMessage(msg);
        }
    }
    public ScreenSwitchUtils intance;
    /**
     * Runs on the handler's thread and switches on msg.what. Unknown codes are ignored. Each case
     * reads its arguments from the message's Bundle under fixed keys.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case WebViewMethodProvideImpl.MESSAGE_SET_TITLE: // 设置标题
                Bundle titleBundle = msg.getData();
                // When the page has history, the force-quit control gets a close label, so the
                // user can leave without stepping back through every page.
                if (mWebView != null && mWebView.canGoBack()) {
                    setForceQuitViewText("关闭");
                }

                setActionBarTitle(titleBundle.getString("bundle_title"));
                break;
            case WebViewMethodProvideImpl.MESSAGE_CLOSE: // 退出
                forceQuit();
                break;
            case WebViewMethodProvideImpl.MESSAGE_OPEN_IM: // 跳转到聊天
                Bundle b = msg.getData();
                String id = b.getString("bundle_im_id");
                // Resolves the contact by id and opens a chat with that person's account and
                // display name through the enterprise callback.
                RXEmployee employee = RXContactHelper.getInstance().getRXEmployee(id);
                String account = employee.getAccount();
                String unm = employee.getUnm();
                EnterpriseManager.getEnterpriseCallBack().onIMClick(getActivity(), account, unm);
                break;
            case WebViewMethodProvideImpl.MESSAGE_GO_BACK: // 返回上一页并刷新
                // Goes back, then reloads one second later so the previous page shows fresh data.
                // The null check covers the activity being torn down during the delay.
                mWebView.goBack();
                try {
                    ECHandlerHelper.postDelayedRunnOnUI(new Runnable() {
                        @Override
                        public void run() {
                            if (mWebView != null) {
                                mWebView.reload();
                            }
                        }
                    }, 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case WebViewMethodProvideImpl.MESSAGE_RIGHT_TEXT: // 界面右侧text
                Bundle rightTextBundle = msg.getData();
                String rightText = rightTextBundle.getString("bundle_right_text");
                // Empty or missing text hides menu item 1 instead of showing a blank button.
                if (!TextUtils.isEmpty(rightText)) {
                    setActionMenuText(1, rightText);
                    setSingleActionMenuItemVisibility(1, true);
                } else {
                    setSingleActionMenuItemVisibility(1, false);
                }
                break;
        }
    }

    @Override
    public boolean hasActionBar() {
        return isShowActivonBar ? true : true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters here: the handler is registered before any page loads, views are built
        // before the cookie setup, and a missing URL ends the activity before any WebView exists.
        super.onCreate(savedInstanceState);

        mTitleBarHandler = new TitleBarHandler(this);

        WebViewMethodProvideImpl.setHandler(mTitleBarHandler);
        // 挂载 input 与 keyboard 切换布局
        webview_keyboard_ll = (LinearLayout) findViewById(R.id.webview_keyboard_ll);

        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.action_bar_color));
        // On vendor builds whose display string starts with this prefix, the status bar icons are
        // also made dark.
        if (Build.DISPLAY.startsWith("Flyme")) {
            MeizuStatusBarCompat.setStatusBarDarkIcon(this, true);
        }

        mContext = this;

        LogUtil.d("RongXin.RongXinWebViewUI", "RongXinWebViewUI onCreate...");

        // The navigation icon works like the back key without the reload: it steps back through
        // history and quits only when no history is left.
        setNavigationOnClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    forceQuit();
                }
                return true;
            }
        });

        // Menu item 1 starts hidden. Its text comes from MESSAGE_RIGHT_TEXT, and tapping it calls
        // the page's callback named for the right-hand button.
        setActionMenuItem(1, "", new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                sendDataToJs("rx.biz.navigation.setRightonSuccess", "");
                return true;
            }
        });
        setSingleActionMenuItemVisibility(1, false);

        setOnForceQuitClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forceQuit();
            }
        });
        aprvId = getIntent().getStringExtra("extra_id");
        mRawUrl = getRawUrl();
        fromUrl = getRawUrl();
        mTitle = getIntent().getStringExtra("com.yuntongxun.rongxin_title");

        subTitle = getIntent().getStringExtra("com.yuntongxun.rongxin_sub_title");
        isSupportFavorite = getIntent().getBooleanExtra("extra_support_favorite", false);
        fromAccount = getIntent().getStringExtra("extra_from_account");
        isAuthentication = getIntent().getBooleanExtra("com.yuntongxun.rongxin_authentication", false);
        isShowActivonBar = getIntent().getBooleanExtra("com.yuntongxun.rongxin_actionbar", true);
        appId = getIntent().getStringExtra("com.yuntongxun.rongxin_work_appid");

        // Must exist before initView, because initBase passes it to WorkShowWebClient.
        webClientCallBack = new WebClientCallBack() {
            @Override
            public void endLoading(String cookie) {
                if (!TextUtils.isEmpty(cookie)) {
                    ConferenceReservationWebviewUI.this.cookie = cookie;
                    // The flag is cleared after the first non-empty cookie arrives. This happens
                    // at most once per true value of the static flag.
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

        // With no sender account in the intent, the current user's id is used.
        if (TextUtils.isEmpty(fromAccount)) {
            fromAccount = AppMgr.getUserId();
        }

        if (mRawUrl == null || mRawUrl.length() <= 0) {
            finish();
            return;
        }

        // initConfig sets the WebChromeClient and a download listener, so it must run after
        // initView creates mWebView. Its listener replaces the one set in initBase.
        initView();
        initConfig();

        initCookie();
        // A restored instance reuses the WebView's saved back/forward state instead of loading the
        // raw URL again.
        if (savedInstanceState != null) {
            mWebView.restoreState(savedInstanceState);
        } else {
            if (isAuthentication) {
                // The address is rewritten first, and the headers are then built from the
                // unmodified fromUrl. An app id, when present, is sent as an extra header.
                mRawUrl = WorkAssistUtils.getInstance().mateAddress(mRawUrl, null);
                Map<String, String> map = WorkAssistUtils.getInstance().getHeaderMap(fromUrl);
                if (!TextUtils.isEmpty(appId)) {
                    map.put("RX-ASAPPID", appId);
                }
                mWebView.loadUrl(mRawUrl, map);
            } else {
                mWebView.loadUrl(mRawUrl);
            }
        }

        // This loading dialog is closed by endLoading once page progress reaches 90.
        showPostingDialog("界面加载中...", true);
        intance = ScreenSwitchUtils.init(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with intance.stop() in onStop.
        intance.start(this);
    }

    /**
     * Builds a fresh dialog on each call. After a successful login it reloads the page exactly as
     * onCreate does, including mateAddress applied again to the current mRawUrl.
     */
    public void showValidateDialog() {
        actionDialog = null;

        actionDialog = new ValidateDialog(mContext, null, R.style.showdialog,
                "", new ValidateDialog.PriorityListener() {
            @Override
            public void loginSuccess() {
                if (isAuthentication) {
                    mRawUrl = WorkAssistUtils.getInstance().mateAddress(mRawUrl, null);
                    Map<String, String> map = WorkAssistUtils.getInstance().getHeaderMap(fromUrl);
                    // 如果带有应用ID
                    if (!TextUtils.isEmpty(appId)) {
                        map.put("RX-ASAPPID", appId);
                    }
                    mWebView.loadUrl(mRawUrl, map);
                } else {
                    mWebView.loadUrl(mRawUrl);
                }
            }
        });

        actionDialog.getWindow().setGravity(Gravity.CENTER);

        actionDialog.show();
    }

    /**
     * Turns on cookies, plus third-party cookies on Lollipop and later, and then deletes every
     * stored cookie. Each page load therefore starts with an empty cookie store. It returns early,
     * with cookies only enabled, if no WebView exists yet.
     */
    private void initCookie() {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (mWebView == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.acceptThirdPartyCookies(mWebView);
            cookieManager.setAcceptThirdPartyCookies(mWebView, true);
        }
        cookieManager.removeAllCookie();
    }

    /**
     * Static, so these values outlive any single instance. In this class restartUrl, restartData,
     * isReload and saveCookie are only read and reset, never set.
     */
    public static boolean isShowActivonBar;
    public static boolean isReload;
    public static String restartUrl;
    public static String restartData;
    public static boolean isCanClearCookie;
    public static String saveCookie;

    /**
     * Puts the current user first in memberList, as an outgoing-call entry built from the user id
     * and mobile number.
     */
    private void addMe() {
        Phone phone = new Phone();
        phone.setAccount(AppMgr.getUserId());
        phone.setPhoneNum(AppMgr.getMobile());
        phone.setOutCall(true);
        memberList.add(phone);
    }

    /**
     * 加载内容
     */
    public void initView() {

        // Creates the WebView in code and adds its layout to the container. JavaScript, DOM
        // storage, database storage, file access and an 8 MiB app cache are enabled. The cache
        // mode prefers cached copies over the network.
        mWebViewLayout = (FrameLayout) findViewById(R.id.container);
        mWebView = new YuntxHTML5WebView(this);
        mWebView.setIOpenFileChooser(new BaseWebViewUI.OnFileOpen());
        mWebView.getSettings().setJavaScriptEnabled(true);

        mWebView.getSettings().setBuiltInZoomControls(true);

        // memberList is created and seeded here. isMemberListContainAccount and
        // startSubscribeContacts rely on this having run.
        memberList = new ArrayList<Phone>();
        addMe();

        mWebView.getSettings().setDomStorageEnabled(true);

        mWebView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        mWebView.getSettings().setAppCachePath(appCachePath);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        mWebView.getSettings().setLoadWithOverviewMode(true);
        //设置是否自动加载图片
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        // 开启 database storage API 功能
        mWebView.getSettings().setDatabaseEnabled(true);
        String useragent = mWebView.getSettings().getUserAgentString();
        // The user agent gets a suffix so the page can tell it runs inside this app.
        mWebView.getSettings().setUserAgentString(useragent + ";appName.rxphone");
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);

        // initBase must run after the WebView exists; it adds the "webkit" JavaScript interface
        // and the page client.
        initBase();
        progressbar = new ProgressBar(this, null,
                android.R.attr.progressBarStyleHorizontal);
        progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(
                AbsoluteLayout.LayoutParams.MATCH_PARENT, 3, 0, 0));
        Drawable drawable = getResources().getDrawable(R.drawable.progress_bar_states);
        progressbar.setProgressDrawable(drawable);
        mWebView.setWebViewProgressBar(progressbar);
        mWebViewLayout.addView(mWebView.getLayout());
        mWebViewLayout.addView(progressbar);

        String title = TextUtils.isEmpty(mTitle) ? RXConfig.APP_NAME : mTitle;
        // Sets a title of spaces, which leaves the bar blank; the computed title is not used.
        setActionBarTitle("                       ");

        WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // 将 WebView 内部配置回调的 WindowManager 替换为应用级的 WindowManager
        try {
            Field field = WebView.class.getDeclaredField("mWebViewCore");
            field = field.getType().getDeclaredField("mBrowserFrame");
            field = field.getType().getDeclaredField("sConfigCallback");
            field.setAccessible(true);
            Object configCallback = field.get(null);

            if (null == configCallback) {
                return;
            }

            LogUtil.d(LogUtil.getLogUtilsTag(getClass()), "tryBindService");
            field = field.getType().getDeclaredField("mWindowManager");
            field.setAccessible(true);
            field.set(configCallback, windowManager);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initBase() {
        // Exposes ConferenceIterface to page scripts under the name "webkit".
        mWebView.addJavascriptInterface(new ConferenceIterface(this), "webkit");
        mWebView.setWebViewClient(new WorkShowWebClient(this, mWebView, webClientCallBack, isAuthentication));
        mWebView.setDownloadListener(new MyDownloadStart());
        findViewById(R.id.web_navigator).setVisibility(View.GONE);
    }

    /**
     * 保存Web View 的状态
     *
     * @param outState
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with restoreState in onCreate so the page history survives recreation.
        mWebView.saveState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mWebView != null) {
            mWebView.stopLoading();
        }
        // Ends the orientation tracking started in onStart.
        intance.stop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtil.e("RongXin.RongXinWebViewUI", "onKeyDown setMonthCalendar");
        // Only the first back press is handled. Repeats from a held key fall through to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // A custom view, such as fullscreen video, is closed first, and the press then
            // continues to the navigation logic below.
            if (mWebView != null && mWebView.inCustomView() ) {
                mWebView.hideCustomView();
            }
            // After a failed load, history is not used; the page is closed at once.
            if (isLoadFail) {
                forceQuit();
                return true;
            }

            if (mWebView.canGoBack()) {
                mWebView.goBack();
                if (!isLeavingView) {
                    try {
                        ECHandlerHelper.postDelayedRunnOnUI(new Runnable() {
                            @Override
                            public void run() {
                                mWebView.reload();
                            }
                        }, 1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // With restart state present, back clears cookies, history and cache, writes the
                // saved cookie for a fixed host, and finishes without forceQuit. onRestart of the
                // screen below can then use the same static restart state.
                if (restartUrl != null) {
                    initCookie();
                    mWebView.clearHistory(); //退出的时候清除缓存
                    mWebView.clearCache(true); //清楚缓存
                    syncCookie("203.0.113.10", saveCookie);

                    finish();
                } else {
                    forceQuit();
                }
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 监听配置改变
     *
     * @param newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void OnShareResult(String title, String desc, String url, String imgUrl, String cdnUrl) {
        dismissDialog();

        if (!TextUtil.isEmpty(subTitle)) {
            finalTitle = subTitle;
        }

        LinkManager.getInstance().shareOrFavoriteLink(ConferenceReservationWebviewUI.this,
                new ShareResultInfo(type, finalTitle, finalDesc, finalUrl, finalCdnUrl, cdnUrl));
    }

    @Override
    public void onChangeTitle(String title, boolean isShown) {
        // The overflow menu item 0 is added only once; later title changes reuse it.
        if (!hasActionMenu(0)) {
            setActionMenuItem(0, R.drawable.ic_more_vert_green, "webview", new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    initOverflowSubMenuAction();
                    return true;
                }
            });
        }
    }

    @Override
    public void onControlRightText(boolean isShown) {
        // A shown right-hand control also marks the page as leaving, which stops the delayed
        // reload after back.
        isLeavingView = isShown;
        setSingleActionMenuItemVisibility(0, isShown);
    }

    // 屏幕方向改变时重新设置键盘布局
    @Override
    public void OnConfigurationChanged() {
        // Both orientations apply the same full-width, wrap-content, centered parameters to the
        // keyboard layout.
        if (intance.isPortrait()) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            webview_keyboard_ll.setLayoutParams(lp);
        } else {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            webview_keyboard_ll.setLayoutParams(lp);
        }
    }

    @Override
    protected void onDestroy() {
        // Calls forceQuit only while a WebView exists. Afterwards the dialog is dismissed and
        // cookies are removed before the base teardown.
        if (mWebView != null) {
            forceQuit();
        }

        dismissDialog();
        clearWebViewCache();
        super.onDestroy();
    }

    /**
     * Despite its name, it clears only cookies: every stored cookie is removed, with the legacy
     * sync manager started first.
     */
    public void clearWebViewCache() {
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().removeAllCookie();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Opens WorkShowWebView with the same extras that onCreate reads. NEW_TASK is required because
     * the application context, not an activity, starts it.
     */
    public void startOpenWorkUrl(String appId, String url, boolean isAuthentication, boolean isActionBar) {
        Intent intent = new Intent(getApplicationContext(),
                WorkShowWebView.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("com.yuntongxun.rongxin_rawUrl", url);
        intent.putExtra("com.yuntongxun.rongxin_authentication", isAuthentication);
        intent.putExtra("com.yuntongxun.rongxin_actionbar", isActionBar);
        intent.putExtra("com.yuntongxun.rongxin_work_appid", appId);

        getApplicationContext().startActivity(intent);
    }

    /**
     * Returns "" for null, empty or any encoding failure. Otherwise it URL-encodes as UTF-8, so "a
     * b&c" becomes "a+b%26c".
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
     * Posted to the UI thread because the WebView must be touched there. Both arguments are
     * quoted, so data "x" and json "{}" become javascript:JKEventHandler.callBack("x","{}").
     */
    public void sendDataToJs(final String data, final String json) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String script = "javascript:JKEventHandler.callBack(" + toJsStringLiteral(data) + "," + toJsStringLiteral(json) + ")";
                mWebView.loadUrl(script);
                LogUtil.e("2222222222222", script);
            }
        });
    }

    private void initConfig() {
        mWebView.setWebChromeClient(new WebChromeClient() {

            // For Android  >= 4.1
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                mUploadMessage = valueCallback;
                openFileChooserActivity();
            }

            @SuppressLint("NewApi")
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Any earlier request still pending is answered with null first, so no callback is
                // left unanswered. Returning true tells WebView the app handles the request.
                if (mFilePathCallback != null) {
                    mFilePathCallback.onReceiveValue(null);
                }
                mFilePathCallback = filePathCallback;
                openFileChooserActivity();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Fires on every progress step from 90 up, so endLoading can run several times for
                // one page. Each time it rereads the cookie for mRawUrl.
                if (newProgress >= 90) {
                    CookieManager cookieManager = CookieManager.getInstance();
                    cookie = cookieManager.getCookie(mRawUrl);
                    webClientCallBack.endLoading(cookie);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        mWebView.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                // Without mounted external storage the download is refused with a toast. Otherwise
                // it goes to MyDownloadStart.
                if (!Environment.getExternalStorageState().equals(
                        android.os.Environment.MEDIA_MOUNTED)) {
                    Toast toast = Toast.makeText(ConferenceReservationWebviewUI.this,
                            "需要SD卡。", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    new MyDownloadStart().onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
                }

            }
        });
    }

    /**
     * Creates a non-cancelable spinner only if none is showing. The dismiss listener clears the
     * field, so a later call can show it again.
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

    public void closeProgressDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    public Intent getFileIntent(File file) {

        Uri uri = Uri.fromFile(file);
        String type = WorkWebviewUtils.getMIMEType(file);
        Log.i("tag", "type=" + type);
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri apkUri = FileProvider.getUriForFile(mContext, getPackageName() + ".fileProvider", file);
            intent.setDataAndType(apkUri, type);
        } else {
            intent.setDataAndType(uri, type);
        }
        return intent;
    }

    private void openFileChooserActivity() {
        // Asks for any openable content. The result returns to onActivityResult under
        // INPUT_FILE_REQUEST_CODE.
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
     * Request code 26 ties chooser results to the pending file callbacks.
     */
    public static int INPUT_FILE_REQUEST_CODE = 26;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Face-login results are dropped here. Request code 39 is the contact picker started by
        // startSubscribeContacts.
        if (requestCode == ValidateDialog.REQUEST_CODE_FACE_LOGIN) {
            return;
        }
        if (requestCode == 39) { //从通讯录选择,会议人
            if (data == null) {
                return;
            }
            List<Video> serviceSubscribeMembers = data.getParcelableArrayListExtra("extra_selected_contact_h");
            // Selected contacts are converted to Phone entries and appended only when their
            // account is not already in memberList.
            List<Phone> perPhones = changeVideoToPhone(serviceSubscribeMembers);
            for (Phone phone : perPhones) {
                boolean contain = isMemberListContainAccount(phone.getAccount());
                if (!contain) {
                    memberList.add(phone);
                }
            }

            JSONArray json = new JSONArray(); // 数组  [  ]
            for (int i = 0; i < serviceSubscribeMembers.size(); i++) {
                JSONObject object = new JSONObject();
                try {
                    object.put("account", serviceSubscribeMembers.get(i).getAccount());
                    object.put("user_name", serviceSubscribeMembers.get(i).getUserName());
                    object.put("photo_url", serviceSubscribeMembers.get(i).getUrl());
                    object.put("userid", serviceSubscribeMembers.get(i).getUserid());
                    json.put(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            String members = json.toString();
            // The outer brackets are cut off, so [{"account":"a"},{"account":"b"}] becomes
            // {"account":"a"},{"account":"b"}. That text is then passed to the page as one quoted
            // string.
            members = members.substring(1, members.length() - 1);
            mWebView.loadUrl("javascript:JKEventHandler.callBack('showContactsonSuccess'," + toJsStringLiteral(members) + ")");
            return;
        }

        // Lollipop and later use the multi-file callback. KitKat and older use the single-URI
        // callback, which is answered with null when the user cancels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            onActivityResultAboveL(requestCode, resultCode, data);
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            if (requestCode != INPUT_FILE_REQUEST_CODE || mUploadMessage == null) {
                super.onActivityResult(requestCode, resultCode, data);
                return;
            }
            if (requestCode == INPUT_FILE_REQUEST_CODE) {
                if (null == mUploadMessage) {
                    return;
                }
                Uri result = null;
                if (resultCode == RESULT_OK && data != null) {
                    try {
                        result = data.getData();
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "activity :" + e, Toast.LENGTH_LONG).show();
                    }
                }

                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
        }
    }
    /**
     * Quotes any value as a JSON string literal; String.valueOf turns null into the text "null".
     * For example, a"b becomes "a\"b".
     */
    private static String toJsStringLiteral(String value) {
        return JSONObject.quote(String.valueOf(value));
    }

    /**
     * Swaps every square bracket for a single quote, so [1,2] becomes '1,2'.
     */
    public static String GetDeleteShort(String input){
        String jsonStrs = input.replace("[", "\'");
        return jsonStrs.replace("]", "\'");
    }
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != INPUT_FILE_REQUEST_CODE || mFilePathCallback == null) {
            super.onActivityResult(requestCode, resultCode, intent);
            return;
        }
        Uri[] results = null;
        if (resultCode == RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();

                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            } else {
                if (mCameraPhotoPath != null) {
                    results = new Uri[]{Uri.parse(mCameraPhotoPath)};
                }
            }
        }
        mFilePathCallback.onReceiveValue(results);
        mFilePathCallback = null;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs once per restart state: it restores the saved cookie, posts restartData to the
        // restartUrl origin on Android M and later, and then clears both statics.
        if (restartUrl != null && isReload) {
            if (!TextUtils.isEmpty(saveCookie)) {
                syncCookie("203.0.113.10", saveCookie);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                WebMessage message = new WebMessage(restartData);
                Uri uri = Uri.parse(restartUrl);
                mWebView.postWebMessage(message, uri);
            }
            restartUrl = null;
            isReload = false;
        }

    }

    /**
     * Removes all cookies, then sets each piece of the value split on ";" for the given host.
     * "a=1; b=2" sets "a=1" and " b=2". A null value throws inside the try and is only logged.
     */
    private void syncCookie(String domain,String value) {
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            String[] arrayCookie = value.split(";");
            for(String item:arrayCookie){
                cookieManager.setCookie(domain, item);
            }
            // Before Lollipop, cookie changes are flushed through CookieSyncManager.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.createInstance(mContext).sync();
            }
        } catch (Exception e) {
            Log.e("syncCookie failed", e.toString());
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }


    /**
     * Only swaps the field. The handler registered with WebViewMethodProvideImpl in onCreate stays
     * registered.
     */
    public void setHandler(Handler mTitleBarHandler) {
        this.mTitleBarHandler = mTitleBarHandler;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onClick(View v) {
        if (mWebView == null) {
            return;
        }
        // A tap on the error layout retries by reloading the current page.
        if (v.getId() == R.id.webview_error_rl) {
            mWebView.reload();
        }
    }

    private List<Phone> memberList;

    /**
     * Copies account, phone number and outgoing-call flag from each selected contact into a new
     * Phone, keeping the input order.
     */
    private List<Phone> changeVideoToPhone(List<Video> serviceSubscribeMembers) {
        List<Phone> memberPhones = new ArrayList<Phone>();
        for (int i = 0; i < serviceSubscribeMembers.size(); i++) {
            Phone per = new Phone();
            Video perInCxt = serviceSubscribeMembers.get(i);
            per.setAccount(perInCxt.getAccount());
            per.setPhoneNum(perInCxt.getPhoneNum());
            per.setOutCall(perInCxt.isOutCall());
            memberPhones.add(per);
        }
        return memberPhones;
    }

    /**
     * Compares accounts with TextUtils.equals, so two null accounts count as a match.
     */
    private boolean isMemberListContainAccount(String account) {
        for (Phone phone : memberList) {
            if (TextUtils.equals(phone.getAccount(), account)) {
                return true;
            }
        }
        return false;
    }



    /**
     * 跳转至企业通讯录，选择联系人
     */
    public void startSubscribeContacts(String member) {
        // Opens the contact picker with at most 50 picks, with the user's own mobile disabled, and
        // in H5 mode. The result returns under request code 39.
        Intent intent = new Intent(getActivity(),
                WebViewSelectContacts.class);

        intent.putExtra("max_limit_num", 50);
        ArrayList<String> numbers2 = new ArrayList<String>();
        numbers2.add(AppMgr.getMobile());
        intent.putStringArrayListExtra("disableNumbers",numbers2);
        intent.putExtra("ish5", true);
        ArrayList<String> numbers = new ArrayList<String>();

        if (memberList != null && memberList.size() > 0) {
            try {
                // Reads the account of each object in the page's JSON array and passes them
                // comma-joined as always-selected contacts. A parse error keeps whatever accounts
                // were read before it.
                JSONArray jsonArray = new JSONArray(member);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject itemData = jsonArray.getJSONObject(i);
                    String account = itemData.getString("account");
                    DBRXEmployeeTools.getInstance().innerQueryEmployeeByAccount(account);
                    numbers.add(account);
                }
            } catch (JSONException e) {

            }

            String always_select_contact = BackwardSupportUtil.listToString(numbers, ",");
            intent.putExtra("always_select_contact", always_select_contact);
        }

        intent.putExtra("flag_select_type", 1);
        getActivity().startActivityForResult(intent, 39);
    }

    @Override
    public void onExtractUrlResult(boolean isSuccess) {
    }

    @Override
    public int getLayoutId() {
        // This layout must provide the container, webview_keyboard_ll and web_navigator ids that
        // onCreate and initView look up.
        return R.layout.rx_webview;
    }
}
