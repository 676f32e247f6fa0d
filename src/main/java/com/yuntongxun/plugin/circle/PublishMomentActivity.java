/*
 * Lets the user compose and send a moment: a text of up to 1000 characters plus either up to nine
 * pictures, one camera video or one shared link. The activity keeps the post kind in mType and the
 * chosen media in mSelectedPictureList. Intent extras, camera, gallery, preview and link-share
 * results update both. After each change, PublishPresenter.check decides whether the send button
 * is enabled. Sending goes through publish() to the presenter, which reports back through
 * onPublishSuccess or onPublishFail. A broadcast receiver registered in onCreate and removed in
 * onDestroy closes the page when a link share completes elsewhere.
 */
package com.yuntongxun.plugin.circle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.plugin.circle.adapter.SelectedPictureAdapter;
import com.yuntongxun.plugin.circle.dao.bean.Moment;
import com.yuntongxun.plugin.circle.helper.MomentManager;
import com.yuntongxun.plugin.circle.prsenter.PublishPresenter;
import com.yuntongxun.plugin.circle.prsenter.view.IPublishView;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.common.helper.RXContentMenuHelper;
import com.yuntongxun.plugin.common.common.menu.ActionMenu;
import com.yuntongxun.plugin.common.common.menu.ActionMenuItem;
import com.yuntongxun.plugin.common.common.utils.CheckUtil;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;
import com.yuntongxun.plugin.common.common.utils.EasyPermissionsEx;
import com.yuntongxun.plugin.common.common.utils.GlideHelper;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.ui.PermissionActivity;
import com.yuntongxun.plugin.common.ui.SuperPresenterActivity;
import com.yuntongxun.plugin.common.ui.base.RXDialogMgr;
import com.yuntongxun.plugin.emoji.CCPEditText;
import com.yuntongxun.plugin.gallery.MediasPreviewActivity;
import com.yuntongxun.plugin.gallery.PhotoPicker;
import com.yuntongxun.plugin_smallvideo.CameraActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 发表朋友圈
 */
public class PublishMomentActivity extends SuperPresenterActivity<IPublishView, PublishPresenter> implements IPublishView {

    private CCPEditText shareContent;
    private TextView countWordTV;
    private ImageView smallVideo;
    /**
     * Current post kind; starts from the launch extra and is switched by camera, gallery, preview
     * and link results, and publish() branches on it.
     */
    private int mType = PICTURE_TYPE; //默认是图片
    private View urlLayout;
    private ImageView cdnImage;
    private TextView urlTitleTv;
    /**
     * Link data used when mType is URL_TYPE, filled from launch extras or a link-share result and
     * passed unchanged to the presenter.
     */
    private String finalUrl;
    private String finalCdnUrl;
    private String finalTitle;
    private String finalDesc;
    private RXContentMenuHelper mSubMenuHelper;
    /**
     * Registered in onCreate and unregistered in onDestroy; the null check there covers a destroy
     * before registration.
     */
    private ShareURLReceiver mShareURLReceiver;

    /**
     * 分享类型，图片和url
     */
    public static final int PICTURE_TYPE = 0;
    /**
     * url
     */
    public static final int URL_TYPE = 5;
    /**
     * 小视频
     */
    public static final int VIDEO_TYPE = 6;
    /**
     * 二维码
     */
    public static final int QR_TYPE = 7;


    private GridView imageGridView;
    private SelectedPictureAdapter mAdapter;
    /**
     * 拍照的序列号
     */
    public static final int REQUEST_CODE_CAMERA = 10;
    /**
     * Request codes for startActivityForResult; onActivityResult tells gallery, preview, camera
     * and link results apart by them.
     */
    public static final int REQUEST_CODE_GALLEY_PICTURE = 1;
    public static final int REQUEST_CODE_PICTURE_EDIT = 2;
    public static final int REQUEST_CODE_LINK = 3;

    /**
     * Caps the selection: passed to the adapter and used to compute how many more pictures the
     * gallery picker may return.
     */
    private int maxSelectPicture = 9;
    private int shareContentTotalCount = 1000;
    /**
     * Set right after publish() starts and cleared by both publish callbacks, so one tap sends at
     * most once.
     */
    private boolean isPublishing = false;

    /**
     * Shared by the grid adapter, the presenter check, the preview screen and publish(); items
     * carry their list index as position.
     */
    private ArrayList<MomentPictureInfo> mSelectedPictureList = new ArrayList<MomentPictureInfo>();
    /**
     * Set only when a camera result is a video.
     */
    private Uri mVideoUri;

