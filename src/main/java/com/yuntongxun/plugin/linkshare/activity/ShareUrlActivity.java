/*
 * A screen where the user types a link, loads it in an embedded HTML5 WebView, edits the fetched
 * title and description, and passes the link on. onCreate reads the origin type, the receiver ids
 * and the file-transfer flag from the intent. The get-info button loads the page and posts
 * doParseHtml. The callbacks OnShareResult, onChangeTitle and onExtractUrlResult then fill the
 * fields, close the waiting dialog and reveal the scan button. The scan button opens a preview
 * dialog whose confirm action runs handleShareClick. That method branches on the origin type: a
 * forward/moment menu, an activity result for the moment editor, or a rich-text message sent
 * through the LinkShareManager callback.
 */
package com.yuntongxun.plugin.linkshare.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECPreviewMessageBody;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;
import com.yuntongxun.plugin.common.common.helper.AuthTagHelper;
import com.yuntongxun.plugin.common.common.helper.FileTransferHelper;
import com.yuntongxun.plugin.common.common.helper.RXContentMenuHelper;
import com.yuntongxun.plugin.common.common.menu.ActionMenu;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.view.webview.BaseWebViewUI;
import com.yuntongxun.plugin.common.view.webview.YuntxHTML5WebView;
import com.yuntongxun.plugin.emoji.EmojiconEditText;
import com.yuntongxun.plugin.linkshare.R;
import com.yuntongxun.plugin.linkshare.activity.dialog.ShareUrlPreviewDialog;

import java.lang.reflect.Field;

public class ShareUrlActivity extends BaseWebViewUI implements View.OnClickListener {

    /**
     * Intent extra keys for link data. EXTRA_SHARE_URL also names the URL extra in the result that
     * handleShareClick sends back.
     */
    public static final String EXTRA_SHARE_URL = "extra_share_url";
    public static final String EXTRA_SHARE_URL_CND = "extra_share_url_cnd";
    public static final String EXTRA_SHARE_URL_LOCAL_PATH = "extra_share_url_local_path";
    public static final String EXTRA_SHARE_URL_DESC = "extra_share_url_desc";
    public static final String EXTRA_SHARE_URL_TITLE = "extra_share_url_title";

    /**
     * Key for the origin type read in onCreate. When the extra is absent the value defaults to
     * EXTRA_FROM_NORMAL, and it selects the branch in handleShareClick.
     */
    public static final String EXTRA_FROM_TYPE = "extra_from_type";
    public static final int EXTRA_FROM_CIRCLE = 1;
    public static final int EXTRA_FROM_NORMAL = 2;
    public static final int EXTRA_FROM_SINGCHAT = 3;

    // 接收会话或群ID
    public static final String EXTRA_NEED_ID = "extra_need_id";
    // 是否可以选择接收人
    public static final String EXTRA_NEED_SELECT_RECEIVER = "extra_need_select_receiver";
    // 是否支持文件传输
    public static final String EXTRA_IS_FILE_TRANSFER = "extra_is_file_transfer";

    private EmojiconEditText urlEt;
    private Button getInfoBtn;
    private EmojiconEditText titleEt;
    private EditText descriptionEt;
    private ProgressBar progressbar;
    private RXContentMenuHelper mSubMenuHelper;

