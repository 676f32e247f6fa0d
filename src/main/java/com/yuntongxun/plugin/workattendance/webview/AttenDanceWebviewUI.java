/*
 * Hosts the attendance web pages in an HTML5 WebView and feeds them device and location data.
 * onCreate reads intent extras, builds the base, attendance and statistics URLs in initURLInfo,
 * registers for location updates, and then builds the view. The first successful location callback
 * composes a query string from the account, coordinates, address and device identifiers, and loads
 * the start page. Later callbacks push the address to the page through a JavaScript OnJSEvt call.
 * A nested WebViewClient keeps load success in the shared isSuccess flag, toggles the error panel,
 * syncs the two tab buttons with the current URL, and sends device info after each successful page
 * finish.
 */
package com.yuntongxun.plugin.workattendance.webview;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.tencent.map.geolocation.TencentLocation;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.ui.base.RXDialogMgr;
import com.yuntongxun.plugin.common.ui.tools.DoubleTapFilter;
import com.yuntongxun.plugin.common.view.webview.BaseWebViewUI;
import com.yuntongxun.plugin.common.view.webview.YuntxHTML5WebView;
import com.yuntongxun.plugin.login.account.pro.PasswordInputActivity;
import com.yuntongxun.plugin.workattendance.R;
import com.yuntongxun.plugin.workattendance.helper.AttenDanceHelper;
import com.yuntongxun.plugin.workstore.utils.WorkAssistUtils;

import java.lang.reflect.Field;

/**
 * Activity that serves as the location listener registered on the AttenDanceHelper singleton, and
 * as the click handler for the error panel and the two tab buttons.
 */
public class AttenDanceWebviewUI extends BaseWebViewUI implements AttenDanceHelper.OnLocationChangedLinstener, View.OnClickListener {

    public static final String TAG = "RongXin.AttenDanceWebviewUI";
    //用户oa账户id
    public static final String EXTRA_ACCOUNT = "com.yuntongxun.rongxin_account";

    //是否在url后拼接账号
    public static final String EXTRA_STITCHING_ACCOUNT = "com.yuntongxun.rongxin_stitching_account";

    //用户所在企业公司id
    public static final String EXTRA_COMPANYID = "com.yuntongxun.rongxin_companyid";

    /**
     * When true, the bottom tab bar is hidden in initView and the location query string is not
     * appended to the first page load.
     */
    public static final String EXTRA_IS_SHOW_BUTTON = "com.yuntongxun.rongxin_is_show_button";
    /**
     * Request code used when intoPsdInput starts PasswordInputActivity for a result.
     */
    private static final int REQUEST_CODE_PASSWORDINPUT_ACTIVITY = 0x1a;

    private static final int REQUEST_CODE_CHECK_FACE_REPORT = 0x4a;

    private static final int REQUEST_CODE_CHECK_FACE_LOGIN = 0x5a;

    /**
     * Every "https" in the configured URL is replaced with "http". The two page URLs below are
     * built from this value when the object is constructed, and initURLInfo may overwrite all
     * three.
     */
    private String mAttenDanceBaseUrl = RXConfig.ATTENDANCE_URL.replace("https", "http");

    //考勤首页url
    private String mAttenDanceUrl = mAttenDanceBaseUrl + "/webhtml/kaoqing/attendance";

    //考勤统计页url
    private String mStatisticsUrl = mAttenDanceBaseUrl + "/webhtml/kaoqing/statistics";

    //所需的Url参数
    private String mUrlEndParams = "";

    //纬度
    double mMapCenterX = -1000;
    //经度
    double mMapCenterY = -1000;
    //海拔
    private double mAltitude;

    //地址
    private String mAddressName;

    //是否第一次执行定位回调
    private boolean isFirst = false;


    //网络连接失败对话框
    private RXAlertDialog mErrorNetWorkDialog;

    /**
     * Becomes true once the network error dialog is dismissed, after which showErrorNetWorkDialog
     * never shows it again for this activity.
     */
    private boolean isShowDialog = false;

    //webView页面是否加载成功
    private boolean isSuccess = true;

    //== 是否显示底部按钮
    private boolean mIsShowButton = false;

    /**
     * True when the raw URL was taken as a base in initURLInfo; the first load then uses
     * mAttenDanceUrl instead of mRawUrl.
     */
    private boolean isMosaicParams = false;

