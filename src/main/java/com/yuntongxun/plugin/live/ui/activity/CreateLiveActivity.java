/*
 * Shows a form for starting a live broadcast with a title, an optional description and an optional
 * cover picked from the camera or the gallery. onActivityResult stores the chosen cover path in
 * mCoverPath and shows a preview. On the start button, createChannel checks the title, compresses
 * the cover to Base64 JPEG, and sends a CreateLiveBean through ChannelHelper. On success it hands
 * the new channel to LiveService to start the live chat and closes the form. The layout comes from
 * getLayoutId, and no presenter is used.
 */
package com.yuntongxun.plugin.live.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.helper.RXContentMenuHelper;
import com.yuntongxun.plugin.common.common.menu.ActionMenu;
import com.yuntongxun.plugin.common.common.utils.Base64;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.EasyPermissionsEx;
import com.yuntongxun.plugin.common.common.utils.GlideRoundTransform;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.common.ui.SuperPresenterActivity;
import com.yuntongxun.plugin.gallery.PhotoPicker;
import com.yuntongxun.plugin.gallery.Utils.ImageCaptureManager;
import com.yuntongxun.plugin.live.R;
import com.yuntongxun.plugin.live.core.ChannelHelper;
import com.yuntongxun.plugin.live.core.LiveService;
import com.yuntongxun.plugin.live.model.Channel;
import com.yuntongxun.plugin.live.net.model.CreateLiveBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CreateLiveActivity extends SuperPresenterActivity {

    private static final String TAG = "RongXin.CreateLiveActivity";

    private EditText mLiveTitleEt;
    private EditText mLiveDescEt;
    private ImageView mLiveCover;
    private ImageView mLiveAddCover;
    private String mCoverPath;
    private RXContentMenuHelper mSubMenuHelper;
    private ImageCaptureManager captureManager;
    /**
     * Gallery request code; the camera path uses the literal 1 in both startActivityForResult and
     * onActivityResult, so the two codes must stay different.
     */
    private static final int REQUEST_PHOTO_SELECT_CODE =  2;
    private TextView mCoverHint;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(R.string.ytx_live_start_live);
        // Only asks for permissions and does not wait; the form is built whether or not they are
        // granted.
        initPermissions();
        initView();
        // Must exist before the cover menu or onActivityResult uses it; both run only after
        // onCreate returns.
        captureManager = new ImageCaptureManager(this);
    }

    private void initPermissions() {
        // needPermissionsJoin is inherited, and a request with code 25 is made only when any of
        // those permissions is missing.
        if (!EasyPermissionsEx.hasPermissions(CreateLiveActivity.this, needPermissionsJoin)) {
            EasyPermissionsEx.requestPermissions(CreateLiveActivity.this, getString(com.yuntongxun.plugin.common.R.string.rationaleJoin), 25, needPermissionsJoin);
        }
    }

    private void createChannel() {
        String title = mLiveTitleEt.getText().toString().trim();
        String description = mLiveDescEt.getText().toString().trim();

        // Because of trim, a title of only spaces counts as empty and stops creation; the
        // description may be empty.
        if(TextUtils.isEmpty(title)) {
            ToastUtil.showMessage(R.string.plug_input_live_name);
            return;
        }

        // The dialog appears only after validation passes, and each of the two callbacks below
        // dismisses it.
        showPostingDialog();

        CreateLiveBean bean = new CreateLiveBean();
        bean.setUid(AppMgr.getUserId());
        bean.setName(title);
        bean.setDescription(description);

        if(!TextUtil.isEmpty(mCoverPath)) {
            // If the bitmap cannot be decoded, the channel is still created, just without a cover.
            Bitmap coverBitmap = DemoUtils.getSuitableBitmap(mCoverPath);
            if(coverBitmap != null) {
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                // JPEG quality 70 on the 0 to 100 scale; the resulting bytes are sent as Base64
                // text inside the bean.
                coverBitmap.compress(Bitmap.CompressFormat.JPEG, 70, outputStream);
                byte[] bytes = outputStream.toByteArray();
                bean.setChannelCover(Base64.encode(bytes));
            }
        }

        ChannelHelper.getInstance().createChannel(bean, new ChannelHelper.OnCreateChannelListener() {
            @Override
            public void onCreateSuccess(Channel channel) {
                dismissDialog();
                hideSoftKeyboard();
                ToastUtil.showMessage(R.string.ytx_live_str_create_live_success);
                // Starts the live with the server-created channel, then finishes so that Back does
                // not return to this form.
                LiveService.getInstance().startLiveChat(getActivity(), channel);
                finish();
            }

            @Override
            public void onCreateFailure(int errorCode) {
                dismissDialog();
                // The error code is formatted into the message, and the form stays open so the
                // user can retry.
                ToastUtil.showMessage(getString(R.string.ytx_live_str_create_live_failure, errorCode));
            }
        });
    }

    private void initView() {
        mLiveTitleEt = (EditText) findViewById(R.id.ed_title);
        mLiveDescEt = (EditText) findViewById(R.id.ed_description);
        mLiveCover = (ImageView) findViewById(R.id.iv_cover);
        mLiveAddCover = (ImageView) findViewById(R.id.iv_add_cover);
        mCoverHint = (TextView) findViewById(R.id.tv_cover_hint);

        mLiveCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the cover opens the overridden openContextMenu below, which shows the
                // camera/gallery action menu.
                openContextMenu(v);
            }
        });

        findViewById(R.id.btn_start_live).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createChannel();
            }
        });
    }

    @Override
    public void openContextMenu(View view) {
        // The helper is created once and reused, and both listeners are set again on each open.
        if (mSubMenuHelper == null) {
            mSubMenuHelper = new RXContentMenuHelper(this);
        }

        mSubMenuHelper.setOnCreateActionMenuListener(new ActionMenu.OnCreateActionMenuListener() {
            @Override
            public void OnCreateActionMenu(ActionMenu menu) {
                // Item ids 1 and 2 are the values the switch below tests.
                menu.add(1, R.string.take_photo_with_camera);
                menu.add(2, R.string.select_photo_from_album);
            }
        });

        mSubMenuHelper.setOnActionMenuItemSelectedListener(new ActionMenu.OnActionMenuItemSelectedListener() {
            @Override
            public void OnActionMenuSelected(final MenuItem item, int position) {
                switch (item.getItemId()) {
                    case 1: {
                        try {
                            Intent intent = captureManager.dispatchTakePictureIntent();
                            // Request code 1 is matched in onActivityResult together with
                            // RESULT_OK to read the captured photo's path.
                            startActivityForResult(intent, 1);
                        } catch (IOException e) {
                            // Failures are only logged, and the current cover is left unchanged.
                            e.printStackTrace();
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                    case 2: {
                        // Opens the gallery without a camera entry, with at most one selection;
                        // the result comes back under REQUEST_PHOTO_SELECT_CODE.
                        PhotoPicker.builder()
                                .showCamera(false)
                                .limit(1)
                                .start(CreateLiveActivity.this, REQUEST_PHOTO_SELECT_CODE);
                    }
                    break;
                }
            }
        });

        mSubMenuHelper.show();
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ytx_live_activity_create;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.i(TAG, "onActivityResult requestCode:" + requestCode + ",resultCode:" + resultCode);
        // Only a successful capture updates the path, so a cancelled capture keeps any earlier
        // cover.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            mCoverPath = captureManager.getCurrentPhotoPath();
        }else if (requestCode == REQUEST_PHOTO_SELECT_CODE) {
            // A cancelled pick gives no data, so the method returns before the preview code and
            // nothing changes.
            if (data == null) {
                return;
            }

            // -1 when the extra is absent, which matches neither branch and leaves the list empty.
            int mediaType = data.getIntExtra("MEDIA_TYPE", -1);

            List<Uri> selectUris = new ArrayList<>();
            // 1: single image, 1024: multiple images
            if (mediaType == 1) {
                Uri uri = data.getParcelableExtra("OUT_PUT");
                selectUris.add(uri);
            } else if (mediaType == 1024) {
                selectUris = data.getParcelableArrayListExtra("OUT_PUT_IMAGES");
            }

            // An empty selection keeps the previous cover path.
            if(selectUris.isEmpty()) {
                return;
            }

            for (Uri uri : selectUris) {
                if (uri != null) {
                    if (uri.isAbsolute()) {
                        LogUtil.e(TAG, "uri.getPath()" + uri.getPath());
                        mCoverPath = uri.getPath();
                    }
                }
            }
        }

        // Runs for any request code that reaches here, so an earlier cover is re-rendered even
        // when this result changed nothing.
        if(!TextUtil.isEmpty(mCoverPath)) {
            // Applies a center-crop, then GlideRoundTransform with argument 4; dontAnimate skips
            // the fade, and thumbnail(0.1f) first shows a 10 percent-size load.
            Glide.with(this).load(mCoverPath)
                    .transform(new BitmapTransformation[]{new CenterCrop(this), new GlideRoundTransform(CreateLiveActivity.this, 4)})
                    .dontAnimate()
                    .thumbnail(0.1f)
                    .into(mLiveCover);
            // Once a cover exists, the hint switches to its update text in white and the add-cover
            // icon is hidden.
            mCoverHint.setText(R.string.ytx_live_str_update_cover);
            mCoverHint.setTextColor(ContextCompat.getColor(this, R.color.white));
            mLiveAddCover.setVisibility(View.GONE);
        }
    }
}