    /**
     * Receiver ids from EXTRA_NEED_ID. The single-chat branch addresses the message to the first
     * entry and passes the whole array to the callback.
     */
    private String[] receiverIds;
    private int mType = 0;
    private Button scanBtn;
    /**
     * Local image path reported by OnShareResult. It is handed to the preview dialog, to both
     * share callbacks and to the message body.
     */
    private String imagePath;
    private boolean isFileTransfer = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mType = getIntent().getIntExtra(EXTRA_FROM_TYPE, EXTRA_FROM_NORMAL);
        receiverIds = getIntent().getStringArrayExtra(EXTRA_NEED_ID);
        isFileTransfer = getIntent().getBooleanExtra(EXTRA_IS_FILE_TRANSFER, false);
        initView();
    }

    private void initView() {
        setActionBarTitle(R.string.main_plug_share_link);
        setNavigationOnClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The keyboard is hidden before forceQuit so it is not left open over whatever
                // comes next.
                hideSoftKeyboard();
                forceQuit();
                return true;
            }
        });
        // The action menu item stays hidden until OnShareResult makes it visible once page info
        // has arrived.
        setSingleActionMenuItemVisibility(0, false);
        mWebViewLayout = (FrameLayout) findViewById(R.id.container);

        mWebView = new YuntxHTML5WebView(this);
        // A horizontal bar 3 pixels high at the top-left. It is handed to the web view for load
        // progress and added to the container after the web view's layout, so the FrameLayout
        // draws it on top.
        progressbar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, 3,
                0, 0);
        progressbar.setLayoutParams(params);
        progressbar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bar_states));

        mWebView.setWebViewProgressBar(progressbar);

        mWebViewLayout.addView(mWebView.getLayout());
        mWebViewLayout.addView(progressbar);

        urlEt = (EmojiconEditText) findViewById(R.id.url_et);
        getInfoBtn = (Button) findViewById(R.id.getInfoBtn);
        getInfoBtn.setOnClickListener(this);
        titleEt = (EmojiconEditText) findViewById(R.id.url_title);
        descriptionEt = (EditText) findViewById(R.id.url_description);
        // Tapping anywhere in the content area moves focus to the description field.
        findViewById(R.id.ytx_share_content_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                descriptionEt.requestFocus();
            }
        });
        scanBtn = (Button) findViewById(R.id.scan);
        scanBtn.setOnClickListener(this);
        // The scan button stays hidden until onExtractUrlResult reports true.
        scanBtn.setVisibility(View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ytx_activity_share_url;
    }

    @Override
    public void OnShareResult(String title, String url, String itemCSS, String desc, String imagePath) {
        dismissDialog();
        this.imagePath = imagePath;
        // When the title is empty it falls back to finalDesc, and the description field is filled
        // from finalDesc.
        titleEt.setText(TextUtil.isEmpty(title) ? finalDesc : title);
        descriptionEt.setText(finalDesc);
        setSingleActionMenuItemVisibility(0, true);
    }

    @Override
    public void onExtractUrlResult(boolean result) {
        scanBtn.setVisibility(result ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onChangeTitle(String title, boolean istitle) {
        dismissDialog();
        titleEt.setText(title);
    }

    @Override
    public void OnConfigurationChanged() {

    }

    @Override
    public void onControlRightText(boolean isCanSend) {
        dismissDialog();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both fields are cleared first so values from a previous link do not remain while the new
        // one loads.
        if (id == R.id.getInfoBtn) {
            titleEt.setText("");
            descriptionEt.setText("");
            mRawUrl = urlEt.getText().toString();
            LogUtil.d(LogUtil.getLogUtilsTag(getClass()), "onCreate , rawUrl = " + mRawUrl);
            // Empty input shows a toast and returns before anything loads. The waiting dialog
            // opens only for non-empty input and is closed by one of the result callbacks.
            if (mRawUrl != null && mRawUrl.length() > 0) {
                showPostingDialog(getString(R.string.str_wait_for_url));
            } else {
                ToastUtil.showMessage(getString(R.string.tip_input_url));
                return;
            }

            if (!mRawUrl.startsWith("http://") && !mRawUrl.startsWith("https://")) {
                mRawUrl = "http://" + mRawUrl;
            }
            mWebView.loadUrl(mRawUrl);
            mWebView.setWebViewClient(new RXWebViewClient());
            // JavaScript and built-in zoom are set on the web view's settings each time the button
            // is tapped, after the load call.
            WebSettings webSettings = mWebView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setBuiltInZoomControls(true);
            WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

            // Point the legacy WebView config callback at the application window manager
            try {
                Class<?> webviewClass = WebView.class;
                Class<?> mWebViewCoreClass = webviewClass.getDeclaredField("mWebViewCore").getType();
                Class<?> mBrowserFrameClass = mWebViewCoreClass.getDeclaredField("mBrowserFrame").getType();
                Field sConfigCallback = mBrowserFrameClass.getDeclaredField("sConfigCallback");
                Class<?> sConfigCallbackClass = sConfigCallback.getType();

                sConfigCallback.setAccessible(true);
                Object sConfigCallbackObj = sConfigCallback.get(null);
                // The static callback may be null, in which case nothing changes. If any of the
                // looked-up fields does not exist, getDeclaredField throws NoSuchFieldException;
                // the catch only prints the trace, so the fetch still proceeds to doParseHtml.
                if (sConfigCallbackObj != null) {
                    LogUtil.d(LogUtil.getLogUtilsTag(getClass()), "tryBindService");
                    Field mWindowManager = sConfigCallbackClass.getDeclaredField("mWindowManager");
                    mWindowManager.setAccessible(true);
                    mWindowManager.set(sConfigCallbackObj, wm);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // doParseHtml is posted through a new ECHandlerHelper rather than run inside the click
            // handler.
            ECHandlerHelper handlerHelper = new ECHandlerHelper();
            handlerHelper.postRunnOnThead(new Runnable() {
                @Override
                public void run() {
                    doParseHtml();
                }
            });
        } else if (id == R.id.scan) {
            // A preview needs a URL first, and mRawUrl is set only by the get-info branch.
            if (TextUtils.isEmpty(mRawUrl)) {
                ToastUtil.showMessage(getString(R.string.tip_extract_url));
                return;
            }
            showPreviewDialog();
        }

    }

    private void showPreviewDialog() {
        // The dialog receives the image path and the current text of both fields. Confirming hides
        // the keyboard and runs handleShareClick; cancelling does nothing.
        ShareUrlPreviewDialog shareUrlPreviewDialog = new ShareUrlPreviewDialog(this, imagePath,
                titleEt.getText().toString(), descriptionEt.getText().toString(),
                new ShareUrlPreviewDialog.OnPreviewOperateListener() {
            @Override
            public void onPreviewOperate() {
                hideSoftKeyboard();
                handleShareClick();
            }

                    @Override
                    public void cancelPreviewOperate() {

                    }
                });
    }

    public void openContextMenu() {
        // The helper is created once and reused, but both listeners are set again on every call.
        if (mSubMenuHelper == null) {
            mSubMenuHelper = new RXContentMenuHelper(this);
        }

        mSubMenuHelper.setOnCreateActionMenuListener(new ActionMenu.OnCreateActionMenuListener() {
            @Override
            public void OnCreateActionMenu(ActionMenu menu) {
                // Ids 1 and 2 are matched in the selection switch below: 1 forwards to a chat, 2
                // shares to moments.
                menu.add(1, R.string.app_forward);
                menu.add(2, R.string.menu_share_on_moment);
            }
        });

        mSubMenuHelper.setOnActionMenuItemSelectedListener(new ActionMenu.OnActionMenuItemSelectedListener() {
            @Override
            public void OnActionMenuSelected(MenuItem menuItem, int position) {
                switch (menuItem.getItemId()) {
                    case 1:
                        // The screen finishes after the forward choice even when no callback is
                        // registered.
                        if (LinkShareManager.getCallback() != null) {
                            LinkShareManager.getCallback().OnFunClick(LinkShareManager.LINK_TYPE.LINK_SHARE_CHATTING,
                                    ShareUrlActivity.this, finalTitle, finalDesc, finalUrl, finalCdnUrl, imagePath);
                        }
                        finish();
                        break;
                    case 2:
                        // Without moment support a toast is shown and the screen stays open.
                        // Otherwise the screen finishes after the callback, if one is registered.
                        if(!AuthTagHelper.getInstance().isSupportCircle()) {
                            ToastUtil.showMessage("暂不支持分享到朋友圈!");
                            return;
                        }
                        if (LinkShareManager.getCallback() != null) {
                            LinkShareManager.getCallback().OnFunClick(LinkShareManager.LINK_TYPE.LINK_SHARE_CIRCLE,
                                    ShareUrlActivity.this, finalTitle, finalDesc, finalUrl, finalCdnUrl, imagePath);
                        }
                        finish();
                        break;
                }
            }
        });
        mSubMenuHelper.show();
    }

    private void handleShareClick() {
        // Edited text overrides the fetched value only when it is non-empty. For example, clearing
        // the title field keeps the previous finalTitle.
        finalTitle = TextUtil.isEmpty(titleEt.getText().toString()) ? finalTitle : titleEt.getText().toString();
        finalDesc = TextUtil.isEmpty(descriptionEt.getText().toString()) ? finalDesc : descriptionEt.getText().toString();
        // Only the three EXTRA_FROM_* values are handled; any other type leaves the switch without
        // doing anything.
        switch (mType) {
            case EXTRA_FROM_NORMAL:
                openContextMenu();
                break;
            case EXTRA_FROM_CIRCLE:
                if(!AuthTagHelper.getInstance().isSupportCircle()) {
                    ToastUtil.showMessage("暂不支持分享到朋友圈!");
                    return;
                }
                // The result intent carries the publish type, URL, title, description and CDN URL
                // for an activity that started this screen for a result.
                Intent intent = new Intent();
                intent.putExtra("extra_publish_type", 5);
                intent.putExtra(EXTRA_SHARE_URL, finalUrl);
                intent.putExtra("extra_share_title", finalTitle);
                intent.putExtra("extra_share_desc", finalDesc);
                intent.putExtra("extra_share_cdn_url", finalCdnUrl);
                setResult(RESULT_OK, intent);
                // Opened from 发表新动态's menu, nobody waits for the result: the link goes to the editor.
                if (getCallingActivity() == null && LinkShareManager.getCallback() != null) {
                    LinkShareManager.getCallback().OnFunClick(LinkShareManager.LINK_TYPE.LINK_SHARE_CIRCLE,
                            this, finalTitle, finalDesc, finalUrl, finalCdnUrl, imagePath);
                }
                finish();
                break;
            // This branch never calls finish. Without a registered callback nothing is sent.
            case EXTRA_FROM_SINGCHAT:
                LinkShareManager.OnFuncationCallback callback = LinkShareManager.getCallback();
                if (callback != null) {
                    if (!finalUrl.startsWith("http://") && !finalUrl.startsWith("https://")) {
                        finalUrl = "http://" + finalUrl;
                    }
                    ECMessage msg = prepareRichTextMessage(receiverIds[0], finalTitle, finalDesc, finalUrl, finalCdnUrl, imagePath, isFileTransfer);
                    callback.OnSendMessage(this, msg, receiverIds, finalTitle, finalUrl);
                }
                break;
        }
    }

    /**
     * Builds a rich-text message with sessionId as both the session and the recipient. cdnUrl
     * serves as both the thumbnail and the remote URL. File-transfer user data is attached only
     * when isFileTransfer is true.
     */
    private ECMessage prepareRichTextMessage(String sessionId, String title, String desc, String url, String cdnUrl, String localPath, boolean isFileTransfer) {
        ECMessage msg = ECMessage.createECMessage(ECMessage.Type.RICH_TEXT);
        msg.setSessionId(sessionId);
        msg.setTo(sessionId);
        ECPreviewMessageBody body = new ECPreviewMessageBody();
        body.setUrl(url);
        body.setTitle(title);
        body.setDescContent(desc);
        body.setThumbnailFileUrl(cdnUrl);
        body.setLocalUrl(localPath);
        body.setRemoteUrl(cdnUrl);
        msg.setBody(body);
        if (isFileTransfer) {
            msg.setUserData(FileTransferHelper.getInstance().formatUserData());
        }
        return msg;
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Stops any page still loading when the screen stops. The null check guards the case where
        // the web view was never created.
        if (mWebView != null) {
            mWebView.stopLoading();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. forceQuit runs when the web view exists; otherwise the key is
        // simply swallowed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView != null) {
                forceQuit();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
