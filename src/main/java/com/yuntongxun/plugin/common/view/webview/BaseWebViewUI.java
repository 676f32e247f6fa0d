package com.yuntongxun.plugin.common.view.webview;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yuntongxun.plugin.common.R;
import com.yuntongxun.plugin.common.common.menu.ActionMenu;
import com.yuntongxun.plugin.common.common.utils.ClipboardUtils;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.FileAccessor;
import com.yuntongxun.plugin.common.common.utils.FileUtils;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.ui.ECSuperActivity;
import com.yuntongxun.plugin.common.ui.tools.OverflowSubMenuHelper;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The base of the app's web screens. It reads the page address from the intent, offers the
 * overflow menu (send the page to a friend, refresh, copy the link, open in a browser), and
 * extracts what a page share needs: title, description, address and picture (doParseHtml).
 */
public abstract class BaseWebViewUI extends ECSuperActivity {

    private static final String TAG = LogUtil.getLogUtilsTag(BaseWebViewUI.class);

    public static final String EXTRA_RAW_URL = "com.yuntongxun.rongxin_rawUrl";
    public static final String EXTRA_TITLE = "com.yuntongxun.rongxin_title";
    public static final String EXTRA_SUB_TITLE = "com.yuntongxun.rongxin_sub_title";

    private static final int REQUEST_CODE_FILE_CHOOSER = 0x101;
    private static final String PARSE_SCRIPT = "(function(){"
            + "var m=document.querySelector('meta[name=description]')||document.querySelector('meta[property=\"og:description\"]');"
            + "var o=document.querySelector('meta[property=\"og:image\"]');var i=document.images.length>0?document.images[0].src:'';"
            + "return JSON.stringify({title:document.title,desc:m?m.content:'',img:o?o.content:i});})()";

    public String mRawUrl;
    protected String mTitle;
    protected YuntxHTML5WebView mWebView;
    protected FrameLayout mWebViewLayout;
    protected Class mWebViewCoreClass;
    protected Class mBrowserFrameClass;

    /** Extras a web screen reads: an approval id, the share title, the sender of the link. */
    protected String aprvId;
    protected String subTitle;
    protected String fromAccount;
    protected boolean isSupportFavorite;
    /** Set when the page could not load; back then closes the screen. */
    protected boolean isLoadFail;
    /** The first picture the page loaded; the share picture when the page names none. */
    protected String cacheFirstLoadImageUrl;

    /** What the last doParseHtml found. */
    protected String finalTitle;
    protected String finalDesc;
    protected String finalUrl;
    protected String finalCdnUrl;

    private TextView mForceQuitView;
    private OverflowSubMenuHelper mOverflowHelper;
    private ValueCallback<Uri[]> mFileCallback;

    /** The page was parsed for a share; success says whether it gave a title or address. */
    public abstract void onExtractUrlResult(boolean success);

    /**
     * The share of the page is ready.
     *
     * @param picUrl    the page's picture on the web
     * @param imagePath that picture saved on this device, or null
     */
    public abstract void OnShareResult(String title, String desc, String url, String picUrl, String imagePath);

    public abstract void onChangeTitle(String title, boolean success);

    public abstract void onControlRightText(boolean enable);

    public abstract void OnConfigurationChanged();

    public String getRawUrl() {
        return getIntent().getStringExtra(EXTRA_RAW_URL);
    }

    /**
     * Stops the page and closes the screen.
     */
    public void forceQuit() {
        if (mWebView != null) {
            mWebView.stopLoading();
        }
        finish();
    }

