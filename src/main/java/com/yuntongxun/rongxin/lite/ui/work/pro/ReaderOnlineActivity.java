/*
 * Shows a document URL in a watermarked web view and, when the launching intent allows sharing,
 * offers an overflow menu with a single forward entry. onCreate reads the title, the share flag
 * and the URL from the intent, builds the view with initView, then loads the URL. The share flag
 * must be read before initView, because initView adds the menu item only when it is set. Choosing
 * forward saves a file-type icon under the file name, wraps the URL and that path in a rich-text
 * message via prepareRichTextMessage, and passes it to the forward helper.
 */
package com.yuntongxun.rongxin.lite.ui.work.pro;

import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECPreviewMessageBody;
import com.yuntongxun.plugin.common.common.helper.FileTransferHelper;
import com.yuntongxun.plugin.common.common.menu.ActionMenu;
import com.yuntongxun.plugin.common.common.utils.BitmapUtil;
import com.yuntongxun.plugin.common.common.utils.FileAccessor;
import com.yuntongxun.plugin.common.common.utils.FileUtils;
import com.yuntongxun.plugin.common.ui.ECSuperActivity;
import com.yuntongxun.plugin.common.ui.tools.OverflowSubMenuHelper;
import com.yuntongxun.plugin.common.view.drawable.WaterMarkUtils;
import com.yuntongxun.plugin.common.view.webview.JavaScriptObject;
import com.yuntongxun.plugin.common.view.webview.YuntxHTML5WebView;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.ui.transmit.ForwardHelper;
import com.yuntongxun.rongxin.lite.R;

public class ReaderOnlineActivity extends ECSuperActivity implements View.OnClickListener {

    private ProgressBar progressbar;
    private YuntxHTML5WebView mWebView;
    private LinearLayout ll_bg;
    private String mRawUrl;
    private int type = 0;
    private String fileName;
    private Menu menuCall;
    /**
     * True only when the allowed-share extra equals "1"; stays false when that extra is missing or
     * empty.
     */
    private boolean isHasActionBar;
    /**
     * Created on the first overflow tap and reused for later taps.
     */
    private OverflowSubMenuHelper mOverflowHelper;
    private final ActionMenu.OnActionMenuItemSelectedListener mActionMenuItemSelectedListener = new ActionMenu.OnActionMenuItemSelectedListener() {
        @Override
        public void OnActionMenuSelected(MenuItem item, int position) {
            // Id 0 is the forward entry added by mCreateActionMenuListener, the only entry in the
            // menu.
            if (item.getItemId() == 0) {
                // The icon is saved under the displayed title, so forwarding the same title twice
                // writes to the same path.
                String filePath = FileAccessor.IMESSAGE_FILE + fileName;
                BitmapUtil.saveBitmapToLocalSDCard(BitmapFactory.decodeResource(getResources(), FileUtils.getFileTypeRes(fileName)), filePath);
                // The session id is empty, group is true and encrypt is false, so
                // prepareRichTextMessage attaches the non-encrypted group user data.
                ECMessage msg = prepareRichTextMessage("", fileName,
                        "来自于应用分享", mRawUrl,
                        "http://files.example:8888/56001/00000000539dd89401539dde08360003/2017-09-06/15-55/1504684541534435562.png", filePath,
                        false, true);
                ForwardHelper.getInstance().startForwardSingleMessage(getActivity(), RXMessage.copyForm(msg));
            }
        }
    };
    private final ActionMenu.OnCreateActionMenuListener mCreateActionMenuListener = new ActionMenu.OnCreateActionMenuListener() {
        @Override
        public void OnCreateActionMenu(ActionMenu actionMenu) {
            // Id 0 here must match the id checked in mActionMenuItemSelectedListener.
            actionMenu.add(0, "转发", R.drawable.reco_official_account_icon_selector);
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_reader_webview;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null or empty title extra falls back to the default reading title, which also becomes
        // the forwarded file name.
        String fileTitle = getIntent().getStringExtra("com.yuntongxun.rongxin_title");
        if (!TextUtils.isEmpty(getIntent().getStringExtra("com.yuntongxun.rongxin_allowed_share"))) {
            isHasActionBar = getIntent().getStringExtra("com.yuntongxun.rongxin_allowed_share").equals("1");
        }
        fileName = TextUtils.isEmpty(fileTitle) ? "在线阅读文件" : fileTitle;
        setActionBarTitle(fileName);
        // initView assigns mWebView, so it must run before loadUrl is called.
        initView();
        mRawUrl = getIntent().getStringExtra("com.yuntongxun.rongxin_rawUrl");
        mWebView.loadUrl(mRawUrl);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void initView() {

        mWebView = (YuntxHTML5WebView) findViewById(R.id.webview);
        //JS 必须调用
        mWebView.getSettings().setJavaScriptEnabled(true);

        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        ll_bg = (LinearLayout) findViewById(R.id.ll_bg);
        ll_bg.setBackground(WaterMarkUtils.getHXWaterMark());
        // Background alpha runs from 0 to 255, so 50 keeps the watermark faint over the content.
        ll_bg.getBackground().setAlpha(50);

        // 设置 API 引用缓存
        mWebView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        String cacheDirPath = getApplicationContext().getCacheDir().getAbsolutePath();
        mWebView.getSettings().setAppCachePath(cacheDirPath);
        mWebView.getSettings().setAllowFileAccess(true); // 可以读取文件缓存(manifest生效)
        mWebView.getSettings().setAppCacheEnabled(true);
        // Cached resources are used even when expired; the network is used only when no cached
        // copy exists.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        mWebView.getSettings().setLoadWithOverviewMode(true);
        //图片自适应
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        //解决缩放问题
        mWebView.getSettings().setUseWideViewPort(true);

        // Registers the script bridge before any page loads, so the first page can already call
        // it.
        initBase();

        progressbar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        // Full width, 3 pixels high, placed at x 0 and y 0.
        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, 3, 0, 0);
        progressbar.setLayoutParams(params);
        progressbar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bar_states));