    //========必传参数========
    private int mDeviceType;
    private String mDeviceUUID;
    private String mDeviceVersion;
    private String companyid;
    public String oaAccount;
    private String base64ImgFace;

    //===========选传参数=========
    // Mac 地址
    private String mMacAddress;

    //网络名称
    private String mNetWorkName;

    //WiFi Name
    private String mDeviceBBSSID;

    /**
     * Shown after a successful load and hidden on error, always in the opposite state to
     * mWebViewErrorRl.
     */
    private LinearLayout mWebViewKeyboard;

    private Button mAttenDanceBtn;

    private Button mStatisticsBtn;

    private LinearLayout mWebControl;

    private ProgressBar progressbar;

    private RelativeLayout mWebViewErrorRl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(TAG, "AttenDanceWebviewUI onCreate...");
        // Turns on hardware acceleration for this window after the base class has set it up.
        getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        // The toolbar navigation button leaves through forceQuit rather than stepping back through
        // the web history.
        setNavigationOnClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                forceQuit();
                return true;
            }
        });

        // The extras fill inherited fields. mRawUrl must be read before initURLInfo, which
        // inspects it and may rewrite it.
        aprvId = getIntent().getStringExtra("extra_id");
        mRawUrl = getIntent().getStringExtra("com.yuntongxun.rongxin_rawUrl");
        mTitle = getIntent().getStringExtra("com.yuntongxun.rongxin_title");
        mIsShowButton = getIntent().getBooleanExtra(EXTRA_IS_SHOW_BUTTON, false);

        setActionBarTitle("");
        initDialog(R.string.ytx_loading);
        // initURLInfo must run before initLocation so the device fields and account are ready when
        // the first location result builds the query string.
        initURLInfo();
        initLocation();
        initView();

        // Restores the WebView history that onSaveInstanceState saved. This relies on initView
        // having created mWebView.
        if (savedInstanceState != null)
            mWebView.restoreState(savedInstanceState);
        LogUtil.i(TAG, "[onCreate] paramsToString:" + toSelfParamsString());
    }

    /**
     * Builds a log line holding the URL fields as they stand after initialisation.
     */
    private String toSelfParamsString() {
        StringBuffer paramsStringBuff = new StringBuffer("AttenDanceWebviewUI{");
        paramsStringBuff.append("mAttenDanceBaseUrl='").append(mAttenDanceBaseUrl).append('\'');
        paramsStringBuff.append(", mAttenDanceUrl='").append(mAttenDanceUrl).append('\'');
        paramsStringBuff.append(", mStatisticsUrl='").append(mStatisticsUrl).append('\'');
        paramsStringBuff.append(", mUrlEndParams='").append(mUrlEndParams).append('\'');
        paramsStringBuff.append('}');
        return paramsStringBuff.toString();
    }

    private void initURLInfo() {
        // Empty or null results from DemoUtils become empty strings, so these values can be
        // encoded into the query.
        mDeviceUUID = TextUtils.isEmpty(DemoUtils.getImieStatus(this)) ? "" : DemoUtils.getImieStatus(this);
        mMacAddress = TextUtils.isEmpty(DemoUtils.getMacAddress(this)) ? "" : DemoUtils.getMacAddress(this);
        mNetWorkName = DemoUtils.getNetworkTypeName(this);
        // The "<unknown ssid>" placeholder is treated like a missing SSID and stored as an empty
        // string.
        mDeviceBBSSID = (!TextUtils.isEmpty(DemoUtils.getSSID(this)) && !DemoUtils.getSSID(this).equals("<unknown ssid>")) ? DemoUtils.getSSID(this) : "";
        oaAccount = getIntent().getStringExtra(EXTRA_ACCOUNT);
        companyid = getIntent().getStringExtra(EXTRA_COMPANYID);
        mDeviceType = 1;
        mDeviceVersion = Build.VERSION.RELEASE;
        if(!TextUtils.isEmpty(mRawUrl) && !mRawUrl.contains("attendance") && !mRawUrl.contains("statistics") && !mRawUrl.contains("date")&&!mRawUrl.contains("isopter")) {
            mAttenDanceBaseUrl = mRawUrl;
            mAttenDanceUrl = mAttenDanceBaseUrl + "attendance";
            mStatisticsUrl = mAttenDanceBaseUrl + "statistics";
            isMosaicParams = true;
        }
        if(getIntent().getBooleanExtra(EXTRA_STITCHING_ACCOUNT, false)) {
            mRawUrl = mRawUrl + "&account=" + oaAccount;
        }

    }

    /**
     * Registers this activity on the AttenDanceHelper singleton and starts a location request.
     * onRestart repeats the request and onStop removes it.
     */
    private void initLocation() {
        AttenDanceHelper.getInstance().setLocationLinstener(this);
        AttenDanceHelper.getInstance().setLocationRequest(this, false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ytx_activity_atten_dance_webview_ui;
    }

    public void initView() {
        mWebViewKeyboard = (LinearLayout) findViewById(R.id.webview_keyboard_ll);
        mWebControl = (LinearLayout) findViewById(R.id.web_control);
        mWebViewLayout = (FrameLayout) findViewById(R.id.container);
        mWebViewErrorRl = (RelativeLayout) findViewById(R.id.webview_error_rl);
        mWebViewErrorRl.setOnClickListener(this);
        // The WebView is created in code instead of inflated. Its getLayout() wrapper is what goes
        // into the container.
        mWebView = new YuntxHTML5WebView(this);
        mWebView.setIOpenFileChooser(new OnFileOpen());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        mWebView.getSettings().setGeolocationEnabled(true);
        // The cache mode, app cache and DOM storage settings make each page come from the network
        // with no stored state.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setAppCacheEnabled(false);
        mWebView.getSettings().setDomStorageEnabled(false);
        mWebView.getSettings().setGeolocationDatabasePath("/data/data/com.yuntongxun.rongxin/databases/");
        //不要水平滚动条
        mWebView.setHorizontalScrollBarEnabled(false);
        initBase();

        // A horizontal progress bar 3 pixels high, at the top-left. The WebView drives it, and it
        // is added after the WebView so it is drawn on top in the FrameLayout.
        progressbar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams
                (android.view.ViewGroup.LayoutParams.FILL_PARENT, 3, 0, 0));
        Drawable drawable = this.getResources().getDrawable(com.yuntongxun.plugin.common.R.drawable.progress_bar_states);
        progressbar.setProgressDrawable(drawable);
        mWebView.setWebViewProgressBar(progressbar);
        mWebViewLayout.addView(mWebView.getLayout());
        mWebViewLayout.addView(progressbar);

        mAttenDanceBtn = (Button) findViewById(R.id.web_atten_dance_btn);
        mStatisticsBtn = (Button) findViewById(R.id.web_statistics_btn);
        mAttenDanceBtn.setOnClickListener(this);
        mStatisticsBtn.setOnClickListener(this);
        // The attendance tab starts selected; onPageFinished re-syncs it from the URL that
        // actually loads.
        selectBtn(true);
        if(mIsShowButton) {
            mWebControl.setVisibility(View.GONE);
        }

        // Falls back to the app name when no title extra was passed.
        setActionBarTitle(TextUtils.isEmpty(mTitle) ? getString(com.yuntongxun.plugin.common.R.string.app_name) : mTitle);

        //定位
        WindowManager mWindow = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);

        Class classType;
        Field field;
        Object fieldObj = null;

        // Walks WebView.mWebViewCore, then mBrowserFrame, then the static sConfigCallback, and
        // sets that object's mWindowManager to the application-context window manager. If any
        // field is missing, the exception is caught and printed, and the block does nothing else.
        try {
            classType = WebView.class;
            Field webViewCoreField = classType.getDeclaredField("mWebViewCore");
            Class webViewCoreClass = webViewCoreField.getType();

            classType = webViewCoreClass;
            Field browserFrameField = classType.getDeclaredField("mBrowserFrame");
            Class browserFrameClass = browserFrameField.getType();

            classType = browserFrameClass;//LocationService
            field = classType.getDeclaredField("sConfigCallback");
            field.setAccessible(true);
            // sConfigCallback is static, so it is read with a null instance.
            fieldObj=field.get(null);
            if(fieldObj != null){
                LogUtil.d(TAG,"tryBindService");
                //获取调用 bind service方法的ConfigCallBack 类
                classType = field.getType();
                field = classType.getDeclaredField("mWindowManager");
                field.setAccessible(true);
                field.set(fieldObj, mWindow);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initBase() {
        // Exposes a JavaScriptObject to page scripts under the name "isCallandroid" and installs
        // the attendance client. It also hides the base layout's web navigator.
        mWebView.addJavascriptInterface(new JavaScriptObject(this), "isCallandroid");
        mWebView.setWebViewClient(new AttenDanceWebViewClient());
        findViewById(com.yuntongxun.plugin.common.R.id.web_navigator).setVisibility(View.GONE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the WebView history so onCreate can restore it after recreation.
        mWebView.saveState(outState);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onClick(View v) {
        // A tap on the error panel reloads the current page. A tap on a tab loads that page with
        // the current mUrlEndParams, which stays empty until the first location fix. A tap on the
        // tab that is already selected is ignored.
        if (mWebView == null) {
            return;
        }
        int id = v.getId();
        if(id == R.id.webview_error_rl) {
            mWebView.reload();
        }
        if (id == R.id.web_atten_dance_btn) {
            if(mAttenDanceBtn.isSelected()) {
                return;
            }
            String tempUrl = mAttenDanceUrl + mUrlEndParams;
            LogUtil.i(TAG, "[onCheckedChanged] tempUrl:" + tempUrl);
            // The URL passes through WorkAssistUtils.assembleUrl before loading, as every page URL
            // this activity builds does.
            mWebView.loadUrl(WorkAssistUtils.getInstance().assembleUrl(tempUrl));
            selectBtn(true);
        } else if(id == R.id.web_statistics_btn) {
            if(mStatisticsBtn.isSelected()) {
                return;
            }
            String tempUrl = mStatisticsUrl + mUrlEndParams;
            LogUtil.i(TAG, "[onCheckedChanged] tempUrl" + tempUrl);
            mWebView.loadUrl(WorkAssistUtils.getInstance().assembleUrl(tempUrl));
            selectBtn(false);
        }

    }

    /**
     * Keeps exactly one tab selected. onClick reads this state to skip reloading the page already
     * shown.
     */
    private void selectBtn(boolean isAttenDance) {
        if(isAttenDance) {
            mAttenDanceBtn.setSelected(true);
            mStatisticsBtn.setSelected(false);
        } else {
            mAttenDanceBtn.setSelected(false);
            mStatisticsBtn.setSelected(true);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Requests location again on return, because onStop removed the request.
        AttenDanceHelper.getInstance().setLocationRequest(this, false);
    }

    @Override
    public void onStop() {
        super.onStop();
        if(mWebView != null) {
            // Stops page loading and location updates while the activity is not visible.
            mWebView.stopLoading();
        }
        AttenDanceHelper.getInstance().removeLocationRequest();
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // Quits the web view before super.onDestroy, then clears the WorkAssistUtils app info
            // and the DoubleTapFilter entry for this class.
            forceQuit();
        }
        WorkAssistUtils.getInstance().clearAppInfo();
        DoubleTapFilter.remove(getClass().getName());
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtil.e(TAG, "onKeyDown setMonthCalendar");
        // Handles only the first back press (repeat count 0) and consumes it. It exits any custom
        // view first. It quits if the base class marked a load failure. Otherwise it goes back one
        // history entry and reloads a second later, or quits when there is no history.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (mWebView != null && mWebView.inCustomView()) {
                mWebView.hideCustomView();
            }
            if (isLoadFail) {
                forceQuit();
                return true;
            }
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
                // The delayed reload re-checks mWebView because the activity may be destroyed
                // within that second. Exceptions from posting are printed and ignored.
                try {
                    ECHandlerHelper.postDelayedRunnOnUI(new Runnable() {
                        @Override
                        public void run() {
                            if(mWebView != null) {
                                mWebView.reload();
                            }
                        }
                    }, 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                forceQuit();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void OnConfigurationChanged() {

    }

    @Override
    public void OnLocationChanged(TencentLocation location, int error) {
        // Error code 0 refreshes the stored fix. The query puts longitude from mMapCenterY and
        // latitude (as fdimension) from mMapCenterX, so latitude 30.5 and longitude 114.3 give
        // "?account=…&longitude=114.3&fdimension=30.5&…". An empty new address keeps the previous
        // one, and time changes on every callback.
        if (error == 0) {
            mMapCenterX = location.getLatitude();
            mMapCenterY = location.getLongitude();
            mAltitude = location.getAltitude();
            mAddressName = TextUtils.isEmpty(location.getAddress()) ? mAddressName : location.getAddress();
            mUrlEndParams = "?account=" + Uri.encode(oaAccount)
                    + "&longitude=" + mMapCenterY
                    + "&fdimension=" + mMapCenterX
                    + "&altitude=" + mAltitude
                    + "&addrname=" + Uri.encode(mAddressName)
                    + "&device_type=" + mDeviceType
                    + "&deviceuuid=" + Uri.encode(mDeviceUUID)
                    + "&orgId=" + Uri.encode(companyid)
                    + "&wifimac=" + Uri.encode(mMacAddress)
                    + "&wifissid=" + Uri.encode(mDeviceBBSSID)
                    + "&time=" + System.currentTimeMillis();

            // Runs only after the first page load (isFirst) while the page is healthy. It sends
            // the address JSON to the page as event "1". Because this check comes before the one
            // below, the very first callback loads the page but sends no address.
            if (mWebView != null && isFirst && isSuccess) {
                String addressInfo = AttenDanceHelper.getInstance().getTransAddressInfo(mMapCenterY, mMapCenterX, mAltitude, mAddressName);
                mWebView.loadUrl("javascript:OnJSEvt(\"1\" ," + addressInfo + ")");
                LogUtil.i(TAG, "[ AddressInfoUrl ] javascript:OnJSEvt(\" 1 \" ," + addressInfo + ")");
            }
            // The first successful fix dismisses the loading dialog and loads the start page. That
            // page is mRawUrl, or mAttenDanceUrl when isMosaicParams is set, with the query
            // appended unless mIsShowButton is set. isFirst then blocks any repeat.
            if (!isFirst && isSuccess) {
                dismissDialog();
                mWebView.loadUrl(WorkAssistUtils.getInstance().assembleUrl((!isMosaicParams ? mRawUrl : mAttenDanceUrl ) + (mIsShowButton ? "" : mUrlEndParams)));
                isFirst = true;
            }
            //展示地理位置
            LogUtil.i(TAG, "[ TencentLocation ] " + location.toString());
            LogUtil.i(TAG, "[ mUrlEndParams ]" + mUrlEndParams);
        } else if (error == 1) {
            dismissDialog();
            showErrorNetWorkDialog();
        }
    }

    @Override
    public void OnShareResult(String title, String url, String desc, String jsonPoi, String type) {

    }

    @Override
    public void onStatusUpdate(String name, int status) {
        // On Android N or later, with GPS off, a status update of 1, 2 or 4 shows the same network
        // error dialog.
        if ((status == 1
                || status == 2
                || status == 4)
                && (!DemoUtils.isOPenGps(this)) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ) {
            dismissDialog();
            showErrorNetWorkDialog();
        }
    }

    /**
     * 暂未注册人脸信息
     */
    private void showFaceSetDialog() {
        // The positive button opens the face registration flow through intoPsdInput(3); the
        // negative button only closes the dialog.
        RXAlertDialog builder = new RXAlertDialog.Builder(this)
                .setMessage("尚未注册人脸，是否注册")
                .setNegativeButton(R.string.app_cancel, null)
                .setPositiveButton("人脸注册", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        intoPsdInput(3);
                    }
                })
                .create();
        builder.show();
    }

    /**
     * 跳转到人脸验证界面
     *
     * @param type
     */
    private void intoPsdInput(int type) {
        // The account comes from the plugin user, not from the EXTRA_ACCOUNT intent value held in
        // oaAccount.
        String account = AppMgr.getPluginUser().getOaAccount();
        Intent intent = new Intent(this, PasswordInputActivity.class);
        intent.putExtra("account", account);
        intent.putExtra("type", type);
        intent.putExtra("title", "人脸注册");
        startActivityForResult(intent, REQUEST_CODE_PASSWORDINPUT_ACTIVITY);
    }

    private void showErrorNetWorkDialog() {
        // The null check prevents stacking while the dialog is open, and isShowDialog blocks it
        // for good after the first dismissal. The dialog cannot be cancelled, by back or by an
        // outside touch, so only OK closes it.
        if (mErrorNetWorkDialog == null && !isShowDialog) {
            mErrorNetWorkDialog = new RXAlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage(R.string.str_attce_dance_error_network)
                    .setCancelable(false)
                    .setPositiveButton(R.string.app_ok, null)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            LogUtil.d(TAG, " kickoff dialog onDismiss");
                            mErrorNetWorkDialog = null;
                            isShowDialog = true;
                        }
                    }).create();
            if (mErrorNetWorkDialog != null) {
                mErrorNetWorkDialog.setCanceledOnTouchOutside(false);
                mErrorNetWorkDialog.show();
                LogUtil.v(TAG, "show error network dialog");
            }
        }
    }

    @Override
    public void onExtractUrlResult(boolean isCla) {

    }

    @Override
    public void onControlRightText(boolean enable) {

    }

    @Override
    public void onChangeTitle(String title, boolean isOTF) {

    }

    /**
     * WebViewClient that routes http(s) navigation through WorkAssistUtils and reports load state
     * through isSuccess, the error panel and JavaScript events.
     */
    private class AttenDanceWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            String title;
            // Uses the page title, or the launch title when the page has none.
            if (!TextUtils.isEmpty(webView.getTitle())) {
                title = webView.getTitle();
            } else {
                title = mTitle;
            }
            // A title containing "webhtml/kaoqing/" is not shown, nor is "about:blank", so the
            // toolbar keeps its previous title.
            boolean isWebhtml = title != null && title.contains("webhtml/kaoqing/");
            boolean isAttenDance = (url.contains("attendance") || url.contains("kaoqing//attendance"));
            boolean isStatistics = (url.contains("statistics") || url.contains("kaoqing//statistics"));
            LogUtil.i(TAG, " url = " + url.toString());
            // Any URL containing "attendance" selects the attendance tab, even if it also contains
            // "statistics".
            if(isAttenDance) {
                selectBtn(true);
            } else if(isStatistics) {
                selectBtn(false);
            }
            LogUtil.d(TAG, " Title is " + title);
            if (!TextUtils.isEmpty(title) && !isWebhtml && !title.equals("about:blank")) {
                setActionBarTitle(title);
                getToolBar().findViewById(R.id.ytx_action_title).requestLayout();
            }

            //如果Web页面加载成功，则进行拼接（即：将设备信息传给web,用于web去获取用户所在位置）
            if(isSuccess) {
                mWebViewErrorRl.setVisibility(View.GONE);
                mWebViewKeyboard.setVisibility(View.VISIBLE);
            }
            // After each successful page finish, the device identifiers are sent to the page as
            // event "1", the same event id used for the address.
            if (mWebView != null && isSuccess) {
                String deviceInfo = AttenDanceHelper.getInstance().getTransDeviceInfo(mDeviceUUID, mDeviceType, mMacAddress, mNetWorkName, mDeviceVersion);
                mWebView.loadUrl("javascript:OnJSEvt(\"1\" ," + deviceInfo + ")");
                LogUtil.i(TAG, "[ DeviceInfoUrl ] javascript:OnJSEvt(\" 1 \" ," + deviceInfo + ")");
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.e(TAG, "baseWebViewUi uri == " + url);
            // A non-http(s) scheme marks the page as failed and returns false, so the WebView
            // handles the URL itself.
            if(!url.startsWith("http:") && !url.startsWith("https:")) {
                isSuccess = false;
                return false;
            } else {
                isSuccess = true;
            }

            onControlRightText(false);

            // An http(s) URL becomes the new mRawUrl. Unless it contains the fixed appstore path,
            // it is rewritten by mateAddress and then assembleUrl. It is loaded here, and
            // returning true stops the WebView from also loading the original.
            mRawUrl = url;
            if (!mRawUrl.contains("/appstore/20170518")) {
                mRawUrl = WorkAssistUtils.getInstance().mateAddress(mRawUrl);
                mRawUrl = WorkAssistUtils.getInstance().assembleUrl(mRawUrl);
            }
            view.loadUrl(mRawUrl);
            return true;
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            super.onPageStarted(webView, url, favicon);
            // Each new page resets isSuccess, so an earlier error does not block the success
            // handling in onPageFinished.
            mRawUrl = url;
            isSuccess = true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            onControlRightText(false);
            // The failure flag makes the following onPageFinished skip the device info and leave
            // the error panel visible. Tapping the panel reloads through onClick.
            isSuccess = false;
            if(!isSuccess) {
                mWebViewErrorRl.setVisibility(View.VISIBLE);
                mWebViewKeyboard.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
            // An SSL error asks the user. The positive button continues the load and the negative
            // button cancels it.
            RXDialogMgr.showDialog(AttenDanceWebviewUI.this, R.string.ytx_ssl_error_title, R.string.ytx_ssl_error_tips, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.proceed();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });
        }
    }
}