    /**
     * Shows a "close" text beside the back arrow (it closes the screen at once, where back
     * steps back through the pages).
     */
    public void setForceQuitViewText(String text) {
        TextView view = getForceQuitView();
        if (view != null) {
            view.setText(text);
            view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }

    public void setOnForceQuitClickListener(View.OnClickListener listener) {
        TextView view = getForceQuitView();
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    private TextView getForceQuitView() {
        Toolbar toolbar = getToolBar();
        if (mForceQuitView == null && toolbar != null) {
            mForceQuitView = new TextView(this);
            mForceQuitView.setTextSize(16);
            mForceQuitView.setVisibility(View.GONE);
            mForceQuitView.setPadding(0, 0, DemoUtils.getScreenWidth(this) / 40, 0);
            toolbar.addView(mForceQuitView, 0, new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT,
                    Toolbar.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        }
        return mForceQuitView;
    }

    /**
     * Shows the loading dialog with this text.
     */
    public void initDialog(int textRes) {
        showPostingDialog(textRes);
    }

    /**
     * Opens the overflow menu of the page.
     */
    public void initOverflowSubMenuAction() {
        if (mOverflowHelper == null) {
            mOverflowHelper = new OverflowSubMenuHelper(this);
            mOverflowHelper.setOnCreateActionMenuListener(new ActionMenu.OnCreateActionMenuListener() {
                @Override
                public void OnCreateActionMenu(ActionMenu menu) {
                    menu.add(0, R.string.common_web_send_to_friend);
                    menu.add(1, R.string.common_web_refresh);
                    menu.add(2, R.string.common_web_copy_link);
                    menu.add(3, R.string.common_web_open_in_browser);
                }
            });
            mOverflowHelper.setOnActionMenuItemSelectedListener(new ActionMenu.OnActionMenuItemSelectedListener() {
                @Override
                public void OnActionMenuSelected(MenuItem item, int position) {
                    onOverflowItemSelected(item.getItemId());
                }
            });
        }
        mOverflowHelper.tryShow();
    }

    private void onOverflowItemSelected(int id) {
        String url = mWebView != null && mWebView.getUrl() != null ? mWebView.getUrl() : mRawUrl;
        switch (id) {
            case 0:
                doParseHtml();
                break;
            case 1:
                if (mWebView != null) {
                    mWebView.reload();
                }
                break;
            case 2:
                ClipboardUtils.copyFromEdit(this, "url", url);
                break;
            case 3:
                if (!TextUtils.isEmpty(url)) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reads the page's title, description and picture (may be called from any thread); reports
     * onExtractUrlResult, then OnShareResult once the picture is saved.
     */
    public void doParseHtml() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mWebView == null) {
                    onExtractUrlResult(false);
                    return;
                }
                finalUrl = mWebView.getUrl() != null ? mWebView.getUrl() : mRawUrl;
                mWebView.evaluateJavascript(PARSE_SCRIPT, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        onPageParsed(value);
                    }
                });
            }
        });
    }

    private void onPageParsed(String value) {
        finalTitle = mWebView.getTitle();
        finalDesc = "";
        finalCdnUrl = "";
        try {
            // The script's result comes back as a JSON string holding the JSON object.
            JSONObject json = new JSONObject(new org.json.JSONTokener(value).nextValue().toString());
            finalTitle = json.optString("title", finalTitle);
            finalDesc = json.optString("desc", "");
            finalCdnUrl = json.optString("img", "");
        } catch (Exception e) {
            LogUtil.e(TAG, "doParseHtml: no page data " + e.getMessage());
        }
        if (TextUtils.isEmpty(finalCdnUrl) && cacheFirstLoadImageUrl != null) {
            finalCdnUrl = cacheFirstLoadImageUrl;
        }
        onExtractUrlResult(!TextUtils.isEmpty(finalTitle) || !TextUtils.isEmpty(finalUrl));
        final String title = finalTitle;
        final String desc = finalDesc;
        final String url = finalUrl;
        final String picUrl = finalCdnUrl;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String imagePath = saveImage(picUrl);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OnShareResult(title, desc, url, picUrl, imagePath);
                    }
                });
            }
        }).start();
    }

    /**
     * Downloads the picture into the image folder.
     *
     * @return its path, or null when there is none or the download fails
     */
    private static String saveImage(String picUrl) {
        File dir = FileAccessor.getImagePathName();
        if (TextUtils.isEmpty(picUrl) || !picUrl.startsWith("http") || dir == null) {
            return null;
        }
        File file = new File(dir, DemoUtils.md5(picUrl));
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            conn = (HttpURLConnection) new URL(picUrl).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            in = conn.getInputStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            out.close();
            in.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            LogUtil.e(TAG, "saveImage failed " + e.getMessage());
            return null;
        } finally {
            FileUtils.close(out);
            FileUtils.close(in);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        OnConfigurationChanged();
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_FILE_CHOOSER && mFileCallback != null) {
            Uri uri = resultCode == RESULT_OK && data != null ? data.getData() : null;
            mFileCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
            mFileCallback = null;
        }
    }

    /**
     * Hands a page's download to the system (the browser or download manager).
     */
    public class MyDownloadStart implements android.webkit.DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (android.content.ActivityNotFoundException e) {
                LogUtil.e(TAG, "no app for download " + url);
            }
        }
    }

    /**
     * Lets a page's file input pick a file with the system picker.
     */
    public class OnFileOpen implements YuntxHTML5WebView.IOpenFileChooser {

        @Override
        public boolean onShowFileChooser(ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams params) {
            if (mFileCallback != null) {
                mFileCallback.onReceiveValue(null);
            }
            mFileCallback = callback;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            try {
                startActivityForResult(Intent.createChooser(intent, null), REQUEST_CODE_FILE_CHOOSER);
                return true;
            } catch (android.content.ActivityNotFoundException e) {
                mFileCallback = null;
                return false;
            }
        }
    }
}
