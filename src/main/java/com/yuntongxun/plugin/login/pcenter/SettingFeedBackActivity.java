/*
 * Lets the user write a feedback text, attach up to four pictures as content URI strings, and send
 * both to the server with the user id. The add button starts a system picker, and tapping a
 * thumbnail opens PictureGalleryPagerActivity on the current list at that position. The gallery
 * can hand back a list of pictures to remove. onActivityResult is the only place that changes
 * mPictures, and each change is followed by a full rebuild in showPictures. On send, every picture
 * is read fully into memory and Base64-encoded before one request carries the text and all
 * pictures.
 */
package com.yuntongxun.plugin.login.pcenter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.ui.ECSuperActivity;
import com.yuntongxun.plugin.login.R;
import com.yuntongxun.plugin.login.net.UserRequestUtils;
import com.yuntongxun.plugin.okhttp.SimpleCallBack;
import com.yuntongxun.plugin.okhttp.pbsbase.ResponseHead;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Feedback: a text and up to four pictures, which open in the picture gallery (where they can be
 * taken out again); sent to the server.
 */
public class SettingFeedBackActivity extends ECSuperActivity {

    /**
     * Request codes that let onActivityResult tell a picker result from a gallery result.
     */
    private static final int REQUEST_PICK_PICTURE = 1;
    private static final int REQUEST_GALLERY = 2;
    /**
     * Enforced only through the add button's visibility in showPictures: once four pictures are
     * held, the button is gone.
     */
    private static final int MAX_PICTURES = 4;

    private EditText mContentEt;
    private LinearLayout mPicturesLayout;
    /**
     * URI strings in the order they were added, shared by the thumbnails, the gallery and send.
     * The same picture picked twice appears twice.
     */
    private final ArrayList<String> mPictures = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(R.string.pcenter_feedback);
        mContentEt = (EditText) findViewById(R.id.feedback_content);
        mPicturesLayout = (LinearLayout) findViewById(R.id.feedback_pictures);
        findViewById(R.id.feedback_add_picture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any app that can supply an image may answer; the chosen picture comes back as
                // data.getData().
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_PICK_PICTURE);
            }
        });
        findViewById(R.id.feedback_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    /**
     * Rebuilds the thumbnails from scratch, so views and mPictures never drift apart. Each
     * thumbnail is a square of feedback_picture_size with a right margin of an eighth of that,
     * e.g. 80 px gives a 10 px gap.
     */
    private void showPictures() {
        mPicturesLayout.removeAllViews();
        int size = getResources().getDimensionPixelSize(R.dimen.feedback_picture_size);
        for (int i = 0; i < mPictures.size(); i++) {
            ImageView picture = new ImageView(this);
            picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Each listener captures its own index, so a tap opens the gallery at that picture.
            final int position = i;
            picture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SettingFeedBackActivity.this, PictureGalleryPagerActivity.class);
                    // The gallery gets a copy, so it cannot change mPictures directly; removals
                    // come back only through onActivityResult.
                    intent.putStringArrayListExtra("select_feedback_pics", new ArrayList<>(mPictures));
                    intent.putExtra("position", position);
                    startActivityForResult(intent, REQUEST_GALLERY);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.rightMargin = size / 8;
            mPicturesLayout.addView(picture, params);
            Glide.with(this).load(mPictures.get(i)).into(picture);
        }
        findViewById(R.id.feedback_add_picture).setVisibility(mPictures.size() < MAX_PICTURES ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result leaves the list and the thumbnails as they were.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_PICK_PICTURE && data.getData() != null) {
            mPictures.add(data.getData().toString());
        } else if (requestCode == REQUEST_GALLERY && data.getStringArrayListExtra("DELETE_PICTURE_LIST") != null) {
            // removeAll drops every equal string, so a picture added twice disappears in both
            // places.
            mPictures.removeAll(data.getStringArrayListExtra("DELETE_PICTURE_LIST"));
        }
        showPictures();
    }

    private void send() {
        String content = mContentEt.getText().toString().trim();
        if (TextUtil.isEmpty(content)) {
            ToastUtil.showMessage(R.string.feedback_empty);
            return;
        }
        List<String> pictures = new ArrayList<>();
        for (String picture : mPictures) {
            // A null stream skips the read loop, so that picture is sent as an empty Base64
            // string.
            try (InputStream in = getContentResolver().openInputStream(Uri.parse(picture))) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                // NO_WRAP keeps the encoded picture on one line with no line breaks.
                pictures.add(Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
            } catch (IOException e) {
                ToastUtil.showMessage(R.string.feedback_picture_failed);
                return;
            }
        }
        // Shown only after every picture is encoded; both callback paths dismiss it.
        showPostingDialog();
        UserRequestUtils.sendFeedback(AppMgr.getUserId(), content, pictures, new SimpleCallBack<JSONObject>() {
            @Override
            public void onGetResult(ResponseHead head, JSONObject result) {
                dismissDialog();
                // "000000" is the success status; any other status shows the server's message and
                // keeps the screen open for another try.
                if ("000000".equals(head.getStatusCode())) {
                    ToastUtil.showMessage(R.string.feedback_sent);
                    finish();
                } else {
                    ToastUtil.showMessage(head.getStatusMsg());
                }
            }

            @Override
            protected void onFail(Throwable e) {
                // The base method logs the error; the dialog and toast follow. SimpleCallBack
                // routes transport failures and answers without a head here.
                super.onFail(e);
                dismissDialog();
                ToastUtil.showMessage(R.string.feedback_send_failed);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
    }
}