        if (isHasActionBar) {
            // The icon appears only for shareable documents; tapping it builds or reuses the
            // overflow submenu.
            setActionMenuItem(0, R.drawable.ic_more_vert_green, "webview", new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    initOverflowSubMenuAction();
                    return true;
                }
            });
        }
    }

    public void initOverflowSubMenuAction() {
        if (mOverflowHelper == null) {
            mOverflowHelper = new OverflowSubMenuHelper(this);
            mOverflowHelper.setOnActionMenuItemSelectedListener(mActionMenuItemSelectedListener);
            mOverflowHelper.setOnCreateActionMenuListener(mCreateActionMenuListener);
        }
        mOverflowHelper.tryShow();
    }

    /**
     * 设置WebViews
     */
    private void initBase() {

        // Page script reaches the JavaScriptObject under the global name callAndroid.
        mWebView.addJavascriptInterface(new JavaScriptObject(this), "callAndroid");
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the web view's history and state into the bundle next to the activity's own
        // state.
        mWebView.saveState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mWebView != null) {
            // Halts any page still loading once the activity is no longer visible.
            mWebView.stopLoading();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Builds a rich-text message whose preview body holds the link, title, description, thumbnail
     * and local file path. The thumbnail URL is also used as the remote URL, and sessionId is used
     * as both the session and the recipient. User data is set only for group messages, with
     * encrypt choosing the second flag; non-group messages get none.
     */
    private ECMessage prepareRichTextMessage(String sessionId, String title, String desc,
                                             String linkUrl, String thumbnailUrl,
                                             String fileFullPath, boolean encrypt, boolean group) {
        //1.创建一条消息(富文本消息)
        ECMessage msg = ECMessage.createECMessage(ECMessage.Type.RICH_TEXT);
        msg.setSessionId(sessionId);
        msg.setTo(sessionId);
        //2.创建一个文本消息体
        ECPreviewMessageBody body = new ECPreviewMessageBody();

        body.setUrl(linkUrl);
        body.setTitle(title);
        body.setDescContent(desc);
        body.setThumbnailFileUrl(thumbnailUrl);
        body.setLocalUrl(fileFullPath);
        body.setRemoteUrl(thumbnailUrl);

        //3.将消息体放入到ECMessage中
        msg.setBody(body);
        if (group) {
            if (encrypt) {
                msg.setUserData(FileTransferHelper.getInstance().formatUserData(true, true));
            } else {
                msg.setUserData(FileTransferHelper.getInstance().formatUserData(true, false));
            }
        }
        return msg;
    }

}