    public static final String TAG = "RongXin.PublishMomentActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initData sets mType and the link fields that initView reads to choose
        // between the link card and the picture grid.
        initData();
        initView();
        initEvent();
        registerShareURLBroadCast();
    }

    /**
     * 注册监听分享url消息广播
     */
    private void registerShareURLBroadCast() {
        mShareURLReceiver = new ShareURLReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.share_url_ok");
        registerReceiver(mShareURLReceiver, filter);
    }

    private void initData() {
        // Missing extra means a plain picture post; a link post without a URL closes the page
        // before any view is set up.
        mType = getIntent().getIntExtra("extra_publish_type", PICTURE_TYPE);
        if (mType == URL_TYPE) {
            finalUrl = getIntent().getStringExtra("extra_share_url");
            if (TextUtils.isEmpty(finalUrl)) {
                finish();
                return;
            }
            finalTitle = getIntent().getStringExtra("extra_share_title");
            finalDesc = getIntent().getStringExtra("extra_share_desc");
            finalCdnUrl = getIntent().getStringExtra("extra_share_cdn_url");
            // Title falls back to the description, then to the URL: with title empty and desc
            // "abc" it shows "abc"; with both empty it shows the URL itself.
            finalTitle = TextUtils.isEmpty(finalTitle) ? (TextUtils.isEmpty(finalDesc) ? finalUrl : finalDesc) : finalTitle;
        }
    }

    private void initView() {
        setActionBarTitle(R.string.publish_moment);
        setNavigationOnClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                onBack();
                return false;
            }
        });
        setActionMenuItem(0, getString(R.string.chatting_send), new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // isPublishing blocks a second publish while one is running. onPublishSuccess and
                // onPublishFail clear it, so a failed send can be retried.
                if (!isPublishing) {
                    publish();
                    isPublishing = true;
                }
                return true;
            }
        }, ActionMenuItem.ActionType.BUTTON);

        shareContent = (CCPEditText) findViewById(R.id.shareContent);
        shareContent.addTextChangedListener(mShareContentTextWatcher);
        // The length filter stops input at 1000 characters, so the counter below never exceeds
        // "1000/1000".
        InputFilter[] filters = {new InputFilter.LengthFilter(shareContentTotalCount)};
        shareContent.setFilters(filters);

        countWordTV = (TextView) findViewById(R.id.countWords);
        countWordTV.setText("0/" + shareContentTotalCount);

        imageGridView = (GridView) findViewById(R.id.imageGridView);
        mAdapter = new SelectedPictureAdapter(this, mSelectedPictureList, maxSelectPicture);
        imageGridView.setAdapter(mAdapter);

        // A link post hides the picture grid and shows a card with the title and thumbnail, using
        // the launcher icon when no thumbnail URL was given.
        if (mType == URL_TYPE) {
            urlLayout = findViewById(R.id.urlLayout);
            cdnImage = (ImageView) findViewById(R.id.cdn_image);
            urlTitleTv = (TextView) findViewById(R.id.url_title);
            urlLayout.setVisibility(View.VISIBLE);
            imageGridView.setVisibility(View.GONE);
            urlTitleTv.setText(finalTitle);
            if (TextUtils.isEmpty(finalCdnUrl)) {
                cdnImage.setImageResource(DemoUtils.getLauncherIcon(this));
            } else {
                GlideHelper.displayImage(this, finalCdnUrl, cdnImage, DemoUtils.getLauncherIcon(this));
            }
        }
        // A QR share arrives as a single image path: it is added as the first picture, and mType
        // becomes PICTURE_TYPE so publish() sends it as an ordinary picture post.
        if (mType == QR_TYPE) {
            String filePath = getIntent().getStringExtra("share_qr_path");
            boolean isOriginalPhoto = ECPreferences.getSharedPreferences().getBoolean(MediasPreviewActivity.IS_LOCAL_PHOTO, false);
            MomentPictureInfo info = new MomentPictureInfo(filePath, mSelectedPictureList.size(), isOriginalPhoto);
            mSelectedPictureList.add(info);
            mAdapter.notifyDataSetChanged();
            mType = PICTURE_TYPE;

        }

        // Initial send-button state: the presenter judges the post kind, trimmed text and
        // pictures, so a whitespace-only text counts as empty.
        setSingleActionMenuItemEnabled(0, mPresenter.check(mType, shareContent.getText().toString().trim(), mSelectedPictureList));
        findViewById(R.id.inputLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareContent.requestFocus();
                showSoftKeyboard();
            }
        });
    }

    private void initEvent() {
        imageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // A position equal to the list size lies past the last selected item and is
                // handled as the add tile; at nine items it does nothing.
                if (position == mSelectedPictureList.size()) {
                    if (mSelectedPictureList.size() >= 9) { // 不能再添加了
                        return;
                    }
                    openContextMenu(view);
                } else {
                    // A video post holds one item, so any tap opens it full screen from index 0
                    // instead of the picture preview.
                    if (mType == VIDEO_TYPE) {
                        Intent intent = new Intent(PublishMomentActivity.this, VideoShowFullActivity.class);
                        intent.putExtra("url", mSelectedPictureList.get(0).getUrl());
                        startActivity(intent);
                        return;
                    }
                    // The preview is started for a result; on return, REQUEST_CODE_PICTURE_EDIT
                    // removes the pictures the user deleted there.
                    MomentManager.startScanMomentPicture(
                            PublishMomentActivity.this, mSelectedPictureList,
                            position, 0, REQUEST_CODE_PICTURE_EDIT
                    );
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_GALLEY_PICTURE) {
            mType = PICTURE_TYPE;
            if (data == null) {
                return;
            }
            // A MEDIA_TYPE of 1 returns one Uri under OUT_PUT, and 1024 returns a list under
            // OUT_PUT_IMAGES; any other value leaves the list empty and the result is ignored.
            int type = data.getIntExtra("MEDIA_TYPE", -1);
            List<Uri> paths = new ArrayList<Uri>();
            if (type == 1) {
                paths.add((Uri) data.getParcelableExtra("OUT_PUT"));
            } else if (type == 1024) {
                paths = data.getParcelableArrayListExtra("OUT_PUT_IMAGES");
            }
            if (paths.isEmpty()) {
                return;
            }
            boolean isOriginalPhoto = ECPreferences.getSharedPreferences().getBoolean(MediasPreviewActivity.IS_LOCAL_PHOTO, false);
            for (Uri uri : paths) {
                // Null or relative Uris are skipped, because only an absolute Uri gives a usable
                // file path.
                if (uri == null || !uri.isAbsolute()) {
                    continue;
                }
                // Each new picture takes the current list size as its position: with two already
                // selected, the next one gets 2.
                MomentPictureInfo info = new MomentPictureInfo(uri.getPath(), mSelectedPictureList.size(), isOriginalPhoto);
                mSelectedPictureList.add(info);
                mAdapter.setVideoTypeAdapter(mType == VIDEO_TYPE);
            }

            // The original-photo flag is reset after use, so the next pick starts from false
            // unless the picker sets it again.
            if (isOriginalPhoto) {
                ECPreferences.getSharedPreferencesEditor().putBoolean(MediasPreviewActivity.IS_LOCAL_PHOTO, false).commit();
            }
            setSingleActionMenuItemEnabled(0, mPresenter.check(mType, shareContent.getText().toString().trim(), mSelectedPictureList));
        } else if (requestCode == REQUEST_CODE_PICTURE_EDIT) {
            mType = PICTURE_TYPE;
            if (data == null) {
                return;
            }
            ArrayList<MomentPictureInfo> deletePictureList = data.getParcelableArrayListExtra("DELETE_PICTURE_LIST");
            if (deletePictureList != null) {
                // removeAll matches items through MomentPictureInfo.equals, so the returned
                // objects need not be the same instances.
                mSelectedPictureList.removeAll(deletePictureList);
                mAdapter.setVideoTypeAdapter(mType == VIDEO_TYPE);
            }
            setSingleActionMenuItemEnabled(0, mPresenter.check(mType, shareContent.getText().toString().trim(), mSelectedPictureList));
        } else if (requestCode == REQUEST_CODE_CAMERA) {
            // Both file_url and type extras must be present and the file must exist, otherwise the
            // camera result is dropped without changing mType.
            if (data == null || !data.hasExtra("file_url") || !data.hasExtra("type")) {
                return;
            }
            String url = data.getExtras() == null ? "" : data.getExtras().getString("file_url");
            if (TextUtils.isEmpty(url)) {
                return;
            }
            if (new File(url).exists() == false) {
                return;
            }
            Uri uri = Uri.fromFile(new File(url));
            // A type extra of 0 means a photo and any other value means a video; for a video the
            // Uri is also kept in mVideoUri.
            mType = data.getExtras().getInt("type") == 0 ? PICTURE_TYPE : VIDEO_TYPE;
            if (mType == VIDEO_TYPE) {
                mVideoUri = uri;
            }
            // Only a non-empty file is added, so an aborted recording leaves the selection
            // unchanged.
            if (uri != null && uri.isAbsolute() && new File(uri.getPath()).length() > 0) {
                MomentPictureInfo info = new MomentPictureInfo(uri.getPath(), mSelectedPictureList.size());
                mSelectedPictureList.add(info);
                mAdapter.setVideoTypeAdapter(mType == VIDEO_TYPE);
            }
            setSingleActionMenuItemEnabled(0, mPresenter.check(mType, shareContent.getText().toString().trim(), mSelectedPictureList));
        }

        // This check is a separate if rather than part of the chain above, since its request code
        // matches none of those branches.
        if (requestCode == REQUEST_CODE_LINK) {
            if (data == null) {
                return;
            }
            // A link result turns the post into a link post: an empty URL closes the page, the
            // grid is hidden and the send button is enabled without the presenter check.
            mType = PublishMomentActivity.URL_TYPE;
            finalUrl = data.getStringExtra("extra_share_url");
            if (TextUtils.isEmpty(finalUrl)) {
                finish();
                return;
            }
            finalTitle = data.getStringExtra("extra_share_title");
            finalDesc = data.getStringExtra("extra_share_desc");
            finalCdnUrl = data.getStringExtra("extra_share_cdn_url");
            // Same title fallback as in initData: title, else description, else the URL.
            finalTitle = TextUtils.isEmpty(finalTitle) ? (TextUtils.isEmpty(finalDesc) ? finalUrl : finalDesc) : finalTitle;

            urlLayout = findViewById(R.id.urlLayout);
            cdnImage = (ImageView) findViewById(R.id.cdn_image);
            urlTitleTv = (TextView) findViewById(R.id.url_title);
            urlLayout.setVisibility(View.VISIBLE);
            imageGridView.setVisibility(View.GONE);
            urlTitleTv.setText(finalTitle);
            if (TextUtils.isEmpty(finalCdnUrl)) {
                cdnImage.setImageResource(DemoUtils.getLauncherIcon(this));
            } else {
                GlideHelper.displayImage(this, finalCdnUrl, cdnImage, DemoUtils.getLauncherIcon(this));
            }
            mAdapter.setVideoTypeAdapter(mType == VIDEO_TYPE);
            setSingleActionMenuItemEnabled(0, true);

        }


    }

    @Override
    public PublishPresenter getPresenter() {
        return new PublishPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_publish_moment;
    }

    private TextWatcher mShareContentTextWatcher = new TextWatcher() {
        private CharSequence temp;
        private int editStart;
        private int editEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // After each edit the counter is updated and the send button is re-evaluated against
            // the current post kind and pictures.
            int number = s.length();
            countWordTV.setText(number + "/" + shareContentTotalCount);
            setSingleActionMenuItemEnabled(0, mPresenter.check(mType, shareContent.getText().toString().trim(), mSelectedPictureList));

        }
    };


    @Override
    public void onPublishSuccess(Moment moment) {
        // Clearing the flag before finish leaves the state consistent even if finishing is
        // delayed.
        isPublishing = false;
        dismissDialog();
        finish();
    }

    @Override
    public void onPublishFail() {
        // 提示失败
        isPublishing = false;
        dismissDialog();
        ToastUtil.showMessage(R.string.publish_moment_failed);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key goes through the same confirmation as the toolbar arrow and is
        // consumed here.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            onBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private void publish() {
        hideSoftKeyboard();
        showPostingDialog(R.string.loading_press, true);
        // Picture posts send the list, link posts the stored link fields, and video posts only the
        // first item's URL; other mType values send nothing.
        if (mType == PICTURE_TYPE) {
            mPresenter.publishMoment(mType, shareContent.getText().toString(), mSelectedPictureList);
        } else if (mType == URL_TYPE) {
            mPresenter.publishMoment(mType, shareContent.getText().toString(), finalTitle, finalUrl, finalCdnUrl);
        } else if (mType == VIDEO_TYPE) {
            mPresenter.publishSight(mType, shareContent.getText().toString(), mSelectedPictureList.get(0).getUrl());
        }
    }

    private void onBack() {
        hideSoftKeyboard();
        // Content that would enable sending is treated as unsaved work and needs confirmation
        // before it is discarded; this check uses the untrimmed text.
        if (mPresenter.check(mType, shareContent.getText().toString(), mSelectedPictureList)) {
            // 弹出对话框
            RXAlertDialog mQuitAlert = new RXAlertDialog.Builder(getActivity())
                    .setTitle(R.string.app_tip).setMessage(R.string.confirm_quit_edit)
                    .setPositiveButton(R.string.app_ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }).setPositiveColor(Color.RED)
                    .setNegativeButton(R.string.app_cancel, null).create();
            RXDialogMgr.putDialog(getActivity(), mQuitAlert);
            mQuitAlert.show();
        } else {
            finish();
        }
    }

    @Override
    public void openContextMenu(View view) {
        // The helper is created once, but both listeners are set again on every open so the menu
        // reflects the current grid.
        if (mSubMenuHelper == null) {
            mSubMenuHelper = new RXContentMenuHelper(this);
        }
        mSubMenuHelper.setOnCreateActionMenuListener(new ActionMenu.OnCreateActionMenuListener() {
            @Override
            public void OnCreateActionMenu(ActionMenu actionMenu) {

                // Video and link entries appear only while the grid holds fewer than two cells, so
                // they cannot be mixed into an existing picture selection.
                if (imageGridView.getCount() < 2) {
                    actionMenu.add(1, R.string.ytx_menu_title_video);
                }
                actionMenu.add(2, R.string.ytx_menu_shoot);
                actionMenu.add(3, R.string.select_photo_from_album);
                if (imageGridView.getCount() < 2) {
                    actionMenu.add(4, R.string.main_plug_share_link);
                }

            }
        });

        mSubMenuHelper.setOnActionMenuItemSelectedListener(new ActionMenu.OnActionMenuItemSelectedListener() {
            @Override
            public void OnActionMenuSelected(MenuItem menuItem, int i) {

                switch (menuItem.getItemId()) {
                    case 1:
                        // Without camera permission, a request with code 17 is made and the camera
                        // is not opened until the user picks the entry again.
                        if (EasyPermissionsEx.hasPermissions(PublishMomentActivity.this, PermissionActivity.needPermissionsCamera)) {
                            //有权限了

                            if (CheckUtil.isCameraUseable()) {
                                Intent intent = new Intent();
                                intent.setClass(PublishMomentActivity.this, CameraActivity.class);
                                // Both camera entries open the same screen for REQUEST_CODE_CAMERA
                                // and differ only in this state value, 258 here and 257 for the
                                // shoot entry.
                                intent.putExtra("camera_button_state", 258);
                                startActivityForResult(intent, REQUEST_CODE_CAMERA);
                            } else {
                                CheckUtil.setCameraPermission(PublishMomentActivity.this);
                            }
                        } else {
                            //无权限，申请权限
                            EasyPermissionsEx.requestPermissions(PublishMomentActivity.this, getString(R.string.rationaleCamera),
                                    17, PermissionActivity.needPermissionsCamera);
                        }
                        break;
                    case 2:
                        if (EasyPermissionsEx.hasPermissions(PublishMomentActivity.this, PermissionActivity.needPermissionsCamera)) {
                            //有权限了
                            if (CheckUtil.isCameraUseable()) {
                                Intent intent = new Intent();
                                intent.setClass(PublishMomentActivity.this, CameraActivity.class);
                                intent.putExtra("camera_button_state", 257);
                                startActivityForResult(intent, REQUEST_CODE_CAMERA);
                            } else {
                                CheckUtil.setCameraPermission(PublishMomentActivity.this);
                            }
                        } else {
                            //无权限，申请权限
                            EasyPermissionsEx.requestPermissions(PublishMomentActivity.this, getString(R.string.rationaleCamera),
                                    17, PermissionActivity.needPermissionsCamera);
                        }
                        break;
                    case 3:

                        PhotoPicker.builder()
                                .showCamera(false)
                                .showOriginal(true)
                                .limit(maxSelectPicture - mSelectedPictureList.size())
                                .start(PublishMomentActivity.this, REQUEST_CODE_GALLEY_PICTURE);
                        break;
                    case 4:
                        Intent intent = new Intent();
                        // The share screen is started by class name, so there is no compile-time
                        // reference to it; its result returns under REQUEST_CODE_LINK.
                        intent.setClassName(getActivity(), "com.yuntongxun.plugin.linkshare.activity.ShareUrlActivity");
                        intent.putExtra("extra_from_type", 1);
                        startActivityForResult(intent, REQUEST_CODE_LINK);
                        break;
                }
            }
        });
        mSubMenuHelper.show();
    }


    class ShareURLReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The matching action closes the page, so finishing the share elsewhere also dismisses
            // this composer.
            if (intent.getAction().equals("android.intent.action.share_url_ok")) {
                // 关闭发表页面
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (mShareURLReceiver != null) {
            unregisterReceiver(mShareURLReceiver);
        }
        super.onDestroy();
    }
}
